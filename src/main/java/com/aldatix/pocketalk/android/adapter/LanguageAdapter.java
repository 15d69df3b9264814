/*
 * Lists the app languages and marks the one whose code matches the current app language. loadData
 * runs the model set on the adapter, copies its rows into items and finds the matching row;
 * fetchData in the base class then redraws the list. Each bound row shows its name, and only the
 * selected row shows a check and the selected background. All rows share one click listener, and
 * setSelectedPosition moves the check by redrawing the old and the new row.
 */
package com.aldatix.pocketalk.android.adapter;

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
import com.aldatix.pocketalk.android.appfw.AbsBaseAdapter;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;

/**
 * App language list (system_languages.xml). Each row's tag is its position; the row of the
 * selected position is checked, which starts at the current app language.
 */
public class LanguageAdapter extends AbsBaseAdapter<LanguageAdapter.LanguageViewHolder> {

    private final View.OnClickListener clickListener;
    /**
     * -1 means no row is checked. loadData sets it to the matching row, and setSelectedPosition
     * sets it to the row the user picked.
     */
    private int selectedPosition = -1;

    public LanguageAdapter(String tag, Context context, View.OnClickListener clickListener) {
        super(tag, context);
        this.clickListener = clickListener;
    }

    @Override
    protected ResponseObject loadData() {
        // The model is run before its rows are read, and items is cleared first, so repeated loads
        // never duplicate rows.
        model.run();
        items.clear();
        items.addAll(model.getItems());
        String appCode = SettingsManager.getAppLanguageCode(context);
        // The loop does not stop at a match, so if several rows share the app code the last one
        // wins. The match ignores case, so "EN" matches "en". With no match, selectedPosition
        // keeps its earlier value, which is -1 on the first load.
        for (int i = 0; i < items.size(); i++) {
            if (((DataObject) items.get(i)).getString("code").equalsIgnoreCase(appCode)) {
                selectedPosition = i;
            }
        }
        // fetchData discards this result, so null is enough.
        return null;
    }

    @Override
    public Object getItem(int position) {
        // Unlike the base class's getItem, a position outside the list, such as -1, gives null
        // instead of throwing.
        if (position > -1 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // The old row is redrawn only if one was selected, so the first pick after -1 notifies
        // just the new row.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final CheckBox checkBox;
        final ImageView warningIcon;
        final LinearLayout background;

        LanguageViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.s1);
            checkBox = itemView.findViewById(R.id.Z);
            warningIcon = itemView.findViewById(R.id.f1);
            background = itemView.findViewById(R.id.z2);
        }
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(inflater.inflate(R.layout.p, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
        DataObject item = (DataObject) getItem(position);
        languageHolder.label.setText(item.getString("name"));
        // Only the selected row shows its check box; every other row hides it with GONE, so at
        // most one check is visible.
        boolean selected = position == selectedPosition;
        languageHolder.checkBox.setChecked(selected);
        languageHolder.checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);
        languageHolder.warningIcon.setVisibility(View.GONE);
        languageHolder.background.setBackground(ContextCompat.getDrawable(context,
                selected ? R.drawable.g : R.drawable.A));
        // The position tag is the only way the shared click listener can tell which row was
        // tapped.
        languageHolder.itemView.setTag(position);
        languageHolder.itemView.setOnClickListener(clickListener);
    }
}
