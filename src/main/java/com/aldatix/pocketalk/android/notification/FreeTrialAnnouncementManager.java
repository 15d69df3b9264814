package com.aldatix.pocketalk.android.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.network.ApiResponseListener;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.notification.service.FreeTrialAnnouncementWorker;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * This class handles the Free Trial announcement schedule.
 */
@SuppressWarnings({"RedundantSuppression", "unused", "RedundantJavadoc"})
public class FreeTrialAnnouncementManager {

    // Used both as the tag added to each request and as the name passed when enqueuing, so a
    // single name covers every announcement request scheduled by this class.
    private static final String TAG = "FreeTrialAnnouncementManager";
    private static final String TAG_TIME_SPAN = "TAG_TRIAL_ANNOUNCEMENT_NOTIFICATION";

    // The activity from which the class is used.
    private final Activity activity;

    /**
     * Initialize the instance with target activity.
     *
     * @param activity The Activity using this class
     */
    public FreeTrialAnnouncementManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Receive and cancel previous schedule for the new schedule. After that, set the new schedule.
     *
     * @param expDateMilli Base time in milliseconds; the notification is scheduled 24 hours after it
     * @param context      Context of the activity
     */
    private static void cancelPreviousAndSchedule(long expDateMilli, Activity context) {
        // The old tray entry and the earlier request are removed first, and the new request is
        // queued last.
        PTLog.logDebugTagged(TAG, "cancelPreviousAndScheduleNewly() >> "
                + "ExpDateMilli: " + expDateMilli);

        clearNotificationFromTray2(context);
        cancelPreviousSchedule2(context);
        performWorkerSchedule2(expDateMilli, context);
    }

    /**
     * Cancel any scheduled notification set by the process.
     *
     * @param context Context in which the schedule process will be performed
     */
    private static void cancelPreviousSchedule2(Context context) {
        if (context != null) {
            WorkManager.getInstance(context).cancelAllWorkByTag(TAG_TIME_SPAN);
            PTLog.logDebugTagged(TAG, "cancelPreviousSchedule() : " + "Cancel scheduled notification: " + TAG_TIME_SPAN);
        } else {
            PTLog.logDebugTagged(TAG, "cancelPreviousSchedule(): " + "Context is null");
        }
    }

    /**
     * Receive the scheduled needed information and checked a boolean value. Handle
     * further process in accordance with the boolean value true/false.
     *
     * @param context The context in which the schedule is set
     */
    public static void checkAndScheduleNotification2(Activity context) {
        // A null context does nothing. The needed flag is cleared right after scheduling, whether
        // or not a request was actually queued, so this acts once per flag.
        if (context != null) {
            boolean isNeeded = SettingsManager.isTrialAnnouncementNeeded(context);
            PTLog.logDebugTagged(TAG, "checkAndScheduleNotification() > isNeeded > " + isNeeded);
            if (isNeeded) {
                // Because the base is now, the announcement is due about 24 hours after this call,
                // less the seconds dropped by minute rounding.
                long expDateMilli = System.currentTimeMillis();
                cancelPreviousAndSchedule(expDateMilli, context);
                setAnnouncementDone2(context);
            }
        }
    }

    /**
     * Check whether the free trial announcement is needed.
     */
    public void getFreeTrialStatusThenSchedule2() {
        PTLog.logDebugTagged(TAG, "getFreeTrialStatusThenSchedule() >> called");
        if (this.activity != null) {
            boolean isNeeded = SettingsManager.isTrialAnnouncementNeeded(this.activity);
            PTLog.logDebugTagged(TAG, "getFreeTrialStatusThenSchedule() >> isNeeded > " + isNeeded);
            if (isNeeded) {
                long expTimeAtStart = System.currentTimeMillis();
                // When offline nothing happens and the needed flag stays set, so a later call
                // tries again.
                boolean isConnected = NetworkStateMonitor.getInstance(this.activity).isConnected();

                if (isConnected) {
                    PTLog.logDebugTagged(TAG, "getFreeTrialStatusThenSchedule() >> calling API");
                    // The start time is taken before the API call, so the 24 hours count from
                    // here, not from when the response arrives.
                    scheduleNotificationIfFreeTrialAvail2(expTimeAtStart);
                }
            }
        }
    }

    /**
     * Sets the state for removing the Free Trial announcement.
     *
     * @param context The Activity using this class
     */
    public static void resetAnnouncement(Context context) {
        // Clearing the needed flag makes later check calls schedule nothing.
        if (context != null) {
            cancelPreviousSchedule2(context);
            clearNotificationFromTray2(context);
            setAnnouncementDone2(context);
        }
    }

    /**
     * Removes the Free Trial announcement from the notification tray.
     *
     * @param context The Activity using this class
     */
    private static void clearNotificationFromTray2(Context context) {
        if (context != null) {
            // Only notification id 2 is removed; other notifications stay in the tray.
            final int notificationID = 2;
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.cancel(notificationID);
            PTLog.logDebugTagged(TAG, "clearNotificationFromTray() >> "
                    + "Remove notification from tray> " + notificationID);
        } else {
            PTLog.logDebugTagged(TAG, "clearNotificationFromTray() >> Context is null");
        }
    }

    /**
     * Get the corresponding meta-tag and schedule a background work for showing the
     * notification. Next, provide the inputs like constraints, time etc. for the work.
     *
     * @param expDateMilli The time in milliseconds of the day when reminder registered
     * @param context      Context of the activity
     */
    private static void performWorkerSchedule2(long expDateMilli, Activity context) {
        if (context != null) {
            // Rounds down to whole minutes: 90,500 ms becomes 1 minute, which is 60,000 ms. The
            // delay can therefore be up to 59,999 ms short of a full 24 hours.
            long expTimeMilli = TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(expDateMilli));

            PTLog.logDebugTagged(TAG, "performWorkerSchedule(): " + "expTimeMilli>> " + expTimeMilli);
            /* Notification would be generated once 24 hours after the notification reminder schedule */
            long expTimeIn24HoursMilli = expTimeMilli + (24 * 60 * 60 * 1000);
            long timeNow = System.currentTimeMillis();
            // Only a base more than 24 hours old is rejected, so the delay is never negative. A
            // base exactly 24 hours old gives a delay of 0.
            if (timeNow > expTimeIn24HoursMilli) {
                PTLog.logDebugTagged(TAG, "performWorkerSchedule(): >> " + " invalid time. Schedule canceled");
            } else {
                long delay = expTimeIn24HoursMilli - timeNow;

                // No network is required, so the worker can run while offline.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                        .setRequiresCharging(false).build();

                OneTimeWorkRequest oneTimeWorkRequest =
                        new OneTimeWorkRequest
                                .Builder(FreeTrialAnnouncementWorker.class)
                                .setConstraints(constraints)
                                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                                .addTag(TAG_TIME_SPAN).build();

                // With REPLACE, a repeat call supersedes a request already queued under the same
                // name instead of adding a second one.
                WorkManager.getInstance(context)
                        .enqueueUniqueWork(TAG_TIME_SPAN, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);

                PTLog.logDebugTagged(TAG, "performWorkerSchedule() >>  Notification is scheduled at: " + new Date(timeNow + delay));
                PTLog.logDebugTagged(TAG, "performWorkerSchedule() >>  setPreviousExpiryDate: " + expTimeMilli + " delay: " + delay);
                PTLog.logDebugTagged(TAG, "performWorkerSchedule() >>  Notification scheduled successfully");
            }
        } else {
            PTLog.logDebugTagged(TAG, "performWorkerSchedule() >>  Context is null!");
        }
    }

    /**
     * Call the licence confirmation API and schedule the notification when the
     * free trial licence is reported as invalid.
     *
     * @param expTimeMilli    The time in milliseconds of the day
     */
    private void scheduleNotificationIfFreeTrialAvail2(long expTimeMilli) {

        if (this.activity != null) {
            PTLog.logDebugTagged(TAG, "scheduleNotificationIfFreeTrialAvail() >> Calling LicenceConfirmationApi");

            // Outcomes: INFO_INVALID_LICENSE schedules and clears the flag. ERR_UNKNOWN changes
            // nothing, so the flag stays set for a retry. Any other message, or a failure, resets
            // the announcement. A null message is ignored.
            ApiResponseListener apiResponseListener = new ApiResponseListener() {

                @Override
                public void onSuccess(String message) {
                    if (message != null) {
                        PTLog.logDebugTagged(TAG, "scheduleNotificationIfFreeTrialAvail() >> onError() >> " + message);
                        if (message.equals("INFO_INVALID_LICENSE")) {
                            cancelPreviousAndSchedule(expTimeMilli, activity);
                            setAnnouncementDone2(activity);
                        } else {
                            if (message.equals("ERR_UNKNOWN")) {
                                PTLog.logDebugTagged(TAG, "scheduleNotificationIfFreeTrialAvail() >> onError() >> " + "schedule failed network interruption");
                            } else {
                                PTLog.logDebugTagged(TAG, "scheduleNotificationIfFreeTrialAvail() >> onError() >> " + "notification will not schedule");
                                resetAnnouncement(activity);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    PTLog.logDebugTagged(TAG, "scheduleNotificationIfFreeTrialAvail() >> onSuccess() >> " + message);
                    PTLog.logDebugTagged(TAG, "scheduleNotificationIfFreeTrialAvail() >> onSuccess() >> notification will not schedule");
                    resetAnnouncement(activity);
                }
            };

            // The start time captured by the caller is used inside the listener, not the time the
            // response arrives.
            RemoteRepositoryImpl.getInstance(this.activity).sendLicenceConfirmation(this.activity, Utill.getWidevineDeviceId(), AuthType.FREE_TRIAL_AUTH, apiResponseListener);
        }
    }

    /**
     * Set Announcement Done flag for Trial Announcement.
     *
     * @param context The Activity using this class
     */
    public static void setAnnouncementDone2(Context context) {
        // Writes only while the flag is still set, so repeated calls skip the store.
        if (context != null) {
            boolean isNeeded = SettingsManager.isTrialAnnouncementNeeded(context);
            if (isNeeded) {
                PTLog.logDebugTagged(TAG, "setAnnouncementDone() updating...");
                SettingsManager.setTrialAnnouncementNeeded(context, false);
            }
        }
    }
}
