package com.aldatix.pocketalk.android.sbauthentication.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.network.ApiResponseListener;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.trial.TrialController;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;

/**
 * Checks a coupon (SB) or serial code with the licence server. An accepted code is stored with
 * its auth type, then the licence token is requested and the welcome screen follows, as for a
 * free trial.
 */
public class SBAuthenticationController extends TrialController {

    private static final String TAG = "SBAuthenticationController";
    private boolean freeTrialEligible = false;
    private int errorCode = 0;

    public SBAuthenticationController(Activity activity) {
        super(activity);
    }

    public void setFreeTrialEligible(boolean freeTrialEligible) {
        this.freeTrialEligible = freeTrialEligible;
    }

    /**
     * The billing error code of the purchase status check that came before the licence check.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A null listener gets TrialController's default handling. Unless isResume, loading shows
     * until the caller clears it.
     */
    public void requestLicenseConfirmation(String passCode, boolean isResume, AuthType authType,
                                           ApiResponseListener listener) {
        if (!isResume) {
            setLoading(true);
        }
        RemoteRepositoryImpl.getInstance(activity).sendLicenceConfirmation(activity, passCode,
                authType, listener != null ? listener : responseListener);
    }

    /**
     * On resume the stored coupon code is checked again in the background, and an expired one
     * revokes the authentication. Otherwise authCode is checked, and a refused code is told in a
     * dialog.
     */
    public void startLicenseCheck(String authCode, AuthType authType, boolean isResume) {
        PTLog.logDebugTagged(TAG, "startLicenseCheck() >> " + authType + " resume " + isResume
                + " trial eligible " + freeTrialEligible + " billing error " + errorCode);
        if (isResume) {
            String code = TextUtils.isEmpty(authCode) ? SettingsManager.getCouponCode(activity) : authCode;
            requestLicenseConfirmation(code, true, authType, null);
            return;
        }
        requestLicenseConfirmation(authCode, false, authType, new ApiResponseListener() {
            @Override
            public void onSuccess(String resultCode) {
                onLicenseCheckResult(authCode, authType, resultCode);
            }

            @Override
            public void onFailure(String resultCode) {
                onLicenseCheckResult(authCode, authType, resultCode);
            }
        });
    }

    /**
     * Both callbacks carry the server's result code, and only "OK" accepts the code.
     */
    private void onLicenseCheckResult(String authCode, AuthType authType, String resultCode) {
        if ("OK".equals(resultCode)) {
            PTLog.logDebugTagged(TAG, "startLicenseCheck() >> accepted");
            if (authType == AuthType.SB_AUTH || authType == AuthType.SERIAL_AUTH) {
                SettingsManager.setCouponCode(activity, authCode);
            }
            requestLicenseToken(authType.name());
            return;
        }
        PTLog.logDebugTagged(TAG, "startLicenseCheck() >> refused " + resultCode);
        setLoading(false);
        if (activity instanceof LocalizationActivity) {
            ((LocalizationActivity) activity).setAuthResult(resultCode);
        }
        int message = "INFO_EXPIRED_LICENSE".equals(resultCode)
                ? R.string.coupon_expired_message : R.string.invalid_license_message;
        activity.runOnUiThread(() -> showCustomDialog(activity.getString(message), false,
                "", 5, false));
    }
}
