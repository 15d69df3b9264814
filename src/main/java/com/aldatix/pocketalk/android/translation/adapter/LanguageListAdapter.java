/*
 * Shows every language item from the base adapter's model in a RecyclerView. Each row is labelled
 * with the item's name in the app language followed by its own name, and the row whose code equals
 * selectedCode is marked. A tap makes that row the selection, refreshes the old and new rows and
 * reports the code to the SelectedItemListener. clearHighlights turns off the marquee on labels
 * highlighted since its last call.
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
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;

public class LanguageListAdapter extends AbsBaseAdapter<LanguageListAdapter.LanguageViewHolder> {

    /**
     * Starts at 0, so a tap before any selected row is bound refreshes row 0 as the old selection.
     */
    private int selectedPosition;
    private String selectedCode;
    private final SelectedItemListener listener;
    private final ArrayList selectedViews;

    public LanguageListAdapter(String selectedCode, Context context,
                               OnItemClick itemClickListener, SelectedItemListener listener) {
        super(selectedCode, context);
        this.itemClickListener = itemClickListener;
        this.listener = listener;
        selectedViews = new ArrayList();
    }

    @Override
    protected ResponseObject loadData() {
        // Appends to items without clearing the list first.
        items.addAll(model.getItems());
        return null;
    }

    @Override
    public Object getItem(int position) {
        // Positions out of range, including -1, return null instead of throwing.
        if (position > -1 && position < items.size()) {
            return items.get(position);
        }
        return null;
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
     * Returns the first index whose code equals selectedCode, or 0 when none does.
     */
    public int findSelectedPosition() {
        int size = items.size();
        DataObject data;
        for (int i = 0; i < size; i++) {
            data = (DataObject) items.get(i);
            if (data.getString("code").equals(selectedCode)) {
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

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void notifySelectionChanged(int oldSelection, int currentSelection) {
        notifyItemChanged(oldSelection);
        notifyItemChanged(currentSelection);
    }

    /**
     * Binding the selected row also stores its position as selectedPosition for the next tap.
     */
    private void bindHolder(LanguageViewHolder holder, final DataObject item, String name, final int position) {
        holder.label.setText(name);

        if (item.getString("code").equals(selectedCode)) {
            Utill.enableMarquee(holder.label);
            selectedViews.add(holder.label);
            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.g));
            String code = item.getString("code");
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCode = item.getString("code");
                // Example: moving from row 3 to row 7 rebinds both rows, and then selectedPosition
                // becomes 7.
                notifySelectionChanged(selectedPosition, position);
                selectedPosition = position;
                listener.onItemSelected(selectedCode);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
        // Positions passed in are below getItemCount, which is items.size(), so getItem does not
        // return null here.
        DataObject item = (DataObject) getItem(position);
        String codeId = SettingsManager.getAppLanguageCode(context);
        // Example: an app-language value "X" and a name "Y" give the label "X (Y)".
        bindHolder(languageHolder, item, item.getString(codeId) + " (" + item.getString("name") + ")", position);
    }
}
