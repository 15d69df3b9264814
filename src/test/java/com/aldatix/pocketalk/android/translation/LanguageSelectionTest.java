/*
 * Walks language selection from MainActivity under Robolectric. Each test applies the licence and
 * online setup, starts the local backend and grants microphone permission. The helpers idle the
 * main looper, poll conditions, tap views, collect visible texts and find list rows by their
 * leading text. open() taps an area of home and builds the selection activity from the intent that
 * was started. The long test picks languages from a list, through a country and by voice, then
 * swaps the direction and closes home. The short one checks that retranslation mode returns the
 * pick in the result intent.
 */
package com.aldatix.pocketalk.android.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.network.Online;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.ScreenTexts;
import com.aldatix.pocketalk.android.activity.LanguageInputVoiceFragment;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.fragment.LanguageSelectionGuideFragment;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;

import backend.BackendStub;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Language selection as a user does it from home: the all-languages list, a country's languages, the recent
 * page, the guide, a voice search over the backend stand-in, and the swap in the centre of home.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        LicensedInstall.apply(context);
        // startBackend returns the running server, which is kept so tearDown can shut it down.
        backend = LicensedInstall.startBackend(context);
        // Granting RECORD_AUDIO up front lets the voice search record audio later in the test.
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Online.apply(context);
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        backend.shutdown();
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs every task due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, each time advancing the looper 100 ms and sleeping 20 ms of real
        // time. That is about 20 s of looper time and 4 s of wall time. It returns without
        // throwing on timeout, so the caller's next assertion reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    private static MotionEvent event(View target, int action, long downTime) {
        Rect r = new Rect();
        target.getGlobalVisibleRect(r);
        // The event is placed at the centre of the view's visible rectangle in window coordinates.
        // The down time is passed in so that a later up event can belong to the same press.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, r.centerX(), r.centerY(), 0);
    }

    /** A user's tap on target, and the time after it in which the screen confirms a single tap. */
    private static void press(View target) {
        VoiceTranslationTest.tap(target);
        idle(300);
    }

    private static List<String> texts(View view, List<String> out) {
        // A hidden view is skipped together with all of its children, so only visible texts are
        // collected, in depth-first order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(String.valueOf(((TextView) view).getText()));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    /** The row (a child of list) whose text starts with name. */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String text : texts(list.getChildAt(i), new ArrayList<>())) {
                if (text.startsWith(name)) {
                    return list.getChildAt(i);
                }
            }
        }
        // The error lists every visible text in the list, so a failure shows what was actually on
        // screen.
        throw new AssertionError(name + " not in " + texts(list, new ArrayList<>()));
    }

    /** Taps an area of home and starts the selection screen that the tap asked for. */
    private static LanguageSelectionActivity open(ActivityController<MainActivity> home, int area) {
        press(home.get().findViewById(area));
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // The loop stops at the first intent that has a component, or when the queue is empty; the
        // assertions then require the selection activity.
        while (intent != null && intent.getComponent() == null) { // the permission prompts home asks for
            intent = shadowOf(home.get()).getNextStartedActivity();
        }
        assertNotNull("no selection screen opened", intent);
        assertEquals(LanguageSelectionActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records activity starts but does not launch them, so the selection screen is
        // built here from the recorded intent.
        LanguageSelectionActivity selection = Robolectric.buildActivity(LanguageSelectionActivity.class, intent)
                .setup().get();
        idle(500);
        return selection;
    }

    /** The language list on a page of the selection screen's pager. */
    private static RecyclerView page(LanguageSelectionActivity selection, int position) {
        ViewPager2 pager = ScreenTexts.find(selection.getWindow().getDecorView(), ViewPager2.class);
        // findViewByPosition returns null for a page that has not been laid out, which throws
        // here; this is why each page change is followed by an idle.
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(position).findViewById(R.id.L2);
    }

    private static void backToHome(ActivityController<MainActivity> home, LanguageSelectionActivity selection)
            throws InterruptedException {
        assertTrue(selection.isFinishing());
        Thread.sleep(300); // the recent row is written on a worker thread
        // Moves home through pause, stop, restart, start and resume so its return-to-front
        // callbacks run, as they would after the selection screen closes.
        home.pause().stop().restart().start().resume();
        idle(500);
    }

    private static Fragment overlay(LanguageSelectionActivity selection) {
        return selection.getSupportFragmentManager().findFragmentById(R.id.q0);
    }

    @Test
    public void pickFromListCountryAndVoiceThenSwap() throws Exception {
        // setup() creates, starts and resumes the activity and makes it visible; the idle then
        // runs the work it posted.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        View homeScreen = home.get().getWindow().getDecorView();
        press(homeScreen.findViewById(R.id.Y0)); // closes the first-use tutorial
        assertEquals(View.GONE, homeScreen.findViewById(R.id.n2).getVisibility());

        // target side, from the list of all languages
        LanguageSelectionActivity selection = open(home, R.id.H1);
        row(page(selection, 0), "French").performClick();
        press(selection.findViewById(R.id.O3));
        backToHome(home, selection);
        // The pick is checked twice: once in the stored setting and once in the native name that
        // home shows.
        assertEquals("fr", SettingsManager.getSelectedPositionTargetLanguage(context));
        assertTrue(texts(homeScreen, new ArrayList<>()).toString(), texts(homeScreen, new ArrayList<>()).contains("Français"));

        // source side, through a country
        selection = open(home, R.id.G1);
        press(selection.findViewById(R.id.E0));
        idle(500);
        GridView countries = ScreenTexts.find(overlay(selection).requireView(), GridView.class);
        press(row(countries, "Japan").findViewById(R.id.W0));
        idle(500);
        RecyclerView countryLanguages = overlay(selection).requireView().findViewById(R.id.L2);
        press(row(countryLanguages, "Japanese"));
        press(selection.findViewById(R.id.V3));
        backToHome(home, selection);
        assertEquals("ja", SettingsManager.getSelectedPositionNativeLanguage(context));
        assertTrue(texts(homeScreen, new ArrayList<>()).contains("日本語"));

        // the recent page of the target side, the guide, and a voice search
        selection = open(home, R.id.H1);
        View screen = selection.getWindow().getDecorView();
        ViewPager2 pager = ScreenTexts.find(screen, ViewPager2.class);
        pager.setCurrentItem(1);
        idle(500);
        // "French" appears on page 1 because the earlier pick was saved before this screen opened.
        assertNotNull(row(page(selection, 1), "French"));

        View talk = selection.findViewById(R.id.j3);
        press(talk);
        assertTrue(overlay(selection) instanceof LanguageSelectionGuideFragment);
        // Going back removes the guide overlay, so the next held touch starts the voice search.
        selection.getOnBackPressedDispatcher().onBackPressed();
        idle(500);

        ShadowAudioRecord.setSource(new VoiceTranslationTest.Microphone());
        long t = SystemClock.uptimeMillis();
        // The touch goes to the decor view at the talk view's centre. The up event later reuses t,
        // so both form one held press.
        screen.dispatchTouchEvent(event(talk, MotionEvent.ACTION_DOWN, t));
        idle(800);
        Fragment voice = overlay(selection);
        assertTrue(String.valueOf(voice), voice instanceof LanguageInputVoiceFragment);
        View voiceView = voice.requireView();
        // The press is released only after the repository reports that audio was sent.
        waitFor(() -> RemoteRepositoryImpl.getInstance(context).getWebSocketRepository().isAudioSent());
        screen.dispatchTouchEvent(event(talk, MotionEvent.ACTION_UP, t));
        // A separate local is needed because selection is reassigned later, and the lambda can
        // only capture a variable that is never reassigned.
        LanguageSelectionActivity searching = selection;
        waitFor(() -> !(overlay(searching) instanceof LanguageInputVoiceFragment));
        // the stand-in's recogniser answers one of its English words, which the voice screen shows
        String heard = ((TextView) voiceView.findViewById(R.id.P2)).getText().toString();
        assertTrue(heard, List.of("hello", "thanks", "morning", "where", "station", "water", "please", "yes").contains(heard));
        assertFalse(overlay(selection) instanceof LanguageInputVoiceFragment);
        // the stand-in heard a word that names no language: the list page shows and the choice stays
        assertEquals(0, pager.getCurrentItem());
        assertEquals("fr", SettingsManager.getSelectedPositionTargetLanguage(context));

        // a recognised text that names a language selects it ("Chinese" is only in the voice mapping)
        Bundle result = new Bundle();
        result.putString("KEY_VOICE_RECEIVED_TEXT", "Chinese");
        result.putInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE", 10);
        // Posting this result on the fragment manager gives the selection screen the same input as
        // a voice answer, with the text under KEY_VOICE_RECEIVED_TEXT and request code 10.
        selection.getSupportFragmentManager().setFragmentResult("KEY_LANGUAGE_INPUT_VOICE_SUCCESS", result);
        idle(500);
        press(selection.findViewById(R.id.O3));
        backToHome(home, selection);
        // The text "Chinese" is saved as the code zh-CN, and home shows it as "中文（简体）".
        assertEquals("zh-CN", SettingsManager.getSelectedPositionTargetLanguage(context));
        assertTrue(texts(homeScreen, new ArrayList<>()).contains("中文（简体）"));

        // the centre of home swaps the direction
        boolean arrowUp = SettingsManager.isArrowUp(context);
        press(homeScreen.findViewById(R.id.S));
        // The press flips the stored arrow flag, which is checked against its value read just
        // before.
        assertEquals(!arrowUp, SettingsManager.isArrowUp(context));

        // home's back button closes the app
        press(homeScreen.findViewById(R.id.F0));
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void retranslationReturnsTheChosenLanguage() {
        // The extras request retranslation mode with en as both the previous and the current
        // language, and left_button_click 0.
        Intent intent = new Intent(context, LanguageSelectionActivity.class)
                .putExtra("KEY_RETRANSLATION", "retranslation_language_selection")
                .putExtra("KEY_RETRANSLATION_PREVIOUS_SELECTED_LANGUAGE", "en")
                .putExtra("KEY_LANGUAGE", "en")
                .putExtra("left_button_click", 0);
        LanguageSelectionActivity selection = Robolectric.buildActivity(LanguageSelectionActivity.class, intent)
                .setup().get();
        idle(500);
        row(page(selection, 0), "Japanese").performClick();
        press(selection.findViewById(R.id.O3));
        // The picked language returns under KEY_RETRANSLATION_SELECTED_LANGUAGE, while the stored
        // target language reads es rather than ja after the pick.
        assertEquals("ja", shadowOf(selection).getResultIntent().getStringExtra("KEY_RETRANSLATION_SELECTED_LANGUAGE"));
        assertEquals("es", SettingsManager.getSelectedPositionTargetLanguage(context));
    }
}
