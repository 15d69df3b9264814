/*
 * Shows a free-trial reminder dialog sized to a fixed fraction of the screen, with an image and
 * message chosen by the "KEY_NOTIFICATION_TAG" argument. onCreateView inflates the binding, wires
 * both the confirm button and the back key to dismiss, and loads the chosen drawable into the icon
 * view through Coil. onStart applies the size once the dialog exists, and every dismissal is
 * passed on to NotificationUtil. The activity given to the constructor supplies strings, the
 * language setting and the image loader.
 */
package com.aldatix.pocketalk.android.notification.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import coil.Coil;
import coil.request.ImageRequest;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.databinding.FreeTrialNotificationDialogBinding;
import com.aldatix.pocketalk.android.notification.util.NotificationUtil;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.Arrays;
import java.util.List;

public class FreeTrialNotificationDialog extends DialogFragment  {

    /**
     * Fractions of the display size; on a 1080x2400 display they give a 918x1632 pixel window.
     */
    private final float widthRatio = 0.85F;
    private final float heightRatio = 0.68F;
    /**
     * Used for resources, settings and Coil, while onDismiss uses getActivity() instead.
     */
    private final Activity activity;
    private FreeTrialNotificationDialogBinding binding;

    public FreeTrialNotificationDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Back closes the dialog and returns true to consume the key; any other key returns false so
     * default handling still runs.
     */
    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }

        return false;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Does nothing unless getDialog() and its window exist. The size is recomputed from the current
     * display metrics on every call.
     */
    private void applyDialogSize() {
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Starting from a copy of the current attributes keeps everything but width and
                // height unchanged.
                layoutParams.copyFrom(getDialog().getWindow().getAttributes());

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int deviceWidth = displayMetrics.widthPixels;
                int deviceHeight = displayMetrics.heightPixels;

                // The int cast truncates, so a width of 1081 pixels gives 918 rather than 918.85.
                layoutParams.width = (int) (deviceWidth * widthRatio);
                layoutParams.height = (int) (deviceHeight * heightRatio);

                getDialog().getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utill.setupDialog(getDialog(), false, (dialog, keyCode, event) -> onKey(dialog, keyCode, event));

        binding = FreeTrialNotificationDialogBinding.inflate(inflater, container, false);
        binding.confirmButton.setOnClickListener(this::onCloseClicked);

        // Default image, also used when the tag matches none of the cases below; in that case the
        // message stays empty.
        @DrawableRes
        int imageId = R.drawable.img_trial_1day_left;
        String message = "";
        // Without arguments or an activity, the inflated layout is returned with no message or
        // image set.
        if (null != getArguments() && null != activity) {
            String notificationTag = getArguments().getString("KEY_NOTIFICATION_TAG");
            // This check also keeps a null tag away from the string switch, which would throw on
            // null.
            if (!TextUtils.isEmpty(notificationTag)) {
                PTLog.logDebugTagged("FreeTrialNotificationDialog", " PushNotification: Dialog>> notificationTag: " + notificationTag);
                // Tags must match exactly; any other value skips every case.
                switch (notificationTag) {
                    case "1day before":

                        // Localized image only for the supported languages, otherwise the fallback image
                        String appLang = SettingsManager.getAppLanguageCode(activity);
                        // A null or unlisted language code is not found in the list, so the
                        // fallback image is chosen.
                        List<String> supportedLanguages = Arrays.asList(NotificationUtil.supportedLanguages);
                        if( supportedLanguages.contains(appLang)){
                            imageId = R.drawable.img_trial_1day_left;
                        }else {
                            imageId = R.drawable.img_trial_1day_left_fallback;
                        }

                        message = activity.getString(R.string.trial_1day_left_message);
                        break;
                    case "1day after":
                        imageId = R.drawable.img_trial_expired_1day;
                        message = activity.getString(R.string.trial_expired_1day_message);
                        break;
                    case "7days after":
                        imageId = R.drawable.img_trial_expired_7days;
                        message = activity.getString(R.string.trial_expired_7days_message);

                        break;
                }
                binding.messageText.setText(message);

                // The drawable is loaded asynchronously and cross-faded into iconView.
                Coil.imageLoader(activity).enqueue(new ImageRequest.Builder(activity)
                        .data(ContextCompat.getDrawable(activity, imageId))
                        .crossfade(true)
                        .target(binding.iconView)
                        .build());

            } else {
                PTLog.logDebugTagged("FreeTrialNotificationDialog", "notificationTag is empty");
            }

        } else {
            PTLog.logDebugTagged("FreeTrialNotificationDialog", "getArguments is null");
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding holds views, so it is valid only between onCreateView and onDestroyView and
        // is dropped here.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog has been created, so its window can be resized here.
        applyDialogSize();
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal: the close button, the back key, or any other path.
        NotificationUtil.handleDialogDismissEvent(((AppCompatActivity) getActivity()),false,true);
        // The logged value is the fixed text "true", not a value read from state.
        PTLog.logDebugTagged("FreeTrialNotificationDialog", "onDismiss() >> handleNotificationDialogDismissEvent>> isNeedShow : " + "true");

    }
}
