package com.aldatix.pocketalk.android.appfw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.ArrayList;

/**
 * Base of the list adapters: rows come from items, which loadData fills from the model the caller
 * sets. fetchData loads and redraws the list on the calling thread. T names the subclass's row
 * holder; rows are bound as plain ViewHolders.
 */
public abstract class AbsBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClick {
        void onItemClick(View v, int position);
    }

    public BaseModel model;
    protected final Context context;
    protected ArrayList items = new ArrayList();
    protected final LayoutInflater inflater;
    protected OnItemClick itemClickListener;
    // Adapter position of the row clicked last, -1 before any click.
    protected int lastPosition = -1;
    private final String collectionName;

    public AbsBaseAdapter(String collectionName, Context context) {
        this.collectionName = collectionName;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract ResponseObject loadData();

    public void fetchData() {
        PTLog.logDebugTagged("AbsBaseAdapter", "fetchData() >> " + collectionName);
        loadData();
        notifyDataSetChanged();
    }

    public void clearItems(boolean notify) {
        items.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
