/*
 * Fetches the language engine XML file and, once it is downloaded and decoded, stores it in the
 * database and records that language data is ready. Running the model starts the download through
 * its FileDownloadModel and returns null; the outcome reaches observers later through
 * onDownloadFinished. A failed download is forwarded as is. A successful one triggers the mapping
 * store, after which the settings are updated and the mapping result is forwarded.
 */
package com.aldatix.pocketalk.android.sdk.model;

import android.content.Context;

import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.network.ApiUtil;
import com.aldatix.pocketalk.android.sdk.appfw.SdkSettingsManager;
import com.aldatix.pocketalk.android.sdk.util.Constants;
import com.aldatix.pocketalk.android.sdk.util.FunctionUtil;

public class LanguageFileDownloadModel extends BaseModel {
    public static boolean isLanguageDownloaded = false;
    private FileDownloadModel downloader = new FileDownloadModel(context);
    private String baseUrl = "";

    public LanguageFileDownloadModel(Context context) {
        super(context);
        String unitType = FunctionUtil.getAppVersion(this.context);
        // An app version containing "stg" selects the test base URL; any other version uses the
        // production URL.
        if (unitType.contains("stg")) {
            baseUrl = Constants.TEST_URL;
        } else {
            baseUrl = Constants.PRODUCTION_URL;
        }
    }

    /**
     * <pre>
     * After downloading file then checking for more file download.
     * </pre>
     *
     * @param response response object
     */
    private void onDownloadFinished(ResponseObject response) {
        String fileName = downloader.getFileName();
        PTLog.logDebugTagged("LanguageFileDownloadModel", ">>checkForMoreDownload Downloaded file name: " + fileName);

        // A null response or any nonzero code ends the chain: the map is cleared and observers get
        // the failing response unchanged, which may be null.
        if (response == null || response.getCode() != 0) {
            downloader.clearDataMap();
            notifyObserver(response);
            return;
        }

        // Only this file name leads to storing; a successful download under any other name
        // notifies no observer.
        if ("language_engine.xml".equals(fileName)) {
            downloader.executeWithObserver(new NotifyObserver() {
                @Override
                public void onResponse(ResponseObject responseObject) {
                    PTLog.logDebugTagged("LanguageFileDownloadModel", "CheckForMoreDownload ResponseCode: " + responseObject.getCode());
                    // The map is cleared only after the mapping result arrives, because the
                    // mapping model reads the same map.
                    downloader.clearDataMap();
                    // Settings are updated whatever code the mapping run returned.
                    SdkSettingsManager.setLanguageInitialized(
                            context, true);
                    SdkSettingsManager.setLastDateOfFileDownload(context,
                            FunctionUtil.getCurrentDate());
                    PTLog.logDebugTagged("LanguageFileDownloadModel", "FileDownloadOnModel>>: File Download successful date: " +
                            FunctionUtil.getCurrentDate());
                    LanguageFileDownloadModel.this.notifyObserver(responseObject);
                }
            });
        }
    }

    private void startDownload(String url, String fileName) {
        if (downloader == null) {
            return;
        }
        // URL and name are set before running because execute reads both from the downloader's
        // fields.
        downloader.setUrl(url);
        downloader.setFileName(fileName);
        downloader.runWithObserver(new NotifyObserver() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                onDownloadFinished(responseObject);
            }
        });
    }

    @Override
    protected ResponseObject execute() {
        // The URL passes through ApiUtil.withServerSetting before use; execute returns null and
        // the outcome is reported only through notifyObserver.
        startDownload(ApiUtil.withServerSetting(context, baseUrl + Constants.ENGINE_XML_PATH), "language_engine.xml");
        return null;
    }
}
