/*
 * Wires one RecyclerView to a listener through two paths: an ItemTouchHelper that reports swipe
 * starts and left or right swipes, and a GestureDetector fed from an item touch listener that
 * reports taps and long presses on the row under the finger. Both paths turn a holder into its
 * item through itemOf. After a swipe, the listener's answer decides whether the row is rebound
 * into place. release detaches both paths.
 */
package com.aldatix.pocketalk.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Attaches tap, long-press and swipe handling to a list whose holders extend
 * {@link ViewHolder}: a swipe to the left deletes the row's item, a swipe to the right toggles its
 * favourite; the row then slides back unless the list was changed.
 */
public class SwipeToActionView<T> {

    public interface SwipeListener<T> {
        void onSwipeStart(T item);

        void onItemClick(T item);

        void onItemLongClick(T item);

        boolean onSwipeDelete(T item);

        boolean onSwipeFavorite(T item);
    }

    /**
     * Holder that keeps the bound item; the foreground view is the part that moves with a swipe.
     */
    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * Set by the adapter when it binds the row; itemOf hands it to the listener, and gives
         * null for holders of any other class.
         */
        public T item;
        public final View foregroundView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Here the whole row moves with a swipe.
            foregroundView = itemView;
        }
    }

    private final RecyclerView recyclerView;
    private SwipeListener<T> listener;
    private final ItemTouchHelper touchHelper;
    private final RecyclerView.OnItemTouchListener touchListener;

    public SwipeToActionView(RecyclerView recyclerView, SwipeListener<T> listener) {
        this(recyclerView, listener, false);
    }

    /**
     * In the favourites list a right swipe removes the item from the favourites, so the row is
     * not slid back.
     */
    public SwipeToActionView(RecyclerView recyclerView, SwipeListener<T> listener, boolean favoritesOnly) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        // The drag directions are 0, so rows can only be swiped, never dragged.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                // The holder is null when a swipe ends and the selection clears, so only the start
                // of a swipe is reported.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && holder != null) {
                    listener.onSwipeStart(itemOf(holder));
                }
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                // Read before the listener runs, because the listener may change the list.
                int position = holder.getBindingAdapterPosition();
                boolean keepRow;
                if (direction == ItemTouchHelper.LEFT) {
                    // A left swipe keeps the row only when onSwipeDelete returns false.
                    keepRow = !listener.onSwipeDelete(itemOf(holder));
                } else {
                    // A right swipe keeps the row unless this is the favourites list and
                    // onSwipeFavorite returned false. For example, with favoritesOnly true and a
                    // false answer, the row is left swiped off.
                    keepRow = listener.onSwipeFavorite(itemOf(holder)) || !favoritesOnly;
                }
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                // Rebinding redraws the swiped-off row in place. The position is checked against
                // the current count because the listener may have shortened the list.
                if (keepRow && adapter != null && position != RecyclerView.NO_POSITION
                        && position < adapter.getItemCount()) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);

        GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(@NonNull MotionEvent e) {
                        RecyclerView.ViewHolder holder = holderAt(e);
                        if (holder != null) {
                            listener.onItemClick(itemOf(holder));
                        }
                        return holder != null;
                    }

                    @Override
                    public void onLongPress(@NonNull MotionEvent e) {
                        RecyclerView.ViewHolder holder = holderAt(e);
                        if (holder != null) {
                            listener.onItemLongClick(itemOf(holder));
                        }
                    }
                });
        touchListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Every event is only observed; returning false lets the RecyclerView and the
                // ItemTouchHelper still receive it.
                detector.onTouchEvent(e);
                return false;
            }
        };
        recyclerView.addOnItemTouchListener(touchListener);
    }

    /**
     * Detaches the swipe and tap handling from the list; with dropListener the callbacks are
     * released too.
     */
    public void release(boolean dropListener) {
        // Attaching to null removes the helper's listeners from the list.
        touchHelper.attachToRecyclerView(null);
        recyclerView.removeOnItemTouchListener(touchListener);
        if (dropListener) {
            listener = null;
        }
    }

    private RecyclerView.ViewHolder holderAt(MotionEvent e) {
        // The event's coordinates are relative to the RecyclerView. A touch on a gap between rows
        // finds no child, and the tap is ignored.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @SuppressWarnings("unchecked")
    private T itemOf(RecyclerView.ViewHolder holder) {
        return holder instanceof ViewHolder ? ((ViewHolder<T>) holder).item : null;
    }
}
