/*
 * Drives license-token and license-confirmation requests through RemoteRepositoryImpl for one
 * Activity and turns their callbacks into UI steps. requestLicenseToken raises a LiveData loading
 * flag. Its success callback then clears the coupon (unless the key is the free-trial name) and
 * posts a message dialog to the UI thread. Its failure callback stores the auth type and replaces
 * the current fragment with the Welcome screen. sendLicenceConfirmation uses the caller's listener
 * or a shared default one, which posts a token event or saves today's date. The dialogShown flag
 * keeps this controller from showing a second dialog while one is open.
 */
package com.aldatix.pocketalk.android.trial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.databinding.SbAuthErrorDialogBinding;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.firstboot.fragment.FBWelcomeFragment;
import com.aldatix.pocketalk.android.network.ApiResponseListener;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.util.FunctionUtil;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

public class TrialController {

    private static final String TAG = "TrialController";
    /**
     * Starts at false and is written with postValue, so callbacks on any thread can update it
     * while observers receive the value later on the main thread.
     */
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);
    /**
     * Set when showCustomDialog shows a dialog and cleared only by that dialog's button or back
     * key; while it is set, further dialogs are built but never shown.
     */
    private boolean dialogShown = false;
    protected final Activity activity;

    /**
     * Default listener for sendLicenceConfirmation when the caller passes null.
     */
    protected final ApiResponseListener responseListener = new ApiResponseListener() {

        @Override
        public void onSuccess(String response) {
            PTLog.logDebugTagged(TAG,
                    "Trial()>> onError >> LicenceConfAPIResponseHandler --> response: " + response);
            // Only this exact response string triggers the token event, and any other response is
            // only logged; a null response throws here.
            if (response.equals("INFO_EXPIRED_LICENSE")) {
                RemoteRepositoryImpl networkRepository = RemoteRepositoryImpl.getInstance(activity);
                networkRepository.postTokenEvent(true);
            }
        }

        @Override
        public void onFailure(String response) {
            PTLog.logDebugTagged(TAG, "Trial()>> onSuccess >> LicenceConfAPIResponseHandler --> "
                    + "response: " + response);

            // Skips saving the date when there is no Activity to pass to SettingsManager.
            if (activity == null) {
                return;
            }
            String todayDate = FunctionUtil.getCurrentDate();
            PTLog.logDebugTagged(TAG, "Trial()>>LicenceConfAPIResponseHandler --> "
                    + "todayDate before save on Shared Pref: " + todayDate);
            // Overwrites any earlier saved date with today's, as returned by FunctionUtil.
            SettingsManager.setDate(activity, todayDate);
        }

    };

    public TrialController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Gives the UI-thread lambda in postDialogToUiThread a single call target; all arguments pass
     * through unchanged.
     */
    private void showDialogNow(String message, boolean showTitle, String title, int errorCode,
            boolean isNoBackOnLongPress) {
        showCustomDialog(message, showTitle, title, errorCode, isNoBackOnLongPress);
    }

    /**
     * Click listener of the dialog's action: dismisses the dialog.
     */
    private void onDialogDismissed(Dialog dialog, View view) {
        // Clearing the flag after dismissing lets the next showCustomDialog call display its
        // dialog.
        dialog.dismiss();
        dialogShown = false;
    }

    /**
     * Key listener of the dialog: the back key dismisses it.
     */
    private boolean onDialogKey(Dialog dialog, DialogInterface dialogInterface, int keyCode,
            KeyEvent event) {

        // Back is the only key that closes the dialog, because setCancelable(false) stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialogShown = false;
        }
        // Returns true for every key, so the dialog consumes all key events, not only back.
        return true;
    }

    /**
     * Stores the auth type and displays the Welcome screen.
     */
    private void showWelcomeScreen(AuthType authType) {
        // With no Activity, nothing is stored and no navigation happens.
        if (activity != null) {
            SettingsManager.setAuthType(activity, authType);
            // The notification auth type is updated only once a push token has been saved; an
            // empty token leaves it as it was.
            if (!SettingsManager.getPushToken(activity).isEmpty()) {
                SettingsManager.setNotificationAuthType(activity, authType);
            }
            // Records WELCOME as the first-boot screen state before the fragment swap.
            SettingsManager.setFirstBootScreenState(activity,
                    FirstBootScreenState.WELCOME.toString());
            // Requires the Activity to be a FragmentActivity; any other Activity fails this cast
            // with ClassCastException.
            final FragmentManager fragmentManager =
                    ((FragmentActivity) activity).getSupportFragmentManager();
            // Forwards to Welcome-FB
            FragmentUtility.replaceFragmentSlideIn(fragmentManager, FBWelcomeFragment.newInstance());
        }
    }

    /**
     * Post Dialog to UI thread.
     *
     * @param message message
     * @param showTitle show title
     * @param title title
     * @param errorCode error code
     * @param isNoBackOnLongPress flag passed on to the dialog
     */
    private void postDialogToUiThread(String message, boolean showTitle, String title,
            int errorCode, boolean isNoBackOnLongPress) {
        // Ensure Dialog Popup on UI thread
        if (activity != null) {
            // Queues the dialog on the UI thread so callers on any thread can request it; with a
            // null Activity nothing is shown.
            activity.runOnUiThread(() -> showDialogNow(message, showTitle, title, errorCode,
                    isNoBackOnLongPress));
        }
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * Requests a license token and handles the response.
     */
    public void requestLicenseToken(String accessKey) {
        PTLog.logDebugTagged(TAG, "Trial()>> requestAndHandleResponseOfLicenseTokenAPI "
                + ">> settingProgress status TRUE");
        // Raised before the request; both callbacks below lower it again.
        setLoading(true);

        RemoteRepositoryImpl.getInstance(activity)
                .requestLicenseToken(activity, accessKey, new ApiResponseListener() {
                    @Override
                    public void onSuccess(String error) {
                        PTLog.logDebugTagged(TAG, "Trial()>> processTokenAndAccessKeyRequestAndResponse()>> "
                                + "error: " + error);
                        PTLog.logDebugTagged(TAG, "Trial()>> requestAndHandleResponseOfLicenseTokenAPI "
                                + ">> settingProgress status FALSE");
                        setLoading(false);
                        // A coupon or serial whose token was refused is not kept.
                        if (!AuthType.FREE_TRIAL_AUTH.name().equals(accessKey)) {
                            SettingsManager.setCouponCode(activity, "");
                        }
                        // Shown without a title, and skipped entirely if another dialog from this
                        // controller is still open.
                        postDialogToUiThread(activity.getString(R.string.P0),false,
                                "",7,false);

                    }

                    @Override
                    public void onFailure(String error) {
                        PTLog.logDebugTagged(TAG, "Trial()>> processTokenAndAccessKeyRequestAndResponse()>> "
                                + "update: success");
                        PTLog.logDebugTagged(TAG, "Trial()>> requestAndHandleResponseOfLicenseTokenAPI "
                                + ">> settingProgress status FALSE");
                        setLoading(false);
                        // AuthType.valueOf throws IllegalArgumentException unless accessKey is
                        // exactly an AuthType constant name, so this path requires such a key.
                        AuthType authType = AuthType.valueOf(accessKey);
                        SettingsManager.setAuthType(activity, authType);
                        // showWelcomeScreen stores the same auth type again, and also updates the
                        // notification auth type and the first-boot state.
                        showWelcomeScreen(authType);
                    }
                });
    }

    /**
     * Sends Licence Confirmation API call.
     *
     * @param licenseType type
     * @param tempResponseHandlerListener response listener
     */
    public void sendLicenceConfirmation(AuthType licenseType,
            ApiResponseListener tempResponseHandlerListener) {
        PTLog.logDebugTagged(TAG, "Trial()>> sendLicenceConfirmationAPICall");
        String deviceId = Utill.getWidevineDeviceId();
        // The caller's listener replaces the shared one for this call; they are never both used
        // for the same request.
        ApiResponseListener apiResponseListener = responseListener;
        if (null != tempResponseHandlerListener) {
            apiResponseListener = tempResponseHandlerListener;
        }
        RemoteRepositoryImpl.getInstance(activity)
                .sendLicenceConfirmation(activity, deviceId, licenseType, apiResponseListener);

    }

    public void setLoading(boolean val) {
        loadingState.postValue(val);
    }

    /**
     * Builds a fresh Dialog from the auth-error layout on each call, but shows it only when no
     * earlier dialog is flagged as open; otherwise the new one is dropped unshown. Must run on the
     * UI thread, which postDialogToUiThread arranges.
     */
    public void showCustomDialog(String message, Boolean showTitle, String title,
            int errorCode, boolean isNoBackOnLongPress) {
        PTLog.logDebugTagged("TrialControllerCustom_Dialog", "call custom dialog");
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false); // disable behave as back button.
        // A transparent window background lets the inflated layout alone define the dialog's
        // visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        SbAuthErrorDialogBinding dlBinding =
                SbAuthErrorDialogBinding.inflate(LayoutInflater.from(activity));
        dialog.setContentView(dlBinding.getRoot());
        dlBinding.messageTextView.setText(message);

        // showTitle is a boxed Boolean, so null throws on unboxing here; when it is false, the
        // title view is removed from layout and the title argument is ignored.
        if (showTitle) {
            dlBinding.titleTextView.setText(title);
            dlBinding.titleTextView.setVisibility(View.VISIBLE);
        } else {
            dlBinding.titleTextView.setVisibility(View.GONE);
        }
        dlBinding.buttonTextView.setOnClickListener(view -> onDialogDismissed(dialog, view));
        dialog.setOnKeyListener(
                (dialogInterface, keyCode, event) -> onDialogKey(dialog, dialogInterface,
                        keyCode, event));

        // show only one dialog at a time
        if (!dialogShown) {
            dialogShown = true;
            dialog.show();
        }
    }

}
