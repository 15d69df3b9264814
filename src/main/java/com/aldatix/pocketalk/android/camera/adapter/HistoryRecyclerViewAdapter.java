/*
 * Shows a grid of stored history images, each kept as Base64 text inside an ImageHistory item, and
 * loads them through Coil. Binding decodes the item's text to a Bitmap and enqueues a Coil request
 * that draws into the holder's image view; a spinner stays visible until the request is cancelled,
 * succeeds or fails. Each ViewHolder passes clicks and long clicks, with its binding adapter
 * position, to the listeners set through the two setters. release() empties the shared item list
 * and drops the listeners and context.
 */
package com.aldatix.pocketalk.android.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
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
import com.aldatix.pocketalk.android.camera.model.ImageHistory;
import com.aldatix.pocketalk.android.databinding.CameraHistoryGridviewItemBinding;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.ArrayList;

/** Adapter for RecylerView */
public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<HistoryRecyclerViewAdapter.ViewHolder> {
    /** Logger Tag */
    private static final String TAG = "HistoryRecyclerViewAdapter";

    /** LayoutInflater instance */
    private LayoutInflater inflater;
    /** ItemClickListener implementation */
    private ItemClickListener clickListener;
    /** ItemLongClickListener implementation */
    private ItemLongClickListener longClickListener;
    /** history items list */
    private ArrayList items;
    /** context instance, released in release() */
    private Context context;
    /**
     * Coil loader taken from the context once in the constructor and reused for every bind.
     */
    private ImageLoader imageLoader;

    //--- Constructor ---
    public HistoryRecyclerViewAdapter(Context context, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied, so release() and removeItem() change
        // that same list.
        this.items = items;
        this.context = context;

        imageLoader = Coil.imageLoader(context);
    }


    /**
     * Used to release resources declared in this adapter
     *
     * @param isCallGarbageCollector boolean, whether to call system Garbage Collector or not
     */
    public void release(boolean isCallGarbageCollector) {
        if (null != this.items) {
            // Clearing empties the caller's list too, so getItemCount() returns 0 from here on.
            this.items.clear();
        }

        // With both listeners null, the null checks in onClick and onLongClick make later taps do
        // nothing.
        this.clickListener = null;
        this.longClickListener = null;
        this.context = null;

        if (isCallGarbageCollector) {
            // System.gc() only asks the runtime for a collection; it may not run at once.
            System.gc();
        }
    }


    /**
     * Removes the item at the given position without notifying the adapter.
     *
     * @param position integer, adapter position
     */
    @SuppressWarnings("unused")
    public void removeItem(int position) {
        // No notify call is made, so the caller must tell the RecyclerView itself (for example
        // notifyItemRemoved(position)); an out-of-range position throws IndexOutOfBoundsException.
        this.items.remove(position);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }


    public ImageHistory getItem(int position) {
        // Unchecked cast: any element that is not an ImageHistory throws ClassCastException here.
        return (ImageHistory) this.items.get(position);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The spinner is hidden again by onCancel, onSuccess and onError, but not by onStart.
        holder.binding.progress.setVisibility(View.VISIBLE);
        holder.binding.progress.spin();

        // Malformed Base64 makes decode throw IllegalArgumentException; bytes that are not an
        // image make decodeByteArray return null.
        byte[] decodedString = Base64.decode(this.getItem(position).getImage(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        ImageRequest request = new ImageRequest.Builder(this.context).data(decodedByte)
                .target(holder.binding.imageView)
                .listener(new ImageRequest.Listener() {
                    @Override
                    public void onCancel(ImageRequest request1) {
                        PTLog.logDebugTagged(TAG, "CoilImageRequest >> onCancel()");

                        holder.binding.progress.setVisibility(View.GONE);
                        holder.binding.progress.stopSpinning();
                    }


                    @Override
                    public void onSuccess(ImageRequest request1, SuccessResult result) {
                        PTLog.logDebugTagged(TAG, "CoilImageRequest >> onSuccess()");

                        holder.binding.progress.setVisibility(View.GONE);
                        holder.binding.progress.stopSpinning();
                    }


                    @Override
                    public void onStart(ImageRequest request) {
                        PTLog.logDebugTagged(TAG, "CoilImageRequest >> onStart()");
                    }


                    @Override
                    public void onError(ImageRequest request1, ErrorResult result) {
                        PTLog.logDebugTagged(TAG, "CoilImageRequest >> onError() msg: " + result.getThrowable());

                        holder.binding.progress.setVisibility(View.GONE);
                        holder.binding.progress.stopSpinning();
                    }
                })
                .build();


        // enqueue returns at once; the listener callbacks run later, when the request finishes.
        this.imageLoader.enqueue(request);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to its parent itself.
        View view = this.inflater.inflate(R.layout.camera_history_gridview_item, parent, false);

        return new ViewHolder(view);
    }


    /**
     * ViewHolder class for gridview item
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /** ViewBinding instance */
        CameraHistoryGridviewItemBinding binding;


        /**
         * @param itemView inflated item view
         */
        ViewHolder(View itemView) {
            super(itemView);

            // The binding is looked up once per holder and reused for every later bind.
            this.binding = CameraHistoryGridviewItemBinding.bind(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        /**
         * Forwards the click to the item click listener together with this holder's position
         *
         * @param v View instance on which user clicked
         */
        @Override
        public void onClick(View v) {
            if (null != clickListener) {
                // getBindingAdapterPosition() is RecyclerView.NO_POSITION (-1) when the item is no
                // longer bound, and the listener gets that value unchanged.
                clickListener.onItemClick(v, getBindingAdapterPosition());
            }
        }


        @Override
        public boolean onLongClick(View v) {
            if (null != longClickListener) {
                longClickListener.onItemLongClick(v, getBindingAdapterPosition());
            }

            // Returning true even without a listener consumes the long press, so no ordinary click
            // follows it.
            return true;
        }
    }


    /**
     * Setter for the item onClick listener
     *
     * @param itemClickListener ItemClickListener implementation
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    /**
     * Setter for the item onLongClick listener
     *
     * @param itemLongClickListener ItemLongClickListener implementation
     */
    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }


    @SuppressWarnings("unused")
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    @SuppressWarnings("unused")
    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
