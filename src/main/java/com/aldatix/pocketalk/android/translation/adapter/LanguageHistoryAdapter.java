/*
 * Lists language history entries from the base adapter's model in a RecyclerView and marks the
 * entry whose TXT_LANGUAGE_CODE equals selectedCode. After loading, loadData moves the entry found
 * by findSelectedPosition to the top; with no match that index is 0 and the order stays the same.
 * Each row's label is looked up in TranslationLanguageModel's languageMap by the entry's code, not
 * read from the entry itself. A tap sets the new selected code, refreshes the old and new rows and
 * reports the code to the SelectedItemListener.
 */
package com.aldatix.pocketalk.android.translation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.adapter.SelectedItemListener;
import com.aldatix.pocketalk.android.appfw.AbsBaseAdapter;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.translation.model.LanguageSelectionModel;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;

public class LanguageHistoryAdapter extends AbsBaseAdapter<LanguageHistoryAdapter.LanguageViewHolder> {

    /**
     * Starts at 0, so until a bind finds the selected row, a tap refreshes row 0 as the old
     * selection.
     */
    private int selectedPosition;
    private String selectedCode;
    private SelectedItemListener listener;
    private ArrayList selectedViews;

    public LanguageHistoryAdapter(String selectedCode, Context context,
                                  OnItemClick itemClickListener, SelectedItemListener listener) {
        super(selectedCode, context);
        this.itemClickListener = itemClickListener;
        this.listener = listener;
        selectedViews = new ArrayList();
    }

    @Override
    protected ResponseObject loadData() {
        // run() fills the model before items is replaced by the list that getItems returns.
        model.run();
        items = model.getItems();

        // The size check keeps moveToTop away from an empty list, where get(0) would throw.
        if (items.size() > 0) {
            moveToTop(findSelectedPosition());
        }
        return null;
    }

    // Moves the item at the given position to the head of the list
    private void moveToTop(int position) {
        // Example: [A, B, C] with position 2 becomes [C, A, B]; position 0 leaves the list
        // unchanged.
        DataObject item = (DataObject) items.get(position);
        items.remove(position);
        items.add(0, item);
        notifyDataSetChanged();
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;
        CheckBox checkBox;
        ImageView warningIcon;
        LinearLayout background;

        LanguageViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.s1);
            checkBox = itemView.findViewById(R.id.Z);
            warningIcon = itemView.findViewById(R.id.f1);
            background = itemView.findViewById(R.id.z2);
        }

        @Override
        public void onClick(View v) {
            lastPosition = getBindingAdapterPosition();
            itemClickListener.onItemClick(v, getBindingAdapterPosition());
        }
    }

    /**
     * Returns the first index whose TXT_LANGUAGE_CODE equals selectedCode; 0 means either no match
     * or a match at the top.
     */
    public int findSelectedPosition() {
        int size = items.size();
        DataObject data = null;
        for (int i = 0; i < size; i++) {
            data = (DataObject) items.get(i);
            if (data.getString("TXT_LANGUAGE_CODE").equals(selectedCode)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.p, parent, false);
        return new LanguageViewHolder(v);
    }

    public void clearHighlights() {
        for (Object view : selectedViews) {
            if (view != null) {
                Utill.disableMarquee((TextView) view);
            }
        }
        selectedViews.clear();
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    private void notifySelectionChanged(int oldSelection, int currentSelection) {
        notifyItemChanged(oldSelection);
        notifyItemChanged(currentSelection);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
        // The cast requires the history items to be LanguageSelectionEntity objects.
        final LanguageSelectionModel.LanguageSelectionEntity item = (LanguageSelectionModel.LanguageSelectionEntity) getItem(position);
        String languageCode = item.getString("TXT_LANGUAGE_CODE");
        // The label uses the map entry's field named by the app language code plus its name, for
        // example "X (Y)".
        DataObject data = (DataObject) TranslationLanguageModel.getInstance(context).languageMap.get(languageCode);
        String codeId = SettingsManager.getAppLanguageCode(context);
        String targetLanguageName = data.getString(codeId) + " (" + data.getString("name") + ")";
        languageHolder.label.setText(targetLanguageName);

        if (item.getString("TXT_LANGUAGE_CODE").equals(selectedCode)) {
            Utill.enableMarquee(languageHolder.label);
            selectedViews.add(languageHolder.label);
            languageHolder.checkBox.setChecked(true);
            languageHolder.checkBox.setVisibility(View.VISIBLE);
            languageHolder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.g));
            // The speech-engine check uses the code field of the map entry, not the history entry.
            String code = data.getString("code");
            if (code != null && !TranslationUtil.hasSpeechEngineFor(context, code)) {
                languageHolder.warningIcon.setVisibility(View.VISIBLE);
            } else {
                languageHolder.warningIcon.setVisibility(View.GONE);
            }
            selectedPosition = position;
        } else {
            Utill.disableMarquee(languageHolder.label);
            languageHolder.checkBox.setChecked(false);
            languageHolder.checkBox.setVisibility(View.GONE);
            languageHolder.warningIcon.setVisibility(View.GONE);
            languageHolder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.A));
        }
        // A new listener is made on each bind so it captures this row's item and final position.
        languageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCode = item.getString("TXT_LANGUAGE_CODE");
                notifySelectionChanged(selectedPosition, position);
                selectedPosition = position;
                listener.onItemSelected(selectedCode);
            }
        });
    }
}
