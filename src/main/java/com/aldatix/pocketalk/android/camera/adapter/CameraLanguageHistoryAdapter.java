/*
 * Lists languages from the inherited model for camera translation, moves the currently selected
 * code to the top and marks that row with a check box, a marquee and a highlighted background.
 * loadData runs the model, filters its entries by mode and in mode 0 drops the automatic entry,
 * whose code contains a comma. Each bind builds the row label from a lookup object: for a comma
 * code it uses an inline JSON object keyed by language code plus "name", and for any other code it
 * uses the entry in CameraTranslationLanguageModel's languageMap. Tapping a row stores its code,
 * rebinds the old and new selected rows and passes the code to the SelectedItemListener.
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
import com.aldatix.pocketalk.android.camera.model.CameraLanguageSelectionModel;
import com.aldatix.pocketalk.android.camera.model.CameraTranslationLanguageModel;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.CellLanguageBinding;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;

import org.json.JSONException;

public class CameraLanguageHistoryAdapter extends AbsBaseAdapter<CameraLanguageHistoryAdapter.LanguageViewHolder> {
    /**
     * Text views bound as selected, with their marquee turned on. clearSelectedViews turns the
     * marquee off on each of them.
     */
    private ArrayList selectedViews;
    private String languageCode;
    /**
     * Position of the row last bound or tapped as selected. The next tap rebinds it so its check
     * mark goes away.
     */
    private int selectedPosition;
    private SelectedItemListener listener;
    /**
     * Holds the label source for the row currently being bound and is overwritten on every bind.
     */
    private DataObject autoRecognitionItem;
    /**
     * In mode 1 loadData keeps only the user's languages plus the automatic entry. In mode 0 it
     * keeps every entry except the automatic one. Any other value keeps every entry.
     */
    private int mode;

    public CameraLanguageHistoryAdapter(String languageCode, int mode,
                                        Context context, OnItemClick onItemClick,
                                        SelectedItemListener listener) {
        super(languageCode, context);
        itemClickListener = onItemClick;
        this.listener = listener;
        this.mode = mode;
        selectedViews = new ArrayList<View>();
    }

    @Override
    public void clearItems(boolean cleanCache) {
        super.clearItems(cleanCache);
        clearSelectedViews();
        autoRecognitionItem = null;
        listener = null;
    }

    @Override
    protected ResponseObject loadData() {
        // The model runs synchronously here, before its items are read.
        model.run();

        // Keeps a model entry if its code is in the user's language list or contains a comma.
        // Example: with list [en, ja] and model codes en, fr and "en,ja", the entries en and
        // "en,ja" are kept.
        if (mode == 1) {
            ArrayList languageCodes = SettingsManager.getLanguageList(context);
            ArrayList languageModels = model.getItems();
            ArrayList languageItems = new ArrayList();
            for (int i = 0; i < languageModels.size(); i++) {
                if (languageCodes.contains(((DataObject) languageModels.get(i)).getString("TXT_LANGUAGE_CODE")) ||
                        ((DataObject) languageModels.get(i)).getString("TXT_LANGUAGE_CODE").contains(",")) {
                    languageItems.add(((DataObject) languageModels.get(i)));
                }
            }
            items.addAll(languageItems);
        } else {
            items.addAll(model.getItems());
        }
        // The code at the returned index is checked again because indexOfAutoRecognition returns 0
        // when no comma entry exists. Without that check, the first language would be removed.
        if (items.size() > 0 && mode == 0
                && ((DataObject) items.get(indexOfAutoRecognition())).getString("TXT_LANGUAGE_CODE").contains(","))
            items.remove(indexOfAutoRecognition());
        // If languageCode matches no row, indexOfSelected returns 0 and moving row 0 to the top
        // leaves the order unchanged.
        if (items.size() > 0)
            moveToTop(indexOfSelected());

        // The result is always null because items is filled in place.
        return null;
    }

    /**
     * Removing and then inserting at 0 shifts every row before the old position, hence the full
     * refresh. Example: [a, b, c] with position 2 becomes [c, a, b].
     */
    private void moveToTop(int selectedPosition) {
        DataObject entity = (DataObject) items.get(selectedPosition);
        items.remove(selectedPosition);
        items.add(0, entity);

        notifyDataSetChanged();
    }

    /**
     * Returns the first row whose code equals languageCode, or 0 when none matches.
     */
    public int indexOfSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (((DataObject) items.get(i)).getString("TXT_LANGUAGE_CODE").equals(languageCode))
                return i;
        }
        return 0;
    }

    // the automatic recognition entry is the one whose code lists several languages
    public int indexOfAutoRecognition() {
        for (int i = 0; i < items.size(); i++) {
            if (((DataObject) items.get(i)).getString("TXT_LANGUAGE_CODE").contains(","))
                return i;
        }
        // A fallback of 0 cannot be told apart from a match at row 0, so callers must check the
        // code at that index.
        return 0;
    }

    @Override
    public CameraLanguageHistoryAdapter.LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CameraLanguageHistoryAdapter.LanguageViewHolder(inflater.inflate(R.layout.cell_language, parent, false));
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

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final CameraLanguageHistoryAdapter.LanguageViewHolder languageHolder = (CameraLanguageHistoryAdapter.LanguageViewHolder) holder;
        final CameraLanguageSelectionModel.LanguageSelectionEntity entity =
                (CameraLanguageSelectionModel.LanguageSelectionEntity) getItem(position);
        String temp = entity.getString("TXT_LANGUAGE_CODE");

        // A comma code means the automatic entry. Its label comes from the inline JSON object,
        // which has a "name" key and one localized string for each language code key.
        if (temp.contains(",")) {
            try {
                autoRecognitionItem = new DataObject("{" + "\"name\":" + "\"Automatic Recognition\",\n" +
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
                PTLog.logErrorTagged("TAG", "JSONException : " + e.toString());
            }
        } else {
            CameraTranslationLanguageModel languageModel = CameraTranslationLanguageModel.getInstance(context);
            // Any other code is looked up in the shared language map by that code.
            autoRecognitionItem = (DataObject) languageModel.languageMap.get(temp);
        }
        String code = SettingsManager.getAppLanguageCode(context);
        // The label is the text under the app-language key followed by the "name" text in
        // parentheses. Example: with app code fr, the label is the fr text, a space, then the name
        // text in brackets.
        String value = autoRecognitionItem.getString(code) + " (" + autoRecognitionItem.getString("name") + ")";
        languageHolder.binding.textView.setText(value);
        if (entity.getString("TXT_LANGUAGE_CODE").equals(languageCode)) {
            Utill.enableMarquee(languageHolder.binding.textView);
            selectedViews.add(languageHolder.binding.textView);
            languageHolder.binding.checkBox.setChecked(true);
            languageHolder.binding.checkBox.setVisibility(View.VISIBLE);
            languageHolder.binding.linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_language_selected));
            // Shows the warning icon only when the lookup entry has a "code" with no speech
            // engine. A null code hides the icon.
            String checkpositon = autoRecognitionItem.getString("code");
            if (checkpositon != null && !TranslationUtil.hasSpeechEngineFor(context, checkpositon))
                languageHolder.binding.imageView.setVisibility(View.VISIBLE);
            else
                languageHolder.binding.imageView.setVisibility(View.GONE);
            // Records this row as the selected one so the next tap can rebind it.
            selectedPosition = position;
        } else {
            Utill.disableMarquee(languageHolder.binding.textView);
            languageHolder.binding.checkBox.setChecked(false);
            languageHolder.binding.checkBox.setVisibility(View.GONE);
            languageHolder.binding.imageView.setVisibility(View.GONE);
            languageHolder.binding.linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_language_unselected));
        }

        // setOnClickListener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languageCode = entity.getString("TXT_LANGUAGE_CODE");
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
