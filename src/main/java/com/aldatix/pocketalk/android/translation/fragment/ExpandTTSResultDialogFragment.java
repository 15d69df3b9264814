/*
 * Shows a translated text in large type inside a full-width, title-less dialog and speaks it on
 * request. newInstance stores the text, language code, audio file name and screen name as
 * arguments, and setupViews reads them back from onCreateView. A tap on the card, or a single tap
 * on the horizontal scroll view, calls playTts, which starts a looping card animation and hands
 * textToSpeechListener to TranslationUtil.playTts. Audio chunks are saved under fileName, and an
 * error or completion calls stopAnimation so the loop winds down on the UI thread. The back key,
 * the return icon and onPause clear the TTS cache and stop the animation, and the first two also
 * dismiss the dialog.
 */
package com.aldatix.pocketalk.android.translation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.databinding.LayoutExpandTtsBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;

public class ExpandTTSResultDialogFragment extends DialogFragment {
    private static final String TAG = "ExpandTTSResultDialogFragment";
    /**
     * Argument keys: newInstance writes them and setupViews reads them back.
     */
    private static final String KEY_EXPAND_TRANSLATION_TEXT = "KEY_EXPAND_TRANSLATION_TEXT";
    private static final String KEY_EXPAND_TRANSLATION_LANG_CODE = "KEY_EXPAND_TRANSLATION_LANG_CODE";
    private static final String KEY_EXPAND_TRANSLATION_FILENAME = "KEY_EXPAND_TRANSLATION_FILENAME";
    private static final String KEY_TTS_FROM_SCREEN = "KEY_TTS_FROM_SCREEN";

    private LayoutExpandTtsBinding binding;
    /**
     * Pixel margin for textFitsWidth. Text up to 29 px wider than the scroll view still counts as
     * fitting, so a nearly fitting line cannot be scrolled.
     */
    private final int scrollThreshold = 30;
    /**
     * text, langCode and fileName start empty, and setupViews overwrites them from the arguments.
     * playTts does nothing while any of the three is empty.
     */
    private String text = "";
    private String langCode = "";
    private String fileName = "";
    private String screenName = "";
    /**
     * applyStopState sets this when playback ends, and the animation-end listener reads it to
     * finish the loop. While it is true, taps do not start a new playback, until the loop clears
     * the animation and resets it.
     */
    private boolean animationStopped = false;
    /**
     * Chooses which of the two animation resources startAnim loads next. It flips on every call,
     * so successive cycles alternate.
     */
    private boolean isShrunk = false;
    /**
     * Computed once in the global layout pass and returned by onScrollTouch.
     */
    private boolean textFitsWidth = false;
    private GestureDetector gestureDetector;
    /**
     * These callbacks only reach the UI through stopAnimation, which posts to the UI thread, so
     * they may arrive on any thread.
     */
    private final TextToSpeechListener textToSpeechListener = new TextToSpeechListener() {

        @Override
        public void onStart() {
            PTLog.logDebugTagged(TAG, "ExpandTTSResultDialogFragment >> onVoiceStart()");
        }

        // Each non-null chunk is passed to Utill.saveAudioData under fileName. The save is skipped
        // when the fragment is detached, and a failing save is only logged, so later callbacks
        // still arrive.
        @Override
        public void onAudioData(byte[] audioData, int status) {
            PTLog.logDebugTagged(TAG, "ExpandTTSResultDialogFragment >> onResult() status: " + status);
            if (audioData != null) {
                try {
                    if (getContext() != null) {
                        Utill.saveAudioData(getContext(), audioData, fileName);
                    }
                } catch (Exception e) {
                    PTLog.logException(TAG, e);
                }

            }
        }

        @Override
        public void onError(int error) {
            PTLog.logDebugTagged(TAG, "ExpandTTSResultDialogFragment >> onError() status: " + error);
            // Passing false lets the pulse finish its current cycle instead of cutting it off.
            stopAnimation(false);
        }

        @Override
        public void onComplete() {
            PTLog.logDebugTagged(TAG, "ExpandTTSResultDialogFragment>>onVoiceEnd()");
            stopAnimation(false);
        }
    };

    public ExpandTTSResultDialogFragment() {
    }

    /**
     * Both flags are reset before the stop is posted. Because stopAnimation only posts its work,
     * applyStopState runs after dismiss() has been called.
     */
    private void resetAndDismiss() {
        if (getContext() != null) {
            TranslationUtil.clearTtsCache(getContext());
        }
        animationStopped = false;
        isShrunk = false;
        stopAnimation(false);
        dismiss();
    }

    /**
     * The values travel in the fragment's arguments Bundle, so a recreated fragment reads the same
     * ones in setupViews.
     */
    public static ExpandTTSResultDialogFragment newInstance(String text, String langCode, String fileName,String screenName) {
        ExpandTTSResultDialogFragment dialogFragment = new ExpandTTSResultDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXPAND_TRANSLATION_TEXT, text);
        args.putString(KEY_EXPAND_TRANSLATION_LANG_CODE, langCode);
        args.putString(KEY_EXPAND_TRANSLATION_FILENAME, fileName);
        args.putString(KEY_TTS_FROM_SCREEN, screenName);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Reports whatever TranslationUtil.isSdkInitialized returns. playTts starts playback only when
     * this is false.
     */
    private boolean isPlaying() {
        return TranslationUtil.isSdkInitialized();
    }

    private void playTts() {
        PTLog.logDebugTagged(TAG, "textToSpeechListener: " + textToSpeechListener);
        if (!text.isEmpty() && !langCode.isEmpty() && !fileName.isEmpty()) {
            // Without a speech engine for langCode, stopAnimation(true) clears any running card
            // animation at once instead of letting it finish.
            if (TranslationUtil.hasSpeechEngineFor(getActivity(), langCode)) {
                if (!isPlaying()) {
                    PTLog.logDebugTagged(TAG, "playTTS >> TTS is not playing. Play TTS called");
                    // Keeps the screen on during playback. applyStopState switches this off again.
                    Utill.setKeepScreenOn(getActivity(), true);
                    startAnim(getActivity(), binding.cardView);
                    // Scrolls toward x equal to the text width, which the scroll view clamps to
                    // its furthest scroll position.
                    binding.scrollView.smoothScrollTo(binding.textView.getWidth(), 0);
                    TranslationUtil.playTts(getActivity(), langCode, text, fileName, textToSpeechListener);
                } else {
                    PTLog.logDebugTagged(TAG, "playTTS >> TTS is playing.");
                }
            } else {
                PTLog.logDebugTagged(TAG, "playTTS >> TTS is not supported");

                stopAnimation(true);
            }
        }
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of the back key is handled, and it is consumed so the dialog's own back
        // handling does not also run. All other keys and actions fall through with false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            resetAndDismiss();
            return true;
        }
        return false;
    }

    /**
     * Stops speech-related state without dismissing, so the dialog is still shown when the
     * fragment resumes.
     */
    @Override
    public void onPause() {
        PTLog.logDebugTagged(TAG, "onPause(): called");
        if (getContext() != null) {
            TranslationUtil.clearTtsCache(getContext());
        }
        stopAnimation(false);
        super.onPause();
    }

    /**
     * Copies the window's current attributes and replaces only the width with the screen width in
     * pixels. It is called from onResume, so the width is reapplied each time the dialog comes
     * back.
     */
    private void setDialogWidth() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(getDialog().getWindow().getAttributes());
            params.width = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * Builds and logs one "press_btn" analytics event tagged with the screen and button names.
     */
    public void logButtonPress(Context context, String screenName, String buttonName) {
        GAnalytics.newBuilder()
                .setContext(context)
                .setMainScreenName(screenName)
                .setEventName("press_btn")
                .withBtnName(buttonName)
                .build()
                .logEvent();
    }

    private void onReturnClicked(View view) {
        // The press is logged only when a screen name was passed in, but the dialog is dismissed
        // either way.
        if (getContext() != null && !TextUtils.isEmpty(screenName)) {
            logButtonPress(getContext(), screenName, "return");
        }
        resetAndDismiss();
    }

    // The touch is consumed only when the text fits, so no scrolling happens then.
    private boolean onScrollTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return textFitsWidth;
    }

    private void onAnimateViewClicked(View view) {
        PTLog.logDebugTagged(TAG,"ClickLog: animateView Clicked");
        if (!animationStopped) {
            playTts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setDialogWidth();
    }

    private void setLargeTextSize() {
        // The size is given in dip units, so unlike sp it does not follow the user's font-scale
        // setting.
        binding.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
    }


    /**
     * Runs inside onCreateView, before the fragment view becomes the dialog's content, which
     * requestWindowFeature requires.
     */
    private void setupViews() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Touches outside the dialog do not close it; only the back key and the return
                // icon do.
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setOnKeyListener(this::onDialogKey);
        } else {
            PTLog.logDebugTagged(TAG, "getDialog is null");
        }
        if (getArguments() != null) {
            // Bundle.getString returns null for a key that is absent, so these fields can become
            // null here.
            text = getArguments().getString(KEY_EXPAND_TRANSLATION_TEXT);
            langCode = getArguments().getString(KEY_EXPAND_TRANSLATION_LANG_CODE);
            fileName = getArguments().getString(KEY_EXPAND_TRANSLATION_FILENAME);
            screenName = getArguments().getString(KEY_TTS_FROM_SCREEN);
            binding.textView.setText(text);
            binding.imageView.setImageResource(R.drawable.x);
        } else {
            PTLog.logDebugTagged(TAG, "getArguments is null");
        }

        binding.iconView.setOnClickListener(this::onReturnClicked);
        // The listener uses gestureDetector, which is assigned a few lines below. That is fine
        // because touches only arrive after setupViews returns.
        binding.scrollView.setOnTouchListener(this::onScrollTouch);
        binding.cardView.setOnClickListener(this::onAnimateViewClicked);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                PTLog.logDebugTagged(TAG,"ClickLog: HSV Clicked");
                if (!animationStopped) {
                    playTts();
                }
                return false;
            }
        });
        ViewTreeObserver viewTreeObserver = binding.scrollView.getViewTreeObserver();
        // One-shot listener: it removes itself first, so the measuring below runs once, after the
        // first layout pass gives real widths.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (binding != null) {
                    binding.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    binding.scrollView.scrollTo(binding.textView.getWidth(), 0);
                    int hsvWidth = binding.scrollView.getMeasuredWidth();
                    int tvLandscapeWidth = binding.textView.getMeasuredWidth();
                    PTLog.logDebugTagged(TAG, "tvLandscapeWidth: " + tvLandscapeWidth);
                    PTLog.logDebugTagged(TAG, "hsvWidth: " + hsvWidth);
                    // Example: text 1029 px in a 1000 px view gives 29 < 30, so it fits and the
                    // scrollbar is hidden; at 1030 px it does not fit.
                    textFitsWidth = tvLandscapeWidth - hsvWidth < scrollThreshold;
                    binding.scrollView.setHorizontalScrollBarEnabled(!textFitsWidth);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.textView.getLayoutParams();
                    // Gravity uses the exact widths, not the threshold. At 1010 px against 1000 px
                    // the text counts as fitting, yet it is top-aligned.
                    if (tvLandscapeWidth <= hsvWidth) {
                        PTLog.logDebugTagged(TAG,"gravity CENTER");
                        layoutParams.gravity = Gravity.CENTER;
                    } else {
                        PTLog.logDebugTagged(TAG,"gravity TOP");
                        layoutParams.gravity = Gravity.TOP;
                    }
                    binding.textView.setLayoutParams(layoutParams);
                }
            }
        });

        setLargeTextSize();
    }

    private void startAnim(Context context, View view) {
        PTLog.logDebugTagged("TTS", "startAnim() isShrink = " + isShrunk);
        // The current isShrunk picks the resource, and the flag flips before loading, so the end
        // listener sees the state this run leaves behind.
        int animId = isShrunk ? R.anim.c : R.anim.d;
        isShrunk = !isShrunk;

        // The cast requires the resource's root element to be an animation set.
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(context, animId);

        for (Animation animation : animationSet.getAnimations()) {
            // The same end-of-cycle listener is attached to every child animation of the set.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PTLog.logDebugTagged("TTS", "startAnim()>>onAnimationEnd()>> isAnimationStop = " + animationStopped);
                    // Keep pulsing until stopped; once stopped, finish the cycle on the unshrunk state.
                    if (!animationStopped) {
                        startAnim(context, view);
                    } else if (isShrunk) {
                        startAnim(context, view);
                    } else {
                        // The flag is reset once the card rests, so a later tap can start playback
                        // again.
                        animationStopped = false;
                        view.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(animationSet);
    }

    /**
     * Does nothing once the fragment has no activity; otherwise the work is posted to the UI
     * thread, because TTS callbacks may arrive on other threads.
     */
    private void stopAnimation(boolean isTTsNotPlayed) {
        PTLog.logDebugTagged("TTS", "stopAnimation()");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> applyStopState(isTTsNotPlayed,activity));
        }
    }

    private void applyStopState(boolean isTtsNotPlayed,FragmentActivity activity) {
        // With false, only animationStopped is set, and the loop in startAnim ends on its own.
        // With true, the animation is cleared immediately. Both act only while the card has an
        // animation, but keep-screen-on is switched off in every case.
        if (binding != null && binding.cardView.getAnimation() != null) {
            if (!isTtsNotPlayed) {
                animationStopped = true;
            } else {
                animationStopped = false;
                if (binding.cardView.getAnimation() != null) {
                    binding.cardView.clearAnimation();
                }
            }
        }
        Utill.setKeepScreenOn(activity, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned root in its dialog
        // itself.
        binding = LayoutExpandTtsBinding.inflate(inflater, container, false);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped with the view. The layout listener and applyStopState check for
        // null before touching it.
        binding = null;
    }
}
