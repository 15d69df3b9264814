/*
 * Two Robolectric tests, one for sharing a translation and one for the review prompt. The share
 * test applies the licence and online setup and asks ShareTranslationManager to share a translated
 * pair. It then polls until the chooser intent is queued, checks the layout of the shared text,
 * fires the receiver's PendingIntent and looks for the picked package in the log. The rating test
 * calls the RatingHandler singleton and moves the last-shown time in SettingsManager back. This
 * steps through the rules: a first prompt, none within 30 days, a second after 31 days, and none
 * after that.
 */
package com.aldatix.pocketalk.android.sharetranslation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.network.Online;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.sharetranslation.util.ShareBroadcastReceiver;
import com.aldatix.pocketalk.android.sharetranslation.util.ShareTranslationManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * A share opens the chooser with the built text and the chosen app reaches the receiver; the
 * rating prompt shows at most twice, the second time only after 30 days and a completed event.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRatingJobTest {

    /**
     * The application context is used for the licence and network setup and for the PendingIntent
     * lookup.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void shareOpensTheChooserAndTheReceiverGetsTheChosenApp() throws Exception {
        LicensedInstall.apply(app);
        Online.apply(app);

        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ShareTranslationManager(activity, GAnalytics.MainScreenName.HISTORY_CARD_MENU.name())
                .requestShareTranslation(new TranslationData("Hello", "Bonjour", "en", "fr", null), response -> { });
        // The chooser start can lag behind the request. The loop sleeps 20 ms and idles the main
        // looper, up to 50 times (about one second of real time), until an activity start is
        // queued.
        for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // getNextStartedActivity removes the intent from the queue; the chooser carries the intent
        // being shared in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The expected layout is a "Translated language:" heading, the translation, a blank line,
        // an "Original language:" heading, and the source text last. The text itself is the
        // failure message.
        assertTrue(text, text.startsWith("Translated language:") && text.contains("\nBonjour\n\nOriginal language:") && text.endsWith("\nHello"));

        // the chooser reports the picked app through the broadcast the manager registered
        PendingIntent sender = PendingIntent.getBroadcast(app, 101, new Intent(app, ShareBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // FLAG_NO_CREATE returns only an existing PendingIntent with request code 101 aimed at
        // ShareBroadcastReceiver. If the manager registered it differently, sender is null and
        // this call throws.
        sender.send(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Compose")));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver's result is visible only through its log, so a change to the tag "PT_L
        // SHARE >" or to the message text breaks this check.
        assertTrue(ShadowLog.getLogsForTag("PT_L SHARE >").stream()
                .anyMatch(log -> log.msg.equals("package name >> com.example.mail")));
    }

    @Test
    public void ratingAsksAtMostTwiceThirtyDaysApart() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        RatingHandler rating = RatingHandler.getInstance();

        // The first prompt needs no tracked event: both the list of shown dialogs and the stored
        // show count become 1.
        rating.showDialog(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, SettingsManager.getReviewDialogShowCount(activity));

        // within 30 days a completed event does not count, so no second prompt
        rating.startEventTrackingIfEligible(activity);
        rating.endEventTrackingIfEligible(activity);
        rating.showDialog(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Setting the last-shown time 31 days back passes the 30-day gate, so the event completed
        // below makes the second prompt appear.
        SettingsManager.setReviewDialogLastShown(activity, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));
        rating.startEventTrackingIfEligible(activity);
        rating.endEventTrackingIfEligible(activity);
        rating.showDialog(activity);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // yes hands on to the Play review library
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work posted by the positive-button click runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        // At 62 days the count of shown dialogs still stays at 2, so the cap holds no matter how
        // much time has passed.
        SettingsManager.setReviewDialogLastShown(activity, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(62));
        rating.startEventTrackingIfEligible(activity);
        rating.endEventTrackingIfEligible(activity);
        rating.showDialog(activity);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
