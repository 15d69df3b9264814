/*
 * Shows the last first-boot screen, which has one continue button. A tap logs a "start" press
 * under first_start, stores HOME as the first-boot state, then launches MainActivity in a cleared
 * task with a custom transition. System-bar styling uses the same API level 35 split as the start
 * screen, with a semi-transparent white scheme on newer levels.
 */
package com.aldatix.pocketalk.android.firstboot.fragment;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentFbWelcomeBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.util.Utill;

public class FBWelcomeFragment extends BaseFragment {
    private FragmentFbWelcomeBinding binding;

    /**
     * NEW_TASK together with CLEAR_TASK removes the existing task's activities, so back cannot
     * return to this flow. The HOME state is saved before the launch.
     */
    private void goToHome() {
        SettingsManager.setFirstBootScreenState(activity, FirstBootScreenState.HOME.toString());
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Sets the transition for the launch just issued, so it must follow startActivity.
        activity.overridePendingTransition(R.anim.e, R.anim.g);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.z;
    }

    @Override
    protected void initAdapter() {
    }


    @Override
    protected void setupViews(View view) {

        // Below API level 35, the colour goes through LocalizationActivity. On 35 and up, the
        // white scheme takes effect only when the host is an FBLauncherActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setStatusBarColor(R.color.f);
        } else {
            applySystemBarScheme(SystemBarColorScheme.SEMI_TRANSPARENT_WHITE);
        }
        binding = FragmentFbWelcomeBinding.bind(view);
        Utill.setAppearanceLightStatusBars(activity, true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Utill.applyPaddingOnInsets(binding.getRoot());
        }
        binding.continueButton.setOnClickListener(this::onStartClick);

    }

    /**
     * The event is sent before goToHome clears the task. Its context comes from getContext rather
     * than the activity field.
     */
    private void onStartClick(View view) {
        GAnalytics.newBuilder()
                .setContext(getContext())
                .setMainScreenName("first_start")
                .setEventName("press_btn")
                .withBtnName("start")
                .build()
                .sendEvent();

        goToHome();
    }


    @Override
    public void onResponseOnUiThread(ResponseObject responseObject) {


    }


    public static FBWelcomeFragment newInstance() {
        return new FBWelcomeFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
