/*
 * Builds and posts the expiry reminder that NotificationUtil.enqueueNotificationWork schedules,
 * one request per tag. The four tags are checked in a fixed order, and the first one present picks
 * the message. For the two after-expiry tags, the stored notification auth type then chooses
 * between coupon text and free-trial text. The result is posted through
 * NotificationUtil.showNotification under ID 1, the same ID cancelShownNotification removes, so
 * each run replaces the previous reminder. It always returns success, so WorkManager does not
 * retry.
 */
package com.aldatix.pocketalk.android.notification.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.notification.util.NotificationUtil;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.Set;

public class NotificationWorker extends Worker {
    private static final String CLASS_NAME = "NotificationWorker";

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        PTLog.logDebugTagged(CLASS_NAME, " PushNotification: doWork() >> Notification showing started ");

        // Retrieve the tags associated with the notification
        Set<String> nTagSet = getTags();
        PTLog.logDebugTagged(CLASS_NAME, " PushNotification: doWork()>> TagList: " + nTagSet);

        // Initialize variables for notification title, message, coupon URL and tag
        String nTitle;
        // Left unassigned here, so every branch below must assign it, or the later log and
        // showNotification calls will not compile.
        String pushNotificationData;
        String nMessage = "";
        // Stays empty on paths with no matching tag or auth type; showNotification then attaches
        // no tag extra, and showNotificationPopup shows no dialog when the app is opened from this
        // notification.
        String pushNotificationTag = "";

        // Retrieve the authType from prefs
        String authType = SettingsManager.getNotificationAuthType(getApplicationContext());
        PTLog.logDebugTagged(CLASS_NAME, " PushNotification: doWork()>> authType: " + authType);

        // Prepare notification title
        nTitle = getApplicationContext().getString(R.string.notification_title);

        // Check if the notification is for 7 days before expiry
        if (nTagSet.contains("TAG_SEVEN_DAYS_BEFORE_EXPIRY_NOTIFICATION")) {
            // The URL is the base link stored under this tag plus "/?coupon_timelimit=" and the
            // expiry as yyyy-MM-dd; if the expiry date cannot be parsed, getCouponUrl returns an
            // empty string and no data extra is attached.
            pushNotificationData = NotificationUtil.getCouponUrl(getApplicationContext(), "TAG_SEVEN_DAYS_BEFORE_EXPIRY_NOTIFICATION");
            nMessage = getApplicationContext().getString(R.string.coupon_seven_days_before_expiry_message);
            // This label becomes the KEY_NOTIFICATION_TAG extra, which showNotificationPopup sends
            // to analytics as the notification name.
            pushNotificationTag = "7days before coupon expires";

        }
        // Check if the notification is for 1 day before expiry
        else if (nTagSet.contains("TAG_ONE_DAY_BEFORE_EXPIRY_NOTIFICATION")) {
            // Unlike the after-expiry branches, this one does not check the auth type, so the
            // free-trial title and text are used whatever it is.
            pushNotificationData = "";

            nMessage = getApplicationContext().getString(R.string.free_trial_one_day_before_expiry_message);
            nTitle = getApplicationContext().getString(R.string.free_trial_one_day_before_expiry_title);
            pushNotificationTag = "1day before";
        }
        // Check if the notification is for 1 day after expiry
        else if (nTagSet.contains("TAG_ONE_DAY_AFTER_EXPIRY_NOTIFICATION")) {
            // Check the authentication type and prepare the respective notification message
            if (AuthType.SB_AUTH.name().equals(authType)) {
                pushNotificationData = NotificationUtil.getCouponUrl(getApplicationContext(), "TAG_ONE_DAY_AFTER_EXPIRY_NOTIFICATION");
                nMessage = getApplicationContext().getString(R.string.coupon_expired_message);
                pushNotificationTag = "1day after coupon expires";
            } else if (AuthType.FREE_TRIAL_AUTH.name().equals(authType)) {
                pushNotificationData = "";
                nMessage = getApplicationContext().getString(R.string.free_trial_one_day_after_expiry_message);
                nTitle = getApplicationContext().getString(R.string.free_trial_one_day_after_expiry_title);
                pushNotificationTag = "1day after";
            } else {
                // Any other auth type keeps the default title and an empty message, yet the
                // notification is still posted.
                pushNotificationData = "";
            }
        }
        // Check if the notification is for 7 days after expiry
        else if (nTagSet.contains("TAG_SEVEN_DAYS_AFTER_EXPIRY_NOTIFICATION")) {
            // Check the authentication type and prepare the respective notification message
            if (AuthType.SB_AUTH.name().equals(authType)) {
                pushNotificationData = NotificationUtil.getCouponUrl(getApplicationContext(), "TAG_SEVEN_DAYS_AFTER_EXPIRY_NOTIFICATION");
                nMessage = getApplicationContext().getString(R.string.coupon_expired_message);
                pushNotificationTag = "7days after coupon expires";

            } else if (AuthType.FREE_TRIAL_AUTH.name().equals(authType)) {
                pushNotificationData = "";
                nMessage = getApplicationContext().getString(R.string.free_trial_seven_days_after_expiry_message);
                nTitle = getApplicationContext().getString(R.string.free_trial_seven_days_after_expiry_title);
                pushNotificationTag = "7days after";
            } else {
                pushNotificationData = "";
            }
        } else {
            // Reached when none of the four tags is present; the default title with empty text is
            // still posted.
            pushNotificationData = "";
        }

        PTLog.logDebugTagged(CLASS_NAME, " PushNotification: doWork()>> pushNotificationData: " + pushNotificationData);
        PTLog.logDebugTagged(CLASS_NAME, " PushNotification: doWork()>> nMessage: " + nMessage);
        PTLog.logDebugTagged(CLASS_NAME, " PushNotification: doWork()>> pushNotificationTag: " + pushNotificationTag);

        // Notification ID
        int dd3KPadding = 1;

        // Show new notification
        NotificationUtil.showNotification(getApplicationContext(), dd3KPadding, nTitle, nMessage, pushNotificationData, pushNotificationTag);

        PTLog.logDebugTagged(CLASS_NAME, " PushNotification: doWork()>> notification worker success");

        return Result.success();
    }
}
