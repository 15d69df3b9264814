/*
 * Shares a translation result as plain text through the system share chooser and reports which app
 * was chosen. requestShareTranslation checks connectivity and then runs ShareTranslationTask,
 * whose background step only hands the TranslationData back, and onPostExecute passes non-null
 * data to shareTranslationResult. That method turns the language codes into names, builds the
 * message, and opens the chooser with a PendingIntent aimed at ShareBroadcastReceiver, whose
 * request code tells the receiver which screen started the share.
 */
package com.aldatix.pocketalk.android.sharetranslation.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.dialog.DialogUtil;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.util.GlobalProgressBar;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * ShareTranslationManager to handle share translation result request
 */
public class ShareTranslationManager {

    private final Activity activity;
    private String screenName;
    private static String shareSubDir = "/ShareTranslation";
    /**
     * Each constructor call sets this from the activity's external Pictures directory plus
     * shareSubDir. Because it is static, it holds the path computed by the most recent instance.
     */
    public static String shareDirectory = "";

    public ShareTranslationManager(Activity context, String screenName) {
        this.activity = context;
        this.screenName = screenName;
        shareDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + shareSubDir;
    }

    /**
     * The background step does no work on the data; it returns it unchanged so that onPostExecute
     * can share it.
     */
    private class ShareTranslationTask extends BackgroundWorker<Void, TranslationData> {
        private TranslationData translationData;
        private NotifyObserver observer;

        public ShareTranslationTask(TranslationData aTranslationData, NotifyObserver aObserver) {
            super(new Void[0]);
            translationData = aTranslationData;
            observer = aObserver;
        }

        @Override
        protected void onPreExecute() {
            PTLog.logDebugTagged("BackgroundWorker", "ShareTranslationData>>ShareTranslationTask>>onPreExecute>>Start");
        }

        @Override
        protected TranslationData doInBackground(Void... params) {

            PTLog.logDebugTagged("BackgroundWorker", "ShareTranslationData>>doInBackground>>mTranslationData: " + translationData);

            return translationData;
        }

        @Override
        protected void onPostExecute(final TranslationData response) {

            PTLog.logDebugTagged("BackgroundWorker", "ShareTranslationData>>onPostExecute>>Start");
            // A null result goes to showError, which only hides the global progress bar.
            if (response != null) {
                PTLog.logDebugTagged("BackgroundWorker", "TranslationData: ToMessage: " + response.getToMessage());
                PTLog.logDebugTagged("BackgroundWorker", "TranslationData: FromMessage: " + response.getFromMessage());
                PTLog.logDebugTagged("BackgroundWorker", "TranslationData: ScreenshotContent: " + response.getScreenshotContent());
                shareTranslationResult(response);
            } else {
                PTLog.logDebugTagged("BackgroundWorker", "ShareTranslationData>>onPostExecute>>update>>translation data is empty, showing error dialog");
                showError("");
            }
        }
    }

    /**
     * Shares the translation data when a network connection is available
     */
    public void requestShareTranslation(TranslationData aTranslationData, NotifyObserver aObserver) {
        // Without a connection nothing is shared, and the user sees the dialog from
        // DialogUtil.showMessageDialog instead.
        if (NetworkStateMonitor.getInstance(activity).isConnected()) {
            PTLog.logDebugTagged("ShareTranslationDataManager", "ShareTranslationData>>requestApiForShareTranslation>>Has internet connection");
            PTLog.logDebugTagged("ShareTranslationDataManager", "ShareTranslationData>>requestApiForShareTranslation>>Calling ShareTranslationTask");
            new ShareTranslationTask(aTranslationData, aObserver).execute();
        } else {
            PTLog.logDebugTagged("ShareTranslationDataManager", "ShareTranslationData>>requestApiForShareTranslation>>There is no internet connection");
            DialogUtil.showMessageDialog(activity);
        }

    }

    /**
     * Opens the system share chooser with the translation text
     */

    private void shareTranslationResult(TranslationData aTranslationData) {
        if (activity != null) {

            // Entries from getLanguageMap(true) are added second, so for a code present in both
            // maps, its name from that map wins.
            Map languageMap = new HashMap();
            languageMap.putAll(TranslationLanguageModel.getInstance(activity).languageMap);
            languageMap.putAll(TranslationLanguageModel.getInstance(activity).getLanguageMap(true));
            PTLog.logDebugTagged("ShareTranslationDataManager", "ShareTranslationData>>shareTranslationResult>>map count: " + languageMap.size());
            String fromLangName = TranslationLanguageModel.getInstance(activity).getLanguageNameFromCode(aTranslationData.getFromLanguageCode(), languageMap);
            String toLangName = TranslationLanguageModel.getInstance(activity).getLanguageNameFromCode(aTranslationData.getToLanguageCode(), languageMap);
            // Example: from code en with "Hello" and to code es with "Hola", if the map names them
            // English and Spanish, the text is "Translated language:Spanish\nHola\n\nOriginal
            // language:English\nHello".
            String messageData = "Translated language:" + toLangName + "\n" + aTranslationData.getToMessage() + "\n\nOriginal language:" + fromLangName + "\n" + aTranslationData.getFromMessage();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.S0));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.R0));
            intent.putExtra(Intent.EXTRA_TEXT, messageData);
            intent.setType("text/plain");

            try {

                // Request codes 101 and 102 must match the values ShareBroadcastReceiver checks.
                // Other screens keep -1, for which the receiver sends no event.
                int requestCode = -1;

                if (screenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_CARD_MENU.name())) {

                    requestCode = 101;

                } else if (screenName.equalsIgnoreCase(GAnalytics.MainScreenName.CAM_TRANSLATE_RESULT_DETAIL_MENU.name())) {

                    requestCode = 102;
                }

                // With FLAG_UPDATE_CURRENT, a PendingIntent matching one made earlier with the
                // same request code takes the new extras. Android 12 and later require an explicit
                // mutability flag, and a mutable intent lets the system add the chosen component
                // to the broadcast.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags |= PendingIntent.FLAG_MUTABLE;

                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestCode,
                        new Intent(activity, ShareBroadcastReceiver.class).putExtra("requestCode", requestCode), flags);

                // The chooser fires this IntentSender with the selected component in
                // EXTRA_CHOSEN_COMPONENT, which ShareBroadcastReceiver reads. Any exception from
                // building or starting the chooser is only logged, and the share does not open.
                activity.startActivity(Intent.createChooser(intent, null, pendingIntent.getIntentSender()));

            } catch (Exception aE) {
                PTLog.logErrorTagged("ShareTranslationDataManager", aE.getMessage());
            }
        }
    }

    private void showError(String aMessage) {
        PTLog.logDebugTagged("ShareTranslationDataManager", "ShareTranslationData>>showError>>");
        GlobalProgressBar.getInstance(activity).hide();
    }
}
