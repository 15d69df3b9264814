/*
 * Routes a first-boot launch to the right screen. onCreate reads the stored FirstBootScreenState.
 * A HOME state with no link data, or with a deep link that has the recent flag, hands off to
 * MainActivity in a fresh task. Otherwise the activity inflates its container and either opens the
 * auth fragment for an App Link or calls navigateToState. handleAppLink fills authCode and the
 * auth type from the link's query, and both the fragment arguments and receiveNetworkStatus2 read
 * them. Network changes toggle the no-internet popup and may start free-trial scheduling, and
 * every back press goes through handleBack.
 */
package com.aldatix.pocketalk.android.firstboot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.databinding.ActivityFbLauncherBinding;
import com.aldatix.pocketalk.android.firstboot.fragment.BoardingFragment;
import com.aldatix.pocketalk.android.firstboot.fragment.FBPurchaseFragment;
import com.aldatix.pocketalk.android.firstboot.fragment.FBStartFragment;
import com.aldatix.pocketalk.android.firstboot.fragment.FBWelcomeFragment;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.notification.FreeTrialAnnouncementManager;
import com.aldatix.pocketalk.android.notification.util.NotificationUtil;
import com.aldatix.pocketalk.android.sbauthentication.fragment.SBAuthenticationFragment;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

import java.util.Set;

public class FBLauncherActivity extends LocalizationActivity {
    /**
     * Set by navigateToState or the App Link branch, then shown by showCurrentFragment.
     * navigateToState leaves it unchanged when it launches MainActivity instead.
     */
    private Fragment currentFragment;
    private FirstBootScreenState screenState;
    private NoInternetNotificationController noInternetController;
    /**
     * Set on every offline report, so receiveNetworkStatus2 shows the popup at most once per
     * activity instance. It is never reset.
     */
    private boolean encourageNotificationSent = false;
    private ActivityFbLauncherBinding binding;
    /**
     * Taken from the launch intent in onCreate and overwritten by onNewIntent. handleAppLink and
     * receiveNetworkStatus2 read dataUri.
     */
    private String intentAction;
    /**
     * Filled by handleAppLink: the coupon_code or serial value, or "" when the link has neither.
     */
    private String authCode;
    private Uri dataUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenState = SettingsManager.getFirstBootScreenState(FBLauncherActivity.this);
        PTLog.logDebugTagged("FBLauncherActivity", "Current State: " + screenState);
        noInternetController = new NoInternetNotificationController(FBLauncherActivity.this);

        // This path never inflates the binding, so binding stays null for the rest of this
        // instance. HOME with link data that lacks the recent flag falls through to the else
        // branch instead.
        if (screenState == FirstBootScreenState.HOME && (getIntent().getData() == null || isDeepLinkLaunch())) {
            launchMainActivity2();
        } else {
            // Assign to the binding
            binding = ActivityFbLauncherBinding.inflate(getLayoutInflater());
            // Set content view with binding's root
            setContentView(binding.getRoot());
            // From API 35, insets become margins on the container. BoardingFragment pads its own
            // root only below that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                WindowInsetsUtil.applyInsetsAsMargins(binding.fragmentContainer);
            }
            if (getIntent() != null) {
                intentAction = getIntent().getAction();
                dataUri = getIntent().getData();
            }
            // This runs only on first creation. After recreation the fragment manager restores the
            // fragments already added, so none is added twice and the analytics are not sent
            // again.
            if (savedInstanceState == null) {
                // Index 1 is the tag. It is "" when the extra is absent, which makes the isEmpty
                // check skip analytics.
                String notificationTag = getNotificationExtras()[1];
                if (!Utill.hasRecentFlag(this) && !notificationTag.isEmpty()) {
                    NotificationUtil.sendNotificationAnalytics(getApplicationContext(), "open", notificationTag);
                }
                // The App Link branch needs three things: no recent-flag deep link, ACTION_VIEW,
                // and data. For example, a link with ?coupon_code=X opens the auth fragment with
                // key_auth_code X and key_auth_type SB_AUTH.
                if (!isDeepLinkLaunch() && Intent.ACTION_VIEW.equals(intentAction) && dataUri != null) {
                    // Handle App Link
                    handleAppLink();
                    currentFragment = SBAuthenticationFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // A link with neither parameter leaves authCode "", so the key is left out.
                    // key_auth_type is still passed as NONE.
                    if(!TextUtils.isEmpty(authCode)) {
                        bundle.putString("key_auth_code", authCode);
                    }

                    if(getAuthType() != null)
                        bundle.putString("key_auth_type", getAuthType().name());

                    currentFragment.setArguments(bundle);
                    // The layout-animation path adds the fragment under its simple-name tag, which
                    // getAuthenticationFragment looks up in handleBack.
                    showCurrentFragment(true);
                } else
                    navigateToState(screenState, true);

            }
        }

        // Runs on every onCreate, including the HOME hand-off, whenever a coupon expiry date is
        // stored.
        if (!SettingsManager.getCouponExpiryDate(getApplicationContext()).isEmpty()) {
            PTLog.logDebugTagged("FBLauncherActivity", " PushNotification: AuthExpiryDate is not empty> Rescheduling started.");
            NotificationUtil.rescheduleNotifications(getApplicationContext(), SettingsManager.getAuthType(this));
        }
        // The observer is tied to this activity as its lifecycle owner. Each status report arrives
        // at receiveNetworkStatus2.
        NetworkStateMonitor.getInstance(FBLauncherActivity.this).observe(this, FBLauncherActivity.this::receiveNetworkStatus2);

        // The callback is enabled from the start, so handleBack replaces the default back
        // behaviour for every press.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        };
        // Attach the callback to trigger on back press
        getOnBackPressedDispatcher().addCallback(this, // lifecycle owner
                callback);
    }

    /**
     * With useLayoutAnimation the fragment goes into the binding's fragment container under its class simple
     * name, the tag getPurchaseFragment and getAuthenticationFragment look up. Otherwise
     * FragmentUtility places it. A null currentFragment does nothing.
     */
    private void showCurrentFragment(boolean useLayoutAnimation) {
        if (currentFragment != null) {
            if (useLayoutAnimation)
                getSupportFragmentManager().beginTransaction().add(binding.fragmentContainer.getId(), currentFragment, currentFragment.getClass().getSimpleName()).commit();
            else
                FragmentUtility.replaceFragmentNoAnim(getSupportFragmentManager(), currentFragment);
        }
    }

    /**
     * Returns null unless a fragment with the purchase tag exists and is currently added.
     * handleBack relies on this to choose its branch.
     */
    private FBPurchaseFragment getPurchaseFragment(){
        FBPurchaseFragment fragment = (FBPurchaseFragment) getSupportFragmentManager().findFragmentByTag(FBPurchaseFragment.class.getSimpleName());
        return fragment != null && fragment.isAdded() ?  fragment : null;
    }

    /**
     * Returns {data, tag} in that fixed order, each "" when its extra is missing. onCreate and
     * launchMainActivity2 read it by index.
     */
    private String[] getNotificationExtras() {
        String defaultValue = "";
        String notificationData = defaultValue;
        String notificationTag = defaultValue;

        Intent intent = getIntent();
        if (intent != null) {
            if(getIntent().hasExtra("KEY_NOTIFICATION_DATA"))
                notificationData = getIntent().getStringExtra("KEY_NOTIFICATION_DATA");

            if(getIntent().hasExtra("KEY_NOTIFICATION_TAG"))
                notificationTag = getIntent().getStringExtra("KEY_NOTIFICATION_TAG");
        }

        return new String[]{ notificationData, notificationTag };
    }

    /**
     * Same lookup as getPurchaseFragment, using the auth fragment's simple-name tag.
     */
    private SBAuthenticationFragment getAuthenticationFragment(){
        SBAuthenticationFragment fragment = (SBAuthenticationFragment) getSupportFragmentManager().findFragmentByTag(SBAuthenticationFragment.class.getSimpleName());
        return fragment != null && fragment.isAdded() ?  fragment : null;
    }

    /**
     * Back first closes the no-internet notice of the purchase or auth fragment. Otherwise it
     * finishes the whole task from the purchase screen, and this activity elsewhere.
     */
    private void handleBack(){

        if(getPurchaseFragment() != null){
            if(getPurchaseFragment().isNoInternetShown()){
                FBPurchaseFragment purchaseFragment = getPurchaseFragment();
                purchaseFragment.hideNoInternet();
            }else {
                FBLauncherActivity.this.finishAffinity();
            }
        }else if(getAuthenticationFragment() != null && getAuthenticationFragment().isNoInternetNotificationShowing()){
            getAuthenticationFragment().hideNoInternetNotification();
            // After the popup is hidden, the fragment's inline no-internet view is made visible in
            // its place.
            getAuthenticationFragment().setNoInternetViewVisible(true);
        }else {
            finish();
        }

    }

    /**
     * True only when the launch intent carries data and Utill.hasRecentFlag holds. onCreate uses
     * it both to send HOME to MainActivity and to keep such links off the App Link branch.
     */
    private boolean isDeepLinkLaunch() {
        return (getIntent().getData() != null && Utill.hasRecentFlag(this));
    }

    /**
     * Resets the free-trial announcement and forwards the notification extras unless the recent
     * flag is set. It then starts MainActivity and finishes this activity together with those
     * below it in the task.
     */
    private void launchMainActivity2(){
        Intent intent = new Intent(FBLauncherActivity.this, MainActivity.class);
        PTLog.logDebugTagged("FBLauncherActivity", "launchMainActivity() >> user is already authenticated >> stop future schedule");
        FreeTrialAnnouncementManager.resetAnnouncement(FBLauncherActivity.this);

        if(!Utill.hasRecentFlag(this)){
            String[] notificationExtras = getNotificationExtras();
            intent.putExtra("KEY_NOTIFICATION_DATA", notificationExtras[0]);
            intent.putExtra("KEY_NOTIFICATION_TAG", notificationExtras[1]);
        }

        // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, so back cannot
        // return to the first-boot screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        FBLauncherActivity.this.finishAffinity();
    }

    public void dismissNoInternetNotification() {
        if (noInternetController != null && noInternetController.isPopupShowing()) {
            noInternetController.dismissPopup();
        }
    }

    /**
     * The order of checks matters, because the purchase-info cases come before the generic
     * purchase case. FIRST_PURCHASE with stored purchase info shows the welcome fragment, and
     * SUBSEQUENT_PURCHASE with it launches MainActivity. Either state without it shows the
     * purchase fragment. START, HOME and null fall through to FBStartFragment.
     */
    public void navigateToState(FirstBootScreenState state, boolean useLayoutAnimation) {

        if (state == FirstBootScreenState.WELCOME)
            currentFragment = FBWelcomeFragment.newInstance();
        else if (state == FirstBootScreenState.FIRST_PURCHASE  && !TextUtils.isEmpty(SettingsManager.getPurchaseInfo(this)))
            currentFragment = FBWelcomeFragment.newInstance();
        else if (state == FirstBootScreenState.SUBSEQUENT_PURCHASE && !TextUtils.isEmpty(SettingsManager.getPurchaseInfo(this)))
            launchMainActivity2();
        else if (state == FirstBootScreenState.FIRST_PURCHASE || state == FirstBootScreenState.SUBSEQUENT_PURCHASE)
            currentFragment = FBPurchaseFragment.newInstance();
        else if (state == FirstBootScreenState.BOARDING)
            currentFragment = new BoardingFragment();
        else
            currentFragment = FBStartFragment.newInstance();

        // After the MainActivity branch, currentFragment keeps its earlier value. Called from
        // onCreate that value is null, and nothing is shown.
        showCurrentFragment(useLayoutAnimation);
    }

    /**
     * Online, it dismisses the popup and may schedule the free-trial announcement. Offline, it
     * shows the popup only when the settings flag asks for it and no offline report came earlier.
     */
    public void receiveNetworkStatus2(boolean isNetworkActive) {

        boolean isApiCallNeededForNotification = SettingsManager.isEncourageNotificationNeeded(this);
        PTLog.logDebugTagged("FBLauncherActivity", "receiveNetworkStatus() >> hasInternet " + isNetworkActive
                + " encourage notification needed "
                + isApiCallNeededForNotification);
        if (isNetworkActive) {
            dismissNoInternetNotification();
            // screenState is the value read in onCreate; navigation saved later by
            // BoardingFragment does not change it. For example, START with no link, auth type NONE
            // and the flag set runs the free-trial check, while WELCOME in the same conditions
            // does nothing.
            isApiCallNeededForNotification = (screenState == FirstBootScreenState.START || screenState == FirstBootScreenState.BOARDING)
                    && dataUri == null
                    && getAuthType() == AuthType.NONE
                    && isApiCallNeededForNotification;
            PTLog.logDebugTagged("FBLauncherActivity", "receiveNetworkStatus() >> isApiCallNeededForNotification> " + isApiCallNeededForNotification);
            if (isApiCallNeededForNotification)
                new FreeTrialAnnouncementManager(FBLauncherActivity.this).getFreeTrialStatusThenSchedule2();

        } else {
            if (isApiCallNeededForNotification && !encourageNotificationSent)
                showNoInternetNotification();

            encourageNotificationSent = true;

        }
    }

    public void showNoInternetNotification() {

        if (noInternetController != null)
            noInternetController.showPopup();

    }

    /**
     * Uses binding.container, which exists only on the non-HOME path. BoardingFragment calls this
     * on API 35 and later.
     */
    public void setSystemBarColorScheme(SystemBarColorScheme colorScheme) {
        this.applySystemBarColor(binding.container, colorScheme);
    }

    /**
     * Only intentAction, dataUri, authCode and the auth type are refreshed, and no fragment is
     * shown. getIntent() still returns the original intent, so isDeepLinkLaunch and
     * getNotificationExtras keep reading it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            intentAction = intent.getAction();
            dataUri = intent.getData();

            if (Intent.ACTION_VIEW.equals(intentAction) && dataUri != null) {
                // Handle App Link
                handleAppLink();
            }
        }
    }

    /**
     * coupon_code wins when both parameters are present. For example, ?serial=A&coupon_code=B
     * gives SB_AUTH with B. A null dataUri leaves the earlier auth type and code as they were.
     */
    private void handleAppLink() {
        if (dataUri != null) {
            Set<String> queryParameters = dataUri.getQueryParameterNames();
            if(queryParameters.contains("coupon_code")) {
                setAuthType(AuthType.SB_AUTH); // Set auth type to SB Auth
                authCode = dataUri.getQueryParameter("coupon_code");
            }
            else if (queryParameters.contains("serial")) {
                setAuthType(AuthType.SERIAL_AUTH); // Set auth type to Serial Auth
                authCode = dataUri.getQueryParameter("serial");
            }else {
                authCode = "";
                setAuthType(AuthType.NONE); // Set auth type to None
            }
            PTLog.logDebugTagged("FBLauncherActivityAPPLink", "Auth Code: " + authCode + " Auth Type " + getAuthType());

        } else {
            PTLog.logDebugTagged("FBLauncherActivityAPPLink", "data is null");
        }
    }
}
