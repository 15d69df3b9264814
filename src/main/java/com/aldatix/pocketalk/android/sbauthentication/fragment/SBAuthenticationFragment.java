/*
 * Runs the activation check for an auth code passed in the fragment arguments. setupViews reads
 * the code and type, then starts the check at once if online, shows a no-internet popup if
 * offline, or shows a no-code dialog. A network observer restarts the same path when connectivity
 * returns, but only while the static apiCallState is still NOT_STARTED. The check compares the
 * stored auth type with the requested one and asks the controller for license confirmation.
 * Success leads on to a billing query, which either reports a subscription or falls back to the
 * controller's license check, and each outcome ends in a controller dialog.
 */
package com.aldatix.pocketalk.android.sbauthentication.fragment;

import android.text.TextUtils;
import android.view.View;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentSbAuthenticationBinding;
import com.aldatix.pocketalk.android.dialog.NoInternetConnectionPopup;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.inappbilling.InAppSubsBillingHelper;
import com.aldatix.pocketalk.android.inappbilling.listener.PurchaseStatusListener;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.network.ApiResponseListener;
import com.aldatix.pocketalk.android.notification.FreeTrialAnnouncementManager;
import com.aldatix.pocketalk.android.sbauthentication.controller.SBAuthenticationController;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

/**
 * Activate display fragment.
 */
public class SBAuthenticationFragment extends BaseFragment  {

    private NoInternetNotificationController noInternetController;
    private SBAuthenticationController authController;
    private FragmentSbAuthenticationBinding binding;
    /**
     * Empty until readArguments runs; afterwards it is null when the argument key is absent, which
     * TextUtils.isEmpty treats like empty, so both cases lead to the no-code dialog.
     */
    private String authCode = "";
    /**
     * Stays null when no type argument was given, in which case every SB_AUTH comparison fails and
     * the generic auth_* messages are shown.
     */
    private AuthType authType;

    /**
     * Static, so it is shared by every instance; it is set to true on each onResume and not
     * cleared anywhere in this class.
     */
    public static boolean resumed = false;

    public enum APICallState{
        NOT_STARTED,
        RUNNING,
        FINISHED
    }

    /**
     * Static, so it outlives a single fragment instance; setupViews resets it to NOT_STARTED each
     * time the view is built, checkForPreviousAuthentication2 sets RUNNING, and the result
     * handlers set FINISHED.
     */
    public static APICallState apiCallState = APICallState.NOT_STARTED;

    public static SBAuthenticationFragment newInstance() {
        return new SBAuthenticationFragment();
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sb_authentication;
    }

    @Override
    protected void setupViews(View view) {
        // The binding must exist before the loading observer below is registered, since
        // setLoadingVisible writes to binding.infoLayout.
        binding = FragmentSbAuthenticationBinding.bind(view);
        Utill.setKeepScreenOn(activity,true);
        Utill.applyPaddingOnInsets(binding.contentLayout);
        noInternetController = new NoInternetNotificationController(activity);
        authController = new SBAuthenticationController(activity);
        authController.getLoadingState().observe(getViewLifecycleOwner(), this::setLoadingVisible);
        // Reset here because the static state may still hold RUNNING or FINISHED from an earlier
        // view; without it receiveNetworkStatus3 would ignore every network change.
        apiCallState = APICallState.NOT_STARTED;
        // Arguments are read before the network observer and the first check, since both choose
        // between authenticating and the no-code dialog by looking at authCode.
        readArguments();
        // Registered alongside the immediate check so that, if the device is offline now, the flow
        // starts once connectivity comes back.
        NetworkStateMonitor.getInstance(activity).observe(this, this::receiveNetworkStatus3);
        checkNetworkAndAuthenticate();
    }

    @Override
    public void onResponseOnUiThread(ResponseObject response) {

    }

    /**
     * While no check has started, coming online hides the offline text and popup and then either
     * starts the check or shows the no-code dialog; going offline only shows the offline text.
     */
    public void receiveNetworkStatus3(boolean isConnected) {
        PTLog.logDebugTagged("SBAuthenticationFragment", "receiveNetworkStatus() >> " + "apiCallState " + apiCallState + " hasInternet " + isConnected);
        // Once a check is RUNNING or FINISHED, later connectivity changes neither restart it nor
        // toggle the offline text.
        if(apiCallState != APICallState.NOT_STARTED) {
            return;
        }

        if (isConnected) {
            setNoInternetViewVisible(false);
            // Retries the argument read when authCode is empty, so a code present in the arguments
            // is picked up before choosing between the check and the no-code dialog.
            if(TextUtils.isEmpty(authCode)) {
                readArguments();
            }
            hideNoInternetNotification();
            if(!TextUtils.isEmpty(authCode)) {
                checkForPreviousAuthentication2();
            }
            else {
                if (authType == AuthType.SB_AUTH) {
                    authController.showCustomDialog(getString(R.string.sb_auth_no_code_message), false, "", 5, false);
                }
                else {
                    authController.showCustomDialog(getString(R.string.auth_no_code_message), false, "", 5, false);
                }
            }
        } else {
            setNoInternetViewVisible(true);
        }

    }

    public void showNoInternetPopup(NoInternetConnectionPopup.IChatPopup listener) {
        if(noInternetController != null) {
            noInternetController.setListenerAndShow(listener);
        }
    }

    /**
     * With a code and a connection it dismisses any popup and starts the check; with a code but no
     * connection it shows the no-internet popup, whose cancel leads to the offline text; without a
     * code it shows the no-code dialog.
     */
    private void checkNetworkAndAuthenticate() {
        if(!TextUtils.isEmpty(authCode)) {
            if (NetworkStateMonitor.getInstance(activity).isConnected()) {
                hideNoInternetNotification();
                checkForPreviousAuthentication2();
            }
            else {
                showNoInternetPopup(this::onNoInternetPopupEvent);
            }
        }
        else {
            if (authType == AuthType.SB_AUTH) {
                authController.showCustomDialog(getString(R.string.sb_auth_no_code_message), false, "", 5, false);
            }
            else {
                authController.showCustomDialog(getString(R.string.auth_no_code_message), false, "", 5, false);
            }
        }
    }

    /**
     * Example: stored SERIAL_AUTH with requested SB_AUTH goes straight to the already-active
     * dialog with no request; stored SB_AUTH with requested SB_AUTH, or any stored type other than
     * SB_AUTH and SERIAL_AUTH, sends a license confirmation for the Widevine device id.
     */
    private void checkForPreviousAuthentication2() {
        if(authController != null) {
            // Set before any request so receiveNetworkStatus3 stops reacting to network changes
            // while the check is in flight.
            apiCallState = APICallState.RUNNING;
            AuthType oldAuthType = AuthType.valueOf(SettingsManager.getAuthType(activity));
            PTLog.logDebugTagged("SBAuthenticationFragment", "checkForPreviousAuthentication() >> old Auth = " + oldAuthType + " requested auth " + authType);

            if ((oldAuthType == AuthType.SB_AUTH) || (oldAuthType == AuthType.SERIAL_AUTH)) {
                if(oldAuthType == authType) {
                    authController.requestLicenseConfirmation(Utill.getWidevineDeviceId(), false, AuthType.FREE_TRIAL_AUTH, new ApiResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            // Only this response string changes free-trial eligibility; any other
                            // success response leaves it unchanged, and in every success case the
                            // flow continues to the purchase check.
                            if (response.equals("INFO_INVALID_LICENSE")) {
                                // Show free trial or not according to first boot state.
                                // Also reset announcement time if (SUBSEQUENT_PURCHASE)
                                if (getFirstBootState() == FirstBootScreenState.SUBSEQUENT_PURCHASE) {
                                    authController.setFreeTrialEligible(false);
                                    FreeTrialAnnouncementManager.resetAnnouncement(activity);
                                } else {
                                    authController.setFreeTrialEligible(true);
                                }
                            }
                            requestPurchaseStatus();
                        }

                        @Override
                        public void onFailure(String error) {
                            // A failed confirmation ends the flow here: loading is turned off, the
                            // state becomes FINISHED, and the already-active message is shown with
                            // transition 6 instead of querying purchases.
                            PTLog.logDebugTagged("SBAuthenticationFragment", "You have in trial");
                            authController.setLoading(false);
                            apiCallState = APICallState.FINISHED;
                            if(authType == AuthType.SB_AUTH) {
                                showDialogOnUiThread(activity.getString(R.string.sb_auth_active_message), false, "", 6, false);
                            }
                            else {
                                showDialogOnUiThread(activity.getString(R.string.auth_active_message), false, "", 6, false);
                            }
                            FreeTrialAnnouncementManager.resetAnnouncement(activity);
                        }
                    });
                }
                else {
                    PTLog.logDebugTagged("SBAuthenticationFragment", "checkForPreviousAuthentication() >> found previous active auth " + oldAuthType);
                    // No request is made on this path, so loading is turned off and the state
                    // finished directly.
                    authController.setLoading(false);
                    if (authType == AuthType.SB_AUTH) {
                        showDialogOnUiThread(getString(R.string.sb_auth_active_message), false, "", 6, false);
                    }
                    else {
                        showDialogOnUiThread(getString(R.string.auth_active_message), false, "", 6, false);
                    }
                    apiCallState = APICallState.FINISHED;
                    FreeTrialAnnouncementManager.resetAnnouncement(activity);
                }
            }
            else {
                // Same request and handlers as the matching-type branch above, used when no
                // SB_AUTH or SERIAL_AUTH activation is stored.
                authController.requestLicenseConfirmation(Utill.getWidevineDeviceId(), false, AuthType.FREE_TRIAL_AUTH, new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (response.equals("INFO_INVALID_LICENSE")) {
                            // Show free trial or not according to first boot state.
                            // Also reset announcement time if (SUBSEQUENT_PURCHASE)
                            if (getFirstBootState() == FirstBootScreenState.SUBSEQUENT_PURCHASE) {
                                authController.setFreeTrialEligible(false);
                                FreeTrialAnnouncementManager.resetAnnouncement(activity);
                            } else {
                                authController.setFreeTrialEligible(true);
                            }
                        }
                        requestPurchaseStatus();
                    }

                    @Override
                    public void onFailure(String error) {
                        PTLog.logDebugTagged("SBAuthenticationFragment", "You have in trial");
                        authController.setLoading(false);
                        apiCallState = APICallState.FINISHED;
                        if(authType == AuthType.SB_AUTH) {
                            showDialogOnUiThread(activity.getString(R.string.sb_auth_active_message), false, "", 6, false);
                        }
                        else {
                            showDialogOnUiThread(activity.getString(R.string.auth_active_message), false, "", 6, false);
                        }
                        FreeTrialAnnouncementManager.resetAnnouncement(activity);
                    }
                });
            }
        }
    }

    /**
     * Asks the billing helper for an active subscription: a purchase finishes the flow with the
     * subscribed dialog (transition 4), while a status error hands over to the controller's
     * license check with the same code and type.
     */
    private void requestPurchaseStatus() {
        PurchaseStatusListener subsPurchaseStatusListener = new PurchaseStatusListener() {
            @Override
            public void onPurchased(String productId) {
                PTLog.logDebugTagged("SBAuthenticationFragment", "You have subscription");
                apiCallState = APICallState.FINISHED;
                if(authType == AuthType.SB_AUTH) {
                    showDialogOnUiThread(activity.getString(R.string.sb_auth_subscribed_message), false, "", 4, false);
                }
                else {
                    showDialogOnUiThread(activity.getString(R.string.auth_subscribed_message), false, "", 4, false);
                }
                if(authController != null) {
                    authController.setLoading(false);
                }
                // Example: first boot state START schedules the free-trial announcement check;
                // SUBSEQUENT_PURCHASE, or any state outside the three listed, resets it.
                FirstBootScreenState firstBootScreenState = getFirstBootState();
                if(firstBootScreenState == FirstBootScreenState.FIRST_PURCHASE ||
                        firstBootScreenState == FirstBootScreenState.START ||
                        firstBootScreenState == FirstBootScreenState.BOARDING) {
                    // Announcement conditions was met, so check and update new announcement
                    FreeTrialAnnouncementManager.checkAndScheduleNotification2(activity);
                } else {
                    // If the notification was once turned on then we turn it off
                    FreeTrialAnnouncementManager.resetAnnouncement(activity);
                }
            }

            @Override
            public void onStatusError(String error, int errorCode) {
                PTLog.logDebugTagged("SBAuthenticationFragment", "Error subscription: " + error + "Error code: " + errorCode);
                // apiCallState is not changed here, so it stays RUNNING and network callbacks keep
                // being ignored while the controller's license check runs.
                if(authController != null) {
                    authController.setLoading(false);
                    authController.setErrorCode(errorCode);
                    authController.startLicenseCheck(authCode, authType, false);
                }
            }
        };

        InAppSubsBillingHelper.getInstance().activePurchaseChecking(activity, subsPurchaseStatusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Only CANCEL is handled: the popup is dismissed and the offline text shown; other events are
     * ignored here.
     */
    private void onNoInternetPopupEvent(NoInternetConnectionPopup.Events event) {
        if(event == NoInternetConnectionPopup.Events.CANCEL) {
            noInternetController.dismissPopup();
            setNoInternetViewVisible(true);
        }

    }

    /**
     * Dismisses only when a popup is actually showing, so it can be called on every reconnect.
     */
    public void hideNoInternetNotification() {
        if(noInternetController != null && noInternetController.isPopupShowing()) {
            noInternetController.dismissPopup();
        }
    }

    public void setNoInternetViewVisible(boolean isVisible) {
        if(isVisible) {
            binding.messageText.setVisibility(View.VISIBLE);
        }
        else {
            binding.messageText.setVisibility(View.GONE);
        }
    }

    public boolean isNoInternetNotificationShowing() {
        return (noInternetController != null && noInternetController.isPopupShowing());
    }

    /**
     * Loading observer target; the null check covers values arriving after onDestroyView cleared
     * the binding.
     */
    private void setLoadingVisible(Boolean visible) {
        if(binding != null) {
            binding.infoLayout.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * runOnUiThread runs the action at once when already on the UI thread and queues it otherwise;
     * the controller dialog is then shown only if the activity is still alive.
     */
    private void showDialogOnUiThread(String msg, boolean showClose, String btnTitle, int transition, boolean removeThanxText) {
        activity.runOnUiThread(()->{
            // The callback may arrive after the user left the screen; a dialog on a finished
            // activity would throw.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showDialog(msg, showClose, btnTitle, transition, removeThanxText);
            }
        });
    }

    private void showDialog(String msg, boolean showClose, String btnTitle, int transition, boolean removeThanxText) {
        authController.showCustomDialog(msg, showClose, btnTitle, transition, removeThanxText);
    }

    /**
     * A missing type leaves authType unchanged, while a missing code overwrites authCode with
     * null.
     */
    private void readArguments() {
        if (getArguments() != null) {
            authCode = getArguments().getString("key_auth_code");
            String strAuthType = getArguments().getString("key_auth_type");
            if(!TextUtils.isEmpty(strAuthType)) {
                authType = AuthType.valueOf(strAuthType);
            }
            // The log records only whether a code is present, not the code itself.
            PTLog.logDebugTagged("SBAuthenticationFragmentAUTH_CODE", "Auth code set: " + !TextUtils.isEmpty(authCode) + " Auth type " + authType);
        }

    }

    private FirstBootScreenState getFirstBootState() {
        return SettingsManager.getFirstBootScreenState(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the popup and drops the binding with the view; the null binding is what
        // setLoadingVisible checks for.
        if(noInternetController != null) {
            noInternetController.releasePopup();
        }
        binding = null;
    }
}
