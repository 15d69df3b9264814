/*
 * Background initialization run by PockeTalkSdk.initialize. With the application context it runs
 * SelectEngineModel's mapping, initializes the engines with the activity, then schedules the
 * periodic and the one-time engine file download. The result code, 0 for success or 3 for any
 * exception, reaches the listener on the main thread; cancel reports 3 too, but on the caller's
 * thread.
 */
package com.aldatix.pocketalk.android.sdk.asyncs;

import android.app.Activity;
import android.content.Context;

import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.listeners.EngineInitializeListener;
import com.aldatix.pocketalk.android.sdk.model.SelectEngineModel;
import com.aldatix.pocketalk.android.sdk.util.FunctionUtil;

public class PockeTalkInitializationTask extends BackgroundWorker<Void, Integer> {

    EngineInitializeListener listener;
    Activity activity;

    public PockeTalkInitializationTask(Activity activity, EngineInitializeListener listener) {
        super(new Void[0]);
        this.activity = activity;
        this.listener = listener;
    }

    private void prepareEngineFiles(Context context) {
        FunctionUtil.scheduleOneTimeDownload(context);
    }

    private void setPeriodicFileDownloader(Context context) {
        FunctionUtil.schedulePeriodicDownload(context);
    }

    @Override
    protected void onCancelled() {
        PTLog.logDebugTagged("PockeTalkInitializationTask", "calling onCancelled() asynctask");
        // Same code as a failed run, so the listener cannot tell a cancellation from a failure.
        if (listener != null)
            listener.onResult(3);
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int status = 0;
        try {
            // The application context serves the model and the download scheduling, while
            // initEngines gets the Activity itself, which this task holds by a strong reference.
            Context mContext = this.activity.getApplicationContext();

            PTLog.logDebugTagged("PockeTalkInitializationTask", "calling SelectEngineModel.getInstance(mActivity).execute()");
            SelectEngineModel.getInstance(mContext).run();

            PTLog.logDebugTagged("PockeTalkInitializationTask", "calling new SelectEngineModel.getInstance(mActivity).initialize(mActivity)");
            // The steps run in this order and the first exception skips all later ones, so a
            // mapping failure leaves the engines uninitialized and no download scheduled.
            SelectEngineModel.getInstance(mContext).initEngines(activity);

            PTLog.logDebugTagged("PockeTalkInitializationTask", "calling setPeriodicFileDownloader(mActivity)");
            setPeriodicFileDownloader(mContext);

            prepareEngineFiles(mContext);

            status = 0;

        } catch (Exception e) {
            status = 3;
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer result) {
        PTLog.logDebugTagged("PockeTalkInitializationTask", "calling onPostExecute(Integer status)");
        if (listener != null)
            listener.onResult(result);
        super.onPostExecute(result);
    }
}
