/*
 * Shows a full-screen popup of actions on a chat entry, with a numeric state deciding which rows
 * are visible. Each row sends an Events value to the IChatPopup listener and then dismisses. Share
 * first checks the network and, when offline, shows a message dialog instead of sending. setState
 * must be called after construction, because it is the only place click handlers are attached;
 * before that, only a touch on the root view does anything, and it dismisses. release drops the
 * view and the listener, so setState and the row handlers must not run after it.
 */
package com.aldatix.pocketalk.android.translation.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.dialog.DialogUtil;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.PTLog;

public class ChatOptionPopup extends PopupWindow {
    private Context context;
    View rootView;
    /**
     * Whether the entry is already liked; it decides the like label and icon, and whether the like
     * row sends LIKE or UNLIKE.
     */
    boolean liked;
    IChatPopup listener;
    /**
     * Shows the pronunciation row and its divider in the default branch of setState; it stays
     * false when the three-argument constructor is used.
     */
    boolean extraActionsVisible;

    public ChatOptionPopup(Context context, boolean like, IChatPopup listener) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_chat_option, null);

        setContentView(rootView);
        this.liked = like;
        this.listener = listener;
        // MATCH_PARENT in both directions makes the popup cover the window, so a touch outside the
        // rows reaches the root view's dismiss handler.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ChatOptionPopup(Context context, boolean like, boolean extraActionsVisible, IChatPopup listener) {
        this(context, like, listener);
        this.extraActionsVisible = extraActionsVisible;
    }

    public void release() {
        rootView = null;
        listener = null;
    }


    private void onLikeClick(View v) {
        // Reports the opposite of the current state; the popup never changes liked itself.
        listener.onEvent(liked ? Events.UNLIKE : Events.LIKE);
        dismiss();
    }

    private void onDeleteClick(View v) {
        listener.onEvent(Events.DELETE);
        dismiss();
    }

    /**
     * Consumes the touch and dismisses, calling performClick so the gesture also counts as a click
     * on the view.
     */
    private boolean onPopupTouch(View v, MotionEvent event) {
        v.performClick();
        dismiss();
        return true;
    }

    private void onRetranslateClick(View v) {
        listener.onEvent(Events.RETRANSLATION);
        dismiss();
    }

    private void onReverseClick(View v) {
        listener.onEvent(Events.REVERSE);
        dismiss();
    }

    private void onCancelClick(View v) {
        listener.onEvent(Events.CANCEL);
        dismiss();
    }

    private void onPronounceClick(View v) {
        listener.onEvent(Events.PRONOUNCIATION);
        dismiss();
    }

    private void onCopyClick(View v) {
        listener.onEvent(Events.COPY);
        dismiss();
    }

    /**
     * Both share rows go through shareTranslation, so layout_share and layout_share_menu act the
     * same, and the popup dismisses whether or not SHARE was sent.
     */
    private void onShareClick(View v) {
        shareTranslation();
        dismiss();
    }

    /**
     * Writes the connection state into the shared MainActivity.instanceActive flag before
     * branching, so other readers of that flag see this result. When offline the listener gets no
     * event, and the cast needs the popup to have been built with an Activity context.
     */
    private void shareTranslation() {
        MainActivity.instanceActive = NetworkStateMonitor.getInstance(context).isConnected();
        if (MainActivity.instanceActive) {
            PTLog.logDebugTagged("ChatOptionPopup", "ShareTranslationData>>sendEventForShare>>checkInternet>>onInternet>>Has internet connection, requesting registration");
            listener.onEvent(Events.SHARE);
        } else {
            PTLog.logDebugTagged("ChatOptionPopup", "ShareTranslationData>>sendEventForShare>>checkInternet>>onInternet>>There is no internet connection, showing dialog");
            DialogUtil.showMessageDialog((Activity) context);
        }
    }

    private void onOpenClick(View v) {
        listener.onEvent(Events.OPEN);
        dismiss();
    }

    private void onShareMenuClick(View v) {
        shareTranslation();
        dismiss();
    }

    /**
     * Only the views named in the branch taken are changed; others keep the layout's visibility or
     * whatever an earlier setState call set, so state 5 followed by state 2 leaves layout_open
     * visible. States 2, 5 and 6 have their own branches; any other value gets the chat menu with
     * like, where 3 and 7 show delete, 4 hides it, and 7 also hides share.
     */
    public void setState(int state) {

        TextView titleTextview = rootView.findViewById(R.id.text_option_title);
        // State 2 shows retranslation, reverse and copy, and hides like and pronunciation.
        if (state == 2) {
            rootView.findViewById(R.id.layout_like).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_retranslation).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_reverse).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.divider_reverse).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.divider_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_pronunciation).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_copy).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_options_retry).setBackgroundResource(R.drawable.bg_option_popup);
            titleTextview.setText(R.string.option_menu_title);
        } else if (state == 5) {
            rootView.findViewById(R.id.layout_like).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_retranslation).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_reverse).setVisibility(View.GONE);
            rootView.findViewById(R.id.divider_reverse).setVisibility(View.GONE);
            rootView.findViewById(R.id.divider_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_pronunciation).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_copy).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_open).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_share_menu).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_share).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_options_open).setBackgroundResource(R.drawable.bg_option_popup);
            titleTextview.setText(R.string.option_menu_title);
        } else {
            if (state == 6) {
                // State 6 leaves the title text as the layout or an earlier call set it.
                rootView.findViewById(R.id.layout_like).setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_retranslation).setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_reverse).setVisibility(View.GONE);
                rootView.findViewById(R.id.divider_reverse).setVisibility(View.GONE);
                rootView.findViewById(R.id.divider_delete).setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_pronunciation).setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_share_menu).setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_open).setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_delete).setVisibility(View.GONE);
                rootView.findViewById(R.id.divider_open).setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_share).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.layout_copy).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.layout_options_share).setBackgroundResource(R.drawable.bg_option_popup);
            } else {
                titleTextview.setText(R.string.chat_option_menu_title);
                TextView likeText = (TextView) rootView.findViewById(R.id.text_like);
                likeText.setText(this.liked ? R.string.unlike : R.string.like);
                ImageView likeView = rootView.findViewById(R.id.image_like);

                int visibility = this.extraActionsVisible ? View.VISIBLE : View.GONE;
                rootView.findViewById(R.id.layout_pronunciation).setVisibility(visibility);
                rootView.findViewById(R.id.divider_pronunciation).setVisibility(visibility);
                likeView.setImageResource(this.liked ? R.drawable.ic_liked : R.drawable.ic_like);
                // The like row gets its click handler only in this branch, so in states 2, 5 and 6
                // it has none.
                rootView.findViewById(R.id.layout_like).setOnClickListener(v -> onLikeClick(v));
                rootView.findViewById(R.id.layout_share).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.layout_copy).setVisibility(View.VISIBLE);
                // Values other than 3, 4 and 7 that reach here, such as 1, leave delete and its
                // divider as they were.
                if (state == 3) {
                    rootView.findViewById(R.id.layout_delete).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.divider_delete).setVisibility(View.VISIBLE);
                } else if (state == 4) {
                    rootView.findViewById(R.id.layout_delete).setVisibility(View.GONE);
                    rootView.findViewById(R.id.divider_delete).setVisibility(View.GONE);
                } else if (state == 7) {
                    rootView.findViewById(R.id.layout_delete).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.divider_delete).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.layout_share).setVisibility(View.GONE);
                }
            }
        }
        // These handlers are attached in every state, hidden rows included, so only visibility
        // decides what can be tapped.
        rootView.findViewById(R.id.layout_delete).setOnClickListener(v -> onDeleteClick(v));
        rootView.findViewById(R.id.layout_retranslation).setOnClickListener(v -> onRetranslateClick(v));
        rootView.findViewById(R.id.layout_reverse).setOnClickListener(v -> onReverseClick(v));
        rootView.findViewById(R.id.button_cancel).setOnClickListener(v -> onCancelClick(v));
        rootView.findViewById(R.id.layout_pronunciation).setOnClickListener(v -> onPronounceClick(v));
        rootView.findViewById(R.id.layout_copy).setOnClickListener(v -> onCopyClick(v));
        rootView.findViewById(R.id.layout_share).setOnClickListener(v -> onShareClick(v));
        rootView.findViewById(R.id.layout_open).setOnClickListener(v -> onOpenClick(v));
        rootView.findViewById(R.id.layout_share_menu).setOnClickListener(v -> onShareMenuClick(v));
        rootView.setOnTouchListener((v, event) -> onPopupTouch(v, event));
    }

    public interface IChatPopup {
        void onEvent(Events event);
    }

    public static enum Events {
        LIKE,
        UNLIKE,
        DELETE,
        RETRANSLATION,
        REVERSE,
        CANCEL,
        PRONOUNCIATION,
        OPEN,
        SHARE,
        COPY;
    }

}
