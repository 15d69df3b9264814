/*
 * Holds the settings of one alert dialog, filled in through the nested DialogModelBuilder and then
 * read by CommonAlertDialog when it configures the builder. The builder's setters return the
 * builder for chaining, build copies every field into a new model, and show2 creates, shows and
 * optionally adjusts the dialog in one call. Fields left unset stay null, except cancelable, which
 * defaults to true.
 */
package com.aldatix.pocketalk.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.aldatix.pocketalk.android.util.Utill;

/**
 * No field has a setter, so a model keeps the values it was built with.
 */
public class DialogModel {
    private boolean cancelable;

    /**
     * Has no getter; it is read only inside show2 and passed to Utill.setDialogButtonGravity.
     */
    private Integer extraResId;

    /**
     * Its runtime type decides which callbacks fire, because CommonAlertDialog calls only the
     * interfaces this object implements.
     */
    private CommonAlertDialog.OnButtonClickListener buttonListener;

    private Integer messageResId;

    private String messageText;

    /**
     * The neutral button can only be set from a resource ID; there is no text counterpart.
     */
    private Integer neutralResId;

    private Integer positiveResId;

    private String positiveText;

    private Integer negativeResId;

    private String negativeText;

    private Integer titleResId;

    private String titleText;

    /**
     * Copies each builder field once. Later setter calls on the same builder do not reach a model
     * already built, since the copied Integer and String values cannot change.
     */
    private DialogModel(DialogModelBuilder builder) {
        this.titleResId = DialogModelBuilder.getTitleResId(builder);
        this.titleText = DialogModelBuilder.getTitleText(builder);
        this.messageResId = DialogModelBuilder.getMessageResId(builder);
        this.messageText = DialogModelBuilder.getMessageText(builder);
        this.positiveResId = DialogModelBuilder.getPositiveResId(builder);
        this.positiveText = DialogModelBuilder.getPositiveText(builder);
        this.negativeResId = DialogModelBuilder.getNegativeResId(builder);
        this.negativeText = DialogModelBuilder.getNegativeText(builder);
        this.neutralResId = DialogModelBuilder.getNeutralResId(builder);
        this.cancelable = DialogModelBuilder.isCancelable(builder);
        this.extraResId = DialogModelBuilder.getExtraResId(builder);
        this.buttonListener = DialogModelBuilder.getButtonListener(builder);
    }

    /**
     * Each call returns a fresh builder with cancelable true and every other field null.
     */
    public static DialogModelBuilder newBuilder() {
        return new DialogModelBuilder();
    }

    public Integer getNegativeResId() {
        return this.negativeResId;
    }

    public String getNegativeText() {
        return this.negativeText;
    }

    public CommonAlertDialog.OnButtonClickListener getButtonListener() {
        return this.buttonListener;
    }

    public Integer getMessageResId() {
        return this.messageResId;
    }

    public String getMessageText() {
        return this.messageText;
    }

    public Integer getNeutralResId() {
        return this.neutralResId;
    }

    public Integer getPositiveResId() {
        return this.positiveResId;
    }

    public String getPositiveText() {
        return this.positiveText;
    }

    public Integer getTitleResId() {
        return this.titleResId;
    }

    public String getTitleText() {
        return this.titleText;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    /**
     * The adjustment from extraResId runs only after show() and only when extraResId was set.
     * activity is passed straight to the constructor, so it must be usable as an AlertDialog
     * context. The dialog returned is the one shown.
     */
    public AlertDialog show2(Activity activity) {
        // The model passes itself to buildAlertBuilder, so the title, message, buttons and
        // callbacks all come from this instance.
        AlertDialog dialog = new CommonAlertDialog(activity).buildAlertBuilder(this).create();
        dialog.show();
        if (this.extraResId != null)
            Utill.setDialogButtonGravity(dialog, this.extraResId);
        return dialog;
    }

    /**
     * Mutable builder; one builder can build several models, and each model takes a snapshot of
     * the values set at that moment.
     */
    public static class DialogModelBuilder {
        /**
         * Defaults to true, so a dialog can be cancelled unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        private Integer extraResId;

        private CommonAlertDialog.OnButtonClickListener buttonListener;

        private Integer messageResId;

        private String messageText;

        private Integer neutralResId;

        private Integer positiveResId;

        private String positiveText;

        private Integer negativeResId;

        private String negativeText;

        private Integer titleResId;

        private String titleText;

        /**
         * These static accessors are how the DialogModel constructor reads the builder's private
         * fields; they are not part of the chaining API.
         */
        static Integer getNegativeResId(DialogModelBuilder builder) {
            return builder.negativeResId;
        }

        static String getNegativeText(DialogModelBuilder builder) {
            return builder.negativeText;
        }

        static Integer getExtraResId(DialogModelBuilder builder) {
            return builder.extraResId;
        }

        static boolean isCancelable(DialogModelBuilder builder) {
            return builder.cancelable;
        }

        static CommonAlertDialog.OnButtonClickListener getButtonListener(DialogModelBuilder builder) {
            return builder.buttonListener;
        }

        static Integer getMessageResId(DialogModelBuilder builder) {
            return builder.messageResId;
        }

        static String getMessageText(DialogModelBuilder builder) {
            return builder.messageText;
        }

        static Integer getNeutralResId(DialogModelBuilder builder) {
            return builder.neutralResId;
        }

        static Integer getPositiveResId(DialogModelBuilder builder) {
            return builder.positiveResId;
        }

        static String getPositiveText(DialogModelBuilder builder) {
            return builder.positiveText;
        }

        static Integer getTitleResId(DialogModelBuilder builder) {
            return builder.titleResId;
        }

        static String getTitleText(DialogModelBuilder builder) {
            return builder.titleText;
        }

        /**
         * Can be called more than once; each call makes an independent model from the current
         * state.
         */
        public DialogModel build() {
            return new DialogModel(this);
        }

        /**
         * Setting both an ID and text is allowed; CommonAlertDialog then uses the ID and ignores
         * the text. Setting null lets non-empty text take over.
         */
        public DialogModelBuilder setNegativeResId(Integer negativeResId) {
            this.negativeResId = negativeResId;
            return this;
        }

        public DialogModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogModelBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Null leaves show2 without its post-show button adjustment.
         */
        public DialogModelBuilder setExtraResId(Integer extraResId) {
            this.extraResId = extraResId;
            return this;
        }

        /**
         * Null is accepted, in which case no button, back or cancel callback fires, since every
         * check is an instanceof test.
         */
        public DialogModelBuilder setButtonListener(CommonAlertDialog.OnButtonClickListener buttonListener) {
            this.buttonListener = buttonListener;
            return this;
        }

        public DialogModelBuilder setMessageResId(Integer messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public DialogModelBuilder setMessageText(String messageText) {
            this.messageText = messageText;
            return this;
        }

        public DialogModelBuilder setNeutralResId(Integer neutralResId) {
            this.neutralResId = neutralResId;
            return this;
        }

        public DialogModelBuilder setPositiveResId(Integer positiveResId) {
            this.positiveResId = positiveResId;
            return this;
        }

        public DialogModelBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public DialogModelBuilder setTitleResId(Integer titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public DialogModelBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }
    }
}
