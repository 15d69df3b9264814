/*
 * Shows a RecyclerView list of camera translation languages from history and tracks the chosen
 * language code in selectedLanguage. newInstance stores a settings key and a mode flag as
 * arguments. readState resolves the key to the current language, initAdapter hands it to a
 * CameraLanguageHistoryAdapter, setupViews attaches the adapter and onViewCreated loads its data.
 * Taps arrive through onItemSelected, the host activity pushes changes through refreshSelection,
 * and refresh writes the choice to settings and the database through
 * CameraTranslationLanguageModel.
 */
package com.aldatix.pocketalk.android.camera.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.adapter.SelectedItemListener;
import com.aldatix.pocketalk.android.appfw.AbsBaseAdapter;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.activity.CameraLanguageSelectionActivity;
import com.aldatix.pocketalk.android.camera.adapter.CameraLanguageHistoryAdapter;
import com.aldatix.pocketalk.android.camera.model.CameraLanguageSelectionModel;
import com.aldatix.pocketalk.android.camera.model.CameraTranslationLanguageModel;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.LanguageListBinding;
import com.aldatix.pocketalk.android.fragment.BaseFragment;

import java.util.ArrayList;

public class CameraLanguageHistoryFragment extends BaseFragment implements CameraLanguageSelectionActivity.RefreshFragment, SelectedItemListener {

    /**
     * Bundle keys written by newInstance and read back by getMode, getTitleResId, saveSelection
     * and readState; their values match the literal keys in CameraLanguageListFragment.
     */
    private static String langKeyName = "KEY_LANG_KEY";
    private static String isNativeKey = "KEY_IS_NATIVE";
    private LanguageListBinding binding;

    /**
     * Default settings key, replaced by the argument in readState and by the key passed to
     * refreshSelection.
     */
    private String targetLanguageKey = "camera_selected_position_target_language";
    /**
     * Chosen language code; null until readState resolves it or the adapter reports a tap, and
     * while null refresh saves nothing.
     */
    private String selectedLanguage = null;
    private CameraLanguageHistoryAdapter adapter = null;

    /**
     * isNative is kept as an int flag; 1 selects the general language title and the
     * configured-list check in refresh.
     */
    public static CameraLanguageHistoryFragment newInstance(String langKey, int isNative) {
        CameraLanguageHistoryFragment fragment = new CameraLanguageHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(langKeyName, langKey);
        bundle.putInt(isNativeKey, isNative);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void saveSelection() {
        // The settings key here is the host activity's "KEY_LANGUAGE" intent extra rather than
        // targetLanguageKey.
        CameraTranslationLanguageModel.getInstance(requireContext()).setSelectedLanguage(
                activity,
                activity.getIntent().getStringExtra("KEY_LANGUAGE"),
                selectedLanguage
        );
        // Also records the choice in the database together with the mode flag read from the
        // arguments.
        CameraTranslationLanguageModel.updateSelectedInDb(requireContext(), selectedLanguage, getArguments().getInt(CameraLanguageHistoryFragment.isNativeKey));
    }

    private int getMode() {
        Bundle args = getArguments();
        // Yields -1 when there are no arguments or no flag, which sends refresh down its
        // non-mode-1 branch.
        return args != null ? args.getInt(isNativeKey, -1) : -1;
    }

    @Override
    protected int getTitleResId() {
        // Mode 1 shows the general language title; any other value shows the history title.
        if (getArguments().getInt(isNativeKey) == 1) {
            return R.string.camera_language_title;
        }
        return R.string.camera_language_history_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.language_list;
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The null check covers destruction before initAdapter created the adapter.
            adapter.clearItems(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void refreshSelection(String targetLanguageKey, String selectedLanguage) {
        // Needs the adapter from initAdapter() and a live binding, so this must not run after onDestroyView()
        // has set binding to null.
        this.targetLanguageKey = targetLanguageKey;
        this.selectedLanguage = selectedLanguage;

        // The whole list is redrawn because the previously and newly highlighted rows can be
        // anywhere in it.
        adapter.setLanguageCode(selectedLanguage);
        adapter.notifyDataSetChanged();
        // Scrolls only when rows exist, so an empty list is never asked to scroll.
        if(adapter.getItemCount() > 0) {
            binding.recyclerView.scrollToPosition(adapter.indexOfSelected());
        }
    }

    @Override
    public void refresh() {
        if (selectedLanguage != null) {
            if (getMode() == 1) {
                // Mode 1 saves only a code found among the configured languages or the default
                // option.
                ArrayList<String> list = SettingsManager.getLanguageList(activity);
                list.add(SettingsManager.getDefaultLanguageOption(activity));
                if (list.contains(selectedLanguage)) {
                    saveSelection();
                }
            } else {
                // Other modes skip a code containing a comma, such as "en,ja"; a single code like
                // "ja" is saved.
                if(!selectedLanguage.contains(",")) {
                    saveSelection();
                }
            }

        }
    }

    @Override
    public void onResponseOnUiThread(ResponseObject response) {
    }

    /**
     * called by the adapter when item selected
     */
    @Override
    public void onItemSelected(String langCode) {
       // Only updates the field; nothing is persisted until refresh runs.
       selectedLanguage = langCode;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must already exist from initAdapter, otherwise this call fails with a
        // NullPointerException.
        adapter.fetchData();
    }

    @Override
    protected void initAdapter(){
        // The click callback does nothing; selections reach this fragment through onItemSelected
        // because it is passed as the listener.
        adapter = new CameraLanguageHistoryAdapter(
                "LanguageAdapter"
                , getMode()
                , activity
                , new AbsBaseAdapter.OnItemClick() {
            @Override
            public void onItemClick(View v, int position) {

            }
        }
                ,this
        );
        adapter.model = CameraLanguageSelectionModel.getInstance(requireContext());
        // Passes the current selection, which stays null unless readState has already resolved it.
        adapter.setLanguageCode(selectedLanguage);
    }

    @Override
    protected void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);
        if(getArguments() != null) {

            // The key from newInstance names the setting whose stored value becomes the initial
            // selectedLanguage.
            targetLanguageKey = getArguments().getString(langKeyName);

            selectedLanguage = CameraLanguageSelectionModel.resolveLanguageSetting(
                    activity,
                    targetLanguageKey
            );
        }
    }



    @Override
    protected void setupViews(View content){
        binding = LanguageListBinding.bind(content);
        // A zero change duration lets notifyDataSetChanged move the highlight without a fade.
        binding.recyclerView.getItemAnimator().setChangeDuration(0L);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    }
}
