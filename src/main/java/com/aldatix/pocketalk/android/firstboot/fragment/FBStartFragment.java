/*
 * Shows the first-boot agreement screen, with two taps. One tap opens a URL taken from a string
 * resource and logs a "confirm" press. The other stores BOARDING as the first-boot state, slides
 * in a BoardingFragment and logs an "agree" press. During setupViews it styles the system bars by
 * platform level, binds the layout, wires both taps and asks the host for notification permission
 * when the host is a LocalizationActivity. The binding is held only between setupViews and
 * onDestroyView.
 */
package com.aldatix.pocketalk.android.firstboot.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentFbStartBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.Utill;

public class FBStartFragment extends BaseFragment {
    private FragmentFbStartBinding binding;

    /**
     * BOARDING is written to SettingsManager before the fragment swap. The fragment manager used
     * is the host activity's, from the field set in onAttach.
     */
    private void goToBoarding() {
        SettingsManager.setFirstBootScreenState(activity, FirstBootScreenState.BOARDING.toString());
        FragmentUtility.replaceFragmentSlideIn(activity.getSupportFragmentManager(), new BoardingFragment());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.y;
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    protected void readState(Bundle bundle) {
        super.readState(bundle);
    }


    @Override
    protected void setupViews(View view) {
        // Below API level 35, the status bar colour goes through LocalizationActivity. From 35 on,
        // a semi-transparent yellow scheme is applied, and only when the host is an
        // FBLauncherActivity (see BaseFragment).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setStatusBarColor(R.color.g);
        } else {
            applySystemBarScheme(SystemBarColorScheme.SEMI_TRANSPARENT_YELLOW);
        }
        binding = FragmentFbStartBinding.bind(view);
        Utill.setAppearanceLightStatusBars(activity, true);
        // Inset padding is applied only below API level 35, the same split as the colour branch
        // above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Utill.applyPaddingOnInsets(binding.getRoot());
        }
        binding.messageText.setOnClickListener(this::onConfirmClick);
        binding.btnFreeTrial.setOnClickListener(this::onAgreeClick);

        // This runs each time the views are set up. Hosts that are not a LocalizationActivity skip
        // the request.
        if (activity instanceof LocalizationActivity) {
            ((LocalizationActivity) activity).requestNotificationPermission();
        }
    }

    private void onConfirmClick(View view) {
        String url = getString(R.string.Y0);
        Utill.openUrl(activity, url);
        trackAgreement("confirm");
    }

    private void onAgreeClick(View view) {
        goToBoarding();
        trackAgreement("agree");
    }


    @Override
    public void onResponseOnUiThread(ResponseObject responseObject) {


    }


    public static FBStartFragment newInstance() {
        return new FBStartFragment();
    }

    /**
     * Sends a press_btn event under screen first_agreement, with the label as button name. Both
     * click handlers call it after their own action.
     */
    private void trackAgreement(String label) {
        GAnalytics.newBuilder()
                .setContext(activity)
                .setMainScreenName("first_agreement")
                .setEventName("press_btn")
                .withBtnName(label)
                .build()
                .sendEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released because the fragment can outlive its view, and the binding would otherwise keep
        // references to destroyed views.
        binding = null;
    }
}
