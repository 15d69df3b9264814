/*
 * Shows a full-screen popup for picking one of three speech tempos. The current tempo is read once
 * at construction. refreshSelection highlights it and attaches the handlers, so it must be called
 * before the choices respond. A tap on a choice notifies the listener, saves the tempo through
 * TranslationUtil and dismisses. The popup also listens to the default shared preferences and
 * closes itself when the tempo_close key changes while it is showing.
 */
package com.aldatix.pocketalk.android.translation.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.databinding.LayoutTempoControlDialogBinding;
import com.aldatix.pocketalk.android.util.TranslationUtil;

public class TempoControlPopup extends PopupWindow {

    private final Context context;
    private ITempoPopup listener;
    /**
     * Read once in the constructor, so a tempo saved later does not change the highlight this
     * instance shows.
     */
    private final String tempoSetting;
    private final SharedPreferences preferences;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only by weak reference,
     * and a lambda held nowhere else could be collected and stop receiving changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    LayoutTempoControlDialogBinding binding;

    public TempoControlPopup(Context context, ITempoPopup listener) {
        binding = LayoutTempoControlDialogBinding.inflate(LayoutInflater.from(context));
        this.context = context;
        tempoSetting = TranslationUtil.getDefaultTempo(context);
        setContentView(binding.getRoot());

        this.listener = listener;
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferenceListener = (preferences, key) -> onPreferenceChanged(preferences, key);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * The decrease button picks normal; unregistering after dismiss stops this popup from reacting
     * to later preference changes.
     */
    private void onNormalClick(View v) {
        listener.onEvent(Events.NORMAL);
        TranslationUtil.setTempo(context, "normal");
        dismiss();
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    private void onSlowClick(View v) {
        listener.onEvent(Events.SLOW);
        TranslationUtil.setTempo(context, "slow");
        dismiss();
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    private void onVerySlowClick(View v) {
        listener.onEvent(Events.VERYSLOW);
        TranslationUtil.setTempo(context, "verySlow");
        dismiss();
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Dismisses without saving a tempo or notifying the listener.
     */
    private boolean onPopupTouch(View v, MotionEvent event) {
        v.performClick();
        dismiss();
        return true;
    }

    /**
     * On preference change.
     *
     * @param preferences the preferences
     * @param key         the key
     */
    private void onPreferenceChanged(SharedPreferences preferences, final String key) {
        // The key comparison ignores case, and the stored value is never read, so any change to
        // that key closes the popup. The isShowing guard means a change while the popup is hidden
        // leaves the listener registered.
        if ("tempo_close".equalsIgnoreCase(key)) {
            if (isShowing()) {
                dismiss();
                this.preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            }
        }
    }

    /**
     * refresh the selected tempo icon
     */
    public void refreshSelection() {

        // Each case gives the chosen control the selected background and the other two unselected
        // ones, and shows that control's icon; icons shown by earlier calls are not hidden again.
        // A value matching none of the three highlights nothing, but the handlers below are still
        // attached.
        switch (tempoSetting) {
            case "verySlow":
                binding.tapLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tempo_selected_alt));
                binding.decreaseButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tempo_unselected));
                binding.increaseButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tempo_unselected_alt));
                binding.tapIcon.setVisibility(View.VISIBLE);
                break;
            case "normal":
                binding.decreaseButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tempo_selected));
                binding.increaseButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tempo_unselected));
                binding.tapLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tempo_unselected_alt));
                binding.decreaseIcon.setVisibility(View.VISIBLE);
                break;
            case "slow":
                binding.increaseButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tempo_selected));
                binding.decreaseButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tempo_unselected));
                binding.tapLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tempo_unselected_alt));
                binding.increaseIcon.setVisibility(View.VISIBLE);
                break;
        }

        // The decrease button maps to normal, the increase button to slow, and the tap layout to
        // verySlow.
        binding.decreaseButton.setOnClickListener(v -> onNormalClick(v));
        binding.increaseButton.setOnClickListener(v -> onSlowClick(v));
        binding.tapLayout.setOnClickListener(v -> onVerySlowClick(v));
        binding.getRoot().getRootView().setOnTouchListener((v, event) -> onPopupTouch(v, event));
    }

    public interface ITempoPopup {
        void onEvent(Events event);
    }

    public static enum Events {
        NORMAL,
        SLOW,
        VERYSLOW;
    }
}
