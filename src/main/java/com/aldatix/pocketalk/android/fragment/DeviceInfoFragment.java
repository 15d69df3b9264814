/*
 * Info menu screen with two rows. setupViews binds the layout, sets the toolbar title, turns on
 * marquee for both row texts, and sets their labels and margins through setItemText. onViewCreated
 * gets the NavController and makes each row log a press_btn event under setting_info, then
 * navigate to its own destination. onDestroy switches the marquee off and drops the binding.
 */
package com.aldatix.pocketalk.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentDeviceInfoBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.listener.SingleClickListener;
import com.aldatix.pocketalk.android.util.Utill;

public class DeviceInfoFragment extends BaseFragment {

    /**
     * Found in onViewCreated from the root view, so this fragment must sit inside a navigation
     * host.
     */
    private NavController navController;

    private FragmentDeviceInfoBinding binding;

    @Override
    protected int getLayoutId() {
        return R.layout.w;
    }

    @Override
    protected void initAdapter() {
    }

    /**
     * BaseFragment.applyTitle also puts this string into the view with id J3 on each resume.
     */
    @Override
    protected int getTitleResId() {
        return R.string.b1;
    }

    @Override
    protected void setupViews(View view) {
        this.binding = FragmentDeviceInfoBinding.bind(view);
        this.binding.toolbarInclude.titleTextView.setText(R.string.b1);
        Utill.enableMarquee(this.binding.firstRowText);
        Utill.enableMarquee(this.binding.secondRowText);
        // The number picks a margin case in setItemText: 0 for the first row and 1 for the second.
        setItemText(getString(R.string.a1), this.binding.firstRowText, 0);
        setItemText(getString(R.string.P), this.binding.secondRowText, 1);
        this.binding.toolbarInclude.imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackClick(view);
            }
        });
    }


    @Override
    public void onResponseOnUiThread(ResponseObject responseObject) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utill.disableMarquee(this.binding.firstRowText);
        Utill.disableMarquee(this.binding.secondRowText);
        this.binding = null;
    }

    private void onBackClick(View view) {
        goBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.navController = Navigation.findNavController(view);
        // Each row logs its label before navigating to its destination.
        this.binding.firstRowLayout.setOnClickListener(new SingleClickListener() {
            public void onSingleClick(View v) {
                trackSettingEvent("version");
                navController.navigate(R.id.d);
            }
        });
        this.binding.secondRowLayout.setOnClickListener(new SingleClickListener() {
            public void onSingleClick(View v) {
                trackSettingEvent("license");
                navController.navigate(R.id.e);
            }
        });
    }

    private void trackSettingEvent(String subTitle) {
        GAnalytics.newBuilder()
                .setContext(this.activity)
                .setMainScreenName("setting_info")
                .setEventName("press_btn")
                .withBtnName(subTitle)
                .build()
                .sendEvent();
    }

    /**
     * The row text's params are cast to RelativeLayout params, so the text must sit in a
     * RelativeLayout, or the cast throws. Margins come from dimension resources, in pixels.
     */
    private void setItemText(String key, TextView textView, int settingNumber) {
        ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        float fontScale = SettingsManager.getSettingsFontScale(this.activity);
        String appLanguageCode = SettingsManager.getAppLanguageCode(this.activity);
        int leftMargin;
        int rightMargin;
        switch (settingNumber) {
            case 0:
            case 3:
                // For cases 0 and 3, languages other than "es" or "fr" get the same margins as
                // cases 1 and 2. For es or fr, a font scale of exactly 1.15 or 1.3 uses dimens d
                // and l, and any other scale uses f and a. For example, "fr" at 1.3 gives left d
                // and right l, while "fr" at 1.2 gives f and a.
                if (!appLanguageCode.equals("es") && !appLanguageCode.equals("fr")) {
                    leftMargin = getResources().getDimensionPixelSize(R.dimen.h);
                    rightMargin = getResources().getDimensionPixelSize(R.dimen.a);
                    break;
                } else if (fontScale == 1.15f || fontScale == 1.3f) {
                    leftMargin = getResources().getDimensionPixelSize(R.dimen.d);
                    rightMargin = getResources().getDimensionPixelSize(R.dimen.l);
                    break;
                } else {
                    leftMargin = getResources().getDimensionPixelSize(R.dimen.f);
                    rightMargin = getResources().getDimensionPixelSize(R.dimen.a);
                    break;
                }
            case 1:
            case 2:
                leftMargin = getResources().getDimensionPixelSize(R.dimen.h);
                rightMargin = getResources().getDimensionPixelSize(R.dimen.a);
                break;
            // This class passes only 0 and 1, so other numbers reach this branch only from other
            // callers.
            default:
                rightMargin = -1;
                leftMargin = -1;
                break;
        }
        // The side margins come from the switch. Top and bottom always use R.dimen.a.
        params.setMargins(leftMargin, getResources().getDimensionPixelSize(R.dimen.a), rightMargin, getResources().getDimensionPixelSize(R.dimen.a));
        textView.setText(key);
        textView.setLayoutParams(params);
    }
}
