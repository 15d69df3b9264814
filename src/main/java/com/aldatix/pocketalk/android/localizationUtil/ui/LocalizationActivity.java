/*
 * Base activity for the app's screens. It routes context and resources through a locale delegate
 * so each screen shows its chosen language. It watches the remote repository's token event; on
 * expiry it clears stored auth data, then either shows a dialog or restarts the launcher. It also
 * runs a mic/camera permission flow: requestPermission stores the permission name and listener in
 * fields, and the launcher callback and dialog buttons read them back. The flow uses rationale and
 * app-settings dialogs plus a per-permission preference flag. Smaller helpers tint the system bars
 * and flip the tutorial background fragments.
 */
package com.aldatix.pocketalk.android.localizationUtil.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.insets.ColorProtection;
import androidx.core.view.insets.Protection;
import androidx.core.view.insets.ProtectionLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingResult;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.firstboot.activity.FBLauncherActivity;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.inappbilling.InAppSubsBillingHelper;
import com.aldatix.pocketalk.android.inappbilling.listener.PurchaseStatusCheckListener;
import com.aldatix.pocketalk.android.localizationUtil.core.LocalizationActivityDelegate;
import com.aldatix.pocketalk.android.localizationUtil.core.OnLocaleChangedListener;
import com.aldatix.pocketalk.android.network.ApiResponseListener;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.notification.NotificationDialogState;
import com.aldatix.pocketalk.android.notification.NotificationDialogStateChangeListener;
import com.aldatix.pocketalk.android.notification.util.NotificationUtil;
import com.aldatix.pocketalk.android.sbauthentication.controller.SBAuthenticationController;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.fragment.LowerBgFragment;
import com.aldatix.pocketalk.android.translation.fragment.UpperBgFragment;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.EventObserver;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses inherit locale wrapping, auth-expiry handling and the permission flow; the two
 * OnLocaleChangedListener hooks are left empty for them to override.
 */
abstract public class LocalizationActivity extends AppCompatActivity implements OnLocaleChangedListener {

    private static final String LOG_TAG = "LocalizationActivity";

    /**
     * Built at construction so it is ready in attachBaseContext, which runs before onCreate.
     */
    private final LocalizationActivityDelegate delegate = new LocalizationActivityDelegate(this);
    /**
     * Permission of the current request; each requestPermission call overwrites it, and both the
     * result callback and the dialog buttons read it, so only the latest request is tracked.
     */
    private String permissionName;

    public interface PermissionGrantListener {
        void onPermissionResult(String permissionName, boolean isPermissionGranted);
    }

    /**
     * Listener for the current request; may be null, and every use checks for that.
     */
    private PermissionGrantListener permissionListener;

    /**
     * Whether the system would show a rationale when the request started; onPermissionResult
     * compares it with the value after a denial to see if that state changed.
     */
    private boolean rationaleShown;
    private boolean settingsRequested = false;

    /**
     * Starts as an empty string so the equals check in revokeAuthentication never meets null; it
     * is reset to empty after every revocation.
     */
    private String authResult = "";
    /**
     * Loaded from SettingsManager in onCreate and changed only in memory by setAuthType; it picks
     * the revocation branch and the checks run on create and resume.
     */
    private AuthType authType;

    /**
     * Logs only when the activity is an FBLauncherActivity; on any other screen the call does
     * nothing.
     */
    private void sendPermissionAnalytics(Context context, String screenName, String value)
    {
        if(this instanceof FBLauncherActivity)
        {
            GAnalytics.newBuilder()
                            .setContext(context)
                            .setMainScreenName(screenName)
                            .setEventName("press_btn")
                            .withStatus(value)
                            .build().logEvent();
        }
    }

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity is started; results go to onPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    granted -> onPermissionResult(granted)
            );

    /**
     * A separate launcher, so notification results never enter the mic/camera flow or touch
     * permissionName.
     */
    private final ActivityResultLauncher<String> notificationLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    granted -> onNotificationPermissionResult(granted)
            );

    /**
     * Clears the stored purchase time, tokens, coupon code and date, and sets the auth type to
     * NONE. With isLaunchFromResumed true it also sets the first-boot state to
     * SUBSEQUENT_PURCHASE, so the next launcher run starts there.
     */
    private void resetAllData(boolean isLaunchFromResumed)
    {
        PTLog.logDebugTagged(LOG_TAG,"resetAllData: called");
        PTLog.logDebugTagged(LOG_TAG,"resetAllData() >> clearing data");
        if(isLaunchFromResumed) SettingsManager.setFirstBootScreenState(this, FirstBootScreenState.SUBSEQUENT_PURCHASE.toString());
        SettingsManager.setInAppPurchaseTime(this, Long.MIN_VALUE);
        SettingsManager.setInappPurchaseToken(this, "");
        SettingsManager.setAuthLicenseToken(this, "");
        SettingsManager.setCouponCode(this, "");
        SettingsManager.setDate(this, "");
        SettingsManager.setAuthType(this, AuthType.NONE);
    }

    /**
     * Call this method when Authentication expired event is received .
     */
    private void revokeAuthentication()
    {
        // True when the saved first-boot state is HOME.
        boolean isLaunchedScreenAuthDialog = false;
        PTLog.logDebugTagged(LOG_TAG,"revokeAuthentication: called >> "+authType);
        // This branch handles SB and serial auth anywhere, and any auth type while on
        // FBLauncherActivity; other types elsewhere go to the else branch.
        if ((AuthType.SB_AUTH == authType || AuthType.SERIAL_AUTH == authType)
                || this instanceof FBLauncherActivity)
        {
            FirstBootScreenState screenState = SettingsManager.getFirstBootScreenState(this);
            isLaunchedScreenAuthDialog = (screenState == FirstBootScreenState.HOME);
            resetAllData(isLaunchedScreenAuthDialog);
            // If the launched screen is the welcome screen, continue with the first purchase
            if(!isLaunchedScreenAuthDialog){
                if (screenState == FirstBootScreenState.WELCOME) {
                    SettingsManager.setFirstBootScreenState(this, FirstBootScreenState.FIRST_PURCHASE.toString());
                }
            }
            int message = R.string.auth_expired_message;
            PTLog.logDebugTagged(LOG_TAG,"revokeAuthentication() >> url scheme auth type : "+authType+" result : "+authResult);
            // Only serial auth whose result, set through setAuthResult, is exactly this string
            // gets the invalid-license text.
            if(AuthType.SERIAL_AUTH == authType && authResult.equals("INFO_INVALID_LICENSE"))
            {
                message = R.string.invalid_license_message;
            }
            // The dialog is shown only for SB or serial auth. On FBLauncherActivity with any other
            // type, the data is reset silently.
            if (!isFinishing() && ( AuthType.SB_AUTH == authType || AuthType.SERIAL_AUTH == authType) ) {
                DialogModel model = DialogModel.newBuilder()
                        .setTitleResId(message)
                        .setPositiveResId(R.string.ok)
                        .setCancelable(false)
                        .setButtonListener(new CommonAlertDialog.OnOkBackClickListener() {
                            @Override
                            public void onOk() {
                                // The state is read again when OK is tapped, so it reflects the
                                // reset above, for example SUBSEQUENT_PURCHASE or FIRST_PURCHASE.
                                handleAuthExpireFromDialog(LocalizationActivity.this, SettingsManager.getFirstBootScreenState(LocalizationActivity.this));

                            }
                            @Override
                            public void onBack() {
                                // Back closes every activity in this task instead of navigating.
                                finishAffinity();
                            }
                        })
                        .build();
                model.show2(this);
            }
        }
        else
        {
            // Outside the first branch the first-boot state always becomes SUBSEQUENT_PURCHASE.
            resetAllData(true);
            if (authType == AuthType.FREE_TRIAL_AUTH) {
                // Keeps free trial as the notification auth type, because resetAllData has just
                // set the stored auth type to NONE.
                SettingsManager.setNotificationAuthType(this, AuthType.FREE_TRIAL_AUTH);
                if (!isFinishing()) {
                    DialogModel model = DialogModel.newBuilder()
                            .setTitleResId(R.string.free_trial_expired_message)
                            .setPositiveResId(R.string.ok)
                            .setCancelable(false)
                            .setButtonListener(new CommonAlertDialog.OnOkBackClickListener() {
                                @Override
                                public void onOk() {
                                    navigateToLauncher(LocalizationActivity.this);
                                }

                                @Override
                                public void onBack() {
                                    finishAffinity();
                                }
                            })
                            .build();
                    model.show2(this);
                }
            }
            else {
                // Any other auth type, for example PLAY_STORE_AUTH outside the launcher, restarts
                // the launcher at once with no dialog.
                goToLauncherScreen();
            }
        }
        // Runs on every path, right after the dialog is shown and before the user taps it; the
        // result has already been used by then.
        clearAuthCodeAndResult();
    }

    /**
     * isSettings picks between the settings variant, which sends the user to app settings, and the
     * rationale variant, which retries the request. RECORD_AUDIO selects the mic strings; any
     * other type gets the camera strings.
     */
    private void showPermissionDialog(String type, boolean isSettings) {
        Resources res = this.getResources();
        // LanguageSelectionActivity supplies its own localized resources, so on that screen the
        // dialog text follows its language.
        if (this instanceof LanguageSelectionActivity)
        {
            res = ((LanguageSelectionActivity) this).getLocalizedResources();
        }
        int message, posButton, negButton, title;
        if (isSettings) {
            if (type.equals(Manifest.permission.RECORD_AUDIO)) {
                posButton = R.string.mic_permission_settings_positive;
                message = R.string.mic_permission_settings_message;
                title = R.string.mic_permission_settings_title;
            } else {
                posButton = R.string.camera_permission_settings_positive;
                message = R.string.camera_permission_settings_message;
                title = R.string.camera_permission_settings_title;
            }
            negButton = R.string.permission_settings_negative;
        } else {
            posButton = R.string.permission_rationale_positive;
            negButton = R.string.permission_rationale_negative;
            message = type.equals(Manifest.permission.RECORD_AUDIO) ? R.string.mic_permission_rationale_message : R.string.camera_permission_rationale_message;
            title = R.string.permission_rationale_title;
        }
        DialogModel permissionDialog = DialogModel.newBuilder()
                .setTitleText(res.getString(title))
                .setMessageText(res.getString(message))
                .setPositiveText(res.getString(posButton))
                .setNegativeText(res.getString(negButton))
                .setButtonListener(new CommonAlertDialog.OnClickPermissionDialog() {
                    @Override
                    public void onBack() {
                        // Back reports a denial only in the rationale variant. In the settings
                        // variant it does nothing.
                        if (!isSettings) {
                            if (permissionListener != null)
                                permissionListener.onPermissionResult(permissionName, false);
                        }
                    }

                    @Override
                    public void onOk() {
                        if (isSettings ) {
                            if (permissionListener != null)
                                permissionListener.onPermissionResult(permissionName, false);
                            // Denial is reported before leaving, because returning from app
                            // settings does not come back through permissionLauncher.
                            settingsRequested = true;
                            Utill.openAppSettings(LocalizationActivity.this);
                        } else {
                            // Starts the system request again; its result re-enters
                            // onPermissionResult with the same permissionName.
                            permissionLauncher.launch(permissionName);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel reports denial in both variants, unlike back.
                        if (permissionListener != null)
                            permissionListener.onPermissionResult(permissionName, false);
                    }
                })
                .build();
        permissionDialog.show2(this);
    }

    /**
     * Runs only on MainActivity, only when online, and only for SB or free-trial auth. With no
     * stored coupon expiry date, it sends a licence confirmation; SB sends the coupon code and
     * free trial sends the Widevine device id. With a stored date, only SB starts a license check;
     * free trial does nothing.
     */
    private void checkAuthOnMainResume() {
        if (this instanceof MainActivity) {
            if (NetworkStateMonitor.getInstance(this).isConnected()) {
                PTLog.logDebugTagged("LocalizationActivity PushNotification:", "Auth()>>onResume: authType > " + authType);
                if (AuthType.SB_AUTH == authType || AuthType.FREE_TRIAL_AUTH == authType) {
                    PTLog.logDebugTagged("LocalizationActivity PushNotification:", "Auth()>>onResume: handleLicenceConfirmationAPI");
                    // The notification auth type is stored before any network call is made.
                    SettingsManager.setNotificationAuthType(this, authType);
                    if (SettingsManager.getCouponExpiryDate(getApplicationContext()).isEmpty()) {
                        PTLog.logDebugTagged(LOG_TAG, " PushNotification: >> AuthExpiryDate is empty refreshing...");
                        String passCode = (AuthType.SB_AUTH == authType) ? SettingsManager.getCouponCode(getApplicationContext()) : Utill.getWidevineDeviceId();
                        RemoteRepositoryImpl.getInstance(this).sendLicenceConfirmation(this, passCode, authType, new ApiResponseListener() {
                            @Override
                            public void onSuccess(String expiryDate) {
                                PTLog.logDebugTagged(LOG_TAG, " PushNotification: >> AuthExpiryDate refreshing error >> " + expiryDate);
                            }

                            @Override
                            public void onFailure(String message) {
                                PTLog.logDebugTagged(LOG_TAG, " PushNotification: >> AuthExpiryDate refreshing success >> scheduling notification");
                                // The failure callback reschedules notifications for the current
                                // auth type; the success callback only logs.
                                NotificationUtil.rescheduleNotifications(LocalizationActivity.this, authType.name());
                            }
                        });
                    }
                    else {
                        if (AuthType.SB_AUTH == authType) {
                            SBAuthenticationController controller = new SBAuthenticationController(this);
                            controller.startLicenseCheck("", authType, Boolean.TRUE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the billing helper whether the subscription is still valid. Only when the reply is the
     * exact message (case-insensitive) and the device is online does it post a token event through
     * the remote repository; a failed status check only logs.
     */
    private void checkPremiumEligibility() {
        PurchaseStatusCheckListener listener =
                new PurchaseStatusCheckListener() {
                    @Override
                    public void onNotPurchased(String message) {
                        // The network check and event post are moved to the UI thread, whatever
                        // thread the listener is called on.
                        runOnUiThread(()->
                        {
                            if (NetworkStateMonitor.getInstance(LocalizationActivity.this).isConnected()) {
                                if (message.equalsIgnoreCase("No active subscription available")) {
                                    PTLog.logDebugTagged("LocalizationActivity BillingLog", "Subscription Expired");
                                    RemoteRepositoryImpl.getInstance(LocalizationActivity.this).postTokenEvent(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onStatusCheckFailed(String message, BillingResult errorCode) {
                        PTLog.logDebugTagged(LOG_TAG, "onAsyncPurchaseSuccess: GETTING RESPONSE HERE!");
                    }
                };
        InAppSubsBillingHelper.getInstance().checkPurchaseValidity(this, listener);
    }

    /**
     * NEW_TASK with CLEAR_TASK starts the launcher as the root of a fresh task with the old
     * activities cleared; finishAffinity also ends this activity's stack.
     */
    private void goToLauncherScreen()
    {
        PTLog.logDebugTagged(LOG_TAG, "goToLauncherScreen() >> launching screen");
        Intent intent = new Intent(this, FBLauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * On the launcher in any non-HOME state, it navigates within that activity; from HOME, or on
     * any other screen, it restarts the launcher.
     */
    private void handleAuthExpire(FirstBootScreenState currentState)
    {
        PTLog.logDebugTagged(LOG_TAG, "handleAuthExpire() currentState >> "+currentState);
        if(this instanceof FBLauncherActivity && currentState != FirstBootScreenState.HOME) {
            ((FBLauncherActivity) this).navigateToState(currentState, false);
        }
        else
        {
           goToLauncherScreen();
        }
    }

    /**
     * Only activities that implement NotificationDialogStateChangeListener can return true. It
     * returns true when the state is non-null and isDismissed() is true; it then marks the state
     * as needed and stores it back on the listener, and the caller skips revocation.
     */
    private boolean isNotificationDialogShown() {
        if (this instanceof NotificationDialogStateChangeListener) {
            NotificationDialogStateChangeListener listener = (NotificationDialogStateChangeListener) this;
            NotificationDialogState state = listener.getDialogState();
            PTLog.logDebugTagged(LOG_TAG, "isNotificationDialogShown() >> authentication expired in MainActivity");
            PTLog.logDebugTagged(LOG_TAG, "isNotificationDialogShown() >> notification dialog state>> "+state);
            boolean isNotificationDialogVisible = state != null && state.isDismissed();
            if (isNotificationDialogVisible) {
                state.setNeeded(true);
                listener.setDialogState(state);
                return true;
            }
        }
        PTLog.logDebugTagged(LOG_TAG,"isNotificationDialogShown()>>authentication expired and dialog is not visible");
        return false;
    }

    /**
     * Forwards to the private goToLauncherScreen; the free-trial dialog's OK button calls it.
     */
    static void navigateToLauncher(LocalizationActivity localizationActivity)
    {
        localizationActivity.goToLauncherScreen();
    }

    /**
     * Forwards to the private handleAuthExpire; the SB/serial dialog's OK button calls it with the
     * state read at tap time.
     */
    static void handleAuthExpireFromDialog(LocalizationActivity localizationActivity, FirstBootScreenState lastBootScreenState)
    {
        localizationActivity.handleAuthExpire(lastBootScreenState);
    }

    /**
     * Empty hooks; subclasses override them to react to locale changes.
     */
    @Override
    public void onLocaleChanged() {
    }

    @Override
    public void onLocaleChangeFinished() {
    }

    /**
     * Set language by its code.
     */
    public void setLanguage(String language) {
        delegate.setLanguage(this, language);
    }

    /**
     * Set locale by its language and country codes.
     */
    public void setLocale(String language, String country) {
        delegate.setLocale(this, language, country);
    }

    /**
     * Builds two protections: a top one whose colour comes from the scheme, and a bottom one that
     * follows night mode. setProtections is given both as one list. A null scheme throws in the
     * switch.
     */
    public void applySystemBarColor(ProtectionLayout protectionLayout, SystemBarColorScheme colorScheme)
    {
        List<Protection> protectionList = new ArrayList<>();
        PTLog.logDebugTagged(LOG_TAG, "applySystemBarColor: SystemBarColorScheme: "+colorScheme);
        switch (colorScheme)
        {
            case SEMI_TRANSPARENT_YELLOW:
                protectionList.add(new ColorProtection(WindowInsetsCompat.Side.TOP
                        , getColor(R.color.color_semi_transparent_protection_yellow)));
                break;
            case SEMI_TRANSPARENT_BLUE:
                protectionList.add(new ColorProtection(WindowInsetsCompat.Side.TOP
                        , getColor(R.color.color_semi_transparent_protection_blue)));
                break;
            case SEMI_TRANSPARENT_WHITE:
                protectionList.add(new ColorProtection(WindowInsetsCompat.Side.TOP
                        , getColor(R.color.color_semi_transparent_protection_white)));
                break;
            case SEMI_TRANSPARENT_BLACK:
            // BLACK and any constant without its own case share this colour.
            default:
                protectionList.add(new ColorProtection(WindowInsetsCompat.Side.TOP
                        , getColor(R.color.color_semi_transparent_protection_black)));
                break;
        }
        if(Utill.isNightMode(this))
        {
            protectionList.add(new ColorProtection(WindowInsetsCompat.Side.BOTTOM
                    , getColor(R.color.normal_system_bar_color_dark)));
        }
        else {
            protectionList.add(new ColorProtection(WindowInsetsCompat.Side.BOTTOM
                    , getColor(R.color.normal_system_bar_color_light)));
        }
        protectionLayout.setProtections(protectionList);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The override configuration is applied before super.attachBaseContext and before any
        // resource access, which applyOverrideConfiguration requires.
        Configuration overrideConfiguration = delegate.createOverrideConfiguration(newBase);
        applyOverrideConfiguration(overrideConfiguration);
        super.attachBaseContext(newBase);
    }

    @Override
    public Context getApplicationContext() {
        // Every call wraps again through the delegate, so callers get a locale-adjusted context.
        return delegate.wrapContext(super.getApplicationContext());
    }

    @Override
    public Context getBaseContext() {
        return delegate.wrapContext(super.getBaseContext());
    }

    @Override
    public Resources getResources() {
        // Every call returns resources wrapped by the delegate; showPermissionDialog relies on
        // this for its text.
        return delegate.wrapResources(super.getResources());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge is turned on only from API 35; older versions keep the default window
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        // The delegate's onCreate runs before initLocale, in this order.
        delegate.onCreate(this);
        delegate.initLocale();
        // Bound to this activity's lifecycle; each event is handed to onAuthExpiredEvent.
        RemoteRepositoryImpl.getInstance(LocalizationActivity.this).getTokenEvent().observe(this, new EventObserver<>(event -> onAuthExpiredEvent(event)));
        // valueOf throws if the stored string is not an AuthType name. It must run before
        // checkAuthOnMainResume, which branches on authType.
        authType = AuthType.valueOf(SettingsManager.getAuthType(this));
        checkAuthOnMainResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume(this);
        PTLog.logDebugTagged(LOG_TAG, "Current auth type: " + authType);
        // The launcher is skipped; other screens re-check billing on every resume, but only for
        // Play Store auth.
        if (!(this instanceof FBLauncherActivity)){
            PTLog.logDebugTagged(LOG_TAG, "onResume: Not in FBLauncherActivity");
            if (AuthType.PLAY_STORE_AUTH == authType) {
                PTLog.logDebugTagged("LocalizationActivity BillingLog", "onResume: checkForPremiumEligibility");
                checkPremiumEligibility();
            }
        }
    }

    /**
     * An already-granted permission reports true at once. If a rationale would be shown, the
     * per-permission flag is cleared and the rationale dialog appears. Otherwise the system
     * request is launched directly.
     */
    public void requestPermission(String permission, final PermissionGrantListener listener) {
        permissionListener = listener;
        permissionName = permission;
        if(ContextCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED){
            if (listener != null)
                listener.onPermissionResult(permission, true);
            return;
        }else if (shouldShowRequestPermissionRationale(permission)) {
            rationaleShown = true;
            // The preference is keyed by the permission name; onPermissionResult reads the same
            // key to choose its next step.
            SettingsManager.setBooleanPref(this, permission, false);
            showPermissionDialog(permission, false);
        } else {
            rationaleShown = false;
            permissionLauncher.launch(permission);
        }
    }

    private void onPermissionResult(Boolean granted) {

        if (granted)
        {
            if (permissionListener != null)
            {
                permissionListener.onPermissionResult(permissionName, true);
                if (permissionName.equals(Manifest.permission.RECORD_AUDIO))
                    sendPermissionAnalytics(this,"first_mic_permission", "on");
                else
                    sendPermissionAnalytics(this,"first_cam_permission", "on");
                return;
            }
        }
        else
        {
            boolean isRationaleShown = shouldShowRequestPermissionRationale(permissionName);
            // True when rationaleShown differs from the current value. Example: on a first denial
            // it goes from false to true, so the "off" analytics is sent once.
            if (( !rationaleShown && isRationaleShown) || (rationaleShown && !isRationaleShown))
            {
                // The new rationale state is stored only on API 30 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    rationaleShown = isRationaleShown;
                if(permissionName.equals(Manifest.permission.RECORD_AUDIO))
                    sendPermissionAnalytics(this,"first_mic_permission", "off");
                else
                    sendPermissionAnalytics(this,"first_cam_permission", "off");
            }
            // Rationale still available: if the flag is set, it is cleared and the rationale
            // dialog is shown once more; otherwise denial is reported.
            if (isRationaleShown)
            {
                if (permissionListener != null && SettingsManager.isFlagEnabled(this, permissionName) )
                {
                    SettingsManager.setBooleanPref(this, permissionName, false);
                    showPermissionDialog(permissionName, false);
                    return;
                } else if (permissionListener != null) {
                    permissionListener.onPermissionResult(permissionName, false);
                    return;
                }
            }
            else
            {
                // No rationale available: if the flag is set, denial is reported; if not, the
                // settings dialog is shown.
                if (SettingsManager.isFlagEnabled(this, permissionName))
                {
                    if (permissionListener != null)
                        permissionListener.onPermissionResult(permissionName, false);
                }
                else
                {
                    showPermissionDialog(permissionName, true);
                    return;
                }
            }
        }
    }

    /**
     * Only on API 33+. It is skipped once already recorded as requested, skipped for serial and
     * Play Store auth, and launched only if not yet granted.
     */
    public void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (SettingsManager.isPostNotificationPermissionRequest(this))
                return;

            if (authType == AuthType.SERIAL_AUTH || authType == AuthType.PLAY_STORE_AUTH)
                return;

            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void onNotificationPermissionResult(Boolean isGranted) {
        // Recorded as done when granted, or when denied with a rationale available. A denial
        // without a rationale leaves the flag unset, so a later call asks again.
        if(isGranted || shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
            SettingsManager.setPostNotificationPermissionRequest(this, true);
    }


    public void setFontScale(float fontScale) {
        delegate.setFontScale(this, fontScale);
    }

    /**
     * Changes only the in-memory value; SettingsManager is not updated.
     */
    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public AuthType getAuthType() {
        return authType;
    }


    public void setAuthResult(String result)
    {
        this.authResult = result;
    }

    /**
     * Only the result is cleared; authType is kept.
     */
    public void clearAuthCodeAndResult()
    {
        PTLog.logDebugTagged(LOG_TAG,"clearAuthCodeAndResult() called");
        authResult = "";
    }





    /**
     * Set status bar color
     * @param color Color Resource id
     */
    public void setStatusBarColor(int color) {
        // The window must draw system bar backgrounds for setStatusBarColor to take effect; the
        // argument is a colour resource id resolved through getColor.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getColor(color));
    }


    /**
     * The event's content is not read; only whether a notification dialog is pending decides if
     * revocation runs.
     */
    private void onAuthExpiredEvent(Event event) {
        if (!isNotificationDialogShown())
        {
            PTLog.logDebugTagged(LOG_TAG,"revokeObserver>> authentication expired");
            revokeAuthentication();
        }
        else
        {
            PTLog.logDebugTagged(LOG_TAG,"revokeObserver>> authentication expired>> notification dialog visible");
        }
    }
    /**
     * Turns the view about its X axis from 180 to 0 degrees over 500 ms, once; a null view is
     * ignored.
     */
    protected void rotateViewIn(View view)
    {
        if (view!= null) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", 180f, 0f);
        animator.setDuration(500);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        }
    }

    /**
     * The reverse turn, 0 to 180 degrees, with the same timing; a null view is ignored.
     */
    protected void rotateViewOut(View view) {
        if (view!= null) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", 0f, 180f);
        animator.setDuration(500);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        }
    }

    /**
     * The container of the background fragment that fm holds now, so the flip replaces it in
     * place whichever screen hosts it.
     */
    private int getBackgroundContainerId(FragmentManager fm) {
        // The first Lower or Upper background fragment found in fm's list decides the container.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof LowerBgFragment || fragment instanceof UpperBgFragment) {
                return fragment.getId();
            }
        }
        // Used when fm holds neither background fragment.
        return R.id.tutorial_container;
    }

    /**
     * Both arguments must be non-null, or nothing happens. The view turns in while the background
     * is replaced by LowerBgFragment; the pop animations are the reverse flip pair.
     */
    public void inflateLowerTutorial(FragmentManager fm , View view)
    {
        if (fm!= null && view!= null)
        {
            rotateViewIn(view);
            PTLog.logDebugTagged(LOG_TAG,"TUTORIAL>> inflateLower Animation Starting!");
            fm .beginTransaction()
                    .setCustomAnimations(  R.animator.FlipIn
                                    , R.animator.FlipOut
                                    , R.animator.FlipIn1
                                    , R.animator.FlipOut1)
                    .replace(getBackgroundContainerId(fm), new LowerBgFragment())
                    .commit();
            // commit only schedules the transaction, so this line is logged before the flip runs.
            PTLog.logDebugTagged(LOG_TAG,"TUTORIAL>> inflateLower Animation END!");

        }
    }
    /**
     * Mirror of inflateLowerTutorial: the view turns out, the animation pairs are swapped, and
     * UpperBgFragment goes into the same container.
     */
    public void inflateUpperTutorial(FragmentManager fm , View view)
    {
        if (fm!= null && view!= null)
        {
            rotateViewOut(view);
            PTLog.logDebugTagged(LOG_TAG,"TUTORIAL>> inflateUpper Animation Starting!");
            fm .beginTransaction()
                    .setCustomAnimations( R.animator.FlipIn1
                            , R.animator.FlipOut1
                            , R.animator.FlipIn
                            , R.animator.FlipOut)
                    .replace(getBackgroundContainerId(fm), new UpperBgFragment())
                    .commit();
            PTLog.logDebugTagged(LOG_TAG,"TUTORIAL>> inflateUpper Animation END!");

        }
    }

}
