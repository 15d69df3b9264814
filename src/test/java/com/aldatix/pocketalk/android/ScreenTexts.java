package com.aldatix.pocketalk.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldatix.pocketalk.android.network.Online;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Test helper: lets the main looper and the network threads run, and puts the device online, and reads the visible texts of a screen and its dialogs. */
public final class ScreenTexts {

    private ScreenTexts() {
    }

    /**
     * Gives this test's active network the internet capability, and registers a fresh network monitor with it as the
     * app's start does (the monitor left from an earlier test's application watches that one).
     */
    public static void online(Context context) throws Exception {
        Online.apply(context);
        NetworkStateMonitor.getInstance(context).register();
    }

    /** Runs the main looper for about the given time, giving the stand-in's answers time to arrive. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> of(Activity activity) {
        return of(activity.getWindow().getDecorView());
    }

    public static List<String> of(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Runs the main looper until a dialog shows, for at most about the given time; the texts of the dialogs. */
    public static List<String> awaitDialogs(long millis) throws InterruptedException {
        for (long t = 0; t < millis && dialogs().isEmpty(); t += 500) {
            settle(500);
        }
        return dialogs();
    }

    /** Texts of the dialogs shown so far that are still showing. */
    public static List<String> dialogs() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /** The first visible view of the given type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
