/*
 * Shows a grid of images in a RecyclerView from a list of URI strings, loading each cell's image
 * asynchronously with Coil while a spinner shows progress. Callers append strings with addItems,
 * which reports only the newly inserted range. Each bind builds one Coil request that targets the
 * cell's image view, and the request's listener hides the spinner when the load finishes, fails or
 * is cancelled. Clicks and long clicks on a cell go through the ViewHolder to the listeners set on
 * the adapter, with the cell's current adapter position. release empties the list, drops both
 * listeners and the context, and can also request a garbage collection.
 */
package com.aldatix.pocketalk.android.camera.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.databinding.AlbumGridviewItemBinding;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewAdapter extends RecyclerView.Adapter<AlbumViewAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;

    /**
     * Raw list whose elements are cast to String in onBindViewHolder and getItem, so only strings
     * may be added through addItems.
     */
    private ArrayList urls;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private Context context;

    public AlbumViewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.urls = new ArrayList();
        this.context = context;
        // One Coil loader for the context, shared by every cell's request.
        imageLoader = Coil.imageLoader(context);
    }

    /**
     * Appends after the existing entries and reports the range starting at the old size: with 3
     * URIs present and 2 added, positions 3 and 4 are reported as inserted. A null list is
     * recreated first.
     */
    public void addItems(List items) {
        if (urls == null) {
            urls = new ArrayList();
        }

        int last = urls.size();
        urls.addAll(items);
        notifyItemRangeInserted(last, items.size());
    }

    /**
     * Clears the URIs and drops both listeners and the context. When cleanCache is true it also
     * asks the JVM for a garbage collection through System.gc.
     */
    public void release(boolean cleanCache) {
        if (urls != null) {
            urls.clear();
        }
        clickListener = null;
        longClickListener = null;
        context = null;

        if (cleanCache) {
            System.gc();
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public AlbumViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.album_gridview_item, parent, false);
        return new ViewHolder(view);
    }

    // loads the image of each cell, showing the progress view while loading
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Shows the spinner before the request is queued. onStart shows it again, and onCancel,
        // onSuccess or onError hide it.
        holder.binding.progress.setVisibility(View.VISIBLE);
        holder.binding.progress.spin();

        // The listener captures this holder, so its callbacks update whatever cell the holder is
        // bound to when they fire.
        ImageRequest request = new ImageRequest.Builder(context)
                .data(Uri.parse((String) urls.get(position)))
                .target(holder.binding.imageView)
                .listener(new ImageRequest.Listener() {
                    @Override
                    public void onCancel(ImageRequest imageRequest) {
                        PTLog.logDebugTagged(AlbumViewAdapter.class.getSimpleName(),
                                "CoilImageRequest >> onCancel()");
                        holder.binding.progress.setVisibility(View.GONE);
                        holder.binding.progress.stopSpinning();
                    }

                    @Override
                    public void onSuccess(ImageRequest imageRequest, SuccessResult successResult) {
                        PTLog.logDebugTagged(AlbumViewAdapter.class.getSimpleName(),
                                "CoilImageRequest >> onSuccess()");
                        holder.binding.progress.setVisibility(View.GONE);
                        holder.binding.progress.stopSpinning();
                    }

                    @Override
                    public void onStart(ImageRequest imageRequest) {
                        PTLog.logDebugTagged(AlbumViewAdapter.class.getSimpleName(),
                                "CoilImageRequest >> onStart()");
                        holder.binding.progress.setVisibility(View.VISIBLE);
                        holder.binding.progress.spin();
                    }

                    @Override
                    public void onError(ImageRequest imageRequest, ErrorResult errorResult) {
                        PTLog.logDebugTagged(AlbumViewAdapter.class.getSimpleName(),
                                "CoilImageRequest >> onError() msg: " + errorResult.getThrowable());
                        holder.binding.progress.setVisibility(View.GONE);
                        holder.binding.progress.stopSpinning();
                    }
                }).build();
        // enqueue is asynchronous, so this method returns before the image arrives.
        imageLoader.enqueue(request);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * Returns the URI string at this index. Like ArrayList.get, it throws for an index outside 0
     * to size minus 1.
     */
    public String getItem(int id) {
        return (String) urls.get(id);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        AlbumGridviewItemBinding binding;

        /**
         * The binding and both click listeners are set once per holder, not once per bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            binding = AlbumGridviewItemBinding.bind(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the position at the moment of the click. This can be
            // RecyclerView.NO_POSITION (-1) while the item is being removed.
            if (clickListener != null) clickListener.onItemClick(view, getBindingAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListener != null) longClickListener.onItemLongClick(view, getBindingAdapterPosition());
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }
    }

    // allows click events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    // allows long click events to be caught
    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }

    // callback for item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // callback for item long click events
    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
