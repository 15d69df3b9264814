/*
 * Shows a result card with a translated text above its source text, sizes both texts to fit the
 * screen, and pulses the speaker icon while the view model reports voice activity. setupViews
 * binds the layout, builds the view model from the fragment arguments, lays out the texts and
 * registers a local broadcast receiver for volume changes. onViewCreated subscribes to the view
 * model's events, and each event is routed to one handler that opens an activity, dialog, popup or
 * share request, or closes the fragment. Closing goes through handleBackPressed. It does nothing
 * while the tutorial is attached, cancels a running translation or dismisses the option popup, and
 * only otherwise pops the back stack. A tutorial overlay is posted one second after the view is
 * created until it has been shown once, and it is cancelled whenever the user acts first.
 */
package com.aldatix.pocketalk.android.menu.ttsresult;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentTtsResultBinding;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.menu.ProgressStateListener;
import com.aldatix.pocketalk.android.menu.ViewModelFactory;
import com.aldatix.pocketalk.android.menu.util.DialogType;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.pronunciation.PronunciationPracticeActivity;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.sharetranslation.util.SCREENSHOT_TYPE;
import com.aldatix.pocketalk.android.sharetranslation.util.ShareTranslationManager;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.fragment.ExpandTTSResultDialogFragment;
import com.aldatix.pocketalk.android.translation.fragment.TranslationHistoryFragment;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.translation.view.ChatOptionPopup;
import com.aldatix.pocketalk.android.tutorial.Focusable;
import com.aldatix.pocketalk.android.tutorial.Guidable;
import com.aldatix.pocketalk.android.tutorial.GuideView;
import com.aldatix.pocketalk.android.tutorial.MessageView;
import com.aldatix.pocketalk.android.tutorial.PointerView;
import com.aldatix.pocketalk.android.util.DataState;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.EventObserver;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.ToastUtil;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;

/**
 * Built through newInstance; if arguments are missing, setupViews closes the fragment at once
 * without a transition.
 */
public class TTSResultFragment extends BaseFragment
{

    /**
     * Created in setupViews, so it is null before then; the volume receiver checks for that.
     */
    private TTSResultViewModel viewModel;
    /**
     * Set to null in onDestroyView, which is why the methods callable from outside the view
     * lifecycle check it first.
     */
    private FragmentTtsResultBinding binding;

    /**
     * True when the icon's last started animation was the shrink one, so the next call to
     * startAnim expands; startAnim flips it on every call.
     */
    private boolean shrunk = false;
    /**
     * Set when a stop is requested while the icon is animating; the animation loop reads it at
     * each animation end to decide whether to wind down.
     */
    private boolean animationStopped = false;

    private NoInternetNotificationController noInternetController;

    private ChatOptionPopup chatOptionPopup;

    /**
     * Screen height minus the heights reserved by the rest of the layout, computed in
     * showTranslationTexts and handed to Utill.setTranslatedTextHeights.
     */
    private int availableHeight = 0;

    /**
     * Set just before popBackStack so that onCreateAnimation returns a zero-length animation for
     * this close.
     */
    private boolean isImmediate = false;

    /**
     * Kept as a single instance so that handler.removeCallbacks can cancel exactly the tutorial
     * that onViewCreated posted.
     */
    private final Runnable showTutorialRunnable = this::showTutorial;

    private GuideView guideView;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * On the volume broadcast, asks the view model to register its volume observer again; the null
     * check covers broadcasts that arrive before setupViews has created it.
     */
    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("MediaVolumeObserver_ACTION".equals(intent.getAction()))
            {
                if (viewModel != null)
                {
                    viewModel.registerVolumeObserver();
                }
            }
        }
    };

    /**
     * Registered as a field initialiser because the Activity Result API requires registration
     * before the fragment is started; results go to onLanguageResult.
     */
    private final ActivityResultLauncher languageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onLanguageResult);

    /**
     * Flags a stop only when an animation is attached to the icon, so a stale flag cannot end a
     * later pulse early; keep-screen-on is cleared in either case.
     */
    private void markAnimationStopped()
    {
        if (binding != null && binding.iconImage.getAnimation() != null)
        {
            animationStopped = true;
        }
        Utill.setKeepScreenOn(activity, false);
    }


    /**
     * Measures each text with no line limit, at its current width and unspecified height, to get
     * its full natural height. It then passes both heights and availableHeight to
     * Utill.setTranslatedTextHeights. It runs posted from showTranslationTexts, so the views
     * already have a measured width to reuse.
     */
    private void syncLayoutHeights()
    {
        // Translated text height
        binding.targetText.setMaxLines(Integer.MAX_VALUE);
        // The line limit is lifted first; otherwise the measured height would stop at the previous
        // maximum.
        binding.targetText.measure(
                View.MeasureSpec.makeMeasureSpec(binding.targetText.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(LinearLayout.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
        int translateLayoutHeight = binding.targetText.getMeasuredHeight();

        // Original text height
        binding.sourceText.setMaxLines(Integer.MAX_VALUE);
        binding.sourceText.measure(
                View.MeasureSpec.makeMeasureSpec(binding.sourceText.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(LinearLayout.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
        int nativeLayoutHeight = binding.sourceText.getMeasuredHeight();

        Utill.setTranslatedTextHeights(
                binding.targetText,
                binding.sourceText,
                translateLayoutHeight,
                nativeLayoutHeight,
                availableHeight);

        PTLog.logDebugTagged("TTSResultDialogFragment", "HeightChecker: translateLayoutHeight: " + translateLayoutHeight);
        PTLog.logDebugTagged("TTSResultDialogFragment", "HeightChecker: nativeLayoutHeight: " + nativeLayoutHeight);

        // The texts were made invisible in showTranslationTexts and are shown only now, so they
        // never appear at their old size.
        binding.targetText.setVisibility(View.VISIBLE);
        binding.sourceText.setVisibility(View.VISIBLE);
    }

    /**
     * Logs a "press_btn" analytics event with the given screen name and button name.
     */
    public void trackTutorialEvent(String eventContent, String eventName)
    {
        GAnalytics.newBuilder()
                .setContext(activity)
                .setMainScreenName(eventContent)
                .setEventName("press_btn")
                .withBtnName(eventName)
                .build()
                .logEvent();
    }

    private void observeAnimationState()
    {
        // Observed without EventObserver, so onAnimationEvent reads the value through peekContent
        // on every delivery, whether or not it was handled before.
        viewModel.getVoiceActiveEvent().observe(getViewLifecycleOwner(),
                this::onAnimationEvent);
    }

    private void observeDismiss()
    {
        viewModel.getMenuEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onDismissEvent));
    }

    private void observeDataUpdate()
    {
        viewModel.getDataUpdatedEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onDataUpdateEvent));
    }

    private void observeDialogType()
    {
        viewModel.getDialogEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onDialogTypeEvent));
    }

    private void observeExpandRequest()
    {
        viewModel.getEnlargeEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onExpandEvent));
    }

    private void observeLanguageSelection()
    {
        viewModel.getRetranslationEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onLanguageSelectionEvent));
    }

    private void observeNavigateBack()
    {
        viewModel.getEntityEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onNavigateBackEvent));
    }

    private void observePronunciation()
    {
        viewModel.getPracticeEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onPronunciationEvent));
    }

    private void observeRetranslationState()
    {
        // Not through EventObserver: its 300 ms debounce drops a result that follows the loading
        // state within 300 ms, and the card then never shows the new translation.
        viewModel.getLoadingEvent().observe(getViewLifecycleOwner(), event -> {
            // Only content that getContentIfNotHandled still returns reaches the handler; a null
            // result means the event was already consumed and is skipped.
            if (event.getContentIfNotHandled() != null) onRetranslationStateEvent(event);
        });
    }

    private void observeShare()
    {
        viewModel.getShareEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onShareEvent));
    }

    private void observeSelectedOption()
    {
        // The owner here is the fragment itself rather than the view lifecycle, and the
        // subscription is made from setupViews, not onViewCreated.
        viewModel.getVolumeEvent().observe(this, this::onOptionSelected);
    }

    private void observeToast()
    {
        viewModel.getErrorEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onToastEvent));
    }

    private void observePopup()
    {
        viewModel.getPopupEvent().observe(getViewLifecycleOwner(), new EventObserver<>(this::onPopupEvent));
    }

    private void showTutorial()
    {
        // The tutorial is only shown on the speech-to-text result screen
        if (viewModel.getScreen() != Screen.STT)
        {
            return;
        }
        float pointerSize = getResources().getDimension(R.dimen.tutorial_pointer_size);
        // Both pointer offsets are minus 0.8 times the pointer size; for example, a 100 px pointer
        // gives offsets of -80 px.
        float pointerOffset = -pointerSize * 0.8F;
        PointerView pointerView = new PointerView(binding.translationLayout, R.drawable.ic_tutorial_pointer, 0, -2, -2,
                pointerOffset, pointerOffset, 145.0F, Focusable.FocusShape.CIRCLE, PorterDuff.Mode.CLEAR);
        // Moves the pointer right by 15% of the layout width; a 400 px wide layout gives 60 px.
        pointerView.setOffset(binding.translationLayout.getWidth() * 0.15F, 0.0F, 0.25F);
        pointerView.setShown(true);
        pointerView.setBlurEnabled(true);

        // The message is anchored at 65% of the layout's height and shifted left by the layout's x
        // position.
        MessageView messageView = new MessageView(binding.translationLayout, getString(R.string.tutorial_result_message),
                R.drawable.bg_tutorial_message, R.anim.tutorial_message, -2, -2, -binding.translationLayout.getX(),
                binding.translationLayout.getHeight() * 0.65F, 0.0F);
        messageView.setMargins(0, (int) Utill.dpToPixels(activity, 0.0F), 0, 0);

        Guidable guidable = new Guidable(messageView);
        guidable.addPointer(pointerView);

        guideView = new GuideView(activity);
        guideView.addGuidable(guidable);
        guideView.setGuideViewListener(new GuideView.GuideViewListener()
        {
            @Override
            public void onReady()
            {
                // Marking the tutorial as shown once the overlay is ready stops onViewCreated from
                // posting it again on later visits.
                SettingsManager.setTutorial4Shown(TTSResultFragment.this.activity, true);
            }

            @Override
            public void onGuidableChanged(Guidable guidable, int index, boolean first, boolean last)
            {
            }

            @Override
            public void onDismissed(boolean closed)
            {
                // Analytics are logged only when the overlay reports it was closed, not for other
                // dismissals.
                if (closed)
                {
                    trackTutorialEvent("main_result_tutorial", "close");
                }
            }
        });
        guideView.show();
    }

    /**
     * Does nothing when the hosting activity does not implement ProgressStateListener.
     */
    private void setProgressVisible(boolean visible)
    {
        if (activity instanceof ProgressStateListener)
        {
            ((ProgressStateListener) activity).setProgressVisible(visible);
        }
    }

    /**
     * Paired with the unregister call in onDestroyView, which logs instead of failing when the
     * receiver was never registered.
     */
    private void registerVolumeReceiver()
    {
        if (activity != null)
        {
            IntentFilter filter = new IntentFilter("MediaVolumeObserver_ACTION");
            LocalBroadcastManager.getInstance(activity).registerReceiver(volumeReceiver, filter);
        }
    }

    /**
     * Clears both texts and zeroes their heights before a retranslated result is laid out, so the
     * previous translation is not left on screen meanwhile.
     */
    private void resetTtsPopUp()
    {
        PTLog.logDebugTagged("TTSResultDialogFragment", "resetTtsPopUp() called ");
        if (binding != null)
        {
            binding.targetText.setText("");
            binding.targetText.setHeight(0);
            binding.sourceText.setText("");
            binding.sourceText.setHeight(0);
        }
    }

    /**
     * Builds a TranslationData from the view model's texts and languages and sends the share
     * request; the callback only logs, noting success when the message is "OK".
     */
    private void shareTranslation(String shareType)
    {
        TranslationData data = new TranslationData(viewModel.getNativeText(), viewModel.getTranslatedText(),
                viewModel.getNativeLanguage(), viewModel.getTranslatedLanguage(),
                SCREENSHOT_TYPE.CAMERA_TRANSLATION_TTS);
        new ShareTranslationManager(activity, shareType).requestShareTranslation(data, response ->
        {
            if (response.getMessage() != null && response.getMessage().equals("OK"))
            {
                PTLog.logDebugTagged("TTSResultDialogFragment",
                        "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>update>>success");
            }
            PTLog.logDebugTagged("TTSResultDialogFragment",
                    "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>getResponseMsg: "
                    + response.getMessage() + " getResponseCode: " + response.getCode());
        });
    }

    /**
     * Shown only while the activity is alive and not finishing; the OK listener has an empty body.
     */
    private void showLikeLimitDialog()
    {
        if (activity != null && !activity.isFinishing())
        {
            DialogModel.newBuilder()
                    .setTitleResId(R.string.like_limit_title)
                    .setMessageResId(R.string.like_limit_message)
                    .setButtonListener((CommonAlertDialog.OnOkClickListener) () -> {})
                    .build()
                    .show2(activity);
        }
    }

    /**
     * Cancels the pending tutorial first so it cannot open over the popup, and shows nothing while
     * a tutorial is attached. Liked state is a liked flag of 1, practice is offered only when a
     * speech engine exists for the translated language, and any exception is logged.
     */
    private void showChatOptionPopup(int position, String text)
    {
        try
        {
            handler.removeCallbacks(showTutorialRunnable);
            if (!isTutorialShowing() && activity != null && viewModel != null)
            {
                boolean practiceSupported = TranslationUtil.hasEngineForLanguage(activity, viewModel.getTranslatedLanguage());
                chatOptionPopup = new ChatOptionPopup(activity, viewModel.getLikedFlag() == 1, practiceSupported,
                        viewModel.chatPopupListener(activity, text));
                chatOptionPopup.setState(position);
                chatOptionPopup.setOutsideTouchable(false);
                chatOptionPopup.showAtLocation(binding.resultLayout, Gravity.CENTER, 0, 0);
            }
        }
        catch (Exception ex)
        {
            PTLog.logDebugTagged("TTSResultDialogFragment", "Translation data null");
        }
    }

    /**
     * Alternates between the shrink and expand animations, and onAnimationEnd starts the next one,
     * so the icon keeps pulsing. Trace from rest: shrunk is false, so icon_shrink loads and shrunk
     * becomes true; at its end icon_expand loads and shrunk becomes false, and so on.
     */
    private void startAnim(Context context, View view)
    {
        PTLog.logDebugTagged("TTS", "startAnim() isShrink = " + shrunk);
        boolean wasShrunk = shrunk;
        int animationRes = wasShrunk ? R.anim.icon_expand : R.anim.icon_shrink;
        shrunk = !wasShrunk;
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(context, animationRes);
        for (Animation animation : animationSet.getAnimations())
        {
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation endedAnimation)
                {
                    PTLog.logDebugTagged("TTS",
                            "startAnim()>>onAnimationEnd()>> isAnimationStop = " + animationStopped);
                    // A stop was requested, so the loop continues only as long as needed to finish
                    // cleanly.
                    if (animationStopped)
                    {
                        // Keep animating until the icon is back to full size and playback has ended
                        if (shrunk || viewModel.isBusy())
                        {
                            startAnim(context, view);
                            return;
                        }
                        // Reset so that the next voice event starts again from a shrink with a
                        // clear stop flag.
                        animationStopped = false;
                        shrunk = false;
                        view.clearAnimation();
                        return;
                    }
                    // No stop requested: keep pulsing.
                    startAnim(context, view);
                }
            });
        }
        view.startAnimation(animationSet);
    }

    /**
     * Sets the stop flag on the UI thread, where onAnimationEnd reads it.
     */
    private void stopAnimation()
    {
        PTLog.logDebugTagged("TTS", "stopAnimation()");
        activity.runOnUiThread(this::markAnimationStopped);
    }

    /**
     * Hides both texts, fills them from the view model, works out the height they may share, and
     * posts syncLayoutHeights to size and reveal them.
     */
    private void showTranslationTexts()
    {
        binding.targetText.setVisibility(View.INVISIBLE);
        binding.sourceText.setVisibility(View.INVISIBLE);
        binding.targetText.setText(viewModel.getTranslatedText());
        binding.sourceText.setText(viewModel.getNativeText());
        // Height taken by the rest of the layout and the navigation bar
        int reservedHeight = (int) getResources().getDimension(R.dimen.tts_result_top_margin)
                + (int) getResources().getDimension(R.dimen.tts_result_header_height)
                + (int) getResources().getDimension(R.dimen.tts_result_bottom_margin)
                + (int) getResources().getDimension(R.dimen.tts_result_text_margin)
                + (int) getResources().getDimension(R.dimen.tts_result_text_margin)
                + (int) getResources().getDimension(R.dimen.tts_result_divider_height)
                + (int) getResources().getDimension(R.dimen.tts_result_button_height)
                + (int) getResources().getDimension(R.dimen.tts_result_button_margin)
                + (int) getResources().getDimension(R.dimen.tts_result_footer_height)
                + getResources().getDimensionPixelSize(
                        getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        // For example, a 2000 px screen with 900 px reserved leaves 1100 px for the two texts.
        availableHeight = Utill.getScreenHeight(activity) - reservedHeight;
        // Posting with zero delay defers measuring until the pending work on the main thread has
        // run.
        binding.contentLayout.postDelayed(this::syncLayoutHeights, 0L);
    }

    /**
     * Stores the data id, screen and action in the arguments bundle, which setupViews passes to
     * ViewModelFactory.
     */
    public static synchronized TTSResultFragment newInstance(long dataId, Screen screen, Action action)
    {
        TTSResultFragment fragment = new TTSResultFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("TTSResultDialogFragment_DATA_ID", dataId);
        bundle.putSerializable("TTSResultDialogFragment_SCREEN", screen);
        bundle.putSerializable("TTSResultDialogFragment_ACTION", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The root view is made focusable in touch mode and takes focus so that it receives key
     * events, including back.
     */
    private void setupBackKeyHandling()
    {
        // Swallow clicks on the background
        binding.contentLayout.setOnClickListener(view -> {});
        binding.getRoot().setFocusableInTouchMode(true);
        binding.getRoot().requestFocus();
        binding.getRoot().setOnKeyListener(this::onRootKey);
    }

    private boolean isTutorialShowing()
    {
        return guideView != null && guideView.isAttached();
    }

    /**
     * Back is acted on only at ACTION_UP, so handleBackPressed runs once per press; the down event
     * and other keys return false and pass on.
     */
    private boolean onRootKey(View view, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            handleBackPressed(false);
            return true;
        }
        return false;
    }

    /**
     * Retranslates only when the result is RESULT_OK and carries data, using the trimmed language
     * code from the returned extra.
     */
    private void onLanguageResult(ActivityResult result)
    {
        boolean isOk = result.getResultCode() == Activity.RESULT_OK;
        PTLog.logDebugTagged("TTSResultDialogFragment",
                "languageSelectionLauncher >> onActivityResult() resultCode = OK? " + isOk);
        if (isOk)
        {
            Intent data = result.getData();
            if (data != null)
            {
                String languageCode = data.getStringExtra("KEY_RETRANSLATION_SELECTED_LANGUAGE").trim();
                PTLog.logDebugTagged("TTSResultDialogFragment",
                        "TTSResultDialogFragmentlanguageSelectionLauncher >> onActivityResult >> Retranslation languageCode : "
                        + languageCode);
                viewModel.translateText(activity, languageCode);
            }
        }
    }

    /**
     * True scrolls the result to the top, switches to the speaking icon and starts the pulse;
     * false requests that the pulse wind down.
     */
    private void onAnimationEvent(Event event)
    {
        if ((Boolean) event.peekContent())
        {
            binding.resultScrollView.smoothScrollTo(0, 0);
            binding.iconImage.setImageResource(R.drawable.ic_tts_speaking);
            startAnim(activity, binding.iconImage);
            return;
        }
        stopAnimation();
    }

    private void onDismissEvent(Event event)
    {
        handleBackPressed((Boolean) event.peekContent());
    }

    /**
     * Forwards the event's Bundle to fragment-result listeners on the parent fragment manager
     * under "key_tts_data_update_result".
     */
    private void onDataUpdateEvent(Event event)
    {
        getParentFragmentManager().setFragmentResult("key_tts_data_update_result", (Bundle) event.peekContent());
    }

    private void onDialogTypeEvent(Event event)
    {
        switch ((DialogType) event.peekContent())
        {
            case NO_INTERNET:
                // Shown only when not already showing, so repeated no-internet events do not stack
                // popups.
                if (noInternetController != null && !noInternetController.isPopupShowing())
                {
                    noInternetController.showPopup();
                }
                break;
            case EXIT_LIKE_LIMIT:
                showLikeLimitDialog();
                return;
            default:
                break;
        }
    }

    /**
     * Cancels the pending tutorial, then opens the expanded view with the translated text, its
     * language, the file name and the event's string.
     */
    private void onExpandEvent(Event event)
    {
        handler.removeCallbacks(showTutorialRunnable);
        ExpandTTSResultDialogFragment.newInstance(viewModel.getTranslatedText(), viewModel.getTranslatedLanguage(),
                        viewModel.getFileName(), (String) event.peekContent())
                .show(activity.getSupportFragmentManager(), "ExpandTTSResultDialogFragment");
    }

    private void onLanguageSelectionEvent(Event event)
    {
        Intent intent = new Intent(activity, LanguageSelectionActivity.class);
        intent.putExtras((Bundle) event.peekContent());
        // CLEAR_TOP with SINGLE_TOP reuses an existing selection activity instead of stacking a
        // new one; its result returns through languageLauncher.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        languageLauncher.launch(intent);
        activity.overridePendingTransition(R.anim.language_selection_enter, R.anim.language_selection_exit);
    }

    /**
     * Starts speech through the view model regardless of the event's content.
     */
    private void onNavigateBackEvent(Event event)
    {
        viewModel.startSpeech(activity);
    }

    private void onPronunciationEvent(Event event)
    {
        // Passes the event's Bundle as extras and opens the practice screen with no transition.
        Intent intent = new Intent(activity, PronunciationPracticeActivity.class);
        intent.putExtras((Bundle) event.peekContent());
        startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * LOADING shows the progress indicator. SUCCESS hides it, clears the old texts and lays out
     * the new ones. ERROR hides it and closes the fragment. Both result states are skipped when
     * the activity is null.
     */
    private void onRetranslationStateEvent(Event event)
    {
        DataState state = (DataState) event.peekContent();
        switch (state.getStatus())
        {
            case LOADING:
                setProgressVisible(true);
                return;
            case SUCCESS:
                if (activity != null)
                {
                    setProgressVisible(false);
                    resetTtsPopUp();
                    showTranslationTexts();
                }
                break;
            case ERROR:
                PTLog.logDebugTagged("TTSResultDialogFragment", "ReTranslated Text : onError");
                if (activity != null)
                {
                    setProgressVisible(false);
                    handleBackPressed(false);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void onShareEvent(Event event)
    {
        shareTranslation((String) event.peekContent());
    }

    /**
     * Passes the selected option value to the view model, which updates the mute control.
     */
    private void onOptionSelected(Integer option)
    {
        viewModel.updateMuteVisibility(activity, option);
    }

    /**
     * A content value of 0 means no message; any other value is used as a string resource id for
     * the toast.
     */
    private void onToastEvent(Event event)
    {
        if (((Integer) event.peekContent()).intValue() != 0)
        {
            ToastUtil.showToast(activity, getString((Integer) event.peekContent()), 1);
        }
    }

    /**
     * Expects a Pair of popup position and text; a wrong type or null fails the cast and is only
     * logged.
     */
    private void onPopupEvent(Event event)
    {
        try
        {
            Pair pair = (Pair) event.peekContent();
            showChatOptionPopup((Integer) pair.first, (String) pair.second);
        }
        catch (Exception ex)
        {
            PTLog.logDebugTagged("TTSResultDialogFragment", ex.getMessage());
        }
    }

    /**
     * Clears the "result shown" flag on a TranslationHistoryFragment parent when there is one;
     * only otherwise does it clear the overlay flag on MainActivity.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (getParentFragment() instanceof TranslationHistoryFragment)
        {
            ((TranslationHistoryFragment) getParentFragment()).setResultScreenShown(false);
            return;
        }
        if (activity instanceof MainActivity)
        {
            ((MainActivity) activity).setTtsOverlayActive(false);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // Close without a transition when dismissed immediately
        if (isImmediate)
        {
            // An empty animation with zero duration removes the fragment at once instead of
            // playing the normal exit transition.
            Animation animation = new Animation()
            {
            };
            animation.setDuration(0L);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Steps are checked in order: an attached tutorial ignores the request, a running translation
     * is cancelled while the card stays open, and a showing option popup is dismissed. Only when
     * none of these applies are playback stopped and the fragment popped. Any exception is logged.
     */
    public void handleBackPressed(boolean isImmediate)
    {
        try
        {
            PTLog.logDebugTagged("TTSResultDialogFragment", "onBackPressed()>>> isImmediate: " + isImmediate);
            handler.removeCallbacks(showTutorialRunnable);

            if (guideView != null && guideView.isAttached())
            {
                return;
            }
            else if (viewModel.isLoading())
            {
                viewModel.cancelTranslation(activity);
            }
            else if (chatOptionPopup == null || !chatOptionPopup.isShowing())
            {
                binding.contentLayout.setBackgroundColor(Color.TRANSPARENT);
                // Stored before popBackStack so that onCreateAnimation sees the right value for
                // this close.
                this.isImmediate = isImmediate;
                viewModel.stopPlayback(activity);
                getParentFragmentManager().popBackStack();
            }
            else
            {
                chatOptionPopup.dismiss();
            }
        }
        catch (Exception ex)
        {
            PTLog.logException("TTSResultDialogFragment", ex);
        }
    }

    /**
     * Hit-tests a touch event in raw screen coordinates against the stop button's visible bounds.
     * The button is clicked on ACTION_UP, and every other action inside it is consumed so it does
     * not reach the translation layout. Touches outside go to the translation layout.
     */
    public boolean onRecordTouch(MotionEvent event)
    {
        if (binding == null || event == null)
            return false;

        Rect stopButtonBounds = new Rect();
        binding.stopButton.getGlobalVisibleRect(stopButtonBounds);

        boolean touchInsideStop = stopButtonBounds.contains(
                (int) event.getRawX(),
                (int) event.getRawY()
        );

        if (touchInsideStop)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                return binding.stopButton.performClick();
            }
            return true;
        }

        return binding.translationLayout.onTouchEvent(event);
    }

    /**
     * Nulls the binding, then unregisters the volume receiver, logging instead of failing if that
     * throws.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        binding = null;
        try
        {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(volumeReceiver);
        }
        catch (Exception ex)
        {
            PTLog.logDebugTagged("TTSResultDialogFragment", "broadcast receiver does not registered");
        }
    }

    /**
     * Cancels the pending tutorial, stops playback and asks the icon pulse to wind down whenever
     * the fragment leaves the foreground.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        handler.removeCallbacks(showTutorialRunnable);
        viewModel.stopPlayback(activity);
        stopAnimation();
    }

    /**
     * Compares the touch's raw screen position with the result layout's visible bounds on screen;
     * returns false when there is no view or no event.
     */
    public boolean isTouchInsideResult(MotionEvent event)
    {
        if (binding == null || event == null)
            return false;

        Rect resultBounds = new Rect();
        binding.resultLayout.getGlobalVisibleRect(resultBounds);
        return resultBounds.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        boolean hasShownTutorial = SettingsManager.isTutorial4Shown(activity);
        PTLog.logDebugTagged("TTSResultDialogFragment", "onViewCreated()> hasShownTutorial: " + hasShownTutorial);
        // The tutorial is posted with a one-second delay; any user action that cancels
        // showTutorialRunnable first prevents it.
        if (!hasShownTutorial)
        {
            handler.postDelayed(showTutorialRunnable, 1000L);
        }
        observeNavigateBack();
        observeAnimationState();
        observePopup();
        observeExpandRequest();
        observeDismiss();
        observeLanguageSelection();
        observePronunciation();
        observeDialogType();
        observeRetranslationState();
        observeToast();
        observeDataUpdate();
        observeShare();
    }

    @Override
    protected void initAdapter()
    {
    }

    /**
     * With no arguments the fragment closes immediately, since the view model factory needs them.
     */
    @Override
    protected void setupViews(View view)
    {
        if (getArguments() == null)
        {
            handleBackPressed(true);
            return;
        }
        binding = FragmentTtsResultBinding.bind(view);
        noInternetController = new NoInternetNotificationController(activity);
        ViewModelFactory factory = new ViewModelFactory(new ChatTableModel(activity), this, getArguments());
        // Scoped to this fragment through ViewModelProvider, so the same view model instance
        // survives configuration changes.
        viewModel = new ViewModelProvider(this, factory).get(TTSResultViewModel.class);
        binding.setViewModel(viewModel);
        binding.iconImage.setClipToOutline(true);
        setupBackKeyHandling();
        showTranslationTexts();
        registerVolumeReceiver();
        // The view model's volume observer is initialised before the selected-option stream is
        // observed.
        viewModel.initVolumeObserver(activity);
        observeSelectedOption();
    }

    @Override
    public void onResponseOnUiThread(ResponseObject response)
    {
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_tts_result;
    }

    /**
     * Only STT shows the tutorial overlay.
     */
    public enum Screen
    {
        STT,
        HISTORY,
        FAVORITE
    }

    public enum Action
    {
        RESULT,
        REVERSE_RETRANSLATION
    }
}
