/*
 * Checks the script that the responsive TTS engine sends to its WebView when asked to speak text
 * with line breaks. The test initializes the engine on a Robolectric activity, requests speech,
 * runs the main looper, then reads the private webView field by reflection to inspect the shadow's
 * loads. It expects the bundled HTML page first. It then calls onPageFinished itself, because the
 * shadow WebView does not run the page, and expects a speak call with the text escaped.
 */
package com.aldatix.pocketalk.android.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TTSResponsiveTest {

    /**
     * The listener ignores both callbacks, so this test observes only the URLs the WebView loads.
     */
    private final TTSBase.TTSListener listener = new TTSBase.TTSListener() {
        @Override
        public void onError(String errMsg) {
        }

        @Override
        public void onAudio(byte[] data) {
        }
    };

    @Test
    public void theLoadedPageIsToldToSpeakTextWithItsLineBreaks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTSResponsive engine = (TTSResponsive) TTSResponsive.getInstance();
        engine.initialize(activity);
        engine.setLanguage("en-US");
        engine.doTtsWithLanguage("It's one line\nand\r\nanother", "en-US", listener);
        // Runs the tasks queued on the main looper; without this the page load may not have
        // happened yet when the shadow is read.
        ShadowLooper.idleMainLooper();

        // The engine keeps its WebView in a private field named webView, and getDeclaredField
        // throws NoSuchFieldException if that field is renamed.
        Field field = TTSResponsive.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(engine);
        ShadowWebView page = shadowOf(webView);
        assertEquals("file:///android_asset/resv_1.8.1.html", page.getLastLoadedUrl());
        // Firing onPageFinished makes the engine send the pending speech. The expected script puts
        // a space before the text and escapes the apostrophe as \'.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        // one line of script: a raw line break would end the string literal and speak would never run
        assertEquals("javascript:speak(' It\\'s one line\\nand\\r\\nanother','en-US');", page.getLastLoadedUrl());
    }
}
