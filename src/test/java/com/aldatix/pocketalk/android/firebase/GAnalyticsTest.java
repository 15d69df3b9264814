package com.aldatix.pocketalk.android.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analytics builder collects an event's parameters in the order its callers chain them.
 */
@RunWith(RobolectricTestRunner.class)
public class GAnalyticsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void languageNameGoesToSourceOrTargetByScreen() {
        GAnalytics.Builder source = GAnalytics.newBuilder().setContext(context)
                .setMainScreenName("main_select_src_lang").setEventName("select").withLangName("Japanese");
        Bundle params = GAnalytics.Builder.getParams(source);
        assertEquals("Japanese", params.getString("src_lang_name"));
        assertEquals("main_select_src_lang", params.getString("mainScreenName"));
        assertFalse(params.containsKey("dst_lang_name"));

        GAnalytics.Builder target = GAnalytics.newBuilder().setContext(context)
                .setMainScreenName("main_select_dst_lang").setEventName("select").withLangName("English");
        assertEquals("English", GAnalytics.Builder.getParams(target).getString("dst_lang_name"));
        assertEquals("select", GAnalytics.Builder.getEventName(target));
    }

    @Test
    public void missingValuesAreLeftOutExceptTheSharedApp() {
        GAnalytics.Builder builder = GAnalytics.newBuilder().setContext(context)
                .setMainScreenName(null).setEventName("history_card_menu_share")
                .withBtnName(null).withShareApp(null).withLangName("French");
        Bundle params = GAnalytics.Builder.getParams(builder);
        assertEquals("", params.getString("share_app"));
        assertFalse(params.containsKey("btn_name"));
        assertFalse(params.containsKey("mainScreenName"));
        // without a screen name the language has no side and is not sent
        assertFalse(params.containsKey("src_lang_name") || params.containsKey("dst_lang_name"));
        // sending with the builder's parameters goes through to Firebase without a config
        builder.build().sendEvent();
    }

    @Test
    public void screenNamesMapToTheirMenuEvents() {
        assertEquals("history_card_menu_select_dst_lang", GAnalytics.getScreenEventName("history_card_menu", true));
        assertEquals("main_result_menu", GAnalytics.getScreenEventName("MAIN_RESULT_MENU", false));
        assertEquals("", GAnalytics.getScreenEventName("CAM_TRANSLATE_HISTORY", true));
        assertEquals("", GAnalytics.getScreenEventName(null, false));
    }
}
