/*
 * Shows the full language list page inside LanguageSelectionActivity, filled by
 * LanguageListAdapter from TranslationLanguageModel, and keeps the current choice highlighted and
 * scrolled into view. The starting choice comes from the arguments: in retranslation mode the
 * previous selection, otherwise the language stored for langKey. A tapped row updates the
 * selection and is forwarded to the activity. refreshContent commits the choice and saves the list
 * position, and it skips changing the stored language in retranslation mode. Unlike the history
 * page, the title lookup also sets the activity's header text.
 */
package com.aldatix.pocketalk.android.translation.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.adapter.SelectedItemListener;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.LanguageListBinding;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.adapter.LanguageListAdapter;

public class LanguageListFragment extends BaseFragment implements LanguageSelectionActivity.RefreshFragment, SelectedItemListener {

    /**
     * Argument keys shared by newInstance and readState.
     */
    private static final String KEY_LANG_KEY = "KEY_LANG_KEY";
    private static final String KEY_IS_NATIVE = "KEY_IS_NATIVE";
    private static final String KEY_PREVIOUS_SELECTED_LANG = "KEY_PREVIOUS_SELECTED_LANG";
    private static final String KEY_IS_RETRANSLATION = "KEY_IS_RETRANSLATION";

    private LanguageListBinding binding;
    /**
     * Default preference key; readState replaces it with the argument value.
     */
    private String langKey = "selected_position_target_language";
    private String selectedLang = null;
    private LanguageListAdapter adapter = null;
    /**
     * Holds the retranslation flag string, compared case-insensitively with
     * "retranslation_language_selection".
     */
    private String retranslationValue = "";

    /**
     * isNative is stored as an int; a value of 1 selects the first title resource in
     * getTitleResId.
     */
    public static LanguageListFragment newInstance(String langKey, String previousSelectedLang, String retranslationValue, int isNative) {
        LanguageListFragment languageListFragment = new LanguageListFragment();
        Bundle arg = new Bundle();
        arg.putString(KEY_LANG_KEY, langKey);
        arg.putInt(KEY_IS_NATIVE, isNative);
        arg.putString(KEY_PREVIOUS_SELECTED_LANG, previousSelectedLang);
        arg.putString(KEY_IS_RETRANSLATION, retranslationValue);
        languageListFragment.setArguments(arg);
        return languageListFragment;
    }

    private void scrollToSelected() {
        // Scrolls only when rows exist and a LinearLayoutManager is attached, putting the selected
        // row at the top edge.
        if (adapter.getItemCount() > 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                linearLayoutManager.scrollToPositionWithOffset(adapter.findSelectedPosition(), 0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.V;
    }

    @Override
    protected int getTitleResId() {
        int titleId;
        // Missing arguments fall back to the second title, the same as any isNative value other
        // than 1.
        if ((getArguments() != null) && (getArguments().getInt(KEY_IS_NATIVE) == 1)) {
            titleId = R.string.J;
        } else {
            titleId = R.string.K;
        }

        // Has a side effect: when hosted by LanguageSelectionActivity, the header text is set to
        // the chosen title.
        if (activity != null && activity instanceof LanguageSelectionActivity) {
            ((LanguageSelectionActivity) activity).setHeaderTitle(activity.getResources().getString(titleId));
        }
        return titleId;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Highlights are cleared only when the fragment itself is destroyed, not when its view is.
        if (adapter != null) {
            adapter.clearHighlights();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void setSelectedLanguage(String key, String language) {
        this.langKey = key;
        this.selectedLang = language;
        this.adapter.setSelectedCode(language);
        adapter.notifyDataSetChanged();
        scrollToSelected();
    }

    @Override
    public void refreshContent() {
        // Outside retranslation mode, a non-null selection becomes the stored translation language
        // for langKey.
        if (selectedLang != null) {
            if (retranslationValue == null || !retranslationValue.equalsIgnoreCase("retranslation_language_selection")) {
                TranslationLanguageModel.getInstance(activity).changeTranslationLanguage(activity, this.langKey, selectedLang);
            }
        }
        // The position is saved whenever arguments exist, in either mode.
        if (getArguments() != null) {
            TranslationLanguageModel.saveSelectedPosition(activity, selectedLang, getArguments().getInt(KEY_IS_NATIVE));
        }
    }

    @Override
    public void onItemSelected(String lang) {
        this.selectedLang = lang;
        ((LanguageSelectionActivity) activity).setRetranslationLanguage(lang);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rows are loaded and then scrolled to. An empty result leaves the scroll position
        // unchanged.
        adapter.fetchData();
        scrollToSelected();
    }

    @Override
    protected void initAdapter() {
        // Row clicks are ignored here; the adapter reports choices through this fragment as its
        // SelectedItemListener.
        adapter = new LanguageListAdapter("LanguageAdapter", activity, (view, position) -> {
        }, this);
        // The list is backed by the shared TranslationLanguageModel instance.
        adapter.model = TranslationLanguageModel.getInstance(activity);
        adapter.setSelectedCode(selectedLang);
    }

    @Override
    protected void readState(Bundle state) {
        super.readState(state);
        String previousSelectedLang;
        if (getArguments() != null) {
            langKey = getArguments().getString(KEY_LANG_KEY);
            retranslationValue = getArguments().getString(KEY_IS_RETRANSLATION);
            previousSelectedLang = getArguments().getString(KEY_PREVIOUS_SELECTED_LANG);
            // Retranslation mode starts from the language passed in; otherwise the stored language
            // for langKey is used.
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
        // The null check guards against a RecyclerView with no item animator.
        if (binding.recyclerView.getItemAnimator() != null) {
            binding.recyclerView.getItemAnimator().setChangeDuration(0L);
        }
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void onResponseOnUiThread(ResponseObject model) {

    }
}
