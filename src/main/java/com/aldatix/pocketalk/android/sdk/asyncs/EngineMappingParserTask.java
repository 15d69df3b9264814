/*
 * Background task that runs SelectEngineModel's mapping step with a context held only weakly. It
 * then clears the stored language-initialized flag and reports TRUE, or FALSE if any step threw,
 * to a MappingCompleteListener on the main thread. Cancelling drops both references, so no result
 * is reported afterwards.
 */
package com.aldatix.pocketalk.android.sdk.asyncs;

import android.content.Context;

import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.appfw.SdkSettingsManager;
import com.aldatix.pocketalk.android.sdk.listeners.MappingCompleteListener;
import com.aldatix.pocketalk.android.sdk.model.SelectEngineModel;

import java.lang.ref.WeakReference;

public class EngineMappingParserTask extends BackgroundWorker<Void, Boolean> {


    private WeakReference contextRef;
    private MappingCompleteListener listener;

    public EngineMappingParserTask(Context context, MappingCompleteListener listener) {
        super(new Void[0]);
        // Weak so the task does not keep the context alive; if the context was collected, get
        // yields null, and that null is what SelectEngineModel.getInstance receives.
        contextRef = new WeakReference(context);
        this.listener = listener;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // With the listener cleared, a later onPostExecute reports nothing.
        contextRef = null;
        listener = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Context mContext;
        try {
            // After onCancelled, contextRef itself is null, so this throws NullPointerException,
            // which the catch turns into FALSE.
            mContext = (Context) contextRef.get();
            SelectEngineModel.getInstance(mContext).run();

            // Only reached when run completed without throwing.
            SdkSettingsManager.setLanguageInitialized(mContext, false);

            PTLog.logDebugTagged("EngineMappingParserTask", "EngineMappingParserTask>> doInBackground(): engine mapping complete:");

        }catch (Exception e){
            PTLog.logDebugTagged("EngineMappingParserTask", "EngineMappingParserTask>> doInBackground(): Exception: "+e.getMessage());
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        PTLog.logDebugTagged("EngineMappingParserTask", "EngineMappingParserTask>> onPostExecute(): "+ result);
        if(listener!=null)
            listener.onComplete(result);
        super.onPostExecute(result);
    }
}
