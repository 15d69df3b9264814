package com.aldatix.pocketalk.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * List of labels for a single-choice dialog; each row is a checkable text, so the dialog's list
 * shows the checked item.
 */
public class SingleChoiceArrayAdapter extends ArrayAdapter<String> {

    public SingleChoiceArrayAdapter(Context context, String[] labels) {
        super(context, android.R.layout.simple_list_item_single_choice, labels);
    }
}
