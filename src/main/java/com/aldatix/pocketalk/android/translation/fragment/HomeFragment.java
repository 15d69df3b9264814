/*
 * Runs the main translation screen. It shows the chosen native and target language names, turns
 * taps and swipes on the container into a direction swap, a language picker or a top-sheet
 * collapse, and starts speech translation when voice input is toggled. Gestures go from the swipe
 * listener into performTapOperation, which hit-tests raw touch coordinates against the top,
 * content and bottom layouts. A translation runs through onVoiceInputToggled,
 * startTranslationIfOnline, startTranslation and then openSpeechProcessing after a delay, and
 * readState registers the listeners that receive its outcome. A tutorial overlay with video and
 * speech is shown on first launch or after a failed recognition, and its flag blocks taps while it
 * is up.
 */
package com.aldatix.pocketalk.android.translation.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentHomeBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.listener.VoiceInputClickListener;
import com.aldatix.pocketalk.android.menu.ttsresult.TTSResultFragment;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.model.TutorialModel;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.sdk.PockeTalkSdk;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.activity.SpeechProcessingFragment;
import com.aldatix.pocketalk.android.translation.listener.OnSwipeTouchListener;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.Constants;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.ToastUtil;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.topsheet.TopSheetBehavior;

import java.util.Arrays;

public class HomeFragment extends BaseFragment implements VoiceInputClickListener {

    /**
     * Cleared when a swap starts and set back only by the end callback of the 500 ms arrow
     * rotation, so taps on the content area during the rotation do not swap again.
     */
    private boolean swapAllowed = true;
    /**
     * Set once speech processing is being opened and cleared on every resume; in this class it is
     * read only to choose a log line in onPause.
     */
    private boolean translationOpening = false;
    /**
     * Raised only while a single tap runs performTapOperation, so swipes and double taps arriving
     * in that window are rejected.
     */
    private boolean singleTapHandling = false;
    /**
     * Raised only while a double tap is handled; it blocks single taps and swipes in the same way.
     */
    private boolean doubleTapHandling = false;
    /**
     * True from startTutorial until closeTutorial. It blocks taps, makes toggleToolbarItems hide
     * the top sheet, and gates every video pause, resume and replay.
     */
    private boolean tutorialShowing = false;
    /**
     * Video position in milliseconds, saved by pauseTutorialVideo and sought to on resume;
     * showTutorial and closeTutorial set it to -1 and a replay sets it to 0.
     */
    private int tutorialPlaybackPosition = -1;
    private int tutorialVideoResId = -1;
    /**
     * Language code used to look up the tutorial text and to speak it; showTutorial picks it from
     * the app language or from one of the settings codes.
     */
    private String tutorialKey = "";
    private String tutorialSubtitle = "";
    /**
     * Local copy of the swap direction, set only by rotateArrowUp and rotateArrowDown. It picks
     * analytics button names, the swap animation, and the arrow_switch extra sent to the picker.
     */
    private boolean arrowUp = true;
    /**
     * Codes from the last successful recognition result; isArrowUp compares nativeCode with
     * settingsNativeCode.
     */
    private String nativeCode;
    private String targetCode;
    /**
     * Reloaded from SettingsManager on every resume by refreshLanguageViews. onVoiceInputToggled
     * uses them as the translation pair and showTutorial as tutorial keys.
     */
    private String settingsNativeCode;
    private String settingsTargetCode;
    private FragmentHomeBinding binding;
    private NoInternetNotificationController noInternetController;
    /**
     * Bound to the main looper, so the delayed speech-processing open and the tutorial hide
     * animation both run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();
        PTLog.logDebugTagged("HomeFragment", "resumeTask(): called");
        // Touch on the talk button's parent is allowed only when the top sheet state is STATE_EXPANDED. onPause
        // always allows it.
        final int topSheetState = ((MainActivity) activity).getTopSheetState();
        ((MainActivity) activity).setTalkButtonParentTouch(topSheetState == TopSheetBehavior.STATE_EXPANDED);
        singleTapHandling = false;
        doubleTapHandling = false;
        translationOpening = false;
        ((MainActivity) activity).setIsTranslationStarted(false);
        ((MainActivity) activity).setIsSoftButtonClicked(false);
        PTLog.logDebugTagged("HomeFragment", ">>>Home resume call");
        startTask();
        toggleToolbarItems();
        // openLanguageSelection disables both language layouts before launching the picker; they
        // are re-enabled here once the screen is back.
        binding.topLayout.setEnabled(true);
        binding.bottomLayout.setEnabled(true);
        // Continues from the position pauseTutorialVideo saved when the fragment was paused.
        resumeTutorialPlayback();
        // Rebuilds the background child fragment without animation so it matches the stored
        // direction, which a picker may have changed.
        showBackgroundFragment();
        // Either trigger rebuilds the timeline once, because both the preference and the static
        // flag are cleared right after.
        if (SharedPrefUtil.getBooleanPref(activity, "KEY_CHECK_FROM_FAVORITE", false) || Constants.timelineRefreshPending) {
            ((MainActivity) activity).setupTimeline();
            Constants.timelineRefreshPending = false;
            SharedPrefUtil.putBooleanPref(activity, "KEY_CHECK_FROM_FAVORITE", false);
        }
    }

    @Override
    protected void setupViews(View view) {
        PTLog.logDebugTagged("HomeFragment", "createView(View view) called");
        binding = FragmentHomeBinding.bind(view);
        noInternetController = new NoInternetNotificationController(requireActivity());
        setupListeners();
    }

    private void startTask() {
        PTLog.logDebugTagged("HomeFragment", "startTask(): called");
        refreshLanguageViews();
        switchScreen();
    }

    private void switchScreen() {
        // Runs on every resume, so the initial tutorial keeps coming back until closeTutorial or
        // playTutorialAnimation stores the preference.
        PTLog.logDebugTagged("HomeFragment", "switchScreen(): called");
        if (!SharedPrefUtil.getBooleanPref(activity, "KEY_IS_INITIAL_TUTORIAL_SHOWN", false)) {
            startTutorial(TutorialModel.TUTORIAL_TYPE.INITIAL_LAUNCH);
        }
    }

    private void toggleToolbarItems() {
        PTLog.logDebugTagged("HomeFragment", "toggleHomeScreenToolBarItems: isTutorialShowing: " + tutorialShowing);
        // A visible tutorial hides the top sheet. Otherwise the toolbar reset depends on the sheet
        // state being STATE_EXPANDED or STATE_COLLAPSED, and any other state changes nothing.
        if (tutorialShowing) {
            exitTutorial();
        } else if (getMainScreenState() == TopSheetBehavior.STATE_EXPANDED) {
            resetHomeToolbar();
        } else if (getMainScreenState() == TopSheetBehavior.STATE_COLLAPSED) {
            resetMainToolbar();
        }
    }

    /**
     * Hides the top sheet only when the host is MainActivity and leaves tutorialShowing unchanged;
     * the toolbar is reset either way.
     */
    private void exitTutorial() {
        if (requireActivity() instanceof MainActivity) {
            ((MainActivity) activity).hideTopSheet();
        }
        resetHomeToolbar();
    }

    private int getMainScreenState() {
        return ((MainActivity) activity).getTopSheetState();
    }

    private void resetHomeToolbar() {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onTopSheetSlide();
        }
    }

    private void resetMainToolbar() {
        // Does nothing while a tutorial is showing, so the collapsed-state bar and bottom buttons
        // stay off under the overlay; closeTutorial clears the flag before it calls this.
        if (!tutorialShowing && activity instanceof MainActivity) {
            ((MainActivity) activity).updateTopSheetForAdapter();
            ((MainActivity) activity).refreshIfCollapsed();
            ((MainActivity) activity).updateTopSheetBarVisibility(true);
            ((MainActivity) activity).setBottomButtonsVisible(true);
        }
    }

    private void setupListeners() {
        // The tutorial's image cancels the tutorial, a tap anywhere else on the overlay replays
        // it, and the container gets the gesture listener that drives every tap and swipe here.
        binding.backButton.setOnClickListener(v -> onCloseClick(v));
        binding.tutorialLayout.imageView.setOnClickListener(v -> onCancelTutorialClick(v));
        binding.tutorialLayout.getRoot().setOnClickListener(v -> onPlayAgainClick(v));
        binding.containerLayout.setOnTouchListener(createSwipeListener());
    }

    public OnSwipeTouchListener createSwipeListener() {
        // Each callback reads the host through HomeFragment.this when it fires, because the
        // activity can change after the listener is built.
        return new OnSwipeTouchListener(activity) {
            @Override
            public void onSwipeUp() {
                FragmentActivity activity = HomeFragment.this.activity;
                // Whether the swipe is accepted or ignored, an upward swipe only writes a log
                // line.
                if (activity instanceof MainActivity &&
                        !((MainActivity) activity).isTtsResultShowing() &&
                        !singleTapHandling &&
                        !doubleTapHandling) {
                    PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>onSwipeTop");
                } else {
                    PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>onSwipeTop>> ignored");
                }
            }

            @Override
            public void onSwipeDown() {
                FragmentActivity activity = HomeFragment.this.activity;
                // Collapses the top sheet only when the timeline holds at least one item and
                // neither tap handler is running.
                if (activity instanceof MainActivity &&
                        ((MainActivity) activity).getTimelineItemCount() > 0 &&
                        !singleTapHandling &&
                        !doubleTapHandling) {
                    PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>onSwipeBottom>> accepted");
                    ((MainActivity) activity).collapseTopSheet();
                } else {
                    PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>onSwipeBottom>> ignored");
                }
            }

            @Override
            public boolean onSingleTap(MotionEvent event) {
                FragmentActivity activity = HomeFragment.this.activity;
                // A single tap is rejected while a TTS result is shown, a double tap is being
                // handled, or the tutorial is up.
                if (activity instanceof MainActivity &&
                        !((MainActivity) activity).isTtsResultShowing() &&
                        !doubleTapHandling &&
                        !tutorialShowing) {
                    PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>singleTapConfirmed>> accepted");
                    // performTapOperation runs synchronously, so the flag covers exactly that call
                    // and is cleared right after it.
                    singleTapHandling = true;
                    performTapOperation(event);
                    singleTapHandling = false;
                } else {
                    PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>singleTapConfirmed>> ignored");
                }
                // Returns false in both branches, while onDoubleTap returns true.
                return false;
            }

            @Override
            public void onDownEvent(MotionEvent event) {
                // Shows the highlight for the region under the finger. Scrolling, a long press, a
                // handled double tap or onPause hide it again.
                handleTouchDown(event);
                PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>onDownPerformed>> accepted");
            }

            @Override
            public void onScrollStarted() {
                hideTouchHighlights();
                PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>onSingleTapUpPerformed>> accepted");
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                FragmentActivity activity = HomeFragment.this.activity;
                // Uses the same checks as a single tap, but also clears the highlights after the
                // tap and reports the event as consumed.
                if (activity instanceof MainActivity &&
                        !((MainActivity) activity).isTtsResultShowing() &&
                        !singleTapHandling &&
                        !tutorialShowing) {
                    PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>onDoubleTapPerformed>> accepted");
                    doubleTapHandling = true;
                    performTapOperation(event);
                    hideTouchHighlights();
                    doubleTapHandling = false;
                } else {
                    PTLog.logDebugTagged("HomeFragment", "HomeFragment>>mOnSwipeTouchListener>>onDoubleTapPerformed>> ignored");
                }
                return true;
            }

            @Override
            public void onLongPressEvent(MotionEvent event) {
                hideTouchHighlights();
            }
        };
    }

    public void handleTouchDown(MotionEvent event) {
        // The isAdded check guards against callbacks arriving when the view is not usable. Regions
        // are tested in the order content, bottom, top and the first match wins, so a touch inside
        // contentLayout shows only the mic image.
        if (isAdded()) {
            if (isPointInsideView(event.getRawX(), event.getRawY(), binding.contentLayout)) {
                binding.micImage.setVisibility(View.VISIBLE);
            } else if (isPointInsideView(event.getRawX(), event.getRawY(), binding.bottomLayout)) {
                binding.helpImage.setVisibility(View.VISIBLE);
            } else if (isPointInsideView(event.getRawX(), event.getRawY(), binding.topLayout)) {
                binding.speakerImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void performTapOperation(MotionEvent event) {
        PTLog.logDebugTagged("HomeFragment", "SpeechTranslation : performTapOperation ");
        // While the host reports a translation as started, taps are ignored so a language picker
        // cannot open over speech processing.
        if (((MainActivity) activity).isTranslationStarted() || !isAdded()) {
            PTLog.logDebugTagged("HomeFragment", "SpeechTranslation : performTapOperation translation is opening..");
            return;
        }
        // A tap on the content area swaps direction, a tap on the bottom opens the target picker
        // and a tap on the top opens the native picker. Which analytics name is logged depends on
        // arrowUp: with the arrow up, a bottom tap logs select_dst_lang; with it down,
        // select_src_lang.
        if (isPointInsideView(event.getRawX(), event.getRawY(), binding.contentLayout)) {
            toggleLanguageArrow();
        } else if (isPointInsideView(event.getRawX(), event.getRawY(), binding.bottomLayout)) {
            trackPressButton("main", arrowUp ? "select_dst_lang" : "select_src_lang");
            ((MainActivity) activity).setIsSoftButtonClicked(true);
            openTargetLanguageSelection();
        } else if (isPointInsideView(event.getRawX(), event.getRawY(), binding.topLayout)) {
            trackPressButton("main", arrowUp ? "select_src_lang" : "select_dst_lang");
            ((MainActivity) activity).setIsSoftButtonClicked(true);
            openNativeLanguageSelection();
        }
    }

    private void trackPressButton(String screenName, String value) {
        GAnalytics.newBuilder().setContext(activity).setMainScreenName(screenName).setEventName("press_btn").withBtnName(value).build().logEvent();
    }

    public void hideTouchHighlights() {
        // Skipped when the fragment is not added. The mic image becomes INVISIBLE and keeps its
        // layout space, while the other two become GONE.
        if (!isAdded()) {
            return;
        }
        binding.helpImage.setVisibility(View.GONE);
        binding.micImage.setVisibility(View.INVISIBLE);
        binding.speakerImage.setVisibility(View.GONE);
    }

    public void toggleLanguageArrow() {
        // The stored direction is flipped first, but the arrowUp field still holds the old value
        // when swapLanguages reads it. Starting from arrow up, the swap therefore shows the upper
        // background and rotates the arrow down.
        if (swapAllowed) {
            swapAllowed = false;
            boolean isArrowUp = SettingsManager.isArrowUp(activity);
            SettingsManager.setArrowUp(activity, !isArrowUp);
            swapLanguages();
        }
    }

    public void openTargetLanguageSelection() {
        ((MainActivity) activity).refreshIfCollapsed();
        closeTutorial();
        openLanguageSelection("selected_position_target_language", 0);
        activity.overridePendingTransition(R.anim.target_selection_enter, R.anim.hold);
    }

    public void openNativeLanguageSelection() {
        ((MainActivity) activity).refreshIfCollapsed();
        closeTutorial();
        openLanguageSelection("selected_position_native_language", 1);
        activity.overridePendingTransition(R.anim.native_selection_enter, R.anim.hold);
    }

    public void restartTutorialTts() {
        // Does nothing unless a tutorial is showing. It speaks the subtitle only when an engine
        // exists for tutorialKey, and any exception from speech is logged and dropped, so the
        // video still rewinds and restarts.
        if (tutorialShowing) {
            try {
                if (TranslationUtil.hasSpeechEngineFor(activity, tutorialKey)) {
                    TranslationUtil.clearTtsCache(activity);
                    TranslationUtil.playTts(
                            activity,
                            tutorialKey,
                            tutorialSubtitle,
                            "",
                            new TextToSpeechListener() {
                                @Override
                                public void onStart() {
                                    PTLog.logDebugTagged("TTS Tutorial", "onVoiceStart");
                                }

                                @Override
                                public void onComplete() {
                                    PTLog.logDebugTagged("TTS Tutorial", "onVoiceEnd");
                                }

                                @Override
                                public void onAudioData(byte[] data, int start) {
                                    PTLog.logDebugTagged("TTS Tutorial", "onResult: " + start);
                                }

                                @Override
                                public void onError(int error) {
                                    PTLog.logDebugTagged("TTS Tutorial", "onError: " + error);
                                }
                            }
                    );
                }
            } catch (Exception e) {
                PTLog.logDebugTagged("HomeFragment", "HomeFragment>>tutorial: restart tts failed");
            }
            tutorialPlaybackPosition = 0;
            binding.tutorialLayout.videoView.seekTo(0);
            if (!binding.tutorialLayout.videoView.isPlaying()) {
                binding.tutorialLayout.videoView.start();
            }
        }
    }

    public boolean isNoInternetShowing() {
        // Returns false before setupViews has created the controller.
        return noInternetController != null && noInternetController.isPopupShowing();
    }

    public void refreshLanguageViews() {
        // The main lines show names from SettingsManager. A secondary header or footer line
        // appears only when the selected code does not start with the app language code. For
        // example, with app language "en", a native code "en-US" hides the header and "ja-JP"
        // shows it with the localized name.
        String systemLanguage = SettingsManager.getAppLanguageCode(activity);
        PTLog.logDebugTagged("HomeFragment", "System Language: " + systemLanguage);
        settingsNativeCode = SettingsManager.getSelectedPositionNativeLanguage(activity);
        settingsTargetCode = SettingsManager.getSelectedPositionTargetLanguage(activity);
        PTLog.logDebugTagged("HomeFragment", "translate code: " + settingsTargetCode);
        String nativeName = TranslationLanguageModel.getInstance(activity).getLocalizedNameForCode(settingsNativeCode);
        String targetName = TranslationLanguageModel.getInstance(activity).getLocalizedNameForCode(settingsTargetCode);
        PTLog.logDebugTagged("HomeFragment", "Translate Native view name:" + SettingsManager.getLanguageNameNative(activity));
        PTLog.logDebugTagged("HomeFragment", "Translate Translate view name:" + SettingsManager.getLanguageNameTranslated(activity));
        PTLog.logDebugTagged("HomeFragment", "Translate selectedNameNative:" + nativeName);
        PTLog.logDebugTagged("HomeFragment", "Translate selectedNameTarget:" + targetName);
        binding.firstText.setText(SettingsManager.getLanguageNameNative(activity));
        binding.thirdText.setText(SettingsManager.getLanguageNameTranslated(activity));
        if (!SettingsManager.getSelectedPositionNativeLanguage(activity).startsWith(systemLanguage)) {
            binding.headerLayout.setVisibility(View.VISIBLE);
            binding.secondText.setText(nativeName);
        } else {
            binding.headerLayout.setVisibility(View.GONE);
        }
        if (!SettingsManager.getSelectedPositionTargetLanguage(activity).startsWith(systemLanguage)) {
            binding.footerLayout.setVisibility(View.VISIBLE);
            binding.fourthText.setText(targetName);
        } else {
            binding.footerLayout.setVisibility(View.GONE);
        }
        // Records the first use of the screen; later calls leave the setting as it is.
        if (!SettingsManager.isUsedBefore(activity)) {
            SettingsManager.setUsedBefore(activity, true);
        }
    }

    public void dismissTutorial() {
        ((MainActivity) activity).refreshIfCollapsed();
        closeTutorial();
    }

    public void pauseTutorialVideo() {
        // Clears cached speech even when no tutorial is showing. When one is showing, it saves the
        // position and shows the cover view before pausing the video.
        TranslationUtil.clearTtsCache(activity);
        if (tutorialShowing) {
            tutorialPlaybackPosition = binding.tutorialLayout.videoView.getCurrentPosition();
            binding.tutorialLayout.backgroundView.setVisibility(View.VISIBLE);
            binding.tutorialLayout.videoView.pause();
        }
    }

    public void resumeTutorialPlayback() {
        // Seeks to whatever tutorialPlaybackPosition holds at that moment, then starts playback.
        if (tutorialShowing) {
            binding.tutorialLayout.videoView.seekTo(tutorialPlaybackPosition);
            binding.tutorialLayout.videoView.start();
        }
    }

    public void skipTutorial() {
        // Disables the overlay and the cancel image so no replay or second cancel can fire during
        // the hide animation. playTutorialAnimation re-enables the image when it ends, and
        // startTutorial re-enables the overlay.
        binding.tutorialLayout.getRoot().setEnabled(false);
        binding.tutorialLayout.imageView.setEnabled(false);
        binding.tutorialLayout.imageView.setClickable(false);
        playTutorialAnimation(activity);
    }

    public void stopTutorialVideo() {
        // Called from onDestroyView while the binding is still set.
        TranslationUtil.clearTtsCache(activity);
        binding.tutorialLayout.videoView.stopPlayback();
    }

    public void startTranslation(String nativeCode, String targetCode, int value) {
        // Prepares speech recognition for the pair, stores both codes in temporary preferences and
        // builds the arguments for SpeechProcessingFragment. left_button_click is 1 when the
        // stored arrow is up, as computed in onVoiceInputToggled.
        PTLog.logDebugTagged("HomeFragment", "startTranslation()>> native language: " + nativeCode + " toLangCode " + targetCode);
        RemoteRepositoryImpl.getInstance(requireActivity()).initializeSttPrerequisitesWithFlag(requireActivity(), 16000, nativeCode, targetCode, true);
        Bundle args = new Bundle();
        args.putString("language_code", nativeCode);
        args.putString("caller_activity_identifier", "ConversationActivity");
        args.putInt("left_button_click", value);
        SharedPrefUtil.putStringPref(requireActivity(), "tmp_selected_position_native_language", nativeCode);
        SharedPrefUtil.putStringPref(requireActivity(), "tmp_selected_position_target_language", targetCode);
        // The fragment swap is posted 100 ms later on the main handler instead of running inside
        // this call.
        mainHandler.postDelayed(() -> openSpeechProcessing(args), 100);
    }

    private void openSpeechProcessing(Bundle args) {
        ((MainActivity) activity).startTalkButtonAnimation();
        translationOpening = true;
        Fragment speechProcessingFragment = SpeechProcessingFragment.newInstance();
        speechProcessingFragment.setArguments(args);
        FragmentUtility.replaceFragmentWithAnim(activity.getSupportFragmentManager(), speechProcessingFragment,
                R.id.q2, true, R.anim.speech_processing_enter, 0, 0, 0);
    }

    public synchronized void startTutorial(TutorialModel.TUTORIAL_TYPE type) {
        // Marks the tutorial as showing on both fragment and host and stops the talk animation.
        // PLAY_AGAIN only restarts speech and rewinds the video over the content already loaded;
        // every other type shows the overlay and loads fresh content.
        PTLog.logDebugTagged("HomeFragment", "SpeechTranslation : startTutorial");
        tutorialShowing = true;
        ((MainActivity) activity).setTutorialState(true);
        ((MainActivity) activity).stopTalkButtonAnimation();
        resetHomeToolbar();
        if (type != TutorialModel.TUTORIAL_TYPE.PLAY_AGAIN) {
            binding.tutorialLayout.getRoot().setVisibility(View.VISIBLE);
            binding.tutorialLayout.getRoot().setEnabled(true);
            binding.tutorialLayout.getRoot().setBackgroundResource(R.color.tutorial_background);
            showTutorial(type);
        } else {
            restartTutorialTts();
        }
    }

    private void showTutorial(TutorialModel.TUTORIAL_TYPE type) {
        // All three handled types load the same video and differ only in key: the app language,
        // the native settings code or the target settings code. PLAY_AGAIN has no case, so it
        // would keep the previous key, but startTutorial never passes it here.
        switch (type) {
            case INITIAL_LAUNCH:
                tutorialKey = SettingsManager.getAppLanguageCode(activity);
                tutorialVideoResId = R.raw.tutorial_video;
                break;
            case LEFT_BUTTON:
                tutorialKey = settingsNativeCode;
                tutorialVideoResId = R.raw.tutorial_video;
                break;
            case RIGHT_BUTTON:
                tutorialKey = settingsTargetCode;
                tutorialVideoResId = R.raw.tutorial_video;
                break;
        }
        DataObject dataObject = TutorialModel.getInstance(activity).getTutorialByCode(tutorialKey);
        String tutorialTextDisplay = dataObject.getString("line_1") + "\n" + dataObject.getString("line_2") + "\n" + dataObject.getString("line_3");
        binding.tutorialLayout.descriptionText.setText(tutorialTextDisplay);
        tutorialSubtitle = dataObject.getString("line_2") + " " + dataObject.getString("line_3");
        Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/" + tutorialVideoResId);
        binding.tutorialLayout.videoView.setVideoURI(video);
        binding.tutorialLayout.backgroundView.setVisibility(View.VISIBLE);
        // -1 marks a fresh load; playback is started by the prepared callback below, not by
        // resumeTutorialPlayback.
        tutorialPlaybackPosition = -1;
        binding.tutorialLayout.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // The cover view is hidden only on the first rendered video frame. Other
                        // info events return false and are left to the player.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            binding.tutorialLayout.backgroundView.setVisibility(View.GONE);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                binding.tutorialLayout.videoView.start();
            }
        });
        // Scale the tutorial text to the selected font size
        int index = Arrays.binarySearch(Constants.fontScales, SettingsManager.getSettingsFontScale(activity));
        // Constants.fontScales must be sorted ascending and must hold the stored font size,
        // because Arrays.binarySearch returns a negative insertion point otherwise and the index
        // would then be out of range. setTextSize(float) takes sp, so dividing by scaledDensity
        // gives a final size of FACTOR * SIZE pixels. For example, factor 1.0, size 24 and
        // scaledDensity 2.0 give 12 sp, which draws as 24 px.
        float textSize = Constants.baseTextSizes[index] * Constants.fontScales[index] / getResources().getDisplayMetrics().scaledDensity;
        binding.tutorialLayout.descriptionText.setTextSize(textSize);
    }

    private void closeTutorial() {
        // The preference is written even when no tutorial is showing, so any picker opening or
        // translation start also counts as having seen it.
        SharedPrefUtil.putBooleanPref(activity, "KEY_IS_INITIAL_TUTORIAL_SHOWN", true);
        if (tutorialShowing) {
            PTLog.logDebugTagged("HomeFragment", "HomeFragment>>tutorial: tutorial is showing");
            tutorialShowing = false;
            ((MainActivity) activity).setTutorialState(false);
            TranslationUtil.clearTtsCache(activity);
            binding.tutorialLayout.getRoot().setVisibility(View.GONE);
            binding.tutorialLayout.getRoot().setBackgroundResource(R.color.tutorial_background);
            ((MainActivity) activity).refreshIfCollapsed();
            PTLog.logDebugTagged("HomeFragment", "HomeFragment>>tutorial: closing tutorial");
            binding.tutorialLayout.videoView.stopPlayback();
            tutorialPlaybackPosition = -1;
        }
        // Runs in every case. Because tutorialShowing is now false, it is no longer blocked and
        // restores the collapsed-state bar.
        resetMainToolbar();
    }

    private void openLanguageSelection(String nativeCode, int value) {
        // The first argument is the preference key name, such as
        // "selected_position_target_language", and goes out as KEY_LANGUAGE. Both layouts stay
        // disabled until onFragmentResumed re-enables them. CLEAR_TOP with SINGLE_TOP reuses a
        // picker already on top instead of stacking another.
        binding.topLayout.setEnabled(false);
        binding.bottomLayout.setEnabled(false);
        Intent intent = new Intent(activity, LanguageSelectionActivity.class);
        intent.putExtra("KEY_LANGUAGE", nativeCode);
        intent.putExtra("left_button_click", value);
        intent.putExtra("arrow_switch", arrowUp);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void showBackgroundFragment() {
        // Stored arrow up gives the lower background with the arrow rotated up; stored arrow down
        // gives the upper one. This variant has no flip animation.
        if (SettingsManager.isArrowUp(activity)) {
            showLowerBgFragment();
        } else {
            showUpperBgFragment();
        }
    }

    private void swapLanguages() {
        // With the old direction up, the event logs the target name as source and the native name
        // as destination, which is the pair after the swap. It then shows the upper background,
        // which sets arrowUp to false.
        if (arrowUp) {
            trackExchangeLanguage(
                    TranslationLanguageModel.getInstance(activity).getLanguageNameForParam(SettingsManager.getSelectedPositionTargetLanguage(activity)),
                    TranslationLanguageModel.getInstance(activity).getLanguageNameForParam(SettingsManager.getSelectedPositionNativeLanguage(activity)));
            showUpperBgWithSwap();
        } else {
            trackExchangeLanguage(
                    TranslationLanguageModel.getInstance(activity).getLanguageNameForParam(SettingsManager.getSelectedPositionNativeLanguage(activity)),
                    TranslationLanguageModel.getInstance(activity).getLanguageNameForParam(SettingsManager.getSelectedPositionTargetLanguage(activity)));
            showLowerBgWithSwap();
        }
    }

    private void trackExchangeLanguage(String nativeLangCode, String targetLangCode) {
        GAnalytics.newBuilder().setContext(activity).setMainScreenName("main").setEventName("press_btn").withBtnName("exchange_lang").withSrcLangName(nativeLangCode).withDstLangName(targetLangCode).build().logEvent();
    }

    private void showLowerBgFragment() {
        rotateArrowUp();
        getChildFragmentManager().beginTransaction().replace(binding.frameLayout.getId(), new LowerBgFragment()).commit();
    }

    private void showUpperBgFragment() {
        rotateArrowDown();
        getChildFragmentManager().beginTransaction().replace(binding.frameLayout.getId(), new UpperBgFragment()).commit();
    }

    private void showLowerBgWithSwap() {
        // The four animators are enter, exit, pop enter and pop exit. The lower swap uses the
        // lower flips going forward and the upper flips on pop, and showUpperBgWithSwap mirrors
        // this.
        rotateArrowUp();
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.flip_lower_enter, R.animator.flip_lower_exit, R.animator.flip_upper_enter, R.animator.flip_upper_exit)
                .replace(binding.frameLayout.getId(), new LowerBgFragment())
                .commit();
    }

    private void showUpperBgWithSwap() {
        rotateArrowDown();
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.flip_upper_enter, R.animator.flip_upper_exit, R.animator.flip_lower_enter, R.animator.flip_lower_exit)
                .replace(binding.frameLayout.getId(), new UpperBgFragment())
                .commit();
    }

    private void rotateArrowDown() {
        // arrowUp changes at once, before the animation runs. The host's talk action is disabled
        // for this direction, and the arrow turns to 180 degrees over 500 ms before swapAllowed is
        // restored.
        arrowUp = false;
        if (activity != null) {
            ((MainActivity) activity).setTalkEnabled(false);
        }
        ObjectAnimator animY = ObjectAnimator.ofFloat(binding.iconImage, "rotationX", 180f);
        animY.setDuration(500);
        animY.setRepeatCount(0);
        animY.setInterpolator(new AccelerateDecelerateInterpolator());
        animY.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        swapAllowed = true;
                    }
                });
        animY.start();
    }

    private void rotateArrowUp() {
        // Mirror of rotateArrowDown: it re-enables talk on the host and turns the arrow back to 0
        // degrees.
        arrowUp = true;
        if (activity != null) {
            ((MainActivity) activity).setTalkEnabled(true);
        }
        ObjectAnimator animY = ObjectAnimator.ofFloat(binding.iconImage, "rotationX", 0f);
        animY.setDuration(500);
        animY.setRepeatCount(0);
        animY.setInterpolator(new AccelerateDecelerateInterpolator());
        animY.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        swapAllowed = true;
                    }
                });
        animY.start();
    }

    public static boolean isPointInsideView(float pX, float pY, View view) {
        // A null view gives false. The raw coordinates are truncated to int, and Rect.contains
        // excludes the right and bottom edges. For example, with a rect from top 100 to bottom
        // 300, a point at y 300.0 counts as outside.
        PTLog.logDebugTagged("HomeFragment", "isPointInsideView()>> called");
        final Rect rect = new Rect();
        boolean isInside = false;
        if (view != null) {
            view.getGlobalVisibleRect(rect);
            PTLog.logDebugTagged("HomeFragment", "isPointInsideView()>> x =  " + pX + " y = " + pY);
            PTLog.logDebugTagged("HomeFragment", "isPointInsideView()>> rect = top " + rect.top + " bottom " + rect.bottom);
            if (rect.contains((int) pX, (int) pY)) {
                isInside = true;
            }
        }
        PTLog.logDebugTagged("HomeFragment", "isPointInsideView()>> is inside  =  " + isInside);
        return isInside;
    }

    private void onCloseClick(View view) {
        // Finishes the whole host activity with a closing transition, not just this fragment.
        activity.finish();
        activity.overridePendingTransition(R.anim.hold, R.anim.close_exit);
    }

    private void onCancelTutorialClick(View view) {
        // Logs the cancel under the first_howtouse screen before starting the hide animation.
        trackPressButton("first_howtouse", "cancel");
        skipTutorial();
    }

    private void onPlayAgainClick(View view) {
        startTutorial(TutorialModel.TUTORIAL_TYPE.PLAY_AGAIN);
    }

    private void showTtsResult(long resId) {
        // Opens the result for the stored record id in the STT screen's result mode; it is skipped
        // when the host is not MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openTtsResult(resId, TTSResultFragment.Screen.STT, TTSResultFragment.Action.RESULT);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the action bar, then after super stops the tutorial video and releases the popup.
        // The binding is nulled last because stopTutorialVideo still needs it.
        if (((AppCompatActivity) requireActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) requireActivity()).getSupportActionBar().hide();
        }
        super.onDestroyView();
        stopTutorialVideo();
        if (noInternetController != null) {
            noInternetController.releasePopup();
        }
        binding = null;
    }

    @Override
    public void onPause() {
        // Saves the tutorial position and clears highlights before super.onPause, while the views
        // are still reachable.
        PTLog.logDebugTagged("HomeFragment", "onPause(): called");
        if (!translationOpening) {
            PTLog.logDebugTagged("HomeFragment", ">>>Home Pause call");
        }
        ((MainActivity) activity).setTalkButtonParentTouch(true);
        pauseTutorialVideo();
        hideTouchHighlights();
        super.onPause();
    }

    public void hideNoInternetNotification() {
        // Dismisses the popup only when it exists and is showing.
        if (noInternetController != null && noInternetController.isPopupShowing()) {
            noInternetController.dismissPopup();
        }
    }

    public void startTranslationIfOnline(String nativeCode, String targetCode, int value) {
        // Returns early while a picker opened from a tap is pending. Otherwise it marks
        // translation as started, which blocks performTapOperation, closes the chat popup and the
        // tutorial, and clears cached speech if the SDK is ready.
        if (((MainActivity) activity).isSoftButtonClicked()) {
            PTLog.logDebugTagged("HomeFragment", "SpeechTranslation : soft button screen opening");
            return;
        }
        ((MainActivity) activity).setIsTranslationStarted(true);
        ((MainActivity) activity).dismissChatPopup();
        closeTutorial();
        if (TranslationUtil.isSdkInitialized()) {
            TranslationUtil.clearTtsCache(activity);
        }
        // When offline, the started flag is undone and the top sheet bar restored before the popup
        // is shown, so the screen stays usable for another try.
        if (!NetworkStateMonitor.getInstance(activity).isConnected()) {
            ((MainActivity) activity).setIsTranslationStarted(false);
            ((MainActivity) activity).refreshIfCollapsed();
            ((MainActivity) activity).updateTopSheetBarVisibility(true);
            if (noInternetController != null) {
                noInternetController.showPopup();
            }
            return;
        }
        if (noInternetController != null) {
            noInternetController.dismissPopup();
        }
        ((MainActivity) activity).startTalkButtonAnimation();
        // Set here as well as in openSpeechProcessing, so the flag is already true during the 100
        // ms delay.
        translationOpening = true;
        hideTouchHighlights();
        startTranslation(nativeCode, targetCode, value);
    }

    private void playTutorialAnimation(Context context) {
        // Marks the tutorial as shown, stops speech and video, and tells the host a close
        // animation is running. The hide animation starts 10 ms later on the main handler.
        SharedPrefUtil.putBooleanPref(activity, "KEY_IS_INITIAL_TUTORIAL_SHOWN", true);
        TranslationUtil.clearTtsCache(activity);
        binding.tutorialLayout.videoView.stopPlayback();
        ((MainActivity) activity).setPopupCloseAnimating(true);
        mainHandler.postDelayed(() -> {
            Animation hideTutorial = AnimationUtils.loadAnimation(context, R.anim.tutorial_hide);
            hideTutorial.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The tinted background is dropped when the animation starts, so only the
                    // overlay content animates away.
                    binding.tutorialLayout.getRoot().setBackgroundResource(android.R.color.transparent);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the tutorial is torn down, the cancel image is made clickable
                    // again, and the host's animating flag is cleared.
                    closeTutorial();
                    binding.tutorialLayout.imageView.setEnabled(true);
                    binding.tutorialLayout.imageView.setClickable(true);
                    // Repeats the font-scale text size calculation from showTutorial, reading the
                    // scale through the context passed in.
                    int index = Arrays.binarySearch(Constants.fontScales, SettingsManager.getSettingsFontScale(context));
                    float textSize = Constants.baseTextSizes[index] * Constants.fontScales[index] / getResources().getDisplayMetrics().scaledDensity;
                    binding.tutorialLayout.descriptionText.setTextSize(textSize);
                    ((MainActivity) activity).setPopupCloseAnimating(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            binding.tutorialLayout.getRoot().startAnimation(hideTutorial);
        }, 10);
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    public void onResponseOnUiThread(ResponseObject response) {
    }

    @Override
    protected void readState(Bundle savedInstanceState) {
        PTLog.logDebugTagged("HomeFragment", ">>>savedInstanceState: " + savedInstanceState);
        getParentFragmentManager().setFragmentResultListener("key_stt_input_given_result", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                PTLog.logDebugTagged("HomeFragment", "key_stt_input_given_result listener bundle " + result.toString());
                // On success it plays the success sound, keeps the returned codes and opens the
                // TTS result for the record id, which defaults to -1 if missing. It then clears
                // the timeline selection and, under Play Store authentication, notifies the rating
                // handler. On failure it plays the failure sound and shows the top sheet bar
                // again.
                if (result.getBoolean("key_stt_input_success")) {
                    Utill.playSound(requireActivity(), R.raw.stt_success, true);
                    nativeCode = result.getString(Constants.nativeCodeKey);
                    targetCode = result.getString(Constants.targetCodeKey);
                    long dataId = result.getLong(Constants.idKey, -1L);
                    PTLog.logDebugTagged("HomeFragment", " Native code : " + nativeCode + " Target code : " + targetCode);
                    PTLog.logDebugTagged("HomeFragment", "chatBalBG : selectedCodeNative " + settingsNativeCode + " nativeCode " + nativeCode + " isArrowUp " + isArrowUp());
                    showTtsResult(dataId);
                    ((MainActivity) activity).clearTimelineSelection();
                    if (Utill.isAuthTypeSelected(activity, AuthType.PLAY_STORE_AUTH)) {
                        RatingHandler.getInstance().markVoiceTranslationCompleted(activity);
                    }
                } else {
                    Utill.playSound(requireActivity(), R.raw.stt_failure, true);
                    ((MainActivity) activity).updateTopSheetBarVisibility(true);
                }
            }
        });
        getParentFragmentManager().setFragmentResultListener("key_stt_failed_show_tutorial", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                PTLog.logDebugTagged("HomeFragment", "key_stt_failed_show_tutorial listener bundle " + result.toString());
                Utill.playSound(requireActivity(), R.raw.stt_failure, true);
                // A button type of 1 opens the LEFT_BUTTON tutorial, which uses the native code.
                // Any other value, including a missing one that defaults to 0, opens RIGHT_BUTTON.
                int buttonIntent = result.getInt("INTENT_KEY_BUTTON_TYPE", 0);
                startTutorial(
                        buttonIntent == 1 ?
                                TutorialModel.TUTORIAL_TYPE.LEFT_BUTTON : TutorialModel.TUTORIAL_TYPE.RIGHT_BUTTON);
            }
        });
    }

    @Override
    public void onVoiceInputToggled(boolean isStart) {
        // When translation button is triggered
        String fromLanguage, toLanguage;
        // With the stored arrow up, speech goes from native to target; with it down, the pair is
        // reversed.
        if (SettingsManager.isArrowUp(requireActivity())) {
            fromLanguage = settingsNativeCode;
            toLanguage = settingsTargetCode;
        } else {
            fromLanguage = settingsTargetCode;
            toLanguage = settingsNativeCode;
        }
        // The translation is tracked only when the toggle reports a stop.
        if (!isStart && requireActivity() instanceof MainActivity) {
            ((MainActivity) requireActivity()).trackTranslation(fromLanguage, toLanguage);
        }
        PockeTalkSdk.getInstance().downloadEngineFileIfNecessary(activity);
        // Without an engine for the source language, it restores the top sheet and shows a toast
        // instead of starting.
        if (!TranslationUtil.hasEngineForLanguage(requireActivity(), fromLanguage)) {
            ((MainActivity) requireActivity()).refreshIfCollapsed();
            ((MainActivity) requireActivity()).updateTopSheetBarVisibility(true);
            ToastUtil.showToast(activity, activity.getString(R.string.voice_input_not_supported), Toast.LENGTH_LONG);
        } else {
            // 1 when the stored arrow is up, otherwise 0; this reaches the speech processing
            // arguments as left_button_click.
            int value = SettingsManager.isArrowUp(requireActivity()) ? 1 : 0;
            PTLog.logDebugTagged("HomeFragment", "Is left value: " + value);
            startTranslationIfOnline(fromLanguage, toLanguage, value);
        }
    }

    public int isArrowUp() {
        // Returns 1 when the last recognized native code matches the settings native code ignoring
        // case, otherwise 0. A null nativeCode gives 0; here it is read only for a log line.
        return settingsNativeCode.equalsIgnoreCase(nativeCode) ? 1 : 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        PTLog.logDebugTagged("HomeFragment", "onStop() called");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PTLog.logDebugTagged("HomeFragment", "HomeFragment>>onViewCreated() call");
        if (SettingsManager.isArrowUp(activity)) {
            binding.iconImage.setRotationX(0);
        } else {
            binding.iconImage.setRotationX(180);
        }
        ((MainActivity) activity).clearTimelineSelection();
    }
}
