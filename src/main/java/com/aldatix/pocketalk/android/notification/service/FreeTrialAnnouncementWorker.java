/*
 * Posts a free-trial announcement notification when WorkManager runs this work, but only while the
 * stored authentication type is NONE. It uses notification ID 2, not the ID 1 that expiry
 * reminders use and that cancelShownNotification removes. It attaches no data or tag extras, so
 * tapping it opens the launcher activity without a popup.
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

public class FreeTrialAnnouncementWorker extends Worker {
    private static final String CLASS_NAME = "FreeTrialAnnouncementWorker";

    public FreeTrialAnnouncementWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        PTLog.logDebugTagged(CLASS_NAME, "doWork() >> Notification showing started ");

        // Get the type of authentication
        String authType = SettingsManager.getAuthType(getApplicationContext());

        // Return if the user is already authenticated
        if (AuthType.valueOf(authType) != AuthType.NONE) {
            // Reached for any AuthType constant other than NONE; valueOf throws for a null or
            // unrecognized stored string instead of returning.
            PTLog.logDebugTagged(CLASS_NAME, "doWork() >> already authenticated >> aborting notification showing");
            PTLog.logDebugTagged(CLASS_NAME, "doWork()>> notification worker success");
            return Result.success();
        }

        // Retrieve the tags associated with the notification
        Set<String> nTagSet = getTags();
        PTLog.logDebugTagged(CLASS_NAME, "doWork()>> TagList: " + nTagSet);

        // Prepare notification title
        String nTitle = getApplicationContext().getString(R.string.free_trial_announcement_title);

        // Stays empty unless the request carries the announcement tag; the notification is then
        // posted with the title alone.
        String nMessage = "";

        if (nTagSet.contains("TAG_TRIAL_ANNOUNCEMENT_NOTIFICATION")) {
            nMessage = getApplicationContext().getString(R.string.free_trial_announcement_message);
        }

        PTLog.logDebugTagged(CLASS_NAME, "doWork()>> nMessage: " + nMessage);

        // Notification ID
        int dd3KPadding = 2;

        // Show new notification
        NotificationUtil.showNotification(getApplicationContext(), dd3KPadding, nTitle, nMessage, null, null);

        PTLog.logDebugTagged(CLASS_NAME, "doWork()>> notification worker success");

        // Success is returned on both paths, so WorkManager never retries this work.
        return Result.success();
    }
}
