/*
 * Downloads one Base64-encoded text file over HTTP, decodes it, and keeps the decoded text in a
 * map keyed by the file name. Callers set the URL and file name, then run the model. The observer
 * gets code 0 with this model as data, or -1 with the exception message. The map is not cleared
 * between runs, so several downloads can accumulate before executeWithObserver hands the map to
 * the shared EngineMappingModel, which writes it to the database.
 */
package com.aldatix.pocketalk.android.sdk.model;

import android.content.Context;

import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.sdk.util.Base64Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FileDownloadModel extends BaseModel {
    private String url;
    /**
     * Written from the decode callback and read right after the decode call; reset before each
     * decode so an earlier result is not reported again.
     */
    private boolean decodeSuccess = false;
    private String fileName;
    private Map dataMap = new HashMap();

    public FileDownloadModel(Context context) {
        super(context);
    }

    /**
     * Connect and read timeouts are both 15000 ms, so a stalled server fails the download after 15
     * seconds of waiting at either stage.
     */
    private HttpURLConnection openConnection(String requestUrl) throws IOException {
        URL url = new URL(requestUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setReadTimeout(15000);
        urlConnection.setConnectTimeout(15000);
        return urlConnection;
    }

    /**
     * <pre>
     * After file download decoding files data .
     * </pre>
     */
    private boolean decodeContent(final String encodedString,
                                  final String fileName) {

        decodeSuccess = false;
        PTLog.logDebugTagged("FileDownloadModel", ">>doDecode() encodedContent: " + encodedString);
        // The listener stores decoded text only when status is true; a failed decode leaves any
        // earlier entry for the same name untouched.
        Base64Util.decodeContent(encodedString, new Base64Util.DecodeListener() {
            @Override
            public void onDecoded(boolean status, String result) {
                decodeSuccess = status;
                PTLog.logErrorTagged("FileDownloadModel", ">>doDecode() status: " + status +
                        " fileName: " + fileName);
                if (status) {
                    dataMap.put(fileName, result);
                    PTLog.logDebugTagged("FileDownloadModel", ">>doDecode() fileName: " + fileName +
                            " Decoded value: " + dataMap.get(fileName));
                }
            }
        });
        return decodeSuccess;
    }

    /**
     * <pre>
     * This method runs the "file download model". It gives objects of downloaded files.
     * </pre>
     *
     * @return Instance of ResponseObject
     */
    @Override
    protected ResponseObject execute() {
        ResponseObject response = new ResponseObject();
        PTLog.logDebugTagged("FileDownloadModel", "doExecute start");

        HttpURLConnection urlConnection = null;
        InputStream in = null;
        String message = "";
        boolean result = false;

        try {
            PTLog.logDebugTagged("FileDownloadModel", "doExecute Download url: " + url);
            urlConnection = openConnection(url);

            PTLog.logDebugTagged("FileDownloadModel", "doExecute Connection created");

            in = new BufferedInputStream(urlConnection.getInputStream());

            PTLog.logDebugTagged("FileDownloadModel", "doExecute file name: " + getFileName());
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so a body sent as lines "ab" and "cd" is joined
            // into "abcd" before decoding.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            // fileName is the key under which the decoded text is stored, so it must be set before
            // the model runs.
            result = decodeContent(sb.toString(), fileName);
            PTLog.logErrorTagged("FileDownloadModel", "FileDownloadModel >>doExecute flag: " + result);
            message = "Success";

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            PTLog.logDebugTagged("FileDownloadModel", "Download error: " + e.getMessage());
            message = e.getMessage();
        } finally {
            // Closes the stream and disconnects on every path; errors while closing are only
            // logged.
            try {
                if (in != null)
                    in.close();
                if (urlConnection != null)
                    urlConnection.disconnect();
            } catch (Exception e) {
                PTLog.logDebugTagged("FileDownloadModel", e.getMessage());
            }
        }

        PTLog.logDebugTagged("FileDownloadModel", "doExecute>>result: " + result);

        ResponseObject responseObject = new ResponseObject();
        if (result) {
            responseObject.setCode(0);
            responseObject.setMessage(message);
            // Successful responses carry this model so the observer can reach its file name and
            // map.
            responseObject.setData(this);
        } else {
            responseObject.setCode(-1);
            responseObject.setMessage(message);
        }


        notifyObserver(responseObject);

        return response;
    }

    /**
     * Both empties the map and drops the reference; the null check makes repeated calls do
     * nothing.
     */
    public void clearDataMap() {
        PTLog.logErrorTagged("FileDownloadModel", ">>clearDataMap()");
        if (dataMap != null) {
            dataMap.clear();
            dataMap = null;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Runs the mapping model, not a download: the map collected so far is written to the database
     * and the observer receives the mapping model's result.
     */
    public void executeWithObserver(NotifyObserver responseObserver) {
        // The map itself is handed over, not a copy. clearDataMap therefore empties the same map
        // the mapping model holds.
        EngineMappingModel.getInstance(context).setMappings(dataMap);
        EngineMappingModel.getInstance(context).runWithObserver(responseObserver);
    }
}
