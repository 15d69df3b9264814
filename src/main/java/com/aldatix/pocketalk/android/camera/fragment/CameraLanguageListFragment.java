/*
 * Shows the full camera language list in a RecyclerView and tracks the chosen code in
 * selectedLanguage. Arguments from newInstance give the settings key and mode flag. readState
 * resolves the key to the stored language, initAdapter passes it to a CameraLanguageListAdapter,
 * setupViews attaches it and onViewCreated loads data and scrolls the choice to the top. Taps
 * update selectedLanguage through onItemSelected, the activity pushes changes through
 * refreshSelection, and refresh saves the choice under targetLanguageKey.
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
import com.aldatix.pocketalk.android.camera.adapter.CameraLanguageListAdapter;
import com.aldatix.pocketalk.android.camera.model.CameraTranslationLanguageModel;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.LanguageListBinding;
import com.aldatix.pocketalk.android.fragment.BaseFragment;

import java.util.ArrayList;

public class CameraLanguageListFragment extends BaseFragment implements CameraLanguageSelectionActivity.RefreshFragment, SelectedItemListener {
    private LanguageListBinding binding;

    /**
     * Default settings key, replaced in readState by the argument and later by refreshSelection.
     */
    private String targetLanguageKey = "camera_selected_position_target_language";
    /**
     * Null until readState or a tap sets it; refresh saves nothing while it is null.
     */
    private String selectedLanguage = null;
    private CameraLanguageListAdapter adapter = null;

    /**
     * The literal keys have the same values as the constants in CameraLanguageHistoryFragment.
     */
    public static CameraLanguageListFragment newInstance(String key, int isNative) {
        CameraLanguageListFragment fragment = new CameraLanguageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_LANG_KEY", key);
        bundle.putInt("KEY_IS_NATIVE", isNative);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void saveSelection() {
        // Saves under targetLanguageKey, which refreshSelection may have changed from the argument
        // key.
        CameraTranslationLanguageModel.getInstance(requireContext()).setSelectedLanguage(activity, targetLanguageKey, selectedLanguage);
        // Also writes the choice to the database along with the mode flag.
        CameraTranslationLanguageModel.updateSelectedInDb(requireContext(), selectedLanguage, getArguments().getInt("KEY_IS_NATIVE"));
    }

    /**
     * Places the selected row at the top (offset 0) rather than merely on screen; the cast relies
     * on the LinearLayoutManager set in setupViews.
     */
    private void scrollToSelected(){
        if(adapter.getItemCount() > 0) {
            ((LinearLayoutManager)binding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.indexOfSelected(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PTLog.logDebugTagged("CameraLanguageListFragment", "onDestroy ..................");
        // The null check covers destruction before initAdapter ran.
        if (adapter != null) {
            adapter.clearItems(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view binding; scrollToSelected and refreshSelection need it set.
        binding = null;
    }

    @Override
    public void refreshSelection(String targetLanguageKey, String selectedLanguage) {
        // Needs the adapter from initAdapter(); binding must still be set, so this must not run
        // after onDestroyView().
        this.targetLanguageKey = targetLanguageKey;
        this.selectedLanguage = selectedLanguage;

        // All rows are redrawn since the old and new highlighted rows can be anywhere.
        adapter.setLanguageCode(selectedLanguage);
        adapter.notifyDataSetChanged();

        scrollToSelected();
    }

    @Override
    public void refresh() {
        if (selectedLanguage != null) {
            // Mode 1 saves only a code found among the configured languages or the default option.
            if (getArguments().getInt("KEY_IS_NATIVE") == 1) {
                ArrayList<String> list = SettingsManager.getLanguageList(activity);
                list.add(SettingsManager.getDefaultLanguageOption(activity));
                if (list.contains(selectedLanguage)) {
                    saveSelection();
                }
            } else {
                // Other modes skip comma-joined codes like "en,ja" and save single codes like
                // "ja".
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
       // Only records the tap; refresh does the saving.
       selectedLanguage = langCode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.fetchData();
        // With zero items after fetchData, nothing scrolls.
        scrollToSelected();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.language_list;
    }

    @Override
    protected int getTitleResId() {
        return R.string.camera_language_title;
    }

    @Override
    protected void initAdapter(){
       // The click callback does nothing; selections reach this fragment through onItemSelected
       // since it is passed as the listener.
       adapter = new CameraLanguageListAdapter(
            "LanguageAdapter"
            ,getArguments().getInt("KEY_IS_NATIVE")
            ,requireContext()
            ,new AbsBaseAdapter.OnItemClick() {
                @Override
                public void onItemClick(View v, int position) {
    
                }
            }
            ,this
        );
        // Unlike the history list, the adapter model here is CameraTranslationLanguageModel.
        adapter.model = CameraTranslationLanguageModel.getInstance(requireContext());
        adapter.setLanguageCode(selectedLanguage);
    }

    @Override
    protected void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);

        if(getArguments() != null) {

           targetLanguageKey = getArguments().getString("KEY_LANG_KEY");

           // The stored value for the argument key becomes the initial highlighted language.
           selectedLanguage = CameraTranslationLanguageModel.resolveLanguageSetting(
                activity,
                targetLanguageKey
            );
        }
    }



    @Override
    protected void setupViews(View content){
        binding = LanguageListBinding.bind(content);
       // A zero change duration makes highlight changes immediate.
       binding.recyclerView.getItemAnimator().setChangeDuration(0L);
       binding.recyclerView.setAdapter(adapter);
       binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    }
}
