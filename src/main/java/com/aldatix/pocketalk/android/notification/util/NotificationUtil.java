package com.aldatix.pocketalk.android.notification.util;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.firstboot.activity.FBLauncherActivity;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.notification.NotificationDialogState;
import com.aldatix.pocketalk.android.notification.NotificationDialogStateChangeListener;
import com.aldatix.pocketalk.android.notification.fragment.FreeTrialNotificationDialog;
import com.aldatix.pocketalk.android.notification.service.NotificationWorker;
import com.aldatix.pocketalk.android.sbauthentication.fragment.SBNotificationDialogFragment;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Schedules, posts and opens the coupon and free-trial expiry notifications. The four TAG_*
 * strings name the scheduled work and are also the preference keys for the coupon base URLs.
 */
public class NotificationUtil {
    /**
     * Must equal the ID NotificationWorker posts with, or cancelShownNotification misses its
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_EXTRA_TAG = "KEY_NOTIFICATION_TAG";
    private static final String NOTIFICATION_EXTRA_DATA = "KEY_NOTIFICATION_DATA";
    public static final String[] supportedLanguages = {"ja", "zh-CN", "zh-TW", "ko", "th", "ms"};

    /**
     * Clears both the visible notification and any pending expiry work. With a null context, each
     * step only logs.
     */
    public static void cancelAllNotifications(Context context) {
        cancelShownNotification(context);

        cancelScheduledWork(context);
    }

    /**
     * Cancelling first leaves no pending expiry work, so only requests for the current expiry date
     * remain. Reversing the order would cancel the new requests too.
     */
    public static void rescheduleNotifications(Context context, String authType) {
        cancelAllNotifications(context);

        scheduleNotifications(context, authType);

    }

    /**
     * Cancels the scheduled expiry notification works.
     *
     * @param context The context used to cancel tasks
     */
    public static void cancelScheduledWork(Context context) {
        // These four names must match the tags scheduleNotifications enqueues. A new tag added
        // there needs a line here as well.
        if (context != null) {
            WorkManager workManager = WorkManager.getInstance(context);
            // SB additional notifications

            workManager.cancelAllWorkByTag("TAG_SEVEN_DAYS_BEFORE_EXPIRY_NOTIFICATION"); // 7days before

            workManager.cancelAllWorkByTag("TAG_ONE_DAY_BEFORE_EXPIRY_NOTIFICATION"); // 1day before

            workManager.cancelAllWorkByTag("TAG_ONE_DAY_AFTER_EXPIRY_NOTIFICATION"); // 1day after

            workManager.cancelAllWorkByTag("TAG_SEVEN_DAYS_AFTER_EXPIRY_NOTIFICATION"); // 7days after
        } else {
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: Context is null");
        }

    }

    /**
     * Cancels any currently shown notifications.
     *
     * @param context The context used to cancel notifications
     */
    public static void cancelShownNotification(Context context) {
        // Cancel any push notifications currently being shown
        if (context != null) {
            // Only ID NOTIFICATION_ID is removed. The announcement notification posted with ID 2
            // stays.
            NotificationManager notificationManager = context.getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.cancel(NOTIFICATION_ID);
        } else {
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: Context is null");
        }
    }

    /**
     * Retrieves the coupon expiry date, set to 20:00, in milliseconds.
     *
     * @param context The context used to retrieve coupon expiry date
     * @return The expiry time in milliseconds or Long.MIN_VALUE if the expiry date is not available
     */
    private static long getExpiryTimeMillis(Context context) {
        long expDateMilli;
        // Fetch the coupon expiry date from SettingsManager
        String couponExpiryDate = SettingsManager.getCouponExpiryDate(context);
        Date date = parseExpiryDate(couponExpiryDate, "yyyy-MM-dd'T'HH:mm:ss'Z'");
        if (date != null) {
            // Calendar.getInstance() uses the device's default zone, so the parsed UTC instant is
            // moved to 20:00 on its local calendar day. For example, 23:30 UTC seen from UTC+9 is
            // 08:30 the next local day, so the time becomes 20:00 on that next day, not 20:00 UTC.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Set notification time to 20:00
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            expDateMilli = calendar.getTimeInMillis();
            PTLog.logDebugTagged("NotificationUtil PushNotification: ExpTimeLog", "newExpTime: " + expDateMilli);

        } else {
            // Sentinel that scheduleNotifications checks before doing any delay arithmetic.
            expDateMilli = Long.MIN_VALUE;
        }

        return expDateMilli;
    }

    /**
     * Returns the URL stored under the tag's preference with "/?coupon_timelimit=" and the local
     * expiry day in yyyy-MM-dd form appended. Returns "" when the expiry date cannot be formatted.
     */
    public static String getCouponUrl(Context context, String tag) {
        String couponUrl = "";

        String formattedDate = getShortExpiryDate(context);

        if (!TextUtils.isEmpty(formattedDate)) {
            String baseUrl = SettingsManager.getStringPref(context, tag);
            couponUrl = baseUrl + "/?coupon_timelimit=" + formattedDate;
        }

        return couponUrl;
    }

    /**
     * Formats in the default zone, so the day matches the one getExpiryTimeMillis sets to 20:00.
     * An unparseable date reaches format as null, and the resulting exception is caught so "" is
     * returned.
     */
    public static String getShortExpiryDate(Context context) {
        String shortExpiryDate = "";
        String couponExpiryDate = SettingsManager.getCouponExpiryDate(context);
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = parseExpiryDate(couponExpiryDate, "yyyy-MM-dd'T'HH:mm:ss'Z'");
            shortExpiryDate = outputFormat.format(date);
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: ExpTimeLog: ShortExpDate: " + shortExpiryDate);
        } catch (Exception e) {
            PTLog.logErrorTagged(NotificationUtil.class.getSimpleName(), e.getMessage());
        }
        return shortExpiryDate;
    }

    /**
     * Handles the dismissal event of the push notification dialog.
     * If the activity implements NotificationDialogStateChangeListener, it sets the visibility and need for displaying.
     *
     * @param activity    The AppCompatActivity which might implement NotificationDialogStateChangeListener
     * @param dialogState Whether the notification dialog is visible
     * @param ddkState    Whether the notification dialog needs to be shown
     */
    public static void handleDialogDismissEvent(AppCompatActivity activity, boolean dialogState, boolean ddkState) {
        // isNeedShow ends up true only when ddkState is true and the listener already holds a
        // state whose getNeeded() is true. A missing state counts as false, and activities that
        // are not listeners are ignored.
        PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), "handleNotificationDialogDismissEvent() >> isVisible: " + dialogState + " >> isNeedShow : " + ddkState);

        if (activity instanceof NotificationDialogStateChangeListener) {
            // Cast the activity to the listener
            NotificationDialogStateChangeListener listener = (NotificationDialogStateChangeListener) activity;

            NotificationDialogState nds = listener.getDialogState();

            boolean isNeedShow = ddkState;

            if (ddkState) {
                if (nds != null) {
                    isNeedShow = nds.getNeeded();
                } else {
                    isNeedShow = false;
                }
            }

            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), "handleNotificationDialogDismissEvent() >> trigger from MainActivity >> isNeedShow: " + " " + isNeedShow);
            listener.setDialogState(new NotificationDialogState(dialogState, isNeedShow));
        }
    }

    /**
     * Checks if the scheduled time for notification has passed.
     *
     * @param expDateMillis The expiry date in milli seconds
     * @param dayLimit      The limit of days to determine if the notification should be scheduled
     * @return true if the current time is later than the expiry date plus the day limit
     */
    public static boolean isScheduleTimePassed(Long expDateMillis, int dayLimit) {
        // dayLimit is negative for reminders before expiry, and 86400000 ms is one day. So
        // dayLimit -7 gives expDateMillis - 604,800,000, and dayLimit 1 gives expDateMillis +
        // 86,400,000. The comparison is strict, so the exact limit instant still counts as not
        // passed.
        boolean isPassed = false;

        long Daylimit = expDateMillis + (dayLimit * 86400000L);

        PTLog.logDebugTagged("NotificationUtil PushNotification: ExpTimeLog", "Daylimit: " + Daylimit);

        if (System.currentTimeMillis() > Daylimit) {
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: >>  System time is more than scheduled time");
            isPassed = true;
        } else {
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: >>  Notification is scheduled at: " + new Date(Daylimit).toString());
        }
        return isPassed;
    }

    /**
     * Determines if a notification should be skipped.
     * If the coupon expiry date differs from the previous expiry date stored in the settings, the notification is not skipped.
     * Otherwise it is skipped when work with the same tag is already running.
     *
     * @param notificationTag The tag associated with the notification that is being checked
     * @param context         The context used to retrieve the previous coupon expiry date and check for running work with the same tag
     * @return true if the notification should be skipped, false otherwise
     */
    public static boolean shouldSkipNotification(String notificationTag, Context context) {
        // When the date fails to parse or equals the stored one, the result depends only on
        // whether work with this tag is running.
        String couponExpiryDate = SettingsManager.getCouponExpiryDate(context);

        Date date = parseExpiryDate(couponExpiryDate, "yyyy-MM-dd'T'HH:mm:ss'Z'");

        // If the date is different, allow the notification
        if (date != null && date.getTime() != SettingsManager.getPrevCouponExpiryDate(context)) {
            return false;
        }
        // Otherwise skip if the worker is already running
        return Utill.isWorkRunning(context, notificationTag);
    }

    /**
     * The 'Z' is quoted, so it is matched as a literal and not read as a zone. Setting UTC is what
     * makes the string a UTC time. Returns null on any failure, including a null input, whose
     * exception is caught with the rest.
     */
    public static Date parseExpiryDate(String couponExpiryDate, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

        // Parse as UTC
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            // Parse the date string
            date = formatter.parse(couponExpiryDate);

            PTLog.logDebugTagged("NotificationUtil PushNotification: ExpTimeLog", "AuthExpTime: " + couponExpiryDate);
            PTLog.logDebugTagged("NotificationUtil PushNotification: ExpTimeLog", "Required Date: Converted to local: " + date.toString());

        } catch (Exception e) {
            PTLog.logErrorTagged(NotificationUtil.class.getSimpleName(), e.getMessage());
        }
        return date;
    } 

    // Analytics Event Logger for Notification Dialog
    public static void sendNotificationAnalytics(Context context, String eventAction, String tag) {
        // The tag becomes the event label, so the pushNotificationTag strings set in
        // NotificationWorker are what analytics reports.
        GAnalytics.newBuilder().setContext(context).setMainScreenName("").setEventName("notification").withPlan(eventAction).withNotificationName(tag).build().logEvent();
    }

    public static void scheduleNotifications(Context context, String authType) {

        PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: scheduleNotifications>> AuthType: " + authType);

        // Get the expiry date in milliseconds
        long expDateMilli = getExpiryTimeMillis(context);

        if (expDateMilli != Long.MIN_VALUE) {
            // Calculate the number of milliseconds from the current time to the expiry date
            long millisToExpiry = expDateMilli - System.currentTimeMillis();

            int state = 0;
            String tag = "";

            if (AuthType.SB_AUTH.name().equals(authType)) {
                state = 7; // For SB_AUTH, notify 7 days before expiry
                tag = "TAG_SEVEN_DAYS_BEFORE_EXPIRY_NOTIFICATION";
                // The coupon links that getCouponUrl reads under these tags come from url.json.
                RemoteRepositoryImpl.getInstance(context).sendSbNotificationLinkRequest(context, null);
            } else if (AuthType.FREE_TRIAL_AUTH.name().equals(authType)) {
                state = 1; // For FREE_TRIAL_AUTH, notify 1 day before expiry
                tag = "TAG_ONE_DAY_BEFORE_EXPIRY_NOTIFICATION";
            }

            // The before-expiry request passes -state as its day limit, so isScheduleTimePassed
            // checks the same point the delay targets. For SB that is millisToExpiry - 604,800,000
            // ms (7 days earlier), and for free trial millisToExpiry - 86,400,000 ms. The
            // after-expiry requests add 86,400,000 ms (1 day) and 604,800,000 ms (7 days).
            PTLog.logDebugTagged("NotificationUtil PushNotification: ExpTimeLog", "ExpDateMilli: " + expDateMilli);

            // Enqueue the notification work
            enqueueNotificationWork(context, millisToExpiry - (state * 86400000L), expDateMilli, -state, tag);

            // Enqueue a notification work 1 day after expiry
            enqueueNotificationWork(context, millisToExpiry + 86400000L, expDateMilli, 1, "TAG_ONE_DAY_AFTER_EXPIRY_NOTIFICATION");

            // Enqueue a notification work 7 days after expiry
            enqueueNotificationWork(context, millisToExpiry + 604800000L, expDateMilli, 7, "TAG_SEVEN_DAYS_AFTER_EXPIRY_NOTIFICATION");
        } else {
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: Invalid expDateMilli: " + expDateMilli);
        }
    }

    /**
     * Enqueues a scheduled notification work using WorkManager.
     *
     * @param context            The context used to access the WorkManager instance
     * @param workDelayInMillis  The initial delay in milliseconds before the notification is displayed
     * @param couponExpDateMilli The expiry date in milli seconds
     * @param dayLimit           The limit of days to determine if the notification should be scheduled
     * @param TAG                The unique work name and tag of the notification work
     */
    public static void enqueueNotificationWork(Context context, long workDelayInMillis, long couponExpDateMilli, int dayLimit, String TAG) {

        // check if the scheduled time has passed already or Skip flag is true

        if (isScheduleTimePassed(couponExpDateMilli, dayLimit) || shouldSkipNotification(TAG, context)) {

            // Reached when expiry plus dayLimit days is already behind, or when
            // shouldSkipNotification returns true. Nothing is enqueued, and the stored previous
            // expiry date is left unchanged.
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: >>  Notification not scheduled");

        } else {
            // Create a new constraint set for the work request
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).setRequiresCharging(false).build();

            // Create a new one-time work request for the notification worker
            OneTimeWorkRequest couponExpiredNotificationWorker = new OneTimeWorkRequest.Builder(NotificationWorker.class).setConstraints(constraints).setInitialDelay(workDelayInMillis, TimeUnit.MILLISECONDS) // Set the delay before the work starts
                    .addTag(TAG).build();

            // The time check uses the same offset as the delay, so any request reaching here has a
            // delay of zero or more, give or take the milliseconds since millisToExpiry was taken.
            // No network is required, so the work can run offline.
            WorkManager wk = WorkManager.getInstance(context);
            // Enqueue the work request
            wk.enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, couponExpiredNotificationWorker);

            // Store the current coupon expiry date to prevent duplicate notifications
            SettingsManager.setPrevCouponExpiryDate(context, couponExpDateMilli);

            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: >>  setPreviousExpiryDate: " + couponExpDateMilli);
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: >>  Notification scheduled successfully");
        }
    }

    /*
    Displays a push notification on the device.

    @param context                The context used to access the NotificationManager and create the notification
    @param intNotifyID            The ID of the notification
    @param nTitle                 The title of the notification
    @param nMessage               The main message content of the notification
    @param pushNotificationData   Data passed to the launcher activity as an extra
    @param pushNotificationTag    Tag passed to the launcher activity, used for Firebase Analytics events

    */

    public static void showNotification(Context context, int intNotifyID, String nTitle, String nMessage, String pushNotificationData, String pushNotificationTag) {
        // On Android 13 and later, nothing is posted without POST_NOTIFICATIONS. The method only
        // logs and returns, with no signal to the caller.
        PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), "showNotification()>> notification tag >> " + pushNotificationTag);
        PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), "showNotification()>> notification data >> " + pushNotificationData);


        // Ensure proper permissions handling for notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), "PushNotification: Notification permission isn't granted");
        } else {

            // Create the notification channel with a name and description, required for Android O and above
            String channelId = "CHANNEL_ID";
            // Creating a channel whose ID already exists only updates its name and description, so
            // repeating this on every post keeps a single channel, and its importance is not
            // changed by later calls.
            String channelName = context.getString(R.string.notification_title);
            String channelDescription = context.getString(R.string.notification_title);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);

            // Create an intent to open the desired activity
            Intent intent = new Intent(context, FBLauncherActivity.class);

            // An empty data or tag adds no extra, and showNotificationPopup shows nothing when the
            // tag extra is missing.
            if (!TextUtils.isEmpty(pushNotificationData)) {
                intent.putExtra(NOTIFICATION_EXTRA_DATA, pushNotificationData);
            }
            if (!TextUtils.isEmpty(pushNotificationTag)) {
                intent.putExtra(NOTIFICATION_EXTRA_TAG, pushNotificationTag);
            }

            // NEW_TASK is needed because a worker's context is not an activity, and CLEAR_TASK
            // replaces any running task with the launcher activity. The pending intent below
            // always uses request code 0 with FLAG_UPDATE_CURRENT. So every notification shares
            // one PendingIntent, and posting a new one overwrites the extras an older one would
            // deliver. FLAG_IMMUTABLE is required from Android 12.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Create a pending intent that specifies the intent and an action to perform when it is executed
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Build the notification with content and settings
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

            builder.setSmallIcon(R.drawable.ic_notification).setStyle(new NotificationCompat.BigTextStyle(builder).setBigContentTitle(nTitle).bigText(nMessage)).setPriority(0).setContentIntent(pendingIntent).setAutoCancel(true);

            // Display the notification
            notificationManager.notify(intNotifyID, builder.build());
        }
    }

    /**
     * Show notification popup based on the authentication type
     *
     * @param context The activity on which the popup is shown
     */
    public static void showNotificationPopup(AppCompatActivity context) {

        // Check if intent & activity not empty
        if (context != null && context.getIntent() != null) {
            // The popup appears only when the launching intent carries the tag extra, which
            // showNotification sets only for a non-empty tag.
            DialogFragment pushNotificationDialog = null;

            String authType = SettingsManager.getNotificationAuthType(context);
            String pushNotificationData = context.getIntent().getStringExtra(NOTIFICATION_EXTRA_DATA);

            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: showNotificationPopup()> authType: " + authType);

            // Retrieve the push notification tag from the intent extras
            String pushNotificationTag = context.getIntent().getStringExtra(NOTIFICATION_EXTRA_TAG);

            // If the tag is not empty, proceed to display the notification popup
            if (!TextUtils.isEmpty(pushNotificationTag)) {

                PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: showNotificationPopup()> pushNotificationData: " + pushNotificationData);
                PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: showNotificationPopup()> pushNotificationTag: " + pushNotificationTag);

                // Only SB and free-trial auth types get a dialog and an analytics event. For any
                // other type, the extras stay on the intent.
                if (AuthType.SB_AUTH.name().equals(authType)) {
                    PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: showNotificationPopup()> Calling SBNotificationDialogFragment");

                    // Set up Firebase Analytics for SBCP Push Notification
                    sendNotificationAnalytics(context.getApplicationContext(), "sbcp_finish", pushNotificationTag);

                    pushNotificationDialog = new SBNotificationDialogFragment();
                } else if (AuthType.FREE_TRIAL_AUTH.name().equals(authType)) {
                    PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: showNotificationPopup()> Calling FreeTrialNotificationDialog");

                    // Set up Firebase Analytics for Free Trial Push Notification
                    sendNotificationAnalytics(context.getApplicationContext(), "free_trial", pushNotificationTag);

                    pushNotificationDialog = new FreeTrialNotificationDialog(context);
                }
                if (pushNotificationDialog != null) {
                    Bundle pushDataBundle = new Bundle();
                    pushDataBundle.putString(NOTIFICATION_EXTRA_DATA, pushNotificationData);
                    pushDataBundle.putString(NOTIFICATION_EXTRA_TAG, pushNotificationTag);

                    pushNotificationDialog.setArguments(pushDataBundle);
                    pushNotificationDialog.show(context.getSupportFragmentManager(), NotificationUtil.class.getSimpleName());

                    // With the extras removed, later calls on this same intent find no tag and
                    // show no second popup.
                    context.getIntent().removeExtra(NOTIFICATION_EXTRA_DATA);
                    context.getIntent().removeExtra(NOTIFICATION_EXTRA_TAG);

                    // Mark the dialog as visible and no longer needing to be shown
                    handleDialogDismissEvent(context, true, false);
                    PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), "showNotificationPopup() >> handleNotificationDialogDismissEvent>> isVisible: true >> isNeedShow : false");

                }
            } else {
                PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: Notification extra is empty >> popup will not be shown");
            }
        } else {
            PTLog.logDebugTagged(NotificationUtil.class.getSimpleName(), " PushNotification: Invalid notification >> Dialog not loaded");
        }
    }
}
