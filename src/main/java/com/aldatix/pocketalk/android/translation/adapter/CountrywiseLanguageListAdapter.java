/*
 * Lists one RecyclerView row per language label of a given country and fills each row with the
 * model item matched to that label. The row whose item code equals selectedCode gets a check box,
 * a marquee label and a highlighted background. loadData copies all model items, fetches the
 * country's labels from LanguageSelectionModel and builds a map from position to item, so the row
 * count follows the labels and the row content follows the map. A tap records the code and
 * position, refreshes the old and new rows and reports the code to the SelectedItemListener.
 * clearHighlights turns off the marquee on every label highlighted since its last call.
 */
package com.aldatix.pocketalk.android.translation.adapter;

import android.content.Context;
import android.util.SparseArray;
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
import com.aldatix.pocketalk.android.translation.model.LanguageSelectionModel;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;

public class CountrywiseLanguageListAdapter extends AbsBaseAdapter<CountrywiseLanguageListAdapter.LanguageViewHolder> {

    /**
     * Stays -1 until a bind finds the selected row or a row is tapped; it is the old row that the
     * next tap refreshes.
     */
    private int selectedPosition = -1;
    private String selectedCode;
    private SelectedItemListener listener;
    /**
     * Labels that bindHolder switched to marquee, kept so clearHighlights can switch them back.
     */
    private ArrayList selectedViews;
    private String countryCode;
    private LanguageSelectionModel languageModel;
    private ArrayList countryLanguageNames = new ArrayList();
    /**
     * Maps row position to DataObject; positions with no matching item have no entry.
     */
    private SparseArray itemsByPosition = new SparseArray();
    /**
     * Key of the DataObject field used as the visible label text in onBindViewHolder.
     */
    private String codeKey = "";

    /**
     * The constructor does not set this class's own selectedCode field; only setSelectedCode or a
     * row tap sets it.
     */
    public CountrywiseLanguageListAdapter(String countryCode, String selectedCode, Context context,
                                          OnItemClick itemClickListener, SelectedItemListener listener, String codeKey) {
        super(selectedCode, context);
        this.itemClickListener = itemClickListener;
        this.listener = listener;
        this.countryCode = countryCode;
        languageModel = LanguageSelectionModel.create(context);
        this.codeKey = codeKey;
        selectedViews = new ArrayList();
    }

    /**
     * items holds every language from the base model, and countryLanguageNames holds this country's label
     * strings. mapItemsByPosition joins the two by matching label text.
     */
    @Override
    protected ResponseObject loadData() {
        items.addAll(model.getItems());
        countryLanguageNames = languageModel.getLanguageNamesForCountry(countryCode);
        mapItemsByPosition();
        return null;
    }

    /**
     * Looks up by row position in the sparse map. A position with no matched item gives null, and
     * onBindViewHolder shows it as an empty row that cannot be selected.
     */
    @Override
    public Object getItem(int position) {
        return itemsByPosition.get(position);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;
        CheckBox checkBox;
        ImageView warningIcon;
        LinearLayout background;

        LanguageViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.s1);
            checkBox = itemView.findViewById(R.id.Z);
            warningIcon = itemView.findViewById(R.id.f1);
            background =  itemView.findViewById(R.id.z2);
        }

        @Override
        public void onClick(View v) {
            // Stores the bound position in the base class's lastPosition before passing the click
            // to the OnItemClick listener.
            lastPosition = getBindingAdapterPosition();
            itemClickListener.onItemClick(v, getBindingAdapterPosition());
        }

    }

    /**
     * Walks the mapped entries in key order, so gaps in positions are skipped. It returns 0
     * when no entry matches selectedCode.
     */
    public int findSelectedPosition() {
        int size = itemsByPosition.size();
        DataObject data = null;
        for(int i = 0; i < size; i++) {
            data = (DataObject) itemsByPosition.valueAt(i);
            if(data.getString("code").equals(selectedCode)) {
                // Example: entries at keys 0, 2 and 5 with the match at key 5 return 5, not the
                // entry index 2.
                return itemsByPosition.keyAt(i);
            }
        }
        return 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.p, parent, false);
        return new LanguageViewHolder(v);
    }

    public void clearHighlights() {
        // The labels are cast back to TextView because the list is raw; the list is emptied
        // afterwards so the next round of binds starts fresh.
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

    @Override
    public int getItemCount() {
        // The row count comes from the label list, so it can be larger than the number of mapped
        // items.
        return countryLanguageNames.size();
    }

    /**
     * The previous row and the tapped row are refreshed before selectedPosition changes, so the
     * old row rebinds unchecked and the new one checked; view is not used.
     */
    private void onItemSelected(final DataObject item, int position, View view) {
        selectedCode = item.getString("code");
        notifySelectionChanged(selectedPosition, position);
        selectedPosition = position;
        listener.onItemSelected(selectedCode);
    }

    private void notifySelectionChanged(int oldSelection, int currentSelection) {
        notifyItemChanged(oldSelection);
        notifyItemChanged(currentSelection);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
        final DataObject item = (DataObject) getItem(position);
        if (item != null) {

            // Example: a codeKey value "X" and a name "Y" give the label "X (Y)".
            String newMapping = ""+ item.getString(codeKey) + " (" + item.getString("name");
            newMapping += ")";
            bindHolder(languageHolder, item, newMapping, position);
        } else {
            // Every part of the row is reset, because a recycled holder may still show a previous
            // row's checked state, and the click listener is removed so a tap does nothing.
            languageHolder.label.setText("");
            Utill.disableMarquee(languageHolder.label);
            languageHolder.checkBox.setChecked(false);
            languageHolder.checkBox.setVisibility(View.GONE);
            languageHolder.warningIcon.setVisibility(View.GONE);
            languageHolder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.A));
            languageHolder.itemView.setOnClickListener(null);
        }
    }

    private void bindHolder(LanguageViewHolder holder, final DataObject item, String name, int position) {
        holder.label.setText(name);

        // A match also stores this position as selectedPosition, so the row found while binding is
        // the one the next tap refreshes.
        if (item.getString("code").equals(selectedCode)) {
            Utill.enableMarquee(holder.label);
            selectedViews.add(holder.label);
            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.g));
            String code = item.getString("code");
            // The warning icon shows only on the selected row, and only when TranslationUtil
            // reports no speech engine for its code.
            if (code != null && !TranslationUtil.hasSpeechEngineFor(context, code)) {
                holder.warningIcon.setVisibility(View.VISIBLE);
            } else {
                holder.warningIcon.setVisibility(View.GONE);
            }
            selectedPosition = position;
        } else {
            Utill.disableMarquee(holder.label);
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.warningIcon.setVisibility(View.GONE);
            holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.A));
        }
        // The lambda is set on each bind, so the captured item and position match the row as it is
        // now bound.
        holder.itemView.setOnClickListener((view)->onItemSelected(item, position, view));
    }

    /**
     * The match key is built with the app language code, not codeKey. Each item goes to the index
     * of its label in countryLanguageNames. Items whose label is absent are left out, and a repeated label maps
     * to its first occurrence.
     */
    private void mapItemsByPosition() {
        for(int i = 0; i < items.size(); i++) {
            DataObject obj = (DataObject) items.get(i);
            String tmpStr = obj.getString(SettingsManager.getAppLanguageCode(context)) + " (" + obj.getString("name") + ")";
            // Example: with labels ["X (Y)", "P (Q)"], an item that builds "P (Q)" is stored under
            // key 1.
            if(countryLanguageNames.contains(tmpStr)) {
                itemsByPosition.put(countryLanguageNames.indexOf(tmpStr), obj);
            }

        }
    }

}
