/*
 * Lists camera translation languages keyed by each entry's "code" and marks the row whose code
 * equals languageCode with a check box, a marquee and a highlighted background. In mode 1 loadData
 * builds a new list that starts with an inline automatic entry, whose "code" is set to the default
 * language option, followed by the model entries in the user's language list. In other modes it
 * appends every model entry. Each bind builds a label from the app-language text and the "name"
 * text. Tapping a row stores its code, rebinds the previously selected row and the tapped row, and
 * reports the code to the SelectedItemListener.
 */
package com.aldatix.pocketalk.android.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.adapter.SelectedItemListener;
import com.aldatix.pocketalk.android.appfw.AbsBaseAdapter;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.CellLanguageBinding;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;

import org.json.JSONException;

public class CameraLanguageListAdapter extends AbsBaseAdapter<CameraLanguageListAdapter.LanguageViewHolder> {
    private ArrayList selectedViews;
    private String languageCode;
    /**
     * Position of the row last bound or tapped as selected. The next tap rebinds it so its check
     * mark clears.
     */
    private int selectedPosition;
    private SelectedItemListener listener;
    /**
     * In mode 1 the list is rebuilt as the automatic entry plus the user's languages. Any other
     * mode appends every model entry.
     */
    private int mode;

    public CameraLanguageListAdapter(String languageCode, int mode, Context context,
                                     OnItemClick onItemClick, SelectedItemListener listener) {
        super(languageCode, context);
        itemClickListener = onItemClick;
        this.listener = listener;
        this.mode = mode;
        selectedViews = new ArrayList();
    }

    @Override
    public void clearItems(boolean cleanCache) {
        // Turns the marquee off on every selected view and drops the listener after the base class
        // clears its state.
        super.clearItems(cleanCache);
        clearSelectedViews();
        listener = null;
    }

    @Override
    protected ResponseObject loadData() {
        if (mode == 1) {
            // Mode 1 replaces the list instead of appending to it, so the automatic entry starts
            // at index 0.
            items = new ArrayList();
            DataObject object = null;
            try {
                object = new DataObject("{" + "\"name\":" + "\"Automatic Recognition\",\n" +
                        "\"en\":" + "\"Automatic Recognition\",\n" +
                        "\"es\":" + "\"Reconocimiento automático\",\n" +
                        "\"fr\":" + "\"Reconnaissance automatique\",\n" +
                        "\"ja\":" + "\"自動認識\",\n" +
                        "\"ko\":" + "\"자동 인식\",\n" +
                        "\"zh-CN\":" + "\"自动识别\",\n" +
                        "\"it\":" + "\"Riconoscimento automatico\",\n" +
                        "\"ru\":" + "\"Автоматическое распознавание\",\n" +
                        "\"th\":" + "\"ระบบตรวจจับอัตโนมัติ\",\n" +
                        "\"ms\":" + "\"Pengecaman Automatik\",\n" +
                        "\"pt\":" + "\"Reconhecimento Automático\",\n" +
                        "\"zh-TW\":" + "\"自動辨識\",\n" +
                        "\"de\":" + "\"Automatische Erkennung\"\n" + "}");
            } catch (JSONException e) {
                PTLog.logErrorTagged("CameraLanguageListAdapter", "JSONException : " + e.toString());
            }

            // Set default language to translate automatically
            object.putString("code", SettingsManager.getDefaultLanguageOption(context));
            // The automatic entry always comes first, ahead of the filtered languages.
            items.add(object);

            ArrayList languageCodes = SettingsManager.getLanguageList(context);
            ArrayList languageModels = model.getItems();
            // Keeps a model entry when its "code" is in the user's list and keeps the model's
            // order. Example: with list [ja, en] and model codes en, fr and ja, the rows are the
            // automatic entry, en, then ja.
            for (int i = 0; i < languageModels.size(); i++) {
                if (languageCodes.contains(((DataObject) languageModels.get(i)).getString("code"))) {
                    items.add(((DataObject) languageModels.get(i)));
                }
            }
        } else {
            items.addAll(model.getItems());
        }

        return null;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for any index outside 0 to size minus 1, such as -1
        // from RecyclerView.NO_POSITION.
        if (position > -1 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public CameraLanguageListAdapter.LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CameraLanguageListAdapter.LanguageViewHolder(inflater.inflate(R.layout.cell_language, parent, false));
    }

    public void clearSelectedViews() {
        // Null entries are skipped, and the list is emptied afterwards so no view is released
        // twice.
        for (Object v: selectedViews) {
            if (v != null) {
                Utill.disableMarquee((TextView)v);
            }
        }
        selectedViews.clear();
    }

    /**
     * No rows are rebound here, so the new selection appears only when rows are bound again.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int indexOfSelected() {
        for (int i =0; i < items.size(); i++) {
            // Returns the first row whose "code" equals languageCode, or 0 when none matches. In
            // mode 1, row 0 is the automatic entry.
            if (((DataObject) items.get(i)).getString("code").equals(languageCode))
                return i;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final CameraLanguageListAdapter.LanguageViewHolder languageHolder = (CameraLanguageListAdapter.LanguageViewHolder) holder;
        final DataObject entity = (DataObject) getItem(position);
        String code = SettingsManager.getAppLanguageCode(context);
        // The label is the text under the app-language key followed by the "name" text in
        // parentheses.
        String value = entity.getString(code) + " (" + entity.getString("name") + ")";
        bindItem(languageHolder, entity, value, position);

    }

    private void bindItem(LanguageViewHolder languageHolder, final DataObject entity, String value, final int position) {
        languageHolder.binding.textView.setText(value);
        // The automatic row counts as selected when languageCode equals the default language
        // option stored in its "code".
        if (entity.getString("code").equals(languageCode)) {
            Utill.enableMarquee(languageHolder.binding.textView);
            selectedViews.add(languageHolder.binding.textView);
            languageHolder.binding.checkBox.setChecked(true);
            languageHolder.binding.checkBox.setVisibility(View.VISIBLE);
            languageHolder.binding.linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_language_selected));
            String code = entity.getString("code");
            // Codes containing a comma skip the speech-engine check, so the warning icon appears
            // only for a single-language code with no engine.
            if(code != null && !code.contains(",") && !TranslationUtil.hasSpeechEngineFor(context, code))
                languageHolder.binding.imageView.setVisibility(View.VISIBLE);
            else
                languageHolder.binding.imageView.setVisibility(View.GONE);
            selectedPosition = position;
        } else {
            Utill.disableMarquee(languageHolder.binding.textView);
            languageHolder.binding.checkBox.setChecked(false);
            languageHolder.binding.checkBox.setVisibility(View.GONE);
            languageHolder.binding.imageView.setVisibility(View.GONE);
            languageHolder.binding.linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_language_unselected));
        }

        // On click of item, select its language
        languageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languageCode = entity.getString("code");
                // Must run before selectedPosition is overwritten, because it rebinds the
                // previously selected row as well as this one.
                notifyPositions(selectedPosition, position);
                selectedPosition = position;
                listener.onItemSelected(languageCode);
            }
        });
    }

    private void notifyPositions(int previousSelectedPosition, int currentSelectedPosition) {
        notifyItemChanged(previousSelectedPosition);
        notifyItemChanged(currentSelectedPosition);
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CellLanguageBinding binding;

        LanguageViewHolder(View itemView) {
            super(itemView);
            binding = CellLanguageBinding.bind(itemView);
        }

        @Override
        public void onClick(View view) {
            // Stores the clicked position in the inherited lastPosition and then forwards it to
            // itemClickListener.
            lastPosition = getBindingAdapterPosition();
            itemClickListener.onItemClick(view, getBindingAdapterPosition());
        }
    }

}
