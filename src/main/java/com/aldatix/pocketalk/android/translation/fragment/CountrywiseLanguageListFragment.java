/*
 * Lists the languages of the country currently shown as the LanguageSelectionActivity subtitle and
 * keeps track of the chosen one. newInstance packs the language key, the retranslation flag, the
 * native flag and the selected language into the arguments. readState reads them and looks up the
 * stored selection for that key. initAdapter builds the adapter over the shared
 * TranslationLanguageModel, and onViewCreated attaches it, fetches data and scrolls to the
 * selection. onItemSelected only records the choice and tells the activity; refreshContent is
 * where it is saved.
 */
package com.aldatix.pocketalk.android.translation.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.adapter.SelectedItemListener;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.adapter.CountrywiseLanguageListAdapter;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.Objects;

public class CountrywiseLanguageListFragment extends BaseFragment implements LanguageSelectionActivity.RefreshFragment,
        SelectedItemListener {
    /**
     * Default key; readState replaces it with the KEY_LANG_KEY argument even when that is null,
     * and setSelectedLanguage replaces it again.
     */
    private String selectedPositionKey = "selected_position_target_language";

    private String selectedLanguage = null;
    private CountrywiseLanguageListAdapter adapter = null;
    /**
     * Set in initAdapter to the app language, then overwritten by the KEY_SELECTED_LANGUAGE
     * argument whenever arguments exist, even if that value is null.
     */
    String languageCode = "";

    private RecyclerView recyclerView;

    /**
     * A value equal to "retranslation_language_selection", ignoring case, makes refreshContent
     * skip changeTranslationLanguage.
     */
    private String retranslationFlag = "";

    /**
     * isNative is kept as an int and later handed to saveSelectedPosition.
     */
    public static CountrywiseLanguageListFragment newInstance(String langKey, String isRetranslation, int isNative, String selectedLanguage) {

        CountrywiseLanguageListFragment fragment = new CountrywiseLanguageListFragment();
        Bundle args = new Bundle();

        args.putString("KEY_LANG_KEY", langKey);
        args.putString("KEY_IS_RETRANSLATION", isRetranslation);
        args.putInt("KEY_IS_NATIVE", isNative);
        args.putString("KEY_SELECTED_LANGUAGE", selectedLanguage);
        fragment.setArguments(args);
        return fragment;
    }

    private void scrollToSelected() {
        // Skips an empty list; offset 0 places the selected row at the top, and the null check
        // covers a RecyclerView with no layout manager yet.
        if (adapter.getItemCount() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int selPos = adapter.findSelectedPosition();
                layoutManager.scrollToPositionWithOffset(selPos, 0);
            }
        }
    }

    public int getSelectedPosition() {
        // Needs the adapter that initAdapter creates; it is null if the host is not
        // LanguageSelectionActivity.
        return adapter.getSelectedPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter != null) {
            adapter.clearHighlights();
        }
    }

    @Override
    public void setSelectedLanguage(String key, String selectedLanguage) {
        this.selectedPositionKey = key;
        this.selectedLanguage = selectedLanguage;
        // Rebinds every row so the old highlight goes, then scrolls to the new one.
        adapter.setSelectedCode(selectedLanguage);
        adapter.notifyDataSetChanged();
        scrollToSelected();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.V;
    }

    @Override
    protected void setupViews(View view) {

    }

    @Override
    public void refreshContent() {
        // Does nothing until a language is chosen or when there are no arguments. With the flag
        // "RETRANSLATION_LANGUAGE_SELECTION", the change is skipped but the position is still
        // saved.
        if (selectedLanguage != null) {
            if (getArguments() != null) {
                if (retranslationFlag == null || !retranslationFlag.equalsIgnoreCase("retranslation_language_selection")) {
                    TranslationLanguageModel.getInstance(activity).changeTranslationLanguage(activity, selectedPositionKey, selectedLanguage);
                }
                TranslationLanguageModel.saveSelectedPosition(activity, selectedLanguage, getArguments().getInt("KEY_IS_NATIVE"));
            }
        }
    }

    @Override
    public void onResponseOnUiThread(ResponseObject resp) {
    }

    @Override
    public void onItemSelected(String selectedLanguage) {
        // Only records the choice; persisting it waits for refreshContent, and the cast requires
        // the host to be LanguageSelectionActivity.
        this.selectedLanguage = selectedLanguage;
        ((LanguageSelectionActivity) activity).setRetranslationLanguage(selectedLanguage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity != null && activity instanceof LanguageSelectionActivity) {
            PTLog.logDebugTagged("CountrywiseLanguageListFragment", ">>>languageCode: " + languageCode);
            ((LanguageSelectionActivity) activity).showPendingTitle();
            ((LanguageSelectionActivity) activity).hideSubtitleView();
        }
        view.findViewById(R.id.U4).setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) view.findViewById(R.id.L2);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // requireNonNull throws if the animator has been removed; a zero change duration makes
        // item change animations finish at once.
        Objects.requireNonNull(itemAnimator);
        itemAnimator.setChangeDuration(0L);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Fetches data after the adapter and layout manager are in place, then scrolls to the
        // selection.
        adapter.fetchData();
        scrollToSelected();
    }

    @Override
    protected void initAdapter() {
        if (activity != null && activity instanceof LanguageSelectionActivity) {
            languageCode = SettingsManager.getAppLanguageCode(activity);
            if (getArguments() != null) {
                languageCode = getArguments().getString("KEY_SELECTED_LANGUAGE");
            }
            String collectionName = ((LanguageSelectionActivity) activity).getSubtitle();
            // The collection name is whatever subtitle the activity holds when this runs; the
            // position click handler is empty, so selection comes through onItemSelected.
            adapter = new CountrywiseLanguageListAdapter(collectionName, "LanguageAdapter", activity, (view, position) ->
            {

            }, this, languageCode);
            adapter.model = TranslationLanguageModel.getInstance(activity);
            // Applies whatever selectedLanguage holds at this point, which may be null.
            adapter.setSelectedCode(selectedLanguage);
        }
    }

    @Override
    protected void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);
        if (getArguments() != null) {
            selectedPositionKey = getArguments().getString("KEY_LANG_KEY");
            retranslationFlag = getArguments().getString("KEY_IS_RETRANSLATION");
            /*
                Get the selected language corresponding to the source or target.
                The source or target is identified by the KEY_LANG_KEY*/
            if (selectedPositionKey != null) {
                selectedLanguage = TranslationLanguageModel.getSelectedLanguage(activity, selectedPositionKey);
            }
        }

    }


}
