package com.aldatix.pocketalk.android.adapter;

/**
 * Told by the language adapters which language code the user picked.
 */
public interface SelectedItemListener {
    void onItemSelected(String code);
}
