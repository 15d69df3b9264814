/*
 * Shows one language list page inside LanguageSelectionActivity, filled by LanguageHistoryAdapter
 * from LanguageSelectionModel, with the chosen language highlighted and scrolled to the top.
 * readState takes the starting choice from the arguments: in retranslation mode the previously
 * selected language, otherwise the language stored for langKey. A row tap reaches onItemSelected,
 * which records the language and forwards it to the activity. The activity can push a choice
 * through setSelectedLanguage, and refreshContent commits it to TranslationLanguageModel unless
 * retranslation mode is on.
 */
package com.aldatix.pocketalk.android.translation.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.adapter.SelectedItemListener;
import com.aldatix.pocketalk.android.appfw.AbsBaseAdapter;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.LanguageListBinding;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.adapter.LanguageHistoryAdapter;
import com.aldatix.pocketalk.android.translation.model.LanguageSelectionModel;

public class LanguageHistoryFragment extends BaseFragment implements LanguageSelectionActivity.RefreshFragment, SelectedItemListener {

    private LanguageListBinding binding;
    /**
     * Argument key strings; they have the same values as the keys in LanguageListFragment.
     */
    private static String langKeyArg = "KEY_LANG_KEY";
    private static String isNativeArg = "KEY_IS_NATIVE";
    private static String previousSelectedLangArg = "KEY_PREVIOUS_SELECTED_LANG";
    private static String isRetranslationArg = "KEY_IS_RETRANSLATION";
    /**
     * Default preference key, replaced by the argument value in readState.
     */
    private String langKey = "selected_position_target_language";
    private String selectedLang = null;
    private LanguageHistoryAdapter adapter = null;
    private String previousSelectedLang = "";
    /**
     * When this equals "retranslation_language_selection" (ignoring case), refreshContent does not
     * change the stored translation language.
     */
    private String retranslationValue = "";

    /**
     * isNative is kept as an int. getTitleResId compares it with 1, and refreshContent passes it
     * on to saveSelectedPosition.
     */
    public static LanguageHistoryFragment newInstance(String langKey, String previousSelectedLang, String retranslationValue, int isNative) {
        LanguageHistoryFragment ldf = new LanguageHistoryFragment();
        Bundle arg = new Bundle();
        arg.putString(langKeyArg, langKey);
        arg.putInt(isNativeArg, isNative);
        arg.putString(previousSelectedLangArg, previousSelectedLang);
        arg.putString(isRetranslationArg, retranslationValue);
        ldf.setArguments(arg);
        return ldf;
    }

    private void scrollToSelected() {
        // Skipped while the adapter is missing or empty. Otherwise the selected row is placed at
        // the top edge with offset 0.
        if (adapter != null && adapter.getItemCount() > 0) {
            LinearLayoutManager lm = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
            lm.scrollToPositionWithOffset(adapter.findSelectedPosition(), 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.V;
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();
    }

    @Override
    protected int getTitleResId() {
         // The arguments are read without a null check here.
         boolean isNative = getArguments().getInt(isNativeArg) == 1;
        return isNative ? R.string.J : R.string.K;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearHighlights();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old highlight is removed as the new one is
     * drawn.
     */
    @Override
    public void setSelectedLanguage(String key, String language) {
        this.langKey = key;
        this.selectedLang = language;
        adapter.setSelectedCode(language);
        adapter.notifyDataSetChanged();
        scrollToSelected();
    }

    @Override
    public void refreshContent() {
        if (selectedLang != null) {
            // A null retranslationValue counts as normal mode. The stored language changes only
            // when something has been selected.
            if (retranslationValue == null || !retranslationValue.equalsIgnoreCase("retranslation_language_selection")) {
                TranslationLanguageModel.getInstance(activity).changeTranslationLanguage(activity, langKey, selectedLang);
            }
        }
          // This runs in both modes, even when selectedLang is still null.
          TranslationLanguageModel.saveSelectedPosition(activity, selectedLang, getArguments().getInt(isNativeArg));
    }

    @Override
    public void onItemSelected(String lang) {
        // Records the choice and forwards it to the host, whose type is assumed by the cast. The
        // adapter highlight is not updated here.
        this.selectedLang = lang;
        ((LanguageSelectionActivity) activity).setRetranslationLanguage(lang);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is fetched before scrolling. scrollToSelected does nothing if no rows are available
        // yet.
        adapter.fetchData();
        scrollToSelected();
    }

    @Override
    protected void initAdapter() {
        // The click callback is empty; selections reach this fragment through its
        // SelectedItemListener role instead.
        adapter = new LanguageHistoryAdapter("LanguageAdapter", activity, new AbsBaseAdapter.OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
            }
        }, this);
        adapter.model = LanguageSelectionModel.create(activity);
        adapter.setSelectedCode(selectedLang);
    }

    @Override
    protected void readState(Bundle state) {
        super.readState(state);
        if (getArguments() != null) {
            langKey = getArguments().getString(langKeyArg);
            retranslationValue = getArguments().getString(isRetranslationArg);
            previousSelectedLang = getArguments().getString(previousSelectedLangArg);
            // In retranslation mode the previously selected language wins over the stored one.
            if (retranslationValue != null && retranslationValue.equalsIgnoreCase("retranslation_language_selection")) {
                selectedLang = previousSelectedLang;
            } else {
                selectedLang = TranslationLanguageModel.getSelectedLanguage(activity, langKey);
            }
        }
    }

    @Override
    protected void setupViews(View parent) {
        binding = LanguageListBinding.bind(parent);
        // A zero change duration makes row updates redraw without the default cross-fade. The item
        // animator is used without a null check.
        binding.recyclerView.getItemAnimator().setChangeDuration(0L);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void onResponseOnUiThread(ResponseObject model) {

    }
}
