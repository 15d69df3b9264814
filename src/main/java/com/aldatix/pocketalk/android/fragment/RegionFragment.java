package com.aldatix.pocketalk.android.fragment;

import android.view.View;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentRegionBinding;
import com.aldatix.pocketalk.android.region.RegionUtil;

/**
 * Region of use setting: the first choice is outside China, the second China. The choice is
 * stored at once as the app mode that RegionUtil and ApiUtil read; the back row returns.
 */
public class RegionFragment extends BaseFragment {
    private FragmentRegionBinding binding;

    @Override
    protected int getLayoutId() {
        return R.layout.I;
    }

    @Override
    protected int getTitleResId() {
        return R.string.u0;
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    protected void setupViews(View view) {
        binding = FragmentRegionBinding.bind(view);
        boolean china = RegionUtil.isChinaMode(activity);
        binding.firstRadio.setChecked(!china);
        binding.secondRadio.setChecked(china);
        binding.firstRadio.setOnClickListener(v -> onRegionSelected(true));
        binding.secondRadio.setOnClickListener(v -> onRegionSelected(false));
        binding.listLayout.setOnClickListener(v -> goBack());
    }

    private void onRegionSelected(boolean isGlobal) {
        binding.firstRadio.setChecked(isGlobal);
        binding.secondRadio.setChecked(!isGlobal);
        RegionUtil.setChinaMode(activity, isGlobal);
    }

    @Override
    public void onResponseOnUiThread(ResponseObject responseObject) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
