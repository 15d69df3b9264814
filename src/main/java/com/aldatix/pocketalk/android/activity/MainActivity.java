/*
 * Runs the app's main screen. It has a fragment container at R.id.q2, which starts with
 * HomeFragment, a press-and-hold talk button that records speech, a pull-down top sheet that lists
 * translation history through TimeLineAdapter, and an overlay container at R.id.x for
 * TTSResultFragment. Clicks and touches request a permission first, and the grant callback then
 * starts voice input or the camera. HistoryViewModel publishes Event objects (retranslation,
 * favorites, sharing, dialogs, loading state), and the observers registered in onCreate turn them
 * into UI changes. Shared flags (retranslating, tutorialVisible, talkButtonPressed) and the top
 * sheet state decide whether the history bar, favorite icon and bottom buttons show. These views
 * are recomputed after each state change.
 */
package com.aldatix.pocketalk.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.BaseApplication;
import com.aldatix.pocketalk.android.appfw.BlurEffectModule;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.appfw.TalkButtonType;
import com.aldatix.pocketalk.android.camera.activity.CustomCameraActivity;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.ActivityMainBinding;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.listener.STTProcessingListener;
import com.aldatix.pocketalk.android.listener.VoiceInputClickListener;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.menu.MenuContainerActivity;
import com.aldatix.pocketalk.android.menu.ProgressStateListener;
import com.aldatix.pocketalk.android.menu.ViewModelFactory;
import com.aldatix.pocketalk.android.menu.history.HistoryViewModel;
import com.aldatix.pocketalk.android.menu.ttsresult.TTSResultFragment;
import com.aldatix.pocketalk.android.menu.util.DialogType;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.notification.NotificationDialogState;
import com.aldatix.pocketalk.android.notification.NotificationDialogStateChangeListener;
import com.aldatix.pocketalk.android.notification.util.NotificationUtil;
import com.aldatix.pocketalk.android.pronunciation.PronunciationPracticeActivity;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.sbauthentication.fragment.SBAuthenticationFragment;
import com.aldatix.pocketalk.android.sdk.PockeTalkSdk;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.sharetranslation.util.ShareTranslationManager;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.activity.SpeechProcessingFragment;
import com.aldatix.pocketalk.android.translation.adapter.TimeLineAdapter;
import com.aldatix.pocketalk.android.translation.fragment.HomeFragment;
import com.aldatix.pocketalk.android.translation.fragment.TranslationHistoryFragment;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.translation.view.ChatOptionPopup;
import com.aldatix.pocketalk.android.tutorial.Focusable;
import com.aldatix.pocketalk.android.tutorial.Guidable;
import com.aldatix.pocketalk.android.tutorial.GuideView;
import com.aldatix.pocketalk.android.tutorial.MessageView;
import com.aldatix.pocketalk.android.tutorial.PointerView;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.Constants;
import com.aldatix.pocketalk.android.util.DataState;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.EventObserver;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.TransitionType;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;
import com.aldatix.pocketalk.android.util.topsheet.TopSheetBehavior;
import com.aldatix.pocketalk.android.view.ItemDecorator;
import com.aldatix.pocketalk.android.view.SnackBarController;
import com.aldatix.pocketalk.android.view.SwipeToActionView;

/**
 * Implements the notification dialog state, STT processing and progress callbacks, so other
 * components can drive this activity's talk button animation, top sheet and progress overlay
 * through those interfaces.
 */
public class MainActivity extends LocalizationActivity
    implements NotificationDialogStateChangeListener,
    STTProcessingListener,
    ProgressStateListener
{

    private ActivityMainBinding binding;
    public static boolean instanceActive;
    /**
     * The HomeFragment instance this activity most recently added. Delayed tutorial steps compare
     * the current fragment against it and run only if no new HomeFragment has been added since
     * they were scheduled.
     */
    private Fragment lastFragment;
    private static final String TAG = "MainActivity";
    private static final String SETTINGS_TUTORIAL = "settings_tutorial";
    private TimeLineAdapter timeLineAdapter;
    /**
     * Updated only while the list scrolls upward. When it reaches 0, an older page of history is
     * requested.
     */
    private int firstVisiblePosition;
    /**
     * Alternated by toggleFragmentVisibility: true inflates the upper tutorial and then flips to
     * false, false inflates the lower one and flips back.
     */
    private boolean talkEnabled = true;
    /**
     * Guards against requesting a second page while one is loading. Set in onScrolled and cleared
     * in updateTimelineScroll once the adapter reports back. While it is true, the scroll target
     * is computed relative to the current position instead of jumping to the end.
     */
    private boolean loadingMore = false;
    /**
     * setupTimeline runs every time the application ready LiveData emits true. This flag makes
     * sure the scroll listener and the swipe handler are attached to the RecyclerView only once.
     */
    private boolean timelineListenersAttached = false;
    private boolean softButtonClicked = false;
    /**
     * While true, the top sheet, favorite icon, history bar and bottom buttons stay hidden, and
     * Back skips the tutorial instead of closing anything else.
     */
    private boolean tutorialVisible = false;
    private ChatOptionPopup chatOptionPopup;
    private GuideView guideView;
    private SnackBarController snackBarController;
    private HistoryViewModel historyViewModel;
    private BaseEntity selectedEntity;
    private boolean translationStarted = false;
    private LinearLayoutManager layoutManager;
    /**
     * Snapshot of the timeline LayoutManager taken before the list is left or reloaded.
     * updateTimelineScroll restores it once and then sets it to null, so a later load scrolls
     * normally.
     */
    private Parcelable savedLayoutState;
    private View contentView;
    private NoInternetNotificationController noInternetController;
    private final String topSheetSavedStateKey = "top_sheet_saved_state";
    /**
     * Set when the menu activity returns key_from_tutorial_settings. onResume then shows the
     * tutorial after the talk button is laid out. The guide's dismissal clears it, and it survives
     * recreation through onSaveInstanceState.
     */
    private boolean fromTutorial = false;
    private TopSheetBehavior topSheet;
    /**
     * Horizontal scale of the top sheet: 0.5 when collapsed and 1.0 when expanded. During a slide
     * it only grows, so the sheet shrinks back only when the collapsed state is reached.
     */
    private float scaleFactor = 0.5f;
    /**
     * Offset from the previous onSlide call. Comparing it with the new offset gives the drag
     * direction.
     */
    private float slideOffset = 0;
    private Fragment currentFragment;
    private boolean sliderOpening = false;
    /**
     * Set before the TTS result fragment transaction is committed, so isTtsResultShowing already
     * reports true while the fragment is still being attached.
     */
    private boolean ttsOverlayActive = false;
    /**
     * Set to HOME when a talk press is accepted. startVoiceInput does nothing for any other value.
     */
    private TalkButtonType talkButtonType = TalkButtonType.NONE;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP. The RECORD_AUDIO grant starts voice input
     * only if this is still true, so releasing the button while the permission dialog is open does
     * not start recording. isProcessing reports this value.
     */
    private boolean talkButtonPressed = false;
    private long lastTapTime = 0;
    /**
     * Debounce window in milliseconds. A press at t=1000 is accepted, one at t=1300 is ignored
     * (300 < 400), and one at t=1450 is accepted.
     */
    private final int repeatTouchInterval = 400;
    /**
     * While the TTS popup's close animation runs, talk button touches are consumed without
     * starting a recording.
     */
    private boolean popupCloseAnimating = false;
    /**
     * Screen name for analytics: "history" if the sheet was expanded when the talk press began,
     * otherwise "main". trackTranslation attaches the user id only for "main".
     */
    private String currentScreen = "main";
    /**
     * A single Runnable instance, posted on mainHandler by the touch handler and removed with all
     * other callbacks in onDestroy.
     */
    private final Runnable talkButtonResetTask = () -> onTalkButtonDelayedReset();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Also bound to the main looper. It is used for the delayed automatic voice start and is
     * cleared and set to null in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // Activity launchers
    private final ActivityResultLauncher<Intent> languageSelectionLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        this::onLanguageSelectionResult
    );

    // Permission listener
    private final LocalizationActivity.PermissionGrantListener permissionGrantListener = (permission, isGranted) ->
        onPermissionResult(permission, isGranted);
    private final ActivityResultLauncher<Intent> menuLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        this::onMenuResult
    );
    /**
     * Holds the latest notification dialog state wrapped in an Event. getDialogState peeks at it,
     * and setDialogState replaces it, which also triggers onNotificationDialogState.
     */
    private final MutableLiveData<Event<NotificationDialogState>> notificationStateLiveData =
        new MutableLiveData<>();
    /**
     * True while a reverse retranslation is loading or has been reported by the TTS result. It
     * keeps the history bar hidden and keeps the sheet's scroll enabled on expansion. It is
     * cleared on an ERROR state and whenever the sheet collapses.
     */
    private boolean retranslating = false;

    /**
     * The event payload must be a Bundle, which is passed on as extras. A payload of any other
     * type throws ClassCastException at the cast.
     */
    private void openPronunciationPractice(Event event) {
        Intent intent = new Intent(MainActivity.this, PronunciationPracticeActivity.class);
        intent.putExtras((Bundle) event.peekContent());
        startActivity(intent);
        // Zero resource ids turn off both the enter and exit transition animations.
        overridePendingTransition(0, 0);
    }

    /**
     * Runs each time the top sheet reaches the expanded state, starting animation R.anim.j on the
     * sheet root.
     */
    private void animateChatBalloon() {
        Animation bounceUp = AnimationUtils.loadAnimation(this, R.anim.j);
        binding.menuTopSheet.getRoot().startAnimation(bounceUp);
    }

    /**
     * The payload is a Boolean. The list is always fully redrawn and the favorite icon recomputed.
     * Only a true payload also updates the sheet visibility and closes an open TTS result. Nothing
     * happens until setupTimeline has created the adapter.
     */
    private void refreshTimeline(Event event) {
        if (timeLineAdapter != null) {
            timeLineAdapter.notifyDataSetChanged();
            if ((boolean) event.peekContent()) {
                updateTopSheetVisibility((boolean) event.peekContent());
            }
            if ((boolean) event.peekContent() && isTtsResultShowing()) {
                hideTtsResult();
            }
            refreshFavoriteVisibility();
        }
    }

    private void postRefreshTimeline(Event events) {
        // runOnUiThread runs the refresh at once when called on the main thread, and otherwise
        // posts it to the main thread.
        runOnUiThread(() -> refreshTimeline(events));
    }

    private void handleDataState(Event event) {
        // The payload is a DataState for a retranslation request. LOADING sets retranslating and
        // shows progress, and ERROR clears both. SUCCESS carries a Long that opens the TTS result
        // in reverse-retranslation mode. It does not clear retranslating; the sheet collapse does
        // that.
        DataState dataState = (DataState) event.peekContent();
        switch (dataState.getStatus()) {
            case ERROR:
                retranslating = false;
                hideProgressView();
                break;
            case LOADING:
                retranslating = true; 
                dismissNoInternetPopup();
                showProgressView();
                break;
            case SUCCESS:
                hideProgressView();
                openTtsResult((Long) dataState.getData(), TTSResultFragment.Screen.HISTORY, TTSResultFragment.Action.REVERSE_RETRANSLATION);
                // Refreshes the list with the view model's favorite flag, so a list filtered to
                // favorites stays filtered.
                timeLineAdapter.refresh(historyViewModel.isFromFavorite());
                break;
        }
    }

    /**
     * swipeType is "delete" or "favo". Both language columns hold codes, which
     * TranslationLanguageModel converts to display names before the event is sent.
     */
    private void trackHistorySwipe(String swipeType, BaseEntity selectedEntity) {
        GAnalytics.newBuilder()
            .setContext(this)
            .setMainScreenName("history")
            .setEventName("swipe")
            .withSwipeMenu(swipeType)
            .withSrcLangName(TranslationLanguageModel.getInstance(this)
                .getNameForCode(selectedEntity.getString("TXT_NATIVE_LANGUAGE")))
            .withDstLangName(TranslationLanguageModel.getInstance(this)
                .getNameForCode(selectedEntity.getString("TXT_TRANSLATED_LANGUAGE")))
            .build()
            .sendEvent();
    }

    private void shareTranslation(Event event) {
        shareTranslationData((TranslationData) event.peekContent(), historyViewModel.getMainScreenName());
    }

    /**
     * NO_INTERNET shows the popup only when the controller exists and the popup is not already up,
     * so repeated events do not stack popups. DialogType values with no case here are ignored.
     */
    private void handleDialogEvent(Event event) {
        switch ((DialogType) event.peekContent()) {
            case NO_INTERNET:
                if (noInternetController != null && !noInternetController.isPopupShowing()) {
                    noInternetController.showPopup();
                }
                break;
            case EXIT_LIKE_LIMIT:
                showLikeLimitDialog();
                break;
        }
    }

    /**
     * The status is only logged. The media volume broadcast is sent and the progress overlay
     * hidden whatever the status.
     */
    private void onInitializationDone(int status) {
        PTLog.logDebugTagged(TAG, TAG + " >> onInitializationDone status: " + status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MediaVolumeObserver_ACTION"));
        hideProgressView();
    }

    /**
     * A true value builds the home screen and timeline and starts SDK initialization, and every
     * later true emission repeats both. A false value shows the progress overlay until readiness
     * arrives.
     */
    private void observeAppInitialization(Boolean isReady) {
        PTLog.logDebugTagged(TAG, "observeAppInitialization >>  onChanged " + isReady);
        if (isReady) {
            prepareHomeFragment();
            // Do SDK initialization
            PockeTalkSdk.getInstance().initialize(this, this::onInitializationDone);
        } else {
            showProgressView();
        }
    }

    /**
     * With items, the sheet root is shown. The history bar may appear only if the sheet is not
     * expanded, HomeFragment is in the container and no retranslation is running. With no items,
     * the sheet is hidden and collapsed, and when the call comes from a timeline update the
     * favorite icon is also recomputed.
     */
    private void updateTopSheetVisibility(boolean fromTimelineUpdate) {
        PTLog.logDebugTagged(TAG, TAG + ">>ChatBallon" + ">>updateTopSheetVisibility>>" + " updating top sheet visibility");
        if (timeLineAdapter != null && timeLineAdapter.getItemCount() > 0) {
            PTLog.logDebugTagged(TAG, TAG + ">>ChatBallon" + ">>updateTopSheetVisibility>>" + " adapter data count>0");
            binding.menuTopSheet.getRoot().setVisibility(View.VISIBLE);
            if (topSheet != null && topSheet.getState() != TopSheetBehavior.STATE_EXPANDED) {
                PTLog.logDebugTagged(TAG, "TopSheetBar: updateTopSheetVisibility>> TopSheetBar VISIBLE");
                // Outside HomeFragment, or during a retranslation, the sheet stays visible but the
                // history bar is left unchanged.
                if (!(getSupportFragmentManager()
                    .findFragmentById(R.id.q2) instanceof HomeFragment) || retranslating) {
                    return;
                }
                updateTopSheetBarVisibility(true);
            }
        } else {
            PTLog.logDebugTagged(TAG, TAG + ">>ChatBallon" + ">>updateTopSheetVisibility>>" + " adapter data count==0");
            sliderOpening = false;
            binding.menuTopSheet.getRoot().setVisibility(View.GONE);
            updateTopSheetBarVisibility(false);
            // Forcing the collapsed state also runs the collapse branch of the sheet callback,
            // which resets scroll and offsets.
            topSheet.setState(TopSheetBehavior.STATE_COLLAPSED);
            if (fromTimelineUpdate) {
                refreshIfCollapsed();
            }
        }
    }

    /**
     * Posted from onCreate after a restore in the expanded state, so that it runs after the views
     * are first laid out.
     */
    private void hideTopSheetBar() {
        binding.secondIcon.setVisibility(View.GONE);
    }

    /**
     * When the restored state says the dialog should show, the remote repository posts a token
     * event with true. A null state or one that should not show does nothing.
     */
    private void onNotificationDialogState(Event event) {
        NotificationDialogState state = (NotificationDialogState) event.peekContent();
        PTLog.logDebugTagged(TAG, "NotificationDialogState Observe >> " + state);
        if (state != null && state.shouldShow()) {
            PTLog.logDebugTagged(TAG, "NotificationDialogState Observe show expired dialog");
            RemoteRepositoryImpl.getInstance(this).postTokenEvent(true);
        }
    }

    private void onMenuClick(View v) {
        openMenu();
    }

    /**
     * The camera is not opened here: the CAMERA grant reaches onPermissionResult, which checks the
     * battery before starting CustomCameraActivity.
     */
    private void onCameraClick(View v) {
        trackButtonPress("main", "cam_translate");
        requestPermission(Manifest.permission.CAMERA, permissionGrantListener);
    }

    private void onHistoryClick(View v) {
        trackButtonPress("main", "history");
        topSheet.setState(TopSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Returns true for every event, so the talk button consumes the whole gesture. Steps run in
     * order: an open TTS result first gets a chance at the touch, then a running close animation
     * swallows it, then DOWN starts a press and UP ends it. A touch outside the result popup
     * closes it on DOWN and then continues as a normal press.
     */
    private boolean onTalkButtonTouch(View v, MotionEvent event) {
        int action = event.getAction();

        // Looked up again for each event. UP therefore stops recording only if
        // SpeechProcessingFragment has replaced the previous fragment by the time the finger
        // lifts.
        Fragment fragment = FragmentUtility.findFragment(MainActivity.this, R.id.q2);
        if (isTtsResultShowing()) {
            boolean isTouchOnPopup = isTtsTouchHandled(event);
            if (isTouchOnPopup) {
                return dispatchTtsResultTouch(event);
            } else {
                if (action == MotionEvent.ACTION_DOWN) {
                    hideTtsResult();
                }
            }
        }
        PTLog.logDebugTagged(TAG,"Talk button >> onTouch() >>  ACTION " + event.getAction());
        PTLog.logDebugTagged(TAG,"Talk button >> onTouch() >>  isTtsCloseAnimationRunning = " + popupCloseAnimating + "  talkButtonPressed " + talkButtonPressed);
        // DOWN stamps lastTapTime, so the 400 ms debounce also rejects a press right after the
        // animation. UP schedules the reset 800 ms later, and the reset stops recording only if
        // speech processing started in the meantime.
        if (popupCloseAnimating) {
            if (action == MotionEvent.ACTION_DOWN) {
                lastTapTime = System.currentTimeMillis();
            } else if (action == MotionEvent.ACTION_UP) {
                mainHandler.postDelayed(talkButtonResetTask, 800);
            }
            return true;
        }

        // A DOWN while SpeechProcessingFragment is already shown is ignored, so a second
        // finger-down cannot restart recording.
        if (action == MotionEvent.ACTION_DOWN && !(fragment instanceof SpeechProcessingFragment)) {
            PTLog.logDebugTagged(TAG,"Talk button >> onTouch() >>  ACTION_DOWN");
            if (topSheet.getState() == TopSheetBehavior.STATE_EXPANDED) {
                currentScreen = "history";
            } else {
                currentScreen = "main";
            }
            long now = System.currentTimeMillis();
            // Math.abs also treats a clock that moved backwards as a fresh tap when the gap is 400
            // ms or more.
            if (Math.abs(now - lastTapTime) >= repeatTouchInterval) {
                lastTapTime = now;
                hideTopSheet();
                updateTopSheetBarVisibility(false);
                talkButtonPressed = true;
                talkButtonType = TalkButtonType.HOME;
                // Recording does not start here. onPermissionResult starts it after the grant, and
                // only if the button is still held.
                requestPermission(Manifest.permission.RECORD_AUDIO, permissionGrantListener);
            } else {
                PTLog.logDebugTagged(TAG,"Talk button >> onTouch() >>  ACTION_DOWN >> ignore repetitive touch");
            }
        } else if (action == MotionEvent.ACTION_UP) {
            PTLog.logDebugTagged(TAG,"Talk button >> onTouch() >>  ACTION_UP");
            // Cleared before stopping, so a RECORD_AUDIO grant that arrives late sees the release
            // and does not start voice input.
            talkButtonPressed = false;
            if (fragment instanceof SpeechProcessingFragment) {
                ((SpeechProcessingFragment) fragment).stopRecordingAndFinish();
            }
            stopTalkButtonAnimation();
        }

        // Under Play Store authentication, every touch event on the button, including moves,
        // resets the rating state.
        if (Utill.isAuthTypeSelected(this,AuthType.PLAY_STORE_AUTH)) {
            RatingHandler.getInstance().resetRatingState();
        }

        return true;
    }

    /**
     * Opens TranslationHistoryFragment created with true in the q2 container, using a reverse
     * horizontal slide.
     */
    private void onFavoriteClick(View v) {
        FragmentUtility.replaceFragmentWithTransition(getSupportFragmentManager(),
            TranslationHistoryFragment.newInstance(true), R.id.q2, true, TransitionType.SlideHorizontalReverse);
    }

    /**
     * Does the same as Back on an expanded sheet: collapses it, then restores the close image,
     * history bar, favorite icon and bottom buttons.
     */
    private void onTopSheetCloseClick(View v) {
        if (topSheet != null) {
            binding.menuTopSheet.imageView.setVisibility(View.VISIBLE);
            topSheet.setState(TopSheetBehavior.STATE_COLLAPSED);
            updateTopSheetBarVisibility(true);
            refreshFavoriteVisibility();
            setBottomButtonsVisible(true);
        }
    }
    /**
     * Hides iconView, the view whose click opens the favorites history. It is posted from
     * setTutorialState so it runs after any pending layout pass.
     */
    private void hideTutorialOverlay() {
        binding.mainActivityContainer.iconView.setVisibility(View.GONE);
    }
    /**
     * Called by the adapter after a load with the item count and an offset. A saved layout state
     * takes priority and is restored once. A positive offset scrolls either to the last item or,
     * while paging, to keep the user's place. An offset of zero only updates visibility, and a
     * negative offset changes nothing except the peek and loadingMore.
     */
    private void updateTimelineScroll(int itemCount, int lastOffset) {
        if (savedLayoutState != null) {
            layoutManager.onRestoreInstanceState(savedLayoutState);
            savedLayoutState = null;
            timeLineAdapter.notifyDataSetChanged();
        } else if (lastOffset > 0) {
            // Paging example: lastOffset 20 with the first fully visible item at 3 scrolls to 20 +
            // 3 - 1 = 22. Without paging, 35 items scroll to position 34. If no item is fully
            // visible (-1), that term is skipped, giving 19.
            int scrollTo = itemCount - 1;
            if (loadingMore) {
                scrollTo = lastOffset;
                int firstComplete = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstComplete >= 0) {
                    scrollTo += firstComplete;
                }
                scrollTo -= 1;
            }
            binding.menuTopSheet.recyclerView.scrollToPosition(scrollTo);
            binding.menuTopSheet.scrollView.setScrollEnabled(true);
            timeLineAdapter.notifyDataSetChanged();
            updateTopSheetVisibility(false);
        } else if (lastOffset == 0) {
            updateTopSheetVisibility(false);
        }

        // Cleared in every branch, so the next upward scroll to the top can request another page.
        loadingMore = false;
        // Peek is allowed only when there is something to show: a count of 0 disables it.
        if (itemCount > 0) {
            topSheet.setPeekEnabled(true);
        } else {
            topSheet.setPeekEnabled(false);
        }
    }

    /**
     * Fragment result sent under "key_tts_data_update_result". A reverse retranslation expands the
     * sheet after the next layout pass. A data update clears the selection and updates visibility.
     */
    private void onTtsDataUpdateResult(String key, Bundle bundle) {
        PTLog.logDebugTagged(TAG, key + " listener bundle " + bundle);
        boolean isReverseTranslation = bundle.getBoolean("key_tts_data_reverse_retranslation");
        retranslating = isReverseTranslation;

        if (isReverseTranslation) {
            expandTopSheetOnLayout();
        }

        if (bundle.getBoolean("key_tts_data_updated")) {
            if (!retranslating) {
                // Not saved during a retranslation, because restoring an old scroll position would
                // compete with the expansion that was just requested.
                savedLayoutState = layoutManager.onSaveInstanceState();
            }
            clearTimelineSelection();
            refreshIfCollapsed();
            updateTopSheetVisibility(true);
        }
    }

    /**
     * Used as the cancel listener of the low battery dialog, clearing the soft button flag when
     * the camera is not opened.
     */
    private void resetSoftButtonState() {
        setIsSoftButtonClicked(false);
    }

    /**
     * Uses whatever fragment currentFragment last held, which several methods reassign. Nothing is
     * inflated unless that fragment is resumed; a message is logged instead.
     */
    private void toggleFragmentVisibility(View line) {
        if (currentFragment != null && currentFragment.isResumed()) {
            if (isTalkEnabled()) {
                inflateUpperTutorial(currentFragment.getChildFragmentManager(), line);
                setTalkEnabled(false);
            } else {
                inflateLowerTutorial(currentFragment.getChildFragmentManager(), line);
                setTalkEnabled(true);
            }
        } else {
            PTLog.logDebugTagged(TAG, "TEST> Home Fragment not resumed yet!");
        }
    }

    /**
     * Acts only for HOME presses. When the visible fragment accepts voice input, the snackbar
     * controller is enabled and the toggle is forwarded. From TranslationHistoryFragment, the back
     * stack is popped to return home, and after 100 ms the same method runs again with isRepeated
     * true.
     */
    private void startVoiceInput(boolean isRepeated) {
        TranslationUtil.setTempo(MainActivity.this, "normal");
        if (talkButtonType == TalkButtonType.HOME) {
            SettingsManager.setSttErrorPopupTime(this, System.currentTimeMillis());
            currentFragment = FragmentUtility.findFragment(MainActivity.this, R.id.q2);
            // Despite its name, isFragmentResumed checks only for non-null and isVisible, not the
            // resumed lifecycle state.
            if (isFragmentResumed(currentFragment) && currentFragment instanceof VoiceInputClickListener) {
                if (snackBarController != null) {
                    snackBarController.setVisible(true);
                }
                ((VoiceInputClickListener) currentFragment).onVoiceInputToggled(isRepeated);
            } else if (currentFragment instanceof TranslationHistoryFragment) {
                // popBackStack is asynchronous, so the retry is delayed 100 ms to let the home
                // fragment become the current one before voice input is forwarded.
                getSupportFragmentManager().popBackStack();
                refreshFavoriteVisibility();
                setBottomButtonsVisible(true);
                updateTopSheetBarVisibility(true);
                binding.voiceInputLayout.talkButton.setFromFavorite(true);
                handler.postDelayed(MainActivity.this::startVoiceInputAuto, 100);
            }
        }
    }

    private void observeLanguageSelection() {
        // Each observe call in this group uses this activity as LifecycleOwner, so callbacks
        // arrive only while it is at least started and are removed when it is destroyed.
        historyViewModel.getRetranslationEvents().observe(this, new EventObserver<>(this::openLanguageSelection));
    }

    private void observePronunciationEvents() {
        historyViewModel.getPracticeEvents().observe(this, new EventObserver<>(this::openPronunciationPractice));
    }

    private void observeTimelineUpdates() {
        historyViewModel.getFavoriteEvents().observe(this, new EventObserver<>(this::postRefreshTimeline));
    }

    private void observeDataState() {
        historyViewModel.getTranslationState().observe(this, new EventObserver<>(this::handleDataState));
    }

    private void observeShareEvents() {
        historyViewModel.getShareEvents().observe(this, new EventObserver<>(this::shareTranslation));
    }

    /**
     * Fires 200 ms after the requested delay: showViewDelayed(2000, v) shows v at 2200 ms.
     * Together with hideViewDelayed (+300 ms), the tutorial calls make the highlight visible from
     * 200 to 500 ms and from 2200 to 2500 ms, a double blink.
     */
    private void showViewDelayed(int delayMillis, View view) {
        mainHandler.postDelayed(() -> {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }, delayMillis + 200);
    }

    private void observeDialogEvents() {
        historyViewModel.getDialogEvents().observe(this, new EventObserver<>(this::handleDialogEvent));
    }

    /**
     * Uses INVISIBLE rather than GONE, so the view keeps its layout space and the blinking does
     * not shift nearby views.
     */
    private void hideViewDelayed(int delayMillis, View view) {
        mainHandler.postDelayed(() -> {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }, delayMillis + 300);
    }

    /**
     * Below the Constants.cameraMinBatteryLevel percentage, only the dialog shows and the camera does not
     * open.
     */
    private void openCameraWithBatteryCheck() {
        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage from 0 to 100.
        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        int batteryPercent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (batteryPercent < Constants.cameraMinBatteryLevel) {
            showBatteryLowDialog();
            return;
        }
        Intent intent = new Intent(MainActivity.this, CustomCameraActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing camera activity in the task instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.e, R.anim.g);
    }

    /**
     * Hides the progress overlay, refreshes the language labels if HomeFragment is already
     * attached, and rebuilds the timeline. setupTimeline runs on every call.
     */
    private void prepareHomeFragment() {
        binding.progressLayout.getRoot().setVisibility(View.GONE);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.q2);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).refreshLanguageViews();
        }
        setupTimeline();
    }

    /**
     * Passes the talk button touch on to the TTS result's own record handling. Returns false when
     * no TTSResultFragment is in the overlay container.
     */
    private boolean dispatchTtsResultTouch(MotionEvent event) {
        if (isTtsResultShowing()) {
            Fragment ttsFragment = FragmentUtility.findFragment(this, R.id.x);
            if (ttsFragment instanceof TTSResultFragment) {
                return ((TTSResultFragment) ttsFragment).onRecordTouch(event);
            }
        }
        return false;
    }

    /**
     * Blur is captured from contentLayout before the menu activity starts, while this screen's
     * content is still drawn. The result comes back in onMenuResult. Under Play Store
     * authentication with rating on, rating event tracking may start.
     */
    private void openMenu() {
        BlurEffectModule.getInstance().captureBlur(this, binding.contentLayout);
        Intent intent = new Intent(this, MenuContainerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        menuLauncher.launch(intent);
        overridePendingTransition(R.anim.e, R.anim.g);
        if (Utill.isAuthTypeSelected(this,AuthType.PLAY_STORE_AUTH) && RatingHandler.getInstance().isRatingSettingOn(this)) {
            RatingHandler.getInstance().startEventTrackingIfEligible(this);
        }
    }

    /**
     * Handles Back in priority order. A history load in progress is cleared first. Then, in turn:
     * speech processing, the no-internet popup, the chat option popup, the history fragment, and
     * on HomeFragment its own popup, the tutorial, the TTS result and an expanded sheet. Only when
     * none of these apply does the activity finish.
     */
    private void handleBack(){
        if (historyViewModel.isLoading()) {
            historyViewModel.clearHistory(this);
            return;
        }
        Fragment fragment = FragmentUtility.findFragment(this, R.id.q2);
        PTLog.logDebugTagged(TAG, TAG + ">>onBackPressed() called ");
        if (fragment instanceof SpeechProcessingFragment) {
            ((SpeechProcessingFragment) fragment).onBackPressedAction();
        } else if (noInternetController != null && noInternetController.isPopupShowing()) {
            noInternetController.dismissPopup();
        } else if (chatOptionPopup != null && chatOptionPopup.isShowing()) {
            PTLog.logDebugTagged(TAG, TAG + ">>onBackPressed() Chat menu visible");
            dismissChatPopup();
        } else if (fragment instanceof TranslationHistoryFragment && fragment.isVisible()) {
            PTLog.logDebugTagged(TAG, TAG + ">>onBackPressed() TranslationHistoryFragment visible - navigating to home");
            ((TranslationHistoryFragment) fragment).backCallback.handleOnBackPressed();
        } else if (fragment instanceof HomeFragment && fragment.isVisible()) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            if (homeFragment.isNoInternetShowing()) {
                PTLog.logDebugTagged(TAG, TAG + ">>onBackPressed() HomeFragment no internet popup visible");
                homeFragment.hideNoInternetNotification();
            } else if (tutorialVisible) {
                PTLog.logDebugTagged(TAG, TAG + ">>onBackPressed() HomeFragment tutorial screen visible");
                homeFragment.skipTutorial();
            } else if (isTtsResultShowing()) {
                PTLog.logDebugTagged(TAG, TAG + ">>onBackPressed() History TTS screen visible ");
                hideTtsResult();
                binding.menuTopSheet.imageView.setVisibility(View.VISIBLE);
                setFavoriteIconVisible(false);
            } else if (getTopSheetState() == TopSheetBehavior.STATE_EXPANDED) {
                PTLog.logDebugTagged(TAG, TAG + ">>onBackPressed() " + "Top sheet expanded ");
                binding.menuTopSheet.imageView.setVisibility(View.VISIBLE);
                topSheet.setState(TopSheetBehavior.STATE_COLLAPSED);
                updateTopSheetBarVisibility(true);
                refreshFavoriteVisibility();
                setBottomButtonsVisible(true);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * previousScreen is the name recorded for analytics by ShareTranslationManager. The response
     * is only logged; a message equal to "OK" gets an extra success line.
     */
    private void shareTranslationData(TranslationData data, String previousScreen) {
        ShareTranslationManager manager = new ShareTranslationManager(this, previousScreen);
        manager.requestShareTranslation(data, new NotifyObserver() {
            @Override
            public void onResponse(ResponseObject response) {
                if (response.getMessage() != null && response.getMessage().equals("OK")) {
                    PTLog.logDebugTagged(TAG, "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>update>>success");
                }
                PTLog.logDebugTagged(TAG, "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>getResponseMsg: " + response.getMessage() + " getResponseCode: " + response.getCode());
            }
        });
    }

    private boolean isFragmentResumed(Fragment fragment) {
        return fragment != null && fragment.isVisible();
    }

    /**
     * Title and message both come from the same string resource. Cancelling resets the soft button
     * flag.
     */
    private void showBatteryLowDialog() {
        DialogModel.newBuilder()
            .setTitleResId(R.string.Z0)
            .setMessageResId(R.string.Z0)
            .setPositiveResId(R.string.Z)
            .setButtonListener((CommonAlertDialog.OnCancelClickListener) this::resetSoftButtonState)
            .build()
            .show2(this);
    }

    /**
     * True only when a TTSResultFragment is in the overlay and reports the touch inside its result
     * area. The talk button uses this to decide between forwarding and dismissing.
     */
    private boolean isTtsTouchHandled(MotionEvent event) {
        if (isTtsResultShowing()) {
            Fragment ttsFragment = FragmentUtility.findFragment(MainActivity.this, R.id.x);
            if (ttsFragment instanceof TTSResultFragment) {
                return ((TTSResultFragment) ttsFragment).isTouchInsideResult(event);
            }
        }
        return false;
    }
    /**
     * Used as a Runnable for the delayed retry after popping back from history, marking the start
     * as repeated.
     */
    private void startVoiceInputAuto() {
        startVoiceInput(true);
    }
    /**
     * Only an acknowledge button with an empty listener, so dismissing changes no state.
     */
    private void showLikeLimitDialog() {
        DialogModel.newBuilder()
            .setMessageResId(R.string.U)
            .setNegativeResId(R.string.Z)
            .setButtonListener((CommonAlertDialog.OnOkClickListener) ()->{})
            .build()
            .show2(this);
    }

    /**
     * Runs 800 ms after a release that came during the close animation. Nothing happens unless
     * speech processing started by then.
     */
    private void onTalkButtonDelayedReset() {
        Fragment fragment = FragmentUtility.findFragment(MainActivity.this, R.id.q2);
        if (fragment instanceof SpeechProcessingFragment) {
            talkButtonPressed = false;
            ((SpeechProcessingFragment) fragment).stopRecordingAndFinish();
            stopTalkButtonAnimation();
        }
    }

    /**
     * A null topSheet counts as collapsed, so the favorite icon is still recomputed before the
     * sheet exists.
     */
    public void refreshIfCollapsed() {
        if (topSheet == null || topSheet.getState() == TopSheetBehavior.STATE_COLLAPSED) {
            refreshFavoriteVisibility();
        }
    }

    /**
     * RESULT_OK with data retranslates to the trimmed language code. Cancelling, or a result
     * without data, clears the selection in the view model.
     */
    private void onLanguageSelectionResult(ActivityResult result) {
        boolean isSuccess = result.getResultCode() == Activity.RESULT_OK;
        PTLog.logDebugTagged(TAG, "languageSelectionLauncher >> onActivityResult() resultCode = OK? " + isSuccess);
        Intent data = result.getData();
        if (isSuccess && data != null) {
            String languageCode = data.getStringExtra("KEY_RETRANSLATION_SELECTED_LANGUAGE").trim();
            PTLog.logDebugTagged(TAG, TAG + "languageSelectionLauncher >> onActivityResult >> Retranslation languageCode : " + languageCode);
            historyViewModel.retranslateTo(this, languageCode);
        } else {
            historyViewModel.clearSelection();
        }
    }

    /**
     * Denials are ignored. Camera grants always proceed, while microphone grants proceed only if
     * the talk button is still held.
     */
    private void onPermissionResult(String permission, boolean isGranted) {
        if (isGranted) {
            switch (permission) {
                case Manifest.permission.RECORD_AUDIO:
                    if (talkButtonPressed) {
                        startVoiceInput(false);
                    }
                    break;
                case Manifest.permission.CAMERA:
                    openCameraWithBatteryCheck();
                    break;
            }
        }
    }

    /**
     * Only a RESULT_OK intent carrying key_from_tutorial_settings=true sets fromTutorial. Any
     * other result leaves it unchanged, it is never reset here.
     */
    private void onMenuResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null && intent.getBooleanExtra("key_from_tutorial_settings", false)) {
                fromTutorial = true;
            }
        }
    }

    /**
     * The event's Bundle becomes the extras. CLEAR_TOP with SINGLE_TOP reuses a language selection
     * instance already at the top. From favorites, the scroll position is saved so the list can be
     * restored after retranslation.
     */
    private void openLanguageSelection(Event event) {
        Intent intent = new Intent(this, LanguageSelectionActivity.class);
        intent.putExtras((Bundle) event.peekContent());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (historyViewModel.isFromFavorite()) {
            savedLayoutState = layoutManager.onSaveInstanceState();
        }
        languageSelectionLauncher.launch(intent);
        overridePendingTransition(R.anim.h, R.anim.g);
    }

    public void startTalkButtonAnimation() {
        PTLog.logDebugTagged(TAG, "startTalkButtonAnimation() called ");
        binding.voiceInputLayout.talkButton.startAnimating();
    }

    public void stopTalkButtonAnimation() {
        binding.voiceInputLayout.talkButton.stopAnimating();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            showProgressView();
        } else {
            hideProgressView();
        }
    }

    /**
     * True while the sheet is expanded and false after collapse, telling the talk button whether
     * to ignore touches from its parent layout.
     */
    public void setTalkButtonParentTouch(boolean enabled) {
        PTLog.logDebugTagged(TAG, "toggleTalkButtonParentTouch() called with " + enabled);
        if (binding != null) {
            binding.voiceInputLayout.talkButton.setIgnoreParentLayoutTouch(enabled);
        }
    }

    /**
     * The history bar (secondIcon) shows only when all of these hold: visibility is requested, the
     * adapter exists, it has at least one item, and HomeFragment is in the container. Otherwise it
     * is GONE.
     */
    public void updateTopSheetBarVisibility(boolean updateFlag) {
        currentFragment = FragmentUtility.findFragment(MainActivity.this, R.id.q2);
        if (updateFlag && timeLineAdapter != null && timeLineAdapter.getItemCount() > 0
            && currentFragment instanceof HomeFragment) {
            PTLog.logDebugTagged(TAG, "TopSheetBar VISIBLE");
            binding.secondIcon.setVisibility(View.VISIBLE);
        } else {
            PTLog.logDebugTagged(TAG, "TopSheetBar NOT VISIBLE");
            binding.secondIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The expansion waits for the next global layout, and the listener removes itself first, so it
     * fires exactly once. The history bar and bottom buttons are hidden at once, before the sheet
     * moves.
     */
    public void expandTopSheetOnLayout() {
        binding.coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                binding.coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                topSheet.setState(TopSheetBehavior.STATE_EXPANDED);
            }
        });
        updateTopSheetBarVisibility(false);
        setBottomButtonsVisible(false);
    }

    @Override
    public void onProcessingStart() {
        refreshFavoriteVisibility();
        setBottomButtonsVisible(true);
    }

    @Override
    public void onProcessingStop() {
        hideTopSheet();
        updateTopSheetBarVisibility(false);
        refreshFavoriteVisibility();
        setBottomButtonsVisible(false);
    }

    /**
     * Refreshes the adapter with false, dropping any selection or favorite filtering.
     */
    public void clearTimelineSelection() {
        if (timeLineAdapter != null) {
            timeLineAdapter.refresh(false);
        }
    }

    /**
     * timestamp identifies the history entry to show. The transaction uses R.anim.b for both the
     * enter and pop-exit slots.
     */
    public void openTtsResult(long timestamp, TTSResultFragment.Screen screen, TTSResultFragment.Action action) {
        setTtsOverlayActive(true);
        TTSResultFragment fragment = TTSResultFragment.newInstance(timestamp, screen, action);
        FragmentUtility.replaceFragmentWithAnim(getSupportFragmentManager(), fragment, R.id.x, true, 0, 0, R.anim.b, R.anim.b);
    }

    public void trackButtonPress(String screen, String button) {
        GAnalytics.newBuilder()
            .setContext(this)
            .setMainScreenName(screen)
            .setEventName("press_btn")
            .withBtnName(button)
            .build()
            .sendEvent();
    }

    /**
     * Safe to call before onCreate has created the controller: a null controller is skipped.
     */
    public void dismissNoInternetPopup() {
        if (noInternetController != null) {
            noInternetController.dismissPopup();
        }
    }

    /**
     * Any exception from dismiss is swallowed, including the NullPointerException thrown when no
     * popup has been created yet.
     */
    public void dismissChatPopup() {
        try {
            chatOptionPopup.dismiss();
        } catch (Exception ignored) {
        }
    }

    public void hideProgressView() {
        PTLog.logDebugTagged(TAG, "dismissProgressView(): progressView.setVisibility(View.GONE)");
        if (binding != null) {
            binding.progressLayout.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Lets the fragment run its own back handling with true rather than removing it directly.
     * Nothing happens if the overlay holds no TTSResultFragment.
     */
    public void hideTtsResult() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.x);
        if (fragment instanceof TTSResultFragment) {
            ((TTSResultFragment) fragment).handleBackPressed(true);
        }
    }

    /**
     * Expands the top sheet, but only when it exists and its root view is visible.
     */
    public void collapseTopSheet() {
        if (topSheet != null && binding.menuTopSheet.getRoot().getVisibility() == View.VISIBLE) {
            topSheet.setState(TopSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Uses the screen recorded at the start of the talk press. The user id is added only for
     * "main"; otherwise null is passed.
     */
    public void trackTranslation(String source, String target) {
        GAnalytics.newBuilder()
            .setContext(this)
            .setMainScreenName(currentScreen)
            .setEventName("translate")
            .withSrcLangName(TranslationLanguageModel.getInstance(this).getNameForCode(source))
            .withDstLangName(TranslationLanguageModel.getInstance(this).getNameForCode(target))
            .withUserId(currentScreen.equals("main") ? Utill.getOrCreateUuid(this) : null)
            .build()
            .sendEvent();
    }

    @Override
    public boolean isProcessing() {
        // Reports whether the talk button is currently held down for an accepted press.
        return talkButtonPressed;
    }

    public boolean isTalkEnabled() {
        return talkEnabled;
    }

    /**
     * Builds a three-step guide over HomeFragment: the talk button, the bottom toolbar, and the
     * input line. It needs measured view sizes, so onResume calls it from a global layout
     * listener. It does nothing unless HomeFragment has a view.
     */
    public void showTutorial(){
        currentFragment = FragmentUtility.findFragment(MainActivity.this, R.id.q2);
        if (currentFragment instanceof HomeFragment && currentFragment.getView() != null) {
            View talkButton = binding.voiceInputLayout.talkButton;
            int talkButtonHeight = talkButton.getHeight();
            int talkButtonWidth = talkButton.getWidth();
            View bottomToolbar = currentFragment.getView().findViewById(R.id.H1);
            View userSwitchButton = currentFragment.getView().findViewById(R.id.G1);
            View inputLineLeft = currentFragment.getView().findViewById(R.id.S);
            View bottomSpaceTranslate = currentFragment.getView().findViewById(R.id.s);
            View bottomSpaceLeftHighlight = currentFragment.getView().findViewById(R.id.c3);
            View bottomSpace = currentFragment.getView().findViewById(R.id.P3);
            View talkButtonBlurLeftSpace = currentFragment.getView().findViewById(R.id.y);
            View bottomToolbarMenuIcon = currentFragment.getView().findViewById(R.id.E4);
            View userSwitchIcon = currentFragment.getView().findViewById(R.id.p4);
            int pointerVal = R.drawable.i;
            int width = (int) getResources().getDimension(com.aldatix.pocketalk.android.R.dimen.b);
            int height = (int) getResources().getDimension(com.aldatix.pocketalk.android.R.dimen.b);
            int animation_stroke = R.anim.m;
            // Pointer placed at 53% of the talk button's width and 40% of its height, rotated -40
            // degrees, over a clear rectangular cut-out.
            PointerView pv_click_view = new PointerView(talkButton, pointerVal, 0, width, height, talkButtonWidth * 0.53f, (talkButtonHeight * 0.4f), -40F, Focusable.FocusShape.RECT, PorterDuff.Mode.CLEAR);
            pv_click_view.setShown(true);
            pv_click_view.setBlurEnabled(true);
            String translateTime = getString(R.string.r1);
            int anchorImg = R.drawable.a;
            int anim = R.anim.a;
            int width_half = -2;
            int height_half = -2;
            float offsetX = 0f;
            float offsetY = -talkButtonHeight * 0.75f;
            float offsetToOrigin = 0f;
            MessageView mv_translateTime = new MessageView(talkButton, translateTime, anchorImg, anim, width_half, height_half, offsetX, offsetY, offsetToOrigin);
            // The message is inflated once to measure it and then raised by 85% of its height; a
            // 200 px view gives an offset of -170.
            mv_translateTime.setOffsetY(-Utill.measureViewHeight(mv_translateTime.createView(this)) * 0.85f);
            Guidable guidable_1 = new Guidable(mv_translateTime);
            guidable_1.addPointer(pv_click_view);
            animation_stroke = R.anim.m;
            // A blurred oval with no pointer image, using MULTIPLY blending, that marks the blur
            // space to the left of the talk button.
            PointerView timelineLeft = new PointerView(talkButtonBlurLeftSpace, 0, animation_stroke, -2, -2, 0f, 0f, 0f, Focusable.FocusShape.OVAL, PorterDuff.Mode.MULTIPLY);
            timelineLeft.setOffset(0f, 0f, 0.10f);
            timelineLeft.setShown(true);
            timelineLeft.setBlurFactors(true, 0.12f, 0.10f);
            pointerVal = R.drawable.i;
            animation_stroke = R.anim.m;
            float widthOff = -getResources().getDimension(R.dimen.f);
            float heightOff = userSwitchButton.getHeight() * 0.27f;
            float rotation = 90f;
            float leftOff = widthOff;
            float topOff = heightOff;
            float rotationToSet = rotation;
            PointerView userSwitchLeftHighlight = new PointerView(userSwitchButton, pointerVal, animation_stroke, -2, -2, leftOff, topOff, rotationToSet, Focusable.FocusShape.OVAL, PorterDuff.Mode.CLEAR);
            pointerVal = R.drawable.i;
            animation_stroke = R.anim.m;
            widthOff = -getResources().getDimension(R.dimen.f);
            heightOff = userSwitchButton.getHeight() * 0.32f;
            rotation = 90f;
            leftOff = widthOff;
            topOff = heightOff;
            rotationToSet = rotation;
            PointerView userSwitchLeftHighlight2 = new PointerView(userSwitchButton, pointerVal, animation_stroke, -2, -2, leftOff, topOff, rotationToSet, Focusable.FocusShape.OVAL, PorterDuff.Mode.CLEAR);
            animation_stroke = R.anim.m;
            widthOff = -getResources().getDimension(R.dimen.f);
            heightOff = bottomToolbar.getHeight() * 0.28f;
            rotation = 90f;
            leftOff = widthOff;
            topOff = heightOff;
            rotationToSet = rotation;
            PointerView timelineTopLeft = new PointerView(bottomSpace, 0, animation_stroke, -2, -2, leftOff, topOff, rotationToSet, Focusable.FocusShape.OVAL, PorterDuff.Mode.MULTIPLY);
            timelineTopLeft.setOffset(0f, 0f, 0.10f);
            timelineTopLeft.setShown(true);
            timelineTopLeft.setBlurFactors(true, 0.12f, 0.10f);
            pointerVal = R.drawable.i;
            animation_stroke = R.anim.m;
            widthOff = -getResources().getDimension(R.dimen.f);
            heightOff = bottomToolbar.getHeight() * 0.27f;
            rotation = 90f;
            leftOff = widthOff;
            topOff = heightOff;
            rotationToSet = rotation;
            PointerView timelineRightTop = new PointerView(bottomToolbar, pointerVal, animation_stroke, -2, -2, leftOff, topOff, rotationToSet, Focusable.FocusShape.OVAL, PorterDuff.Mode.CLEAR);
            pointerVal = R.drawable.i;
            animation_stroke = R.anim.m;
            widthOff = -getResources().getDimension(R.dimen.f);
            heightOff = bottomToolbar.getHeight() * 0.32f;
            rotation = 90f;
            leftOff = widthOff;
            topOff = heightOff;
            rotationToSet = rotation;
            PointerView timelineRightBottom = new PointerView(bottomToolbar, pointerVal, animation_stroke, -2, -2, leftOff, topOff, rotationToSet, Focusable.FocusShape.OVAL, PorterDuff.Mode.CLEAR);
            translateTime = getString(R.string.t1);
            anchorImg = R.drawable.a;
            anim = R.anim.a;
            widthOff = -getResources().getDimension(R.dimen.f);
            heightOff = 0.25f * -bottomToolbar.getHeight();
            rotationToSet = 0f;
            // The toolbar message is offset left by the dimension f and raised by a quarter of the
            // toolbar height.
            MessageView mv_bottomToolbar = new MessageView(bottomToolbar, translateTime, anchorImg, anim, -2, -2, widthOff, heightOff, rotationToSet);
            // Offset is measured from the first message's image view
            mv_bottomToolbar.setOffsetY(-Utill.measureViewHeight(mv_translateTime.createView(this)) * 0.4f);
            Guidable guidable_2 = new Guidable(mv_bottomToolbar);
            guidable_2.addPointer(timelineLeft);
            if (userSwitchIcon.getVisibility() == View.VISIBLE) {
                guidable_2.addPointer(userSwitchLeftHighlight);
            } else {
                guidable_2.addPointer(userSwitchLeftHighlight2);
            }
            guidable_2.addPointer(timelineTopLeft);
            if (bottomToolbarMenuIcon.getVisibility() == View.VISIBLE) {
                guidable_2.addPointer(timelineRightTop);
            } else {
                guidable_2.addPointer(timelineRightBottom);
            }
            pointerVal = R.drawable.i;
            // Pointer at 52% by 40% of the left input line, rotated -40 degrees, with a circular
            // focus and an annular ring given by the offsets below.
            float now = inputLineLeft.getWidth() * 0.52f;
            float time = inputLineLeft.getHeight() * 0.4f;
            int iconOutset = 5;
            float a = -40F;
            float iconInset = -5f;
            float annularWidthFactor = 0.15f;
            PointerView timelineHead = new PointerView(inputLineLeft, pointerVal, 0, -2, -2, now, time, a, Focusable.FocusShape.CIRCLE, PorterDuff.Mode.CLEAR);
            timelineHead.setOffset(iconOutset, iconInset, annularWidthFactor);
            timelineHead.setShown(true);
            timelineHead.setBlurEnabled(true);
            now = bottomToolbar.getWidth() * 0.5f;
            time = bottomToolbar.getHeight() * 0.5f;
            a = 0f;
            PointerView bottomToolbarDialog = new PointerView(bottomToolbar, 0, 0, -2, -2, now, time, a, Focusable.FocusShape.RECT, PorterDuff.Mode.CLEAR);
            bottomToolbarDialog.setBlurEnabled(true);
            now = userSwitchButton.getWidth() * 0.5f;
            time = userSwitchButton.getHeight() * 0.5f;
            a = 0f;
            PointerView switchSwipe = new PointerView(userSwitchButton, 0, 0, -2, -2, now, time, a, Focusable.FocusShape.RECT, PorterDuff.Mode.CLEAR);
            switchSwipe.setBlurEnabled(true);
            String secondPtime = getString(R.string.s1);
            anchorImg = R.drawable.b;
            widthOff = -getResources().getDimension(R.dimen.f);
            heightOff = -inputLineLeft.getHeight() * 1.75f;

            // Anchored 1.75 input-line heights above the line, with drawable b as the anchor
            // image.
            MessageView secondPtimeView = new MessageView(inputLineLeft, secondPtime, anchorImg, anim, -2, -2, widthOff, heightOff, rotationToSet);
            // When the third message's animation ends, the switch and toolbar highlights appear
            // and the bottom-left highlight blinks twice. Two delayed toggles at 1 s and 3 s
            // alternate the upper and lower tutorial.
            secondPtimeView.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    switchSwipe.setShown(true);
                    bottomToolbarDialog.setShown(true);
                    showViewDelayed(0, bottomSpaceLeftHighlight);
                    hideViewDelayed(200, bottomSpaceLeftHighlight);
                    Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.q2);
                    // The fragment is captured at animation end. The delayed toggles run only if
                    // lastFragment still points to it when they fire.
                    PTLog.logDebugTagged(TAG, "TUTORIAL>> fragment: " + newFragment + ", last: " + lastFragment);
                    mainHandler.postDelayed(() -> checkAndToggleShown(newFragment, bottomSpaceTranslate), 1000);
                    showViewDelayed(2000, bottomSpaceLeftHighlight);
                    hideViewDelayed(2200, bottomSpaceLeftHighlight);
                    mainHandler.postDelayed(() -> checkAndToggleHidden(newFragment, bottomSpaceTranslate), 3000);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                private void checkAndToggleShown(Fragment newFragment, View source) {
                    if (newFragment == lastFragment) {
                        toggleFragmentVisibility(source);
                    }
                }

                private void checkAndToggleHidden(Fragment newFragment, View source) {
                    if (newFragment == lastFragment) {
                        toggleFragmentVisibility(source);
                    }
                }
            });
            Guidable guidable_3 = new Guidable(secondPtimeView);
            guidable_3.addPointer(timelineHead);
            guidable_3.addPointer(bottomToolbarDialog);
            guidable_3.addPointer(switchSwipe);

            guideView = new GuideView(this);
            guideView.addGuidable(guidable_1);
            guideView.addGuidable(guidable_2);
            guideView.addGuidable(guidable_3);
            guideView.setVisibility(View.VISIBLE);
            // On dismissal, the HomeFragment is replaced by a fresh instance and lastFragment
            // points to it. Toggles still pending from the animation then no longer match and are
            // skipped. The rating dialog may follow, and fromTutorial is cleared so onResume won't
            // show the guide again.
            guideView.setGuideViewListener(new GuideView.GuideViewListener() {
                @Override
                public void onDismissed(boolean cancelReason) {
                    PTLog.logDebugTagged(TAG, "TUTORIAL>> onDismiss");
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.q2);
                    if (fragment instanceof HomeFragment) {
                        lastFragment = HomeFragment.newInstance();
                        getSupportFragmentManager().beginTransaction().remove(fragment)
                            .add(R.id.q2, lastFragment, HomeFragment.class.getSimpleName())
                            .commit();
                    }
                    if (Utill.isAuthTypeSelected(MainActivity.this,AuthType.PLAY_STORE_AUTH) && !RatingHandler.getInstance().isLocaleChanged()) {
                        RatingHandler.getInstance().showDialog(MainActivity.this);
                    }
                    fromTutorial = false;
                    guideView.setVisibility(View.GONE);
                }

                @Override
                public void onReady() {

                }

                @Override
                public void onGuidableChanged(Guidable newTarget, int index, boolean finished, boolean cancelled) {

                }

            });

            guideView.show();
        }
    }

    @Override
    public void onProcessingReset() {
        stopTalkButtonAnimation();
    }

    /**
     * Returns 0 before the adapter exists, so callers need no null check.
     */
    public int getTimelineItemCount() {
        return timeLineAdapter != null ? timeLineAdapter.getItemCount() : 0;
    }

    /**
     * Acts only when the network comes back. If no license token is stored, or the authentication
     * fragment flagged a resume, a token sync is scheduled with delay 0 and the flag is cleared.
     */
    public void onNetworkStateChanged(boolean available) {
        PTLog.logDebugTagged(TAG, " mainActivity NetworkState>> " + available);
        if (available) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
            String token = SettingsManager.getAuthLicenseToken(this);
            if (TextUtils.isEmpty(token) || SBAuthenticationFragment.resumed) {
                PTLog.logDebugTagged(TAG, "scheduleLicenseTokenSync >> scheduling from MainActivity");
                RemoteRepositoryImpl.getInstance(this).scheduleTokenSync(this, 0);
                SBAuthenticationFragment.resumed = false;
            }
        }
    }

    public boolean isSoftButtonClicked() {
        return softButtonClicked;
    }

    public void setTalkEnabled(boolean enabled) {
        talkEnabled = enabled;
    }

    public boolean isTranslationStarted() {
        return translationStarted;
    }

    public void setIsSoftButtonClicked(boolean isClicked) {
        PTLog.logDebugTagged(TAG, "SpeechTranslation : setIsSoftButtonClicked: " + isClicked);
        softButtonClicked = isClicked;
    }

    public SnackBarController getSnackBarController() {
        return snackBarController;
    }

    public void setIsTranslationStarted(boolean isStarted) {
        PTLog.logDebugTagged(TAG, "SpeechTranslation : setIsTranslationStarted: " + isStarted);
        translationStarted = isStarted;
    }

    /**
     * Returns 0 before the behavior is created in onCreate, which callers compare against the
     * TopSheetBehavior state constants.
     */
    public int getTopSheetState() {
        if (topSheet != null) {
            return topSheet.getState();
        }
        return 0;
    }

    /**
     * Set by the TTS result while its close animation runs. The talk button's touch handler reads
     * it.
     */
    public void setPopupCloseAnimating(boolean isAnimating) {
        PTLog.logDebugTagged(TAG, "setPopUpCloseAnimationRunning() called with " + isAnimating);
        popupCloseAnimating = isAnimating;
    }

    @Override
    public void onLocaleChanged() {
        super.onLocaleChanged();
        PTLog.logDebugTagged(TAG, TAG + ">>onAfterLocaleChanged()");
        if (Utill.isAuthTypeSelected(this,AuthType.PLAY_STORE_AUTH)) {
            RatingHandler.getInstance().updateMenuOpeningState(false);
        }
    }

    /**
     * Read by isTtsResultShowing together with the overlay fragment lookup.
     */
    public void setTtsOverlayActive(boolean active) {
        this.ttsOverlayActive = active;
    }

    /**
     * Hiding the tutorial shows the sheet unless the adapter exists and is empty. Showing it hides
     * the sheet, the favorite icon (posted), the history bar and the bottom buttons, then returns
     * early.
     */
    public void setTutorialState(boolean isVisible) {
        PTLog.logDebugTagged(TAG, "Tutorial State : " + isVisible);
        tutorialVisible = isVisible;
        if (!tutorialVisible) {
            if (timeLineAdapter == null || timeLineAdapter.getItemCount() != 0) {
                binding.menuTopSheet.getRoot().setVisibility(View.VISIBLE);
            } else {
                binding.menuTopSheet.getRoot().setVisibility(View.GONE);
            }
        } else {
            binding.menuTopSheet.getRoot().setVisibility(View.GONE);
        }
        if (tutorialVisible) {
            binding.mainActivityContainer.iconView.post(this::hideTutorialOverlay);
            updateTopSheetBarVisibility(false);
            setBottomButtonsVisible(false);
            return;
        }
        refreshFavoriteVisibility();
        PTLog.logDebugTagged(TAG, "TopSheetBar: Tutorial>> TopSheetBar VISIBLE");
        updateTopSheetBarVisibility(true);
        setBottomButtonsVisible(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PTLog.logDebugTagged(TAG, TAG + ">>onCreate() start");

        // View binding is inflated and set as content before anything touches binding fields.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        // On API 35 and above, the system bar color is applied to insetsLayout, and the window
        // insets become margins on contentLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            applySystemBarColor(binding.insetsLayout, SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);
            WindowInsetsUtil.applyInsetsAsMargins(binding.contentLayout);
        }


        // Initialize progress overlay
        binding.progressLayout.getRoot().setVisibility(View.GONE);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        
        // The view model is built through ViewModelFactory with a ChatTableModel, so
        // HistoryViewModel keeps the same instance across configuration changes.
        ChatTableModel chatTableModel = new ChatTableModel(this);
        ViewModelFactory viewModelFactory = new ViewModelFactory(chatTableModel, this, null);
        historyViewModel = new ViewModelProvider(this, viewModelFactory).get(HistoryViewModel.class);
        PTLog.logDebugTagged(TAG, "onCreate(@Nullable Bundle savedInstanceState): progressView.setVisibility(View.VISIBLE)");

        // Load HomeFragment
        if (savedInstanceState == null) {
            NotificationUtil.showNotificationPopup(this);
            lastFragment = HomeFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.q2, lastFragment, HomeFragment.class.getSimpleName()).commit();
        }

        // The behavior is attached to the sheet root, and the sheet starts at half width to match
        // the collapsed scale.
        topSheet = TopSheetBehavior.from(binding.menuTopSheet.getRoot());
        scaleFactor = 0.5f;
        binding.menuTopSheet.getRoot().setScaleX(scaleFactor);
        topSheet.setTopSheetCallback(new TopSheetBehavior.TopSheetCallback() {
            @Override
            public void onSlide(View sheetView, float slideOffset, Boolean isSliderOpening) {
                // Slides are ignored while a TTS result is showing, so offset, scale and bar state
                // stay frozen under the overlay.
                if (isTtsResultShowing()) {
                    return;
                }
                if (isSliderOpening != null) {
                    sliderOpening = isSliderOpening;
                } else {
                    sliderOpening = false;
                }
                PTLog.logDebugTagged(TAG, ">>slider>>" + "(onSlide)>>isSliderOpening: " + sliderOpening);
                // An offset larger than the previous one counts as a downward drag. Only then is
                // the inner scroll view moved in step with the slide, and only when the list is
                // already at its end.
                boolean isDownDragging = !((slideOffset - MainActivity.this.slideOffset) < 0);
                PTLog.logDebugTagged(TAG, ">>slider>>" + "(onSlide)>>isDownDragging: " + isDownDragging);
                int space = 0;
                if (getTopSheetState() != TopSheetBehavior.STATE_EXPANDED) {
                    if (isDownDragging) {
                        space = (int) (binding.menuTopSheet.bottomSpacedLayout.getBottomSpace() * slideOffset);
                        if (!binding.menuTopSheet.recyclerView.canScrollVertically(1)) {
                            binding.menuTopSheet.scrollView.scrollTo(0, space);
                        }
                    }
                }
                MainActivity.this.slideOffset = slideOffset;
                // Any offset above 0.001 counts as open and hides the history bar. Exactly 0 in
                // the collapsed state restores the bar and the half scale.
                if (slideOffset > 0.001f) {
                    updateTopSheetBarVisibility(false);
                    onTopSheetSlide();
                }
                if (slideOffset == 0 && getTopSheetState() == TopSheetBehavior.STATE_COLLAPSED) {
                    sliderOpening = false;
                    if (!tutorialVisible) {
                        refreshIfCollapsed();
                    }
                    scaleFactor = 0.5f;
                    binding.menuTopSheet.getRoot().setScaleX(scaleFactor);
                    updateTopSheetBarVisibility(true);
                }
                // Maps offset 0..1 to scale 0.5..1.0: offset 0.6 gives 0.8. If the scale is
                // already 0.9, it stays 0.9, because it only grows during a slide.
                float tempScale = slideOffset / 2 + 0.5f;
                MainActivity.this.scaleFactor = tempScale > MainActivity.this.scaleFactor
                    ? tempScale
                    : MainActivity.this.scaleFactor;
                binding.menuTopSheet.getRoot().setScaleX(MainActivity.this.scaleFactor);
            }

            @Override
            public void onStateChanged(View sheetView, int state) {
                switch (state) {
                    case TopSheetBehavior.STATE_DRAGGING:
                        PTLog.logDebugTagged(TAG, ">>slider>>" + "(onStateChanged)>>state: STATE_DRAGGING");
                        sliderOpening = true;
                        PTLog.logDebugTagged(TAG, ">>>sliding STATE_DRAGGING: ");
                        break;
                    case TopSheetBehavior.STATE_SETTLING:
                        PTLog.logDebugTagged(TAG, ">>slider>>" + "(onStateChanged)>>state: STATE_SETTLING");
                        break;
                    case TopSheetBehavior.STATE_EXPANDED:
                        PTLog.logDebugTagged(TAG, ">>slider>>" + "(onStateChanged)>>state: STATE_EXPANDED");
                        // When the list can still scroll toward its end, the outer scroll view is
                        // disabled so the list takes the gesture. During a retranslation, or at
                        // the end of the list, the outer view scrolls.
                        if (retranslating) {
                            binding.menuTopSheet.scrollView.setScrollEnabled(true);
                        } else if (binding.menuTopSheet.recyclerView.canScrollVertically(1)) {
                            binding.menuTopSheet.scrollView.setScrollEnabled(false);
                        } else {
                            binding.menuTopSheet.scrollView.setScrollEnabled(true);
                        }
                        sliderOpening = true;
                        MainActivity.this.slideOffset = 1;
                        PTLog.logDebugTagged(TAG, ">>>sliding STATE_EXPANDED: ");
                        onTopSheetSlide();
                        setFavoriteIconVisible(false);
                        scaleFactor = 1.0f;
                        binding.menuTopSheet.getRoot().setScaleX(scaleFactor);
                        updateTopSheetBarVisibility(false);
                        animateChatBalloon();
                        setTalkButtonParentTouch(true);
                        if (Utill.isAuthTypeSelected(MainActivity.this,AuthType.PLAY_STORE_AUTH)) {
                            RatingHandler.getInstance().startEventTrackingIfEligible(MainActivity.this);
                        }
                        break;
                    case TopSheetBehavior.STATE_COLLAPSED:
                        PTLog.logDebugTagged(TAG, ">>slider>>" + "(onStateChanged)>>state: STATE_COLLAPSED");
                        MainActivity.this.slideOffset = 0;
                        // The list jumps back to the newest end on every collapse, and all
                        // retranslation and slide flags are reset.
                        binding.menuTopSheet.recyclerView.scrollToPosition(timeLineAdapter.getItemCount() - 1);
                        binding.menuTopSheet.scrollView.setScrollEnabled(false);
                        setTalkButtonParentTouch(false);
                        retranslating = false;
                        sliderOpening = false;
                        PTLog.logDebugTagged(TAG, ">>>sliding STATE_COLLAPSED: ");
                        dismissChatPopup();
                        if (!tutorialVisible) {
                            refreshIfCollapsed();
                        }
                        if (isTtsResultShowing()) {
                            hideTtsResult();
                        }
                        scaleFactor = 0.5f;
                        binding.menuTopSheet.getRoot().setScaleX(scaleFactor);
                        // currentFragment holds whichever fragment was last looked up. If it is
                        // speech processing, or a tutorial is up, the bars stay hidden.
                        if (currentFragment instanceof SpeechProcessingFragment || tutorialVisible) {
                            setFavoriteIconVisible(false);
                            updateTopSheetBarVisibility(false);
                        } else {
                            PTLog.logDebugTagged(TAG, "Collapsed else case");
                            updateTopSheetBarVisibility(true);
                            setBottomButtonsVisible(true);
                        }
                        // Resets the behavior's bottom offset, anchor and settle state so the next
                        // drag starts clean.
                        topSheet.resetBottomOffset();
                        topSheet.resetAnchor();
                        topSheet.resetSettleState();
                        if (Utill.isAuthTypeSelected(MainActivity.this,AuthType.PLAY_STORE_AUTH)) {
                            RatingHandler.getInstance().endEventTrackingIfEligible(MainActivity.this);
                            RatingHandler.getInstance().showDialog(MainActivity.this);
                        }
                        break;
                    case TopSheetBehavior.STATE_HIDDEN:
                        sliderOpening = false;
                        PTLog.logDebugTagged(TAG, ">>slider>>" + "(onStateChanged)>>state: STATE_HIDDEN");
                        break;
                }
                PTLog.logDebugTagged(TAG, ">>slider>>" + "(onStateChanged)>>isSliderOpening: " + sliderOpening);
            }
        });

        // firstIcon opens the camera, secondIcon expands the history sheet, iconView opens
        // favorites, and the sheet's imageView collapses it.
        binding.firstIcon.setOnClickListener(this::onCameraClick);
        binding.secondIcon.setOnClickListener(this::onHistoryClick);
        binding.voiceInputLayout.talkButton.setOnTouchListener(this::onTalkButtonTouch);
        binding.mainActivityContainer.iconView.setOnClickListener(this::onFavoriteClick);
        binding.menuTopSheet.imageView.setOnClickListener(this::onTopSheetCloseClick);

        // Open menu
        binding.visibilityImage.setOnClickListener(this::onMenuClick);

        ((BaseApplication) getApplication()).getReadyLiveData().observe(this, this::observeAppInitialization);
        // Restores the sheet's expanded look (full scale, history bar hidden after layout), the
        // current fragment and the tutorial flag saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt(topSheetSavedStateKey) == TopSheetBehavior.STATE_EXPANDED) {
                binding.menuTopSheet.getRoot().setScaleX(1f);
                binding.secondIcon.post(this::hideTopSheetBar);
            }
            lastFragment = FragmentUtility.findFragment(this, R.id.q2);
            fromTutorial = savedInstanceState.getBoolean(SETTINGS_TUTORIAL);
        }
        // Network changes are observed with this activity as owner, so onNetworkStateChanged stops
        // being called after destroy.
        NetworkStateMonitor.getInstance(this).observe(this, this::onNetworkStateChanged);
        TranslationUtil.setTempo(this, "normal");
        PTLog.logDebugTagged(TAG, TAG + ">>onCreate() end");

        noInternetController = new NoInternetNotificationController(this);

        // Observe notification dialog state
        notificationStateLiveData.observe(this, new EventObserver<>(this::onNotificationDialogState));
        
        observeTimelineUpdates();
        observeLanguageSelection();
        observeDataState();
        observePronunciationEvents();
        observeDialogEvents();
        observeShareEvents();

        snackBarController = new SnackBarController(this, binding.getRoot());
        requestNotificationPermission();

        // Enabled permanently, so every Back press goes through handleBack, which decides when to
        // finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        PTLog.logDebugTagged(TAG, TAG + " >> onDestroy");
        
        if (noInternetController != null) {
            noInternetController.releasePopup();
        }
        
        // Removing pending callbacks stops delayed voice starts, tutorial blinks and talk resets
        // from touching views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        PTLog.logDebugTagged(TAG, TAG + ">>onResume() start");

        refreshFavoriteVisibility();

        PTLog.logDebug(TAG + ">>onResume() Locale change: " + RatingHandler.getInstance().isLocaleChanged());
        PTLog.logDebug(TAG + ">>onResume() Is from tutorial: " + fromTutorial);

        // Under Play Store authentication, and unless the locale just changed, the rating dialog
        // may show on every resume. Otherwise the menu opening state is reset.
        if (Utill.isAuthTypeSelected(this, AuthType.PLAY_STORE_AUTH) && !RatingHandler.getInstance().isLocaleChanged()) {
            RatingHandler.getInstance().showDialog(this);
        } else {
            RatingHandler.getInstance().updateMenuOpeningState(false);
        }
        
        // A guide that already exists and is visible is not shown a second time, for example when
        // resuming over a running tutorial.
        boolean isTutorialNotVisible = guideView == null || guideView.getVisibility() != View.VISIBLE;
        PTLog.logDebug(TAG + ">>onResume() isTutorialNotVisible: " + isTutorialNotVisible);
        
        // Show the tutorial once the talk button has been laid out
        if (fromTutorial && isTutorialNotVisible) {
            binding.voiceInputLayout.talkButton.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        binding.voiceInputLayout.talkButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        PTLog.logDebug(TAG + ">>onResume() show tutorial");
                        showTutorial();
                    }
                });
        }
        
        PTLog.logDebugTagged(TAG, TAG + ">>onResume() end");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tutorial flag and the sheet state are both read back in onCreate when the activity
        // is recreated.
        outState.putBoolean(SETTINGS_TUTORIAL, fromTutorial);
        super.onSaveInstanceState(outState);
        outState.putInt(topSheetSavedStateKey, getTopSheetState());
    }

    @Override
    protected void onStart() {
        PTLog.logDebugTagged(TAG, TAG + ">>onStart()");
        super.onStart();
    }

    /**
     * A peek height of 0 and GONE remove even the peeking strip; updateTopSheetForAdapter restores
     * the peek when items exist.
     */
    public void hideTopSheet() {
        if (topSheet != null) {
            if (topSheet.getState() != TopSheetBehavior.STATE_COLLAPSED) {
                topSheet.setState(TopSheetBehavior.STATE_COLLAPSED);
            }
            topSheet.setPeekHeight(0);
            binding.menuTopSheet.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Reports whether the top sheet is being dragged or held open.
     */
    public boolean isTopSheetSliderOpen() {
        return sliderOpening;
    }

    /**
     * Queries the favorites count on every call. The favorite icon shows only outside a tutorial,
     * with at least one favorite, and with HomeFragment in the container.
     */
    public void refreshFavoriteVisibility() {
        PTLog.logDebugTagged(TAG, "showFavorite>> isFavoriteVisibilityBlocked: showFavorite called");
        currentFragment = FragmentUtility.findFragment(MainActivity.this, R.id.q2);
        int favoritesCount = ChatTableModel.getInstance(this).getCount(true);
        if (!tutorialVisible && favoritesCount > 0 && currentFragment instanceof HomeFragment) {
            PTLog.logDebugTagged(TAG, TAG + "showFavorite>> isFavoriteVisibilityBlocked>> favoriteIcon VISIBLE");
            binding.mainActivityContainer.iconView.setVisibility(View.VISIBLE);
        } else {
            PTLog.logDebugTagged(TAG, TAG + "showFavorite>> isFavoriteVisibilityBlocked>> favoriteIcon GONE");
            binding.mainActivityContainer.iconView.setVisibility(View.GONE);
        }
    }

    /**
     * True if the overlay holds a TTSResultFragment, or if the active flag was set in
     * openTtsResult.
     */
    public boolean isTtsResultShowing() {
        return getSupportFragmentManager().findFragmentById(R.id.x) instanceof TTSResultFragment || ttsOverlayActive;
    }

    /**
     * Same as setBottomButtonsVisible, and also resets the top sheet: showing collapses it with a
     * peek when items exist, hiding removes it entirely.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            binding.mainLayout.setVisibility(View.VISIBLE);
            binding.visibilityImage.setVisibility(View.VISIBLE);
            binding.firstIcon.setVisibility(View.VISIBLE);
            updateTopSheetForAdapter();
        } else {
            binding.mainLayout.setVisibility(View.GONE);
            binding.visibilityImage.setVisibility(View.GONE);
            binding.firstIcon.setVisibility(View.GONE);
            hideTopSheet();
        }
    }

    /**
     * Only toggles mainLayout; the favorite iconView itself is controlled by
     * refreshFavoriteVisibility.
     */
    public void setFavoriteIconVisible(boolean visible) {
        if (visible) {
            binding.mainLayout.setVisibility(View.VISIBLE);
        } else {
            binding.mainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public NotificationDialogState getDialogState() {
        if (notificationStateLiveData.getValue() != null) {
            return (NotificationDialogState) notificationStateLiveData.getValue().peekContent();
        }
        return null;
    }

    @Override
    public void setDialogState(NotificationDialogState state) {
        if (state != null) {
            notificationStateLiveData.setValue(
                new Event<>(new NotificationDialogState(state.isDismissed(), state.getNeeded())));
        }
    }

    /**
     * Any open popup is dismissed first, so only one exists. A null entity instead dismisses the
     * HomeFragment tutorial and shows nothing.
     */
    public void showChatOptionPopup(View anchor, BaseEntity entity) {
        if (chatOptionPopup != null && chatOptionPopup.isShowing()) {
            chatOptionPopup.dismiss();
        }
        if (entity == null) {
            if (currentFragment instanceof HomeFragment) {
                ((HomeFragment) currentFragment).dismissTutorial();
            }
            return;
        }

        // The entity counts as a favorite only when INT_IS_LIKED equals 1. The TTS option depends
        // on an engine being available for the translated language.
        boolean isFavorite = entity.getInt("INT_IS_LIKED") == 1;
        String translationLang = entity.getString("TXT_TRANSLATED_LANGUAGE");
        boolean isTtsAvailable = TranslationUtil.hasEngineForLanguage(getApplicationContext(), translationLang);
        chatOptionPopup = new ChatOptionPopup(this, isFavorite, isTtsAvailable,
            historyViewModel.createPopupListener(this, entity));
        chatOptionPopup.setState(7);
        // Touches outside do not close the popup; Back and a sheet collapse dismiss it.
        chatOptionPopup.setOutsideTouchable(false);
        chatOptionPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onLocaleChangeFinished() {
        super.onLocaleChangeFinished();
        PTLog.logDebugTagged(TAG, TAG + ">>onBeforeLocaleChanged()");
    }

    public void showProgressView() {
        PTLog.logDebugTagged(TAG, "showProgressView(): progressView.setVisibility(View.VISIBLE)");
        if (binding != null) {
            binding.progressLayout.getRoot().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides mainLayout, the menu image and the camera icon together.
     */
    public void setBottomButtonsVisible(boolean visible) {
        if (visible) {
            binding.mainLayout.setVisibility(View.VISIBLE);
            binding.visibilityImage.setVisibility(View.VISIBLE);
            binding.firstIcon.setVisibility(View.VISIBLE);
        } else {
            binding.mainLayout.setVisibility(View.GONE);
            binding.visibilityImage.setVisibility(View.GONE);
            binding.firstIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses the sheet if needed. With items, peek height is the dimension f and the sheet is
     * shown; with none or no adapter, it is hidden completely.
     */
    public void updateTopSheetForAdapter() {
        if (topSheet != null) {
            if (topSheet.getState() != TopSheetBehavior.STATE_COLLAPSED) {
                topSheet.setState(TopSheetBehavior.STATE_COLLAPSED);
            }
            if (timeLineAdapter != null && timeLineAdapter.getItemCount() > 0) {
                int peekHeight = (int) getResources().getDimension(R.dimen.f);
                topSheet.setPeekHeight(peekHeight);
                binding.menuTopSheet.getRoot().setVisibility(View.VISIBLE);
            } else {
                hideTopSheet();
            }
        }
    }

    public void onTopSheetSlide() {
    }

    /**
     * Each call creates a new adapter and LayoutManager and loads data. The item decoration and
     * listeners are added only once. The fragment result listener is registered again, replacing
     * the previous one for the same key.
     */
    public void setupTimeline() {
        timeLineAdapter = new TimeLineAdapter(TimeLineAdapter.class.getName(), this);
        timeLineAdapter.model = historyViewModel.getChatTableModel();
        timeLineAdapter.setListener(this::updateTimelineScroll);
        // Keeps the sheet's peek in sync with the data: it turns off as soon as the adapter
        // becomes empty, for example after the last entry is deleted.
        timeLineAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (timeLineAdapter.getItemCount() > 0) {
                    topSheet.setPeekEnabled(true);
                } else {
                    topSheet.setPeekEnabled(false);
                }
            }
        });
        layoutManager = new LinearLayoutManager(getApplicationContext());
        // The list is anchored to its last item, so a short list sits at the bottom of the sheet.
        layoutManager.setStackFromEnd(true);
        binding.menuTopSheet.recyclerView.setLayoutManager(layoutManager);
        // Checked so repeated setupTimeline calls do not add the spacing decoration again.
        if (binding.menuTopSheet.recyclerView.getItemDecorationCount() < 1) {
            int space = (int) getResources().getDimension(R.dimen.o);
            binding.menuTopSheet.recyclerView.addItemDecoration(new ItemDecorator(space));
        }
        binding.menuTopSheet.recyclerView.setAdapter(timeLineAdapter);
        binding.menuTopSheet.recyclerView.setHasFixedSize(true);
        if (!timelineListenersAttached) {
        // The listener reads the layoutManager and timeLineAdapter fields when it runs, so it
        // keeps working with the objects from later setupTimeline calls.
        binding.menuTopSheet.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Negative dy is an upward scroll. Reaching position 0 while no page is loading
                // requests older items.
                if (dy < 0) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (!loadingMore && firstVisiblePosition == 0) {
                        loadingMore = true;
                        timeLineAdapter.loadItems(false);
                    }
                }
            }
        });
        }
        timeLineAdapter.fetchData();
        if (!timelineListenersAttached) {
        // Created once and bound to the RecyclerView; it forwards taps, long taps and the two
        // swipe actions to the listener below.
        new SwipeToActionView(binding.menuTopSheet.recyclerView, new SwipeToActionView.SwipeListener<DataObject>() {
            @Override
            public void onSwipeStart(DataObject item) {
            }

            @Override
            public void onItemClick(DataObject item) {
                PTLog.logDebugTagged(TAG, "history item onClick()>> " + isTtsResultShowing());
                // Taps are ignored while a TTS result is open, so a second result cannot be
                // stacked over the first.
                if (!isTtsResultShowing()) {
                    selectedEntity = (ChatTableModel.ChatEntity) item;
                    if (selectedEntity != null) {
                        GAnalytics.newBuilder()
                            .setContext(MainActivity.this)
                            .setMainScreenName("history")
                            .setEventName("select")
                            .withSelectMenu("card")
                            .withSrcLangName(TranslationLanguageModel.getInstance(MainActivity.this)
                                .getNameForCode(selectedEntity.getString("TXT_NATIVE_LANGUAGE")))
                            .withDstLangName(TranslationLanguageModel.getInstance(MainActivity.this)
                                .getNameForCode(selectedEntity.getString("TXT_TRANSLATED_LANGUAGE")))
                            .build()
                            .sendEvent();
                        openTtsResult(selectedEntity.getId(), TTSResultFragment.Screen.HISTORY,
                            TTSResultFragment.Action.RESULT);
                    }
                }
            }

            @Override
            public void onItemLongClick(DataObject item) {
                PTLog.logDebugTagged(TAG, "history item onLongClick()>> " + isTtsResultShowing());
                if (isTtsResultShowing()) {
                    return;
                }
                // The long-tap event is logged for any non-null entity, and the option popup then
                // opens centered over the window content.
                DataObject chatEntity = (ChatTableModel.ChatEntity) item;
                if (chatEntity != null) {
                    GAnalytics.newBuilder()
                        .setContext(MainActivity.this)
                        .setMainScreenName("history")
                        .setEventName("longtap")
                        .withLongtapMenu("longtap")
                        .withSrcLangName(TranslationLanguageModel.getInstance(MainActivity.this)
                            .getNameForCode(chatEntity.getString("TXT_NATIVE_LANGUAGE")))
                        .withDstLangName(TranslationLanguageModel.getInstance(MainActivity.this)
                            .getNameForCode(chatEntity.getString("TXT_TRANSLATED_LANGUAGE")))
                        .build()
                        .sendEvent();
                }
                showChatOptionPopup(contentView, (BaseEntity) item);
            }

            @Override
            public boolean onSwipeDelete(DataObject item) {
                PTLog.logDebugTagged(TAG, "MainActivity>>ChatBallon>> removing history");
                if (item == null) {
                    PTLog.logDebugTagged(TAG, "(ChatTableModel.ChatEntity) itemData returned null");
                    return false;
                }
                BaseEntity entity = (BaseEntity) item;
                // Deletion runs asynchronously in the view model. Returning true tells the swipe
                // view the action was taken; a null item returns false.
                historyViewModel.deleteEntryAsync(MainActivity.this, entity);
                trackHistorySwipe("delete", entity);
                return true;
            }

            @Override
            public boolean onSwipeFavorite(DataObject item) {
                if (item == null) {
                    PTLog.logDebugTagged(TAG, "(ChatTableModel.ChatEntity) itemData returned null");
                    return false;
                }
                BaseEntity entity = (BaseEntity) item;
                // Toggles the like flag through the view model; the resulting favorite event then
                // redraws the list through postRefreshTimeline.
                historyViewModel.toggleLike(MainActivity.this, entity);
                trackHistorySwipe("favo", entity);
                return true;
            }
        });
        timelineListenersAttached = true;
        }
        // Sets the sheet's peek and visibility from the new adapter's item count.
        updateTopSheetForAdapter();
        getSupportFragmentManager().setFragmentResultListener("key_tts_data_update_result", this,
            this::onTtsDataUpdateResult);
    }
}
