/*
 * Shows device details. On setup it reads the global device_name setting and shows it with the
 * build model as "name (model)". It also puts a fixed string in the second text and makes the
 * toolbar button call goBack. On each resume, the info list is shown only when RegionUtil reports
 * China mode.
 */
package com.aldatix.pocketalk.android.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentDeviceDetailBinding;
import com.aldatix.pocketalk.android.region.RegionUtil;

public class DeviceDetailFragment extends BaseFragment {
    private FragmentDeviceDetailBinding binding;

    @Override
    protected int getLayoutId() {
        return R.layout.v;
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews(View view) {
        Context context = this.activity;
        // The activity field is set in onAttach, which runs before onCreateView.
        if (context != null) {
            String deviceName = Settings.Global.getString(context.getContentResolver(), "device_name");
            this.binding = FragmentDeviceDetailBinding.bind(view);
            this.binding.toolbarInclude.titleTextView.setText(R.string.a1);
            // String.format prints a null name as "null". For example, name "A" and model "B" give
            // "A (B)".
            this.binding.text1.setText(String.format("%s (%s)", new Object[]{deviceName, Build.MODEL}));
            this.binding.text2.setText("1.0.70");
            this.binding.toolbarInclude.imageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBackClick(view);
                }
            });
        }
    }


    @Override
    public void onResponseOnUiThread(ResponseObject responseObject) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity fragmentActivity = this.activity;
        if (fragmentActivity != null) {
            // Checked again on each resume, so the list follows the current region mode.
            this.binding.infoList.setVisibility(RegionUtil.isChinaMode(fragmentActivity) ? View.VISIBLE : View.GONE);
        }
    }

    private void onBackClick(View view) {
        goBack();
    }
}
