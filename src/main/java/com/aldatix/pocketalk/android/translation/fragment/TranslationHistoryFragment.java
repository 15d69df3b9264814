/*
 * Shows the translation history, or the favorites list, as a scrolling timeline, handles tap,
 * long-press and swipe on its entries, and can lay a tutorial panel with a video and text over the
 * list. A HistoryViewModel built in initAdapter from the fragment arguments gives its chat table
 * model to the TimeLineAdapter. It also sends one-shot events (refresh, retranslation state,
 * language selection, pronunciation, share, dialogs), which onViewCreated subscribes to. Results
 * from a child TTSResultFragment, and inside MenuContainerActivity from the parent's speech-input
 * flow, arrive through fragment result listeners and refresh or scroll the list. The scroll
 * position is kept in the view model across view recreation, restored once and then cleared.
 */
package com.aldatix.pocketalk.android.translation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentTranslationHistoryBinding;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.listener.STTProcessingListener;
import com.aldatix.pocketalk.android.listener.SingleClickListener;
import com.aldatix.pocketalk.android.menu.MenuContainerActivity;
import com.aldatix.pocketalk.android.menu.ProgressStateListener;
import com.aldatix.pocketalk.android.menu.ViewModelFactory;
import com.aldatix.pocketalk.android.menu.history.HistoryViewModel;
import com.aldatix.pocketalk.android.menu.ttsresult.TTSResultFragment;
import com.aldatix.pocketalk.android.menu.util.DialogType;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.model.TutorialModel;
import com.aldatix.pocketalk.android.pronunciation.PronunciationPracticeActivity;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.sharetranslation.util.ShareTranslationManager;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.adapter.TimeLineAdapter;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.translation.view.ChatOptionPopup;
import com.aldatix.pocketalk.android.util.Constants;
import com.aldatix.pocketalk.android.util.DataState;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.EventObserver;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.view.ItemDecorator;
import com.aldatix.pocketalk.android.view.SwipeToActionView;

import java.util.Arrays;

/**
 * チャット履歴画面
 */
public class TranslationHistoryFragment extends BaseFragment implements TimeLineAdapter.ListGetListener {

    /**
     * Tag used for every debug and error log written by this class.
     */
    private static final String TAG = "TimeLineFragment";

    /**
     * Bound in setupViews(View) and set to null in onDestroyView, so every method that touches it
     * assumes the view currently exists.
     */
    private FragmentTranslationHistoryBinding binding;
    private TimeLineAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Language code picked in startTutorial by tutorial type; showTutorial looks up the tutorial
     * text with it and replayTutorial speaks in it. PLAY_AGAIN leaves the previous value in place.
     */
    private String tutorialCode;
    /**
     * Spoken text for replayTutorial: line_2 and line_3 joined by a space, without the line_1 and
     * line breaks that the on-screen text has.
     */
    private String tutorialText;

    /**
     * Main-looper handler; startTutorialCloseAnimation uses it to start the close animation after
     * a short delay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HistoryViewModel viewModel;

    private ChatOptionPopup optionPopup;
    private SwipeToActionView swipeView;

    private NoInternetNotificationController noInternetController;

    /**
     * Set to true by openTtsResult; isResultScreenOpen ORs it with a check of the child container.
     * This class only sets it to true; it can be reset through setResultScreenShown.
     */
    private boolean resultScreenShown = false;

    /**
     * Index of the first visible row, refreshed on each upward scroll.
     */
    private int firstVisiblePosition;
    /**
     * True from the moment an upward scroll reaching row 0 asks for older items until the next
     * onItemsChanged. It blocks repeated loads, and it makes onItemsChanged keep the current rows
     * in view instead of jumping to the end.
     */
    private boolean scrollPending;

    /**
     * Registered as a field initializer because Activity Result API launchers must be registered
     * before the fragment is created; results go to onLanguageSelected.
     */
    private final ActivityResultLauncher<Intent> languageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLanguageSelected);

    /**
     * バックプレス処理
     */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        // Each back press handles only the first case that matches, in this order: speech input
        // running, loading, no-internet popup, tutorial, option popup, and finally leaving the
        // screen.
        @Override
        public void handleOnBackPressed() {

            // While the host activity reports speech processing, the press is consumed and nothing
            // happens.
            if (isSttProcessingNow()) return;

            // During loading the press clears the history through the view model and the screen
            // stays open.
            if (viewModel.isLoading()) {
                viewModel.clearHistory(activity);
                return;
            }

            if (hasNoInternet()) {
                dismissNoInternet();
                return;
            }

            if (isTutorialVisible()) {
                closeTutorial();
                return;
            }

            if (isOptionPopupShowing()) {
                optionPopup.dismiss();
                return;
            }

            // Leaving the screen: the pop comes first, then a MainActivity host gets its favorite,
            // bottom-button and top-sheet visibility restored.
            navigateBack();

            if (activity instanceof MainActivity) {
                ((MainActivity) activity).refreshFavoriteVisibility();
                ((MainActivity) activity).setBottomButtonsVisible(true);
                ((MainActivity) activity).updateTopSheetBarVisibility(true);
            }

            // Lets the rating handler close its event tracking when eligible, only on a real exit
            // from the screen.
            RatingHandler.getInstance().endEventTrackingIfEligible(activity);
        }
    };

    /**
     * Inverse of isTutorialVisible; the item tap, long-press and swipe handlers use it as their
     * guard.
     */
    private boolean isTutorialHidden() {
        return !isTutorialVisible();
    }

    /**
     * Plays the tutorial close animation on the panel root. When it starts, the backgrounds turn
     * transparent and the saved list position is restored and cleared. When it ends, the panel is
     * hidden, the close image that closeTutorial disabled is enabled again, and the description
     * text size is reset.
     */
    private void animateTutorialClose(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.b);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                binding.tutorial.getRoot().setBackgroundResource(android.R.color.transparent);
                binding.headerFrame.setBackgroundResource(android.R.color.transparent);
                layoutManager.onRestoreInstanceState(viewModel.getScrollState());
                viewModel.setScrollState(null);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                hideTutorial();
                // The close image was disabled by closeTutorial; enabling it again lets a later
                // tutorial be closed.
                binding.tutorial.imageView.setEnabled(true);
                binding.tutorial.imageView.setClickable(true);
                float[] fontScales = Constants.fontScales;
                // The font-scale setting must be one of the values in Constants.fontScales, and
                // that array must be sorted ascending. A value not found gives a negative index,
                // and the array access then throws.
                int index = Arrays.binarySearch(fontScales, SettingsManager.getSettingsFontScale(context));
                // setTextSize takes sp, so dividing by scaledDensity makes the text render at
                // baseTextSizes[index] * scale pixels. For example, 30 at scale 1.0 with
                // scaledDensity 2.0 gives setTextSize(15).
                float fontSize = Constants.baseTextSizes[index] * fontScales[index] / getResources().getDisplayMetrics().scaledDensity;
                binding.tutorial.descriptionText.setTextSize(fontSize);
            }
        });
        binding.tutorial.getRoot().startAnimation(animation);
    }

    /**
     * 逆変換更新結果のアイテムがFragmentManagerに返にされるとき
     *
     * @param requestKey bundleのkey
     * @param bundle     bundle
     */
    private void onTtsDataUpdated(String requestKey, Bundle bundle) {
        // Reached through the child result key registered in setupViews(View).
        PTLog.logDebugTagged(TAG, requestKey + " listener bundle " + bundle);
        boolean isReTransRevTrans = bundle.getBoolean("key_tts_data_reverse_retranslation");
        PTLog.logDebugTagged(TAG, requestKey + " isReTransRevTrans: " + isReTransRevTrans);
        boolean isItUpdated = bundle.getBoolean("key_tts_data_updated");
        // A missing key_tts_data_updated reads as false, so a bundle without it changes nothing.
        if (!isItUpdated) return;
        // Sets a static flag shared with other code, marking that the timeline needs a refresh.
        Constants.timelineRefreshPending = true;
        if (adapter != null) adapter.refresh(viewModel.isFromFavorite());
        // Scrolls to the bottom only after a reverse retranslation in history mode; the favorites
        // list keeps its position.
        if (isReTransRevTrans && !viewModel.isFromFavorite()) {
            binding.scrollView.scrollToBottomWithSpace(true);
        }
        // If the refreshed list has no items, the screen is left through the back dispatcher.
        backIfEmpty();
    }

    /**
     * STT入力の結果bundleがFragmentManagerに返にされるとき
     *
     * @param requestKey bundleのkey
     * @param bundle     bundle
     */
    private void onSttInputResult(String requestKey, Bundle bundle) {
        PTLog.logDebugTagged(TAG, "key_stt_input_given_result listener bundle " + bundle);
        // Only a true key_stt_input_success counts as success; a missing key reads as false and
        // takes the failure branch.
        boolean isItPassed = bundle.getBoolean("key_stt_input_success");
        if (isItPassed) {
            Utill.playSound(requireActivity(), R.raw.b, true);
            // Id of the new entry; -1 when the bundle has no id.
            long dataId = bundle.getLong(Constants.idKey, -1L);
            // resolveScreen returns a non-null argument unchanged, so the result screen always
            // opens in STT mode here.
            openTtsResult(dataId, resolveScreen(TTSResultFragment.Screen.STT), TTSResultFragment.Action.RESULT);
            Constants.timelineRefreshPending = true;
            adapter.refresh(viewModel.isFromFavorite());
            if (!viewModel.isFromFavorite()) {
                binding.scrollView.scrollToBottomWithSpace(true);
                // Moves to the last index, so the new entry is visible under the result screen in
                // history mode.
                binding.historyList.scrollToPosition(adapter.getItemCount() - 1);
            }
            // The saved position is dropped because the list was moved to the new entry.
            viewModel.setScrollState(null);
        } else {
            Utill.playSound(requireActivity(), R.raw.a, true);
            // When input fails, the position saved before input is restored and then cleared so it
            // is applied only once.
            layoutManager.onRestoreInstanceState(viewModel.getScrollState());
            viewModel.setScrollState(null);
        }
    }

    /**
     * STT失敗時にtutorial表示
     * @param requestKey bundleのkey
     * @param bundle bundle
     */
    private void onSttFailedShowTutorial(String requestKey, Bundle bundle) {
        PTLog.logDebugTagged(TAG, "key_stt_failed_show_tutorial listener bundle " + bundle);
        Utill.playSound(requireActivity(), R.raw.a, true);
        // A value of 1 selects the left-button tutorial; any other value, including the default 0
        // for a missing key, selects the right-button one.
        int buttonType = bundle.getInt("INTENT_KEY_BUTTON_TYPE", 0);
        PTLog.logDebugTagged(TAG, "openTutorial()>> " + isResultScreenOpen());
        // An open result screen is first told to handle a back press, then the tutorial starts.
        if (isResultScreenOpen()) {
            notifyTtsResultFragment();
        }
        startTutorial(buttonType == 1 ? TutorialModel.TUTORIAL_TYPE.LEFT_BUTTON : TutorialModel.TUTORIAL_TYPE.RIGHT_BUTTON);
    }

    /**
     * back click処理
     * @param v view
     */
    private void onBackClick(View v) {
        // Goes through the dispatcher so backCallback's ordered handling applies, instead of
        // popping directly.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * tutorialのclose button click
     * @param v view
     */
    private void onTutorialCloseClick(View v) {
        closeTutorial();
    }

    /**
     * languageSelectionLauncher リザルト
     * @param result result
     */
    private void onLanguageSelected(ActivityResult result) {
        // Only RESULT_OK with a data intent leads to a retranslation; cancel or a missing intent
        // clears the current selection.
        boolean isOk = (result.getResultCode() == Activity.RESULT_OK);
        PTLog.logDebugTagged(TAG, "languageSelectionLauncher >> onActivityResult() resultCode = OK? " + isOk);
        Intent data = result.getData();
        if (isOk && data != null) {
            // The chosen language code is trimmed before it is passed to retranslateTo.
            String languageCode = data.getStringExtra("KEY_RETRANSLATION_SELECTED_LANGUAGE").trim();
            PTLog.logDebugTagged(TAG, "TimeLineFragmentlanguageSelectionLauncher >> onActivityResult >> Retranslation languageCode : " + languageCode);
            viewModel.retranslateTo(activity, languageCode);
            return;
        }
        viewModel.clearSelection();
    }

    /**
     * 言語選択画面開くイベント
     * @param evt event
     */
    private void onOpenLanguageSelection(Event evt) {
        // Skipped when the fragment has no activity. The event's Bundle becomes the intent extras,
        // and SINGLE_TOP with CLEAR_TOP reuses a selection screen already on top of the task
        // instead of stacking a new one.
        if (activity != null) {
            Intent intent = new Intent(activity, LanguageSelectionActivity.class);
            intent.putExtras((Bundle) evt.peekContent());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            languageLauncher.launch(intent);
            activity.overridePendingTransition(R.anim.h, R.anim.g);
        }
    }

    /**
     * 発音練習画面開くイベント処理
     * @param evt event
     */
    private void onOpenPronunciation(Event evt) {
        // The event's Bundle becomes the intent extras; the 0, 0 transition turns off the open
        // animation.
        Intent intent = new Intent(activity, PronunciationPracticeActivity.class);
        intent.putExtras((Bundle) evt.peekContent());
        startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * adpterの要素更新
     */
    private void refreshAdapter() {
        // Rebinds every row, then leaves the screen if no items remain.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            backIfEmpty();
        }
    }

    /**
     * refresh adapte call処理
     * @param event event
     */
    private void onRefreshRequested(Event event) {
        if (activity != null) {
            // Runs the refresh through runOnUiThread; nothing happens when there is no activity.
            activity.runOnUiThread(this::refreshAdapter);
        }
    }

    /**
     * 逆変換ステータス処理
     *
     * @param evt event
     */
    private void onRetranslationState(Event evt) {
        // LOADING saves the list position (favorites mode only), calls showNoInternet and shows
        // the progress view. SUCCESS carries the new entry's id as a Long, opens the result screen
        // in REVERSE_RETRANSLATION mode and refreshes the list. ERROR only hides the progress
        // view, and any other status is ignored.
        DataState state = (DataState) evt.peekContent();
        switch (state.getStatus()) {
            case LOADING -> {
                if (viewModel.isFromFavorite()) viewModel.setScrollState(layoutManager.onSaveInstanceState());
                showNoInternet();
                setProgressVisible(true);
            }
            case SUCCESS -> {
                setProgressVisible(false);
                openTtsResult((Long) state.getData(), resolveScreen(null), TTSResultFragment.Action.REVERSE_RETRANSLATION);
                adapter.refresh(viewModel.isFromFavorite());
                if (!viewModel.isFromFavorite()) {
                    binding.scrollView.scrollToBottomWithSpace(true);
                    // In history mode the list scrolls to the bottom, then any saved position is
                    // applied and cleared.
                    layoutManager.onRestoreInstanceState(viewModel.getScrollState());
                    viewModel.setScrollState(null);
                }
            }
            case ERROR -> setProgressVisible(false);
        }
    }

    /**
     * シェア処理
     * @param event event
     */
    private void onShareRequested(Event event) {
        // The view model's main screen name goes to the share manager with the data.
        shareTranslation((TranslationData) event.peekContent(), viewModel.getMainScreenName());
    }

    /**
     * dialog通知更新処理
     *
     * @param evt event
     */
    private void onDialogRequested(Event evt) {
        // NO_INTERNET shows the popup only if it is not already showing, so popups do not stack;
        // EXIT_LIKE_LIMIT shows the limit dialog; other types are ignored.
        switch ((DialogType) evt.peekContent()) {
            case NO_INTERNET -> {
                if (noInternetController != null && !noInternetController.isPopupShowing()) {
                    noInternetController.showPopup();
                }
            }
            case EXIT_LIKE_LIMIT -> showLikeLimitDialog();
        }
    }

    /**
     * tutorial更新処理
     *
     * @param mp    mediaplayer
     * @param arg1  arg1
     * @param arg2  arg2
     */
    private boolean onVideoInfo(MediaPlayer mp, int arg1, int arg2) {
        // The cover view hides once the first video frame renders; returning true marks this info
        // as handled, and other info codes return false.
        if (arg1 == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            binding.tutorial.backgroundView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * tutorial開始
     * @param player tutorial mediaplayer
     */
    private void startTutorialVideo(MediaPlayer player) {
        // Called when the video is prepared: it attaches the first-frame listener and then starts
        // playback.
        player.setOnInfoListener(this::onVideoInfo);
        binding.tutorial.videoView.start();
    }

    /**
     * 結果画面開く
     *
     * @param id      id
     * @param screen  screen
     * @param action  action
     */
    private void openTtsResult(long id, TTSResultFragment.Screen screen, TTSResultFragment.Action action) {
        // The flag is set before the fragment transaction, so isResultScreenOpen is already true
        // for taps that arrive while the replace is still pending.
        setResultScreenShown(true);
        Fragment fragment = TTSResultFragment.newInstance(id, screen, action);
        int anim = R.anim.b;
        // The result screen goes into the child container R.id.O2, the same container that
        // isResultScreenOpen and notifyTtsResultFragment look in.
        FragmentUtility.replaceFragmentWithAnim(getChildFragmentManager(), fragment, R.id.O2,
                true, 0, 0, anim, anim);
    }

    /**
     * TranslationHistoryFragment新インスタンス
     *
     * @param isFavoriteList Favorite listを取得準備するか否か、用
     * @return newinstance
     */
    public static TranslationHistoryFragment newInstance(boolean isFavoriteList) {
        // The is_favorite flag travels in the arguments Bundle, which initAdapter passes to the
        // ViewModelFactory.
        TranslationHistoryFragment fragment = new TranslationHistoryFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_favorite", isFavoriteList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 言語選択イベントobserver
     */
    private void observeLanguageSelection() {
        // Each observer is bound to the view lifecycle owner, so subscriptions end with the view
        // and are made again when it is recreated; EventObserver wraps each handler.
        viewModel.getRetranslationEvents().observe(getViewLifecycleOwner(),
                new EventObserver<>(this::onOpenLanguageSelection));
    }

    /**
     * 発音練習イベントobserver
     */
    private void observePronunciation() {
        viewModel.getPracticeEvents().observe(getViewLifecycleOwner(),
                new EventObserver<>(this::onOpenPronunciation));
    }

    /**
     * リフレッシュ要求イベントobserver
     */
    private void observeRefresh() {
        // Favorite events only cause a full list refresh.
        viewModel.getFavoriteEvents().observe(getViewLifecycleOwner(),
                new EventObserver<>(this::onRefreshRequested));
    }

    /**
     * 逆変換ステータスaction observer
     */
    private void observeRetranslation() {
        viewModel.getTranslationState().observe(getViewLifecycleOwner(),
                new EventObserver<>(this::onRetranslationState));
    }

    /**
     * シェアアクションobserver
     */
    private void observeShare() {
        viewModel.getShareEvents().observe(getViewLifecycleOwner(),
                new EventObserver<>(this::onShareRequested));
    }

    /**
     * ダイアログ通知observer
     */
    private void observeDialogs() {
        viewModel.getDialogEvents().observe(getViewLifecycleOwner(),
                new EventObserver<>(this::onDialogRequested));
    }

    /**
     * tutorial表示
     */
    private void showTutorial() {
        TutorialModel model = TutorialModel.getInstance(activity);
        DataObject item = model.getTutorialByCode(tutorialCode);
        String tutorialText = item.getString("line_1")
                + "\n"
                + item.getString("line_2")
                + "\n"
                + item.getString("line_3");
        binding.tutorial.descriptionText.setText(tutorialText);
        this.tutorialText = item.getString("line_2")
                + " "
                + item.getString("line_3");
        Uri uri = Uri.parse("android.resource"
                + "://" + activity.getPackageName()
                + "/" + R.raw.d);
        binding.tutorial.videoView.setVideoURI(uri);
        binding.tutorial.backgroundView.setVisibility(View.VISIBLE);
        binding.tutorial.videoView.setOnPreparedListener(this::startTutorialVideo);
        float[] fontScales = Constants.fontScales;
        // Text size follows the same font-scale lookup as in the close animation.
        int index = Arrays.binarySearch(fontScales, SettingsManager.getSettingsFontScale(activity));
        float fontSize = Constants.baseTextSizes[index] * fontScales[index] / getResources().getDisplayMetrics().scaledDensity;
        binding.tutorial.descriptionText.setTextSize(fontSize);
    }

    /**
     * 画面戻り処理
     */
    private void navigateBack() {
        // Pops the navigation back stack when the view has a NavController; findNavController
        // throws when none is found, and the fallback then pops the activity's fragment back
        // stack.
        NavController navController;
        try {
            navController = Navigation.findNavController(requireView());
            navController.popBackStack();
        } catch (Exception e) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * progress view表示処理
     * @param visible true: 表示
     */
    private void setProgressVisible(boolean visible) {
        // Nothing happens when the host activity does not implement ProgressStateListener.
        if (activity instanceof ProgressStateListener) {
            ((ProgressStateListener) activity).setProgressVisible(visible);
        }
    }

    /**
     * 履歴画面イベントログ処理
     *
     * @param item   DataObject
     * @param action click type
     * @param target target label
     */
    private void logHistoryEvent(DataObject item, String action, String target) {
        // Analytics are sent only in history mode. The action string picks the field that receives
        // target: select sets the select menu, swipe the swipe menu, longtap the long-tap menu,
        // and any other action sends the event with no menu field.
        if (!viewModel.isFromFavorite()) {
            GAnalytics.Builder builder = GAnalytics.newBuilder().setContext(activity).setMainScreenName("history")
                    .setEventName(action)
                    .withSrcLangName(TranslationLanguageModel.getInstance(activity).getLanguageNameForParam(item.getString("TXT_NATIVE_LANGUAGE")))
                    .withDstLangName(TranslationLanguageModel.getInstance(activity).getLanguageNameForParam(item.getString("TXT_TRANSLATED_LANGUAGE")));
            switch (action) {
                case "select" -> builder.withSelectMenu(target);
                case "swipe" -> builder.withSwipeMenu(target);
                case "longtap" -> builder.withLongtapMenu(target);
            }
            builder.build().sendEvent();
        }
    }

    /**
     * シェア処理
     *
     * @param data       TranslationData
     * @param screenName String
     */
    private void shareTranslation(TranslationData data, String screenName) {
        // A new manager is made for each share; the callback only logs the response message and
        // code.
        ShareTranslationManager mgr = new ShareTranslationManager(activity, screenName);
        mgr.requestShareTranslation(data,
                output -> {
                    if (output.getMessage() != null && output.getMessage().equals("OK")) {
                        PTLog.logDebugTagged(TAG, "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>update>>success");
                    }
                    PTLog.logDebugTagged(TAG, "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>getResponseMsg: " + output.getMessage() + " getResponseCode: " + output.getCode());
                });
    }

    /**
     * お気に入り制限よリアルOver時にダイアログ通知
     */
    private void showLikeLimitDialog() {
        // Not shown when there is no activity or it is finishing; the OK button only closes the
        // dialog.
        if (activity != null && !activity.isFinishing()) {
            DialogModel.newBuilder()
                    .setTitleResId(R.string.U)
                    .setPositiveResId(R.string.Z)
                    .setButtonListener((CommonAlertDialog.OnOkClickListener) () -> {
                    }).build().show2(activity);
        }
    }

    /**
     * オプションダイアログ表示処理
     *
     * @param anchor anchor
     * @param item   DataObjectアイテム
     */
    private void showOptionPopup(View anchor, DataObject item) {
        // Any open popup is dismissed first, so at most one is shown; a null item then returns
        // with nothing shown.
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }
        if (item == null) return;

        String transLang = item.getString("TXT_TRANSLATED_LANGUAGE");
        // Retranslation is offered only when an engine exists for the translated language, and
        // never in favorites mode.
        boolean isRetranslatable = TranslationUtil.hasEngineForLanguage(activity, transLang);
        if (viewModel.isFromFavorite()) isRetranslatable = false;

        // Only a stored value of 1 counts as liked; 0 or any other value shows the item as not
        // liked.
        long isLiked = item.getInt("INT_IS_LIKED");
        optionPopup = new ChatOptionPopup(activity, isLiked == 1,
                isRetranslatable, viewModel.createPopupListener(activity, (BaseEntity) item));
        if (viewModel.isFromFavorite()) {
            optionPopup.setState(2);
        } else {
            optionPopup.setState(7);
        }
        // Outside touches do not dismiss it; backCallback or a new showOptionPopup call closes it.
        optionPopup.setOutsideTouchable(false);
        optionPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Goes through the back dispatcher, so backCallback's order applies: with the tutorial
     * visible, for example, an empty list closes the tutorial rather than the screen.
     */
    private void backIfEmpty() {
        if (adapter.getItemCount() == 0 && isAdded()) activity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * TTS cache is cleared and video playback is stopped, and the close animation is started 10 ms
     * later on the main handler.
     */
    private void startTutorialCloseAnimation(Context context) {
        TranslationUtil.clearTtsCache(activity);
        binding.tutorial.videoView.stopPlayback();
        handler.postDelayed(() -> animateTutorialClose(context), 10);
    }

    /**
     * A non-null screen passes through unchanged; null becomes FAVORITE or HISTORY, depending on
     * the view model's mode.
     */
    private TTSResultFragment.Screen resolveScreen(TTSResultFragment.Screen screen) {
        if (screen == null) {
            if (viewModel.isFromFavorite()) {
                screen = TTSResultFragment.Screen.FAVORITE;
            } else {
                screen = TTSResultFragment.Screen.HISTORY;
            }
        }
        return screen;
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateTopSheetBarVisibility(true);
            ((MainActivity) activity).refreshFavoriteVisibility();
        }
        backIfEmpty();
        PTLog.logDebugTagged(TAG, "resumeTask()");
        resumeTutorial();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.M;
    }


    @Override
    protected void initAdapter() {
        // ViewModelProvider scopes the view model to this fragment, so it outlives view recreation
        // and keeps the saved scroll state. The adapter shares the view model's chat table model.
        // setupViews and the swipe listener read viewModel and adapter, so both must exist first.
        ViewModelFactory factory = new ViewModelFactory(new ChatTableModel(activity), this, getArguments());
        viewModel = new ViewModelProvider(this, factory).get(HistoryViewModel.class);
        adapter = new TimeLineAdapter(TimeLineAdapter.class.getName(),
                activity, viewModel.isFromFavorite());
        adapter.model = viewModel.getChatTableModel();
        adapter.setListener(this);
    }

    @Override
    protected void setupViews(View rootView) {
        // Binding must exist before the private setupViews, which uses it right away.
        binding = FragmentTranslationHistoryBinding.bind(rootView);
        setupViews();
        binding.historyList.setItemAnimator(new DefaultItemAnimator());
        // Swipe, tap and long-press on rows come through this listener; the final argument passes
        // favorites mode.
        swipeView = new SwipeToActionView(binding.historyList, new SwipeToActionView.SwipeListener<DataObject>() {
            @Override
            public void onSwipeStart(DataObject datum) {
                // Nothing to do here
            }

            @Override
            public void onItemClick(DataObject datum) {
                PTLog.logDebugTagged(TAG, "onClick()>> ");
                // エントリをタップした時点でTTSResultFragmentを表示する
                if (isTutorialHidden() && !isResultScreenOpen()) {
                    // Tapping a row opens the result screen only when no tutorial is showing and
                    // no result screen is already open.
                    openTtsResult(datum.getId(), resolveScreen(null), TTSResultFragment.Action.RESULT);
                    logHistoryEvent(datum, "select", "card");
                }
            }

            @Override
            public void onItemLongClick(DataObject datum) {
                PTLog.logDebugTagged(TAG, "onLongClick()>> " + isResultScreenOpen());
                // Long-press shows the option popup centered over the fragment's root view, under
                // the same guards as a tap.
                if (isTutorialHidden() && !isResultScreenOpen()) {
                    showOptionPopup(rootView, datum);
                    logHistoryEvent(datum, "longtap", "longtap");
                }
            }

            @Override
            public boolean onSwipeDelete(DataObject datum) {
                // Deletion runs only when no tutorial is showing and no speech input is running;
                // the method returns true in every case.
                if (isTutorialHidden() && !isSttProcessingNow()) {
                    viewModel.deleteEntryAsync(activity, (BaseEntity) datum);
                    logHistoryEvent(datum, "swipe", "delete");
                }
                return true;
            }

            @Override
            public boolean onSwipeFavorite(DataObject datum) {
                // Toggles the like when the row exists and no tutorial is showing; it then returns
                // true in history mode and false in favorites mode. A null row or a visible
                // tutorial returns false.
                if (datum != null && !isTutorialVisible()) {
                    //お気に入りtoggle
                    viewModel.toggleLike(activity, (BaseEntity) datum);
                    logHistoryEvent(datum, "swipe", "favo");
                    return !viewModel.isFromFavorite();
                }
                PTLog.logDebugTagged(TAG, "(ChatTableModel.ChatEntity) mAdapter.getItem returned null");
                return false;
            }
        }, viewModel.isFromFavorite());

        // Created here per view and released in onDestroyView.
        noInternetController = new NoInternetNotificationController(requireActivity());

        // Starts the first load of list items.
        adapter.fetchData();

        // Result listeners are bound to the view lifecycle owner, so they stop when the view is
        // destroyed; updates come from the child result screen.
        getChildFragmentManager().setFragmentResultListener("key_tts_data_update_result", getViewLifecycleOwner(), (requestKey, bundle) ->
                onTtsDataUpdated(requestKey, bundle));
        // Speech-input result listeners are registered on the parent fragment manager, and only
        // when the host is a MenuContainerActivity.
        if (activity instanceof MenuContainerActivity) {
            (getParentFragmentManager()).setFragmentResultListener("key_stt_input_given_result", getViewLifecycleOwner(), (requestKey, bundle) ->
                    onSttInputResult(requestKey, bundle));
            (getParentFragmentManager()).setFragmentResultListener("key_stt_failed_show_tutorial", getViewLifecycleOwner(), (requestKey, bundle) ->
                    onSttFailedShowTutorial(requestKey, bundle));
        }
    }

    @Override
    public void onResponseOnUiThread(ResponseObject resp) {
        // Not required here
    }

    /**
     * Hides the MainActivity bottom bar, and sets the status bar color only below API 35. It then
     * wires back handling, the list, scroll paging and the tutorial click listeners.
     */
    private void setupViews() {
        if (requireActivity() instanceof MainActivity) {
            ((MainActivity) requireActivity()).setBottomBarVisible(false);
        }
        // update status bar color for history menu
        if (activity instanceof MenuContainerActivity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                ((MenuContainerActivity) activity).setStatusBarColor(R.color.c);
            }
        }
        // The callback is bound to the view lifecycle, so it is removed when the view is destroyed
        // and added again on recreation.
        activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
        layoutManager = new LinearLayoutManager(activity.getApplicationContext());
        // Stacking from the end lays the list out against the bottom, where new entries are
        // scrolled into view.
        layoutManager.setStackFromEnd(true);
        binding.historyList.setLayoutManager(layoutManager);
        binding.emptyIcon.setOnClickListener(this::onBackClick);
        int sideMargin = (int) getResources().getDimension(R.dimen.o);
        binding.historyList.addItemDecoration(new ItemDecorator(sideMargin));
        binding.historyList.setHasFixedSize(false);
        binding.historyList.setAdapter(adapter);
        // On an upward scroll (dy < 0) that shows row 0 while no load is pending, older items are
        // requested once; scrollPending stays set until onItemsChanged clears it.
        binding.historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (dy < 0) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (!scrollPending && firstVisiblePosition == 0) {
                        scrollPending = true;
                        adapter.loadItems(viewModel.isFromFavorite());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Starts at the bottom only when there is no saved position waiting to be restored.
        if (viewModel.getScrollState() == null) binding.scrollView.scrollToBottomWithSpace(true);

        binding.tutorial.imageView.setOnClickListener(this::onTutorialCloseClick);
        // Tapping the tutorial panel plays the current tutorial again.
        binding.tutorial.getRoot().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startTutorial(TutorialModel.TUTORIAL_TYPE.PLAY_AGAIN);
            }
        });
    }

    /**
     * stt実行中か否か用
     */
    private boolean isSttProcessingNow() {
        // False when the host activity does not implement STTProcessingListener.
        return (activity instanceof STTProcessingListener) && ((STTProcessingListener) activity).isProcessing();
    }

    public boolean isTutorialVisible() {
        // Header frame visibility decides whether the tutorial is visible; startTutorial sets it
        // to VISIBLE and hideTutorial sets it to GONE.
        return binding.headerFrame.getVisibility() == View.VISIBLE;
    }

    public boolean isFavoriteMode() {
        return viewModel.isFromFavorite();
    }

    public boolean hasNoInternet() {
        // True only when the controller exists and its popup is showing.
        return noInternetController != null && noInternetController.isPopupShowing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PTLog.logDebugTagged(TAG, "onDestroyView() called");
        try {
            this.swipeView.release(true);
            this.swipeView = null;
            if (optionPopup != null) {
                optionPopup.release();
                optionPopup = null;
            }
            viewModel.setScrollState(layoutManager.onSaveInstanceState());
            layoutManager.removeAllViews();
            layoutManager = null;
            adapter.model.clear(true);
            adapter.setListener(null);
            adapter.clearItems(true);
            adapter = null;
            binding = null;
        } catch (Exception e) {
            PTLog.logErrorTagged(TAG, "Error clearing variables on exit");
        }
        if (noInternetController != null) {
            noInternetController.releasePopup();
        }
    }

    /**
     * The header and close image are disabled so repeated taps do nothing; the close animation
     * starts only if the panel root has no animation attached yet.
     */
    public void closeTutorial() {
        //tutorial無効
        binding.headerFrame.setEnabled(false);
        binding.tutorial.imageView.setEnabled(false);
        binding.tutorial.imageView.setClickable(false);
        PTLog.logDebugTagged(TAG, "onCloseTutorial()>> " + binding.tutorial.getRoot().getAnimation());
        if (binding.tutorial.getRoot().getAnimation() == null) {
            startTutorialCloseAnimation(activity);
        }
    }

    public boolean isResultScreenOpen() {
        // True when the child container holds a TTSResultFragment or when resultScreenShown is
        // set.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.O2);
        return fragment instanceof TTSResultFragment || resultScreenShown;
    }

    public void pauseTutorial() {
        // Clears the TTS cache, then for a visible tutorial shows the cover view over the paused
        // video.
        TranslationUtil.clearTtsCache(activity);
        if (isTutorialVisible()) {
            binding.tutorial.backgroundView.setVisibility(View.VISIBLE);
            binding.tutorial.videoView.pause();
        }
    }

    @Override
    public void onPause() {
        // Resets MainActivity's popup-close animating flag before pausing the tutorial.
        if (activity instanceof MainActivity) ((MainActivity) activity).setPopupCloseAnimating(false);
        pauseTutorial();
        super.onPause();
    }

    /**
     * Does nothing unless the tutorial is visible. TTS of tutorialText runs only when a speech
     * engine exists for tutorialCode, and TTS failures are only logged. The video rewinds to 0 and
     * starts if stopped, whatever happened with TTS.
     */
    public void replayTutorial() {
        if (isTutorialVisible()) {
            try {
                if (TranslationUtil.hasSpeechEngineFor(activity, tutorialCode)) {
                    TranslationUtil.clearTtsCache(activity);
                    TranslationUtil.playTts(activity, tutorialCode, tutorialText, "", new TextToSpeechListener() {
                        @Override
                        public void onStart() {
                            PTLog.logDebugTagged("TTS Tutorial", "onVoiceStart");
                        }

                        @Override
                        public void onComplete() {
                            PTLog.logDebugTagged("TTS Tutorial", "onVoiceEnd");
                        }

                        @Override
                        public void onAudioData(byte[] bytesAudio, int sampleRate) {
                            PTLog.logDebugTagged("TTS Tutorial", "onResult: " + sampleRate);
                        }

                        @Override
                        public void onError(int errorCode) {
                            PTLog.logDebugTagged("TTS Tutorial", "onError: " + errorCode);
                        }
                    });
                }
            } catch (Exception e) {
                PTLog.logDebugTagged(TAG, "TimeLineFragment>>tutorial: restart tts failed");
            }
            binding.tutorial.videoView.seekTo(0);
            if (!binding.tutorial.videoView.isPlaying()) {
                binding.tutorial.videoView.start();
            }
        }
    }

    /**
     * Resumes the video only while the tutorial is visible.
     */
    public void resumeTutorial() {
        if (isTutorialVisible()) {
            binding.tutorial.videoView.resume();
        }
    }

    public boolean isOptionPopupShowing() {
        return optionPopup != null && optionPopup.isShowing();
    }

    @Override
    public void onItemsChanged(int listSize, int newlyAdded) {
        PTLog.logDebugTagged(TAG, "getListItem: newlyAdded: " + newlyAdded + " listSize: " + listSize);
        // When a saved position exists it is restored, and nothing else moves the list. The saved
        // state is cleared once restored.
        if (viewModel.getScrollState() != null) {
            layoutManager.onRestoreInstanceState(viewModel.getScrollState());
            viewModel.setScrollState(null);
            // The list is rebound after a restore only when new rows arrived.
            if (newlyAdded > 0) adapter.notifyDataSetChanged();
        } else if (newlyAdded > 0) {
            //Renew scrolled position
            int position; // scroll position
            // After loading older entries, the view stays on the items it showed: for example,
            // findFirstCompletelyVisibleItemPosition() of 3 with 20 added scrolls to 22. A negative
            // findFirstCompletelyVisibleItemPosition() counts from 0, giving
            // newlyAdded - 1.
            if (scrollPending) {
                position = layoutManager.findFirstCompletelyVisibleItemPosition() >= 0 ? layoutManager.findFirstCompletelyVisibleItemPosition() + newlyAdded : newlyAdded;
                position--;
            } else {
                // Without a pending older-items load, the list jumps to the last row; for example,
                // listSize 15 scrolls to 14.
                position = listSize - 1;
            }
            binding.historyList.scrollToPosition(position);
            // recall the adapter to show changes
            adapter.notifyDataSetChanged();
        }
        // clear the flag
        scrollPending = false;
    }

    public void setResultScreenShown(boolean shown) {
        this.resultScreenShown = shown;
    }

    /**
     * The type selects the language: INITIAL_LAUNCH uses the app language, LEFT_BUTTON the native
     * one, RIGHT_BUTTON the target one. PLAY_AGAIN keeps tutorialCode and only replays. All other
     * types show the panel and load the content.
     */
    public synchronized void startTutorial(TutorialModel.TUTORIAL_TYPE type) {
        PTLog.logDebugTagged(TAG, "SpeechTranslation : startTutorial");

        switch (type) {
            case INITIAL_LAUNCH:
                tutorialCode = SettingsManager.getAppLanguageCode(activity);
                break;

            case LEFT_BUTTON:
                tutorialCode = SettingsManager.getSelectedPositionNativeLanguage(activity);
                break;

            case RIGHT_BUTTON:
                tutorialCode = SettingsManager.getSelectedPositionTargetLanguage(activity);
                break;
        }

        if (type != TutorialModel.TUTORIAL_TYPE.PLAY_AGAIN) {
            binding.headerFrame.setVisibility(View.VISIBLE);
            binding.headerFrame.setEnabled(true);
            binding.tutorial.getRoot().setBackgroundResource(R.color.b);

            binding.headerFrame.setBackgroundResource(R.color.b);
            showTutorial();
        } else replayTutorial();
    }

    /**
     * Clears TTS, hides the header frame and stops the video, only when the tutorial is visible.
     */
    public void hideTutorial() {
        if (isTutorialVisible()) {
            PTLog.logDebugTagged(TAG, "TimeLineFragment>>tutorial: tutorial is showing");
            TranslationUtil.clearTtsCache(activity);
            binding.headerFrame.setVisibility(View.GONE);
            binding.tutorial.getRoot().setBackgroundResource(R.color.b);
            PTLog.logDebugTagged(TAG, "TimeLineFragment>>tutorial: closing tutorial");
            binding.tutorial.videoView.stopPlayback();
        }
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        // Observers are attached after super.onViewCreated, and they read viewModel, which must
        // already exist by then.
        super.onViewCreated(v, b);
        PTLog.logDebugTagged(TAG, "TimeLineFragment>>onViewCreated() call");
        observeRefresh();
        observeLanguageSelection();
        observeRetranslation();
        observePronunciation();
        observeShare();
        observeDialogs();
    }

    public void showNoInternet() {
        if (noInternetController != null) noInternetController.dismissPopup();
    }

    /**
     * Dismisses only when the popup is currently showing.
     */
    public void dismissNoInternet() {
        if (noInternetController != null && noInternetController.isPopupShowing()) {
            noInternetController.dismissPopup();
        }
    }

    /**
     * Calls handleBackPressed(true) on the result fragment when the child container holds one;
     * otherwise nothing happens.
     */
    public void notifyTtsResultFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.O2);
        if (fragment instanceof TTSResultFragment) {
            ((TTSResultFragment) fragment).handleBackPressed(true);
        }
    }

    @Override
    protected void readState(Bundle b) {
        super.readState(b);
    }
}
