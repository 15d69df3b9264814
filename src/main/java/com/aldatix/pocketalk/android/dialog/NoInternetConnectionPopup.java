/*
 * Shows a title-less dialog with a transparent window, built from an inflated layout holding a
 * message, a detail text, a button that reports CONNECT_VIA_WIFI and a cancel button. The
 * constructor inflates and binds the views and adds extra line spacing for Japanese. The caller
 * must then call bindListeners to fill in the message and wire both buttons, each of which reports
 * an Events value to the IChatPopup listener and then dismisses. Releasing any key dismisses the
 * popup without telling the listener. releaseReferences drops the view and listener, so it belongs
 * after bindListeners.
 */
package com.aldatix.pocketalk.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;

/**
 * Popup shown when there is NO Internet.
 */


public class NoInternetConnectionPopup extends Dialog {

    /**
     * Events in the no internet connection popup.
     */
    public enum Events {
        CONNECT_VIA_WIFI,
        CANCEL
    }
    private final Context context;
    View contentView;
    /**
     * Listener for no internet connection popup events
     */
    public interface IChatPopup {

        void onEvent(Events event);
    }
    IChatPopup listener;

    TextView messageText;
    TextView detailText;
    TextView cancelButton;

    public NoInternetConnectionPopup(Context context, IChatPopup listener) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.b0, null);
        this.context = context;
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // A transparent window background means only the inflated layout's own drawing shows
        // around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
        bindViews(contentView);
        // Runs after bindViews, since it changes messageText and detailText, which are null until
        // bound.
        adjustLineSpacing(SettingsManager.getAppLanguageCode(context));
        this.listener = listener;
        setOnKeyListener((dialog, keyCode, event) -> {
            return handleKey(dialog,keyCode,event);
        });
    }

    private void adjustLineSpacing(String languageCode) {
        // For Japanese only, the R.dimen.j dimension is added as extra space between lines, with
        // the multiplier kept at 1.0; other languages keep the layout's spacing.
        if(languageCode.equals("ja")){
            messageText.setLineSpacing(context.getResources().getDimension(R.dimen.j),1.0f);
            detailText.setLineSpacing(context.getResources().getDimension(R.dimen.j),1.0f);
        }
    }

    private void bindViews(View contentView) {
        messageText=contentView.findViewById(R.id.E3);
        cancelButton = contentView.findViewById(R.id.F);
        detailText=contentView.findViewById(R.id.c4);
    }

    /**
     * Handles all key events: dismisses the popup when a key is released.
     * @param key dialog receiving the key.
     * @param code key code.
     * @param action key event.
     * @return true if the event was consumed.
     */
    private boolean handleKey(DialogInterface key, int code, KeyEvent action) {
        boolean retVal = false;
        // Only key-up events are consumed, and they dismiss the popup; key-down events return
        // false and go on to normal handling.
        if (action.getAction() == KeyEvent.ACTION_UP) {
            retVal = true;
            dismiss();
        }
        return retVal;
    }

    public void releaseReferences() {
        contentView= null;
        this.listener = null;
    }

    public void bindListeners() {
        //Message Text
        String text = context.getResources().getString(R.string.c1);
        // An empty string resource leaves the layout's own message text in place.
        if (!TextUtils.isEmpty(text)) {
            messageText.setText(text);
        }

        //Listeners
        contentView.findViewById(R.id.x1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears the event before the popup is dismissed.
                listener.onEvent(Events.CONNECT_VIA_WIFI);
                dismiss();
            }
        });

        contentView.findViewById(R.id.F).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEvent(Events.CANCEL);
                dismiss();
            }
        });
    }


}
