/*
 * Binds stored chat entries, each with a native text, a translated text and an INT_IS_LIKED flag,
 * from a ChatTableModel into swipeable RecyclerView rows. loadData and refresh both clear the
 * model and then call loadItems. loadItems compares the model's row count for the liked filter
 * with the items already held, loads more only when they differ, and reports the totals to the
 * ListGetListener. A listener must be set before any load, because loadItems calls it without a
 * null check, and clearItems drops it again. Each bind resets the swipe offset, the scale, the
 * padding and the margins, since holders are reused.
 */
package com.aldatix.pocketalk.android.translation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.AbsBaseAdapter;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.view.SwipeToActionView;

public class TimeLineAdapter extends AbsBaseAdapter<RecyclerView.ViewHolder> {
    /**
     * Filter passed to loadItems by loadData; only the three-argument constructor changes it, and
     * passing null there throws NullPointerException on unboxing.
     */
    private boolean likedOnly = false;
    /**
     * Bottom padding given to the three text views of every row except the last one.
     */
    private int bottomPadding =  (int) context.getResources().getDimension(R.dimen.n);

    /**
     * Package-private and called after every loadItems; clearItems sets it back to null.
     */
    ListGetListener listener;

    public interface ListGetListener {
        /**
         * total is items.size() after the load; newItemsCount is what loadMore returned, or 0 when
         * nothing more was loaded.
         */
        void onItemsChanged(int total, int newItemsCount);
    }

    public TimeLineAdapter(String collectionName, Context context) {
        super(collectionName, context);
    }

    public TimeLineAdapter(String collectionName, Context context, Boolean likedOnly) {
        super(collectionName, context);
        this.likedOnly = likedOnly;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.Q, parent, false);
        return new TimeLineViewHolder(row);
    }

    @Override
    public void clearItems(boolean notify) {
        super.clearItems(notify);
        // After clearing, setListener has to be called again before the next load.
        listener = null;
    }

    @Override
    protected ResponseObject loadData() {
        // Clears the model without notifying, then loads with the stored likedOnly filter; returns
        // null instead of a ResponseObject.
        model.clear(false);
        loadItems(likedOnly);
        return null;
    }

    public void loadItems(boolean likedOnly) {
        // Early exit: with 20 liked rows in the table and 20 items held, the listener gets (20, 0)
        // and loadMore is not called.
        if (((ChatTableModel)model).getCount(likedOnly) == items.size()){
            listener.onItemsChanged(items.size(), 0);
            return;
        }
        int newItemsCount = ((ChatTableModel)model).loadMore(likedOnly);

        // items is replaced by the model's whole list, so total counts every loaded row, not just
        // the new batch.
        items = model.getItems();
        listener.onItemsChanged(items.size(), newItemsCount);

    }

    public void setListener(ListGetListener listener){
        this.listener = listener;
    }

    /**
     * Same steps as loadData but with the caller's filter; the likedOnly field is left unchanged.
     */
    public void refresh(boolean isLiked){
        model.clear(false);
        loadItems(isLiked);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires every item in the list to be a ChatEntity.
        ChatTableModel.ChatEntity data = (ChatTableModel.ChatEntity) getItem(position);

        TimeLineViewHolder timeLineViewHolder =  (TimeLineViewHolder) holder;
        TimeLineViewHolder.getTextNative(timeLineViewHolder).setText(data.getString("TXT_NATIVE"));
        // Undoes any horizontal offset left from a swipe on the row this holder last showed.
        timeLineViewHolder.foregroundView.setX(0);

        // Both branches set all padding and margins because a reused holder keeps the values of
        // its previous position; the LayoutParams cast requires the row's parent to be a
        // LinearLayout.
        if (position == getItemCount() - 1) {
            TimeLineViewHolder.getTextNative(timeLineViewHolder).setPadding(0, 0, 0, 0);
            TimeLineViewHolder.getRomanizedText(timeLineViewHolder).setPadding(0, 0, 0, 0);
            TimeLineViewHolder.getPronunciationText(timeLineViewHolder).setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) TimeLineViewHolder.getRowLayout(timeLineViewHolder).getLayoutParams();
            layoutparams.setMargins(layoutparams.leftMargin, layoutparams.topMargin, layoutparams.rightMargin, (int) context.getResources().getDimension(R.dimen.p));
            TimeLineViewHolder.getRowLayout(timeLineViewHolder).setLayoutParams(layoutparams);
        } else {
            TimeLineViewHolder.getTextNative(timeLineViewHolder).setPadding(0, 0, 0, bottomPadding);
            TimeLineViewHolder.getRomanizedText(timeLineViewHolder).setPadding(0, 0, 0, bottomPadding);
            TimeLineViewHolder.getPronunciationText(timeLineViewHolder).setPadding(0, 0, 0, bottomPadding);
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) TimeLineViewHolder.getRowLayout(timeLineViewHolder).getLayoutParams();
            layoutparams.setMargins(layoutparams.leftMargin, layoutparams.topMargin, layoutparams.rightMargin, (int) context.getResources().getDimension(R.dimen.m));
            TimeLineViewHolder.getRowLayout(timeLineViewHolder).setLayoutParams(layoutparams);
        }

        TimeLineViewHolder.getTextTranslated(timeLineViewHolder).setText(data.getString("TXT_TRANSLATED"));
        TimeLineViewHolder.getSwipeIcon(timeLineViewHolder).setBackgroundResource(R.drawable.y);

        // Resets the vertical scale a reused row may still carry.
        TimeLineViewHolder.getRowLayout(timeLineViewHolder).setScaleY(1f);
        // Only 1 counts as liked; any other value takes the not-liked branch.
        if (data.getInt("INT_IS_LIKED") == 1) {
            TimeLineViewHolder.getLikeIcon(timeLineViewHolder).setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.r));
        } else {
            TimeLineViewHolder.getLikeIcon(timeLineViewHolder).setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.j));
        }

        timeLineViewHolder.item = data;
    }

    /**
     * Inner rather than static so that updateLikeIcon can use the adapter's context.
     */
    public class TimeLineViewHolder extends SwipeToActionView.ViewHolder<BaseEntity>{
        private TextView textNative;
        private TextView textTranslated;
        private TextView romanizedText;
        private TextView pronunciationText;
        private ImageView likeIcon;
        private View rowLayout;
        private ImageView swipeIcon;

        public TimeLineViewHolder(View itemView) {
            super(itemView);

            textNative = itemView.findViewById(R.id.u2);
            textTranslated = itemView.findViewById(R.id.z4);
            romanizedText = itemView.findViewById(R.id.t3);
            pronunciationText = itemView.findViewById(R.id.s3);
            likeIcon = itemView.findViewById(R.id.R0);
            rowLayout = itemView.findViewById(R.id.n);
            swipeIcon = itemView.findViewById(R.id.v);
        }

        /**
         * Static accessors take the holder explicitly; onBindViewHolder reaches every view through
         * them.
         */
        static View getRowLayout(TimeLineViewHolder holder){
            return holder.rowLayout;
        }

        static ImageView getSwipeIcon(TimeLineViewHolder holder){
            return holder.swipeIcon;
        }

        static ImageView getLikeIcon(TimeLineViewHolder holder){
            return holder.likeIcon;
        }

        static TextView getRomanizedText(TimeLineViewHolder holder){
            return holder.romanizedText;
        }

        static TextView getPronunciationText(TimeLineViewHolder holder){
            return holder.pronunciationText;
        }

        static TextView getTextNative(TimeLineViewHolder holder){
            return holder.textNative;
        }

        static TextView getTextTranslated(TimeLineViewHolder holder){
            return holder.textTranslated;
        }

        /**
         * Switches the icon without a rebind, using the same two drawables that onBindViewHolder
         * picks from INT_IS_LIKED.
         */
        public void updateLikeIcon(boolean isLiked){
            if (isLiked) {
                likeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.r));
            } else {
                likeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.j));
            }
        }
    }
}
