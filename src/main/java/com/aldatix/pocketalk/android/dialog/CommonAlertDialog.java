/*
 * Turns a DialogModel into a configured AlertDialog.Builder and defines the listener interfaces
 * through which callers learn what the user did. For the title, message, negative and positive
 * parts, a resource ID wins over text, and text is used only when it is non-empty. Each button
 * dismisses the dialog first and then calls the listener only if the listener implements the
 * matching interface. A listener can therefore handle just the actions it cares about.
 */
package com.aldatix.pocketalk.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * Public so that subclasses such as FontSettingDialog can read the activity directly.
 */
public class CommonAlertDialog extends AlertDialog {
    public Activity activity;

    public CommonAlertDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Builds on the dialog's own context, which comes from the constructor's activity. Example: a
     * model with titleResId set and titleText "Hi" shows the resource title, while titleResId null
     * with titleText "" shows no title at all. The listener is read once and captured by every
     * callback lambda below.
     */
    public AlertDialog.Builder buildAlertBuilder(DialogModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.create();
        OnButtonClickListener listener = model.getButtonListener();
        if (model.getTitleResId() != null) {
            builder.setTitle(model.getTitleResId().intValue());
        } else if (!TextUtils.isEmpty(model.getTitleText())) {
            builder.setTitle(model.getTitleText());
        }
        if (model.getMessageResId() != null) {
            builder.setMessage(model.getMessageResId().intValue());
        } else if (!TextUtils.isEmpty(model.getMessageText())) {
            builder.setMessage(model.getMessageText());
        }
        if (model.getNegativeResId() != null) {
            builder.setNegativeButton(model.getNegativeResId().intValue(), (dialog, whichButton) -> {
                dialog.dismiss();
                if (listener instanceof OnCancelClickListener)
                    ((OnCancelClickListener)listener).onCancel();
            });
        } else if (!TextUtils.isEmpty(model.getNegativeText())) {
            builder.setNegativeButton(model.getNegativeText(), (dialog, whichButton) -> {
                dialog.dismiss();
                if (listener instanceof OnCancelClickListener)
                    ((OnCancelClickListener)listener).onCancel();
            });
        }
        if (model.getPositiveResId() != null) {
            builder.setPositiveButton(model.getPositiveResId().intValue(), (dialog, which) -> {
                dialog.dismiss();
                if (listener instanceof OnOkClickListener)
                    ((OnOkClickListener)listener).onOk();
            });
        } else if (!TextUtils.isEmpty(model.getPositiveText())) {
            builder.setPositiveButton(model.getPositiveText(), (dialog, which) -> {
                dialog.dismiss();
                if (listener instanceof OnOkClickListener)
                    ((OnOkClickListener)listener).onOk();
            });
        }
        // The neutral button has no text variant and reports through onOk, the same callback as
        // the positive button, so one listener cannot tell the two apart.
        if (model.getNeutralResId() != null)
            builder.setNeutralButton(model.getNeutralResId().intValue(), (dialog, which) -> {
                dialog.dismiss();
                if (listener instanceof OnOkClickListener)
                    ((OnOkClickListener)listener).onOk();
            });
        // The back key closes the dialog and is reported as a back action, also on a
        // non-cancelable dialog. Other keys are left to default handling.
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK)
                return false;
            dialog.dismiss();
            if (listener instanceof OnBackClickListener)
                ((OnBackClickListener)listener).onBack();
            // Returning true marks the back key as handled, so it never reaches the dialog's own
            // cancel handling.
            return true;
        });
        // When the dialog is cancelled rather than closed through a button, the cancel listener
        // below runs. Only OnClickPermissionDialog listeners are told of it, and they hear it
        // through onBack.
        builder.setCancelable(model.isCancelable());
        builder.setOnCancelListener(dialog -> {
            if (listener instanceof OnClickPermissionDialog)
                ((OnClickPermissionDialog)listener).onBack();
        });
        return builder;
    }

    public static interface OnBackClickListener extends CommonAlertDialog.OnButtonClickListener {
        void onBack();
    }

    /**
     * Marker type with no methods; DialogModel stores this type, and every callback is found
     * through an instanceof test against its subinterfaces.
     */
    public static interface OnButtonClickListener {}

    public static interface OnCancelClickListener extends CommonAlertDialog.OnButtonClickListener {
        void onCancel();
    }

    /**
     * Combines ok, cancel and back, so an implementation receives every button and back-key event.
     */
    public static interface OnClickListener extends CommonAlertDialog.OnOkClickListener, CommonAlertDialog.OnCancelClickListener, CommonAlertDialog.OnBackClickListener {}

    /**
     * Besides everything OnClickListener receives, this type also gets onBack when the dialog is
     * cancelled.
     */
    public static interface OnClickPermissionDialog extends CommonAlertDialog.OnClickListener {}

    public static interface OnOkBackClickListener extends CommonAlertDialog.OnOkClickListener, CommonAlertDialog.OnBackClickListener {}

    public static interface OnOkCancelClickListener extends CommonAlertDialog.OnOkClickListener, CommonAlertDialog.OnCancelClickListener {}

    public static interface OnOkClickListener extends CommonAlertDialog.OnButtonClickListener {
        void onOk();
    }
}
