/*
 * Runs one background pass that downloads the language engine files and, after a successful
 * download, runs engine selection. doWork claims a process-wide flag through tryStartDownload so
 * only one download runs at a time, and the download callback clears that flag under the same
 * class lock. doWork returns success in both branches without waiting for the download, so
 * WorkManager never retries this work and a failed download is only logged.
 */
package com.aldatix.pocketalk.android.sdk.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.sdk.appfw.SdkSettingsManager;
import com.aldatix.pocketalk.android.sdk.model.LanguageFileDownloadModel;
import com.aldatix.pocketalk.android.sdk.model.SelectEngineModel;
import com.aldatix.pocketalk.android.sdk.util.FunctionUtil;

public class EngineFileDownloadWorker extends Worker {


    private Context context;

    // Work name to register Work instance
    public static String periodicWorkName = "periodic_engine_file_download_worker";
    public static String oneTimeWorkName = "one_time_engine_file_download_worker";

    public EngineFileDownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        PTLog.logDebugTagged("EngineFileDownloadWorker", "EngineFileDownloadWorker>> doWork()");

        SdkSettingsManager.setFileDownload(context, false);
        // A false result means another download already holds the flag, so this run ends at once
        // and does not store a request time.
        if (!tryStartDownload()) {
            PTLog.logDebugTagged("EngineFileDownloadWorker", "EngineFileDownloadWorker>>: File is Downloading...");
            return Result.success();
        } else {
            PTLog.logDebugTagged("EngineFileDownloadWorker", "EngineFileDownloadWorker>> doWork(): Start Download file");
            // The request time is stored only when this run actually starts a download.
            SdkSettingsManager.setDownloadRequestTime(context, System.currentTimeMillis());
            new LanguageFileDownloadModel(context).runWithObserver(new NotifyObserver() {
                @Override
                public void onResponse(ResponseObject response) {
                    PTLog.logDebugTagged("EngineFileDownloadWorker", "EngineFileDownloadWorker>> doWork(): File Download complete ResponseCode: " + response.getCode());
                    // Locking on the class object uses the same lock as the static synchronized
                    // tryStartDownload, so clearing the flag cannot interleave with a claim.
                    synchronized (EngineFileDownloadWorker.class) {
                        LanguageFileDownloadModel.isLanguageDownloaded = false;
                    }
                    // Code 0 is treated as success and is the only case that runs
                    // SelectEngineModel; any other code only logs.
                    if (response.getCode() == 0) {
                        PTLog.logDebugTagged("EngineFileDownloadWorker", "EngineFileDownloadWorker>>: File Download successful date :" + FunctionUtil.getCurrentDate());
                        SelectEngineModel.getInstance(context).run();
                    } else {
                        PTLog.logDebugTagged("EngineFileDownloadWorker", "EngineFileDownloadWorker>>: File Download failed date :" + FunctionUtil.getCurrentDate());
                    }
                }
            });
            return Result.success();
        }
    }

    /**
     * Checks and sets the shared flag in one locked step: returns true and marks a download as
     * running when none is, or false when one already is. The flag stays set until the download
     * callback resets it.
     */
    private static synchronized boolean tryStartDownload() {
        if (LanguageFileDownloadModel.isLanguageDownloaded) {
            return false;
        }
        LanguageFileDownloadModel.isLanguageDownloaded = true;
        return true;
    }
}
