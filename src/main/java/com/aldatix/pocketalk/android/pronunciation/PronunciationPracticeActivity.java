/*
 * Runs a pronunciation practice screen that plays the practice text aloud, records the user's
 * speech and shows how it differs from the expected text. Pressing the talk button asks for the
 * microphone permission; when granted, startSpeechInput places a PracticeSpeechProcessFragment in
 * container q2 and flips to the speech child, and releasing the button asks that fragment to
 * finish. The fragment result then reaches onSttResult, which rebuilds the result view from
 * PronunciationUtil.diffPronunciations and flips to the result or stand-by child. The flags
 * isSpeaking and awaitingRecordPermission gate playback and recording, and pronunciationType, set
 * on each result bind, picks the analytics screen names.
 */
package com.aldatix.pocketalk.android.pronunciation;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.databinding.ActivityPronunciationPracticeBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.view.TempoControlPopup;
import com.aldatix.pocketalk.android.util.FragmentUtility;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.ToastUtil;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

/**
 * One onClick serves every view this activity registers, telling them apart by view id.
 */
public class PronunciationPracticeActivity extends LocalizationActivity implements View.OnClickListener {

    /**
     * Each constant's ordinal is used directly as the view flipper's child index, so the constant
     * order must match the flipper's child order; reordering them changes which child is shown.
     */
    private enum ViewFlipperChild {
        STAND_BY_VIEW, RESULT_VIEW, SPEECH_VIEW
    }

    private ActivityPronunciationPracticeBinding binding;
    private TempoControlPopup tempoPopup;
    private String practiceCode;
    private String practiceText;
    /**
     * Starts empty, so the bindResultView call in onCreate diffs the practice text against an
     * empty string before any speech exists.
     */
    private String speechText = "";
    /**
     * True from the moment playTutorialTts starts until completion, error, stopTts or onPause;
     * while true, further playback taps are ignored.
     */
    private boolean isSpeaking;
    /**
     * Set just before the microphone permission request and cleared on ACTION_UP, so a permission
     * grant that arrives after the finger is lifted starts no recording.
     */
    private boolean awaitingRecordPermission;
    /**
     * Time in milliseconds of the last accepted talk press, compared against TOUCH_DEBOUNCE_MS.
     */
    private long lastTalkTapTime = 0;
    private static final long TOUCH_DEBOUNCE_MS = 400;
    /**
     * Assigned on every bindResultView call; onCreate calls that method, so it is set before any
     * click can read it.
     */
    private GAnalytics.PronunciationType pronunciationType;
    /**
     * Read from the intent extra and may be null; the event-name methods treat null and empty
     * alike through TextUtils.isEmpty.
     */
    private String mainScreenName = "";
    private int talkCount = 0; // Sequential talk count for GA event value

    /**
     * Bound to the main looper so the delayed runnable below touches views and fragments on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 300 ms after each STT result, once the flipper has switched away from the speech
     * view.
     */
    private final Runnable fragmentRemovalRunnable = new Runnable() {
        @Override
        public void run() {
            PTLog.logDebugTagged("PronunciationPracticeActivity", "PronunciationPracticeActivity>>fragmentRemovalAfterFlip >> run() ");
            int currentFlipperIndex = binding.viewFlipper.getDisplayedChild();
            Fragment fragment = FragmentUtility.findFragment(PronunciationPracticeActivity.this, R.id.q2);
            // Acts only when the speech fragment is still in q2 and the flipper already shows the
            // result or stand-by child; while the speech child is shown it does nothing.
            if (fragment instanceof PracticeSpeechProcessFragment &&
                    (currentFlipperIndex == ViewFlipperChild.RESULT_VIEW.ordinal() || currentFlipperIndex == ViewFlipperChild.STAND_BY_VIEW.ordinal())) {
                PTLog.logDebugTagged("PronunciationPracticeActivity", "PronunciationPracticeActivity>>fragmentRemovalAfterFlip >> removing ");
                // The return value of this lookup by the fragment's simple class name is not used
                // here.
                FragmentUtility.getBackStackId(PronunciationPracticeActivity.this, PracticeSpeechProcessFragment.class.getSimpleName());
            }
        }
    };

    /**
     * Only the two terminal callbacks change state: both clear isSpeaking so the next playback tap
     * is accepted again.
     */
    private final TextToSpeechListener speechListener = new TextToSpeechListener() {
        @Override
        public void onStart() {
            PTLog.logDebugTagged("PronunciationPracticeActivity",
                    "PronunciationPracticeActivity>>onVoiceStart()");
        }

        @Override
        public void onComplete() {
            PTLog.logDebugTagged("PronunciationPracticeActivity",
                    "PronunciationPracticeActivity>>onVoiceEnd()");
            isSpeaking = false;
        }

        @Override
        public void onAudioData(byte[] bytes, int length) {

        }

        @Override
        public void onError(int status) {
            PTLog.logDebugTagged("PronunciationPracticeActivity",
                    "PronunciationPracticeActivity>>onError() status: " + status);
            isSpeaking = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPronunciationPracticeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The system bar color and inset margins are applied only on API level 35 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            applySystemBarColor(
                    binding.protectionLayout,
                    SystemBarColorScheme.SEMI_TRANSPARENT_BLACK
            );
            WindowInsetsUtil.applyInsetsAsMargins(binding.relativeLayoutK);
        }
        Intent intent = getIntent();
        practiceText = intent.getStringExtra("practice_text");
        practiceCode = intent.getStringExtra("practice_code");
        // May be null when the caller omitted the extra; the GA name methods then return an empty
        // string.
        mainScreenName = getIntent().getStringExtra("main_screen_name");
        PTLog.logDebugTagged("PronunciationPracticeActivity", "onCreate() >> practice_text: " + practiceText + " practice_code: " + practiceCode);
        // Touches on the talk button go to onTalkTouch, which drives permission, recording start
        // and recording finish.
        binding.voiceInput.talkButton.setOnTouchListener((v, event) -> onTalkTouch(v, event));
        binding.voiceInput.talkButton.setIgnoreParentLayoutTouch(false);
        // The stand-by view is bound first, then the result view with the still empty speechText
        // so pronunciationType and the result texts hold values, and only then are the result and
        // back listeners registered.
        bindStandByView();
        bindResultView();
        setupListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PTLog.logDebugTagged("PronunciationPracticeActivity",
                "onPause() >> viewFlipper showing child at index " + binding.viewFlipper.getDisplayedChild());
        // Playback state is reset and the TTS cache cleared, so a returning user can start
        // playback again without waiting for a completion callback.
        isSpeaking = false;
        // Passing 0 for both animations suppresses the activity transition animation.
        overridePendingTransition(0, 0);
        TranslationUtil.clearTtsCache(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        PTLog.logDebugTagged("PronunciationPracticeActivity", "onClick() >> view id " + id);
        // Logs "back" under the practice screen name and closes without resetting the tempo.
        if (id == R.id.b0) {
            logPressButton(getPracticeEventName(), "back");
            finish();
            return;
        }
        // Stops any playback before opening the tempo popup, logging under the check screen name
        // that depends on the last result.
        if (id == R.id.P) {
            logPressButton(getCheckEventName(), "speed");
            stopTts();
            showTempoPopup();
            return;
        }
        // Resets the tempo to "normal" before finishing, so the choice made in the popup does not
        // outlive this screen.
        if (id == R.id.E) {
            logPressButton(getCheckEventName(), "back");
            stopTts();
            TranslationUtil.setTempo(this, "normal");
            finish();
            return;
        }
        // Any of these four views starts playback of the practice text, but only when nothing is
        // playing and a speech engine exists for practiceCode.
        if (id == R.id.v3 || id == R.id.Z1
                || id == R.id.z1 || id == R.id.X1) {
            if (!isTutorialRunning() && TranslationUtil.hasSpeechEngineFor(this, practiceCode)) {
                PTLog.logDebugTagged("PronunciationPracticeActivity", "Pronunciation Practice language Code >>> " + practiceCode);
                playTutorialTts(practiceCode, practiceText);
            }
        }
    }

    /**
     * Rebuilds the result child from a three-part diff of practiceText and speechText; each call
     * re-registers the same click listeners, which replaces rather than stacks them.
     */
    private void bindResultView() {
        PTLog.logDebugTagged("PronunciationPracticeActivity", "bindResultView() >> preparing for speechText = " + speechText);
        binding.imageI.setClipToOutline(true);
        // Element 0 holds the overall verdict, and elements 1 and 2 hold the HTML-marked texts
        // shown in textViewX and textViewW.
        String diffStr[] = PronunciationUtil.diffPronunciations(practiceText, speechText, practiceCode);
        // Flag 0 selects legacy HTML parsing, and this overload needs API level 24.
        Spanned speechOrigianlText = Html.fromHtml(diffStr[0], 0);
        PTLog.logDebugTagged("PronunciationPracticeActivity", "speechOrigianlText:" + speechOrigianlText);
        // The verdict is compared after HTML parsing and case-insensitively, so markup around the
        // word "Matched" does not change the outcome; any other text counts as wrong.
        if ("Matched".equalsIgnoreCase(speechOrigianlText.toString())) {
            pronunciationType = GAnalytics.PronunciationType.CORRECT;
            PTLog.logDebugTagged("PronunciationPracticeActivity", "showing correct pronunciation layout:");
            binding.linearLayoutA.setVisibility(View.GONE);
            binding.relativeLayoutU.setVisibility(View.VISIBLE);
            // On a match, only the plain practice text is shown in the correct layout and the
            // wrong-answer layout is hidden.
            binding.textViewV.setText(practiceText);
        } else {
            pronunciationType = GAnalytics.PronunciationType.WRONG;
            PTLog.logDebugTagged("PronunciationPracticeActivity", "showing wrong pronunciation layout:");
            binding.linearLayoutA.setVisibility(View.VISIBLE);
            binding.relativeLayoutU.setVisibility(View.GONE);
        }
        // Scrolls back to the top so a new result is not shown from the old scroll position.
        binding.scrollViewC.smoothScrollTo(0, 0);
        binding.textViewX.setTextColor(Color.BLACK);
        binding.textViewW.setTextColor(Color.BLACK);
        binding.textViewW.setTextAppearance(android.R.style.TextAppearance_Large);
        Utill.setLineSpacing(this, binding.textViewX, binding.textViewW);
        binding.textViewX.setText(Html.fromHtml(diffStr[1], 0));
        binding.textViewW.setText(Html.fromHtml(diffStr[2], 0));
        binding.imageTwo.setOnClickListener(this);
        // Once hidden here, imageTwo is never made visible again by this class, so the hidden
        // state carries over to later result binds.
        if (TranslationUtil.isPlaybackReady(this, practiceCode)) {
            binding.imageTwo.setVisibility(View.GONE);
        }
        binding.imageOne.setOnClickListener(this);
        binding.linearLayoutZ.setOnClickListener(this);
        binding.relativeLayoutU.setOnClickListener(this);
        binding.linearLayoutX.setOnClickListener(this);
        PTLog.logDebugTagged("PronunciationPracticeActivity", "bindResultView() >> done ");
    }

    /**
     * Fills the stand-by child with the practice text, centered at 20 sp in black, and registers
     * its playback views with onClick.
     */
    private void bindStandByView() {
        PTLog.logDebugTagged("PronunciationPracticeActivity", "bindStandByView() >> preparing");
        binding.imageM.setClipToOutline(true);
        binding.textViewT.setTextAppearance(android.R.style.TextAppearance_Medium);
        binding.textViewU.setTextAppearance(android.R.style.TextAppearance_Large);
        binding.textViewT.setText(R.string.l0);
        binding.textViewT.setTextColor(Color.WHITE);
        binding.textViewU.setGravity(Gravity.CENTER);
        binding.textViewU.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        binding.textViewU.setText(practiceText);
        binding.textViewU.setTextColor(Color.BLACK);
        // The same view is passed twice, so line spacing is applied to textViewU alone.
        Utill.setLineSpacing(this, binding.textViewU, binding.textViewU);
        binding.imageThree.setOnClickListener(this);
        binding.linearLayoutQ.setOnClickListener(this);
    }

    private void setupListeners() {
        // Results under this key arrive with a success flag; the handling is forwarded to
        // runOnUiThread so views are updated on the main thread.
        getSupportFragmentManager().setFragmentResultListener("key_practice_stt_input_given_result", this,
                (requestKey, result) -> {
                    PTLog.logDebugTagged("PronunciationPracticeActivity", "key_practice_stt_input_given_result listener bundle "+result.toString());
                    boolean sttSuccess = result.getBoolean("key_practice_stt_input_success");
                    runOnUiThread(() -> onSttResult(sttSuccess, result));
                });
        // An always-enabled callback replaces default back handling, so back presses go through
        // handleBackPress.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });
    }

    /**
     * Back has three outcomes in priority order: close an open tempo popup, cancel recording while
     * the speech child is shown, otherwise reset the tempo to "normal" and finish.
     */
    private void handleBackPress() {
        if (isTempoPopupShowing()) {
            dismissTempoPopup();
            return;
        }
        if (binding.viewFlipper.getDisplayedChild() == ViewFlipperChild.SPEECH_VIEW.ordinal()) {
            Fragment fragment = FragmentUtility.findFragment(this, R.id.q2);
            if (fragment instanceof PracticeSpeechProcessFragment) {
                PTLog.logDebugTagged("PronunciationPracticeActivity", "onBackPressed() >>  canceling speech");
                ((PracticeSpeechProcessFragment) fragment).onCancelRequested();
            }
            // Returns even when no speech fragment is found, so back never finishes the activity
            // while the speech child is displayed.
            return;
        }
        TranslationUtil.setTempo(this, "normal");
        finish();
    }

    /**
     * Success stores the recognized text and shows the rebuilt result; failure returns to stand-by
     * and leaves the old speechText and result view untouched.
     */
    private void onSttResult(boolean success, Bundle result) {
        if (success) {
            speechText = result.getString("speech_text");
            bindResultView();
            // Animations are cleared before flipping so the switch is instant, overriding the
            // in-animation set in startSpeechInput.
            binding.viewFlipper.setOutAnimation(null);
            binding.viewFlipper.setInAnimation(null);
            PTLog.logDebugTagged("PronunciationPracticeActivity", "calling showViewFlipperChild() >>  for speech success result");
            showViewFlipperChild(ViewFlipperChild.RESULT_VIEW.ordinal());
        } else {
            binding.viewFlipper.setOutAnimation(null);
            binding.viewFlipper.setInAnimation(null);
            PTLog.logDebugTagged("PronunciationPracticeActivity", "calling showViewFlipperChild() >>  for speech failed result");
            showViewFlipperChild(ViewFlipperChild.STAND_BY_VIEW.ordinal());
        }
        // Both branches schedule the fragment check 300 ms later, after the flipper has left the
        // speech child.
        mainHandler.postDelayed(fragmentRemovalRunnable, 300);
    }

    /**
     * Always returns true so the button consumes the whole touch stream and ACTION_UP is delivered
     * even when ACTION_DOWN was ignored.
     */
    private boolean onTalkTouch(View view, MotionEvent event) {
        int action = event.getAction();
        Fragment fragment = FragmentUtility.findFragment(this, R.id.q2);
        // A press counts only while q2 holds no fragment, so pressing during an active recording
        // does nothing on ACTION_DOWN.
        if (action == MotionEvent.ACTION_DOWN && fragment == null) {
            // Counting and logging run before the network and debounce checks, so a tap later
            // ignored still raises the count and sends an event.
            talkCount++;
            GAnalytics.newBuilder()
                    .setContext(this)
                    .setMainScreenName(getPracticeEventName())
                    .setEventName("voice_input")
                    .withStatus("practice")
                    .withCount(String.valueOf(talkCount))
                    .build()
                    .sendEvent();
            PTLog.logDebugTagged("PronunciationPracticeActivity", "Talk button >> onTouch() >>  ACTION_DOWN");
            stopTts();
            TranslationUtil.setTempo(this, "normal");
            if (NetworkStateMonitor.getInstance(getApplicationContext()).isConnected()) {
                long now = System.currentTimeMillis();
                // Example: taps at 1000 and 1300 ms differ by 300, under 400, so the second is
                // ignored; lastTalkTapTime stays 1000, so a tap at 1450 (450 apart) is accepted.
                if (now - lastTalkTapTime < TOUCH_DEBOUNCE_MS) {
                    PTLog.logDebugTagged("PronunciationPracticeActivity", "Talk button >> onTouch() >>  ACTION_DOWN >> ignore repetitive touch");
                    return true;
                }
                lastTalkTapTime = now;
                awaitingRecordPermission = true;
                // The recording starts in onRecordPermissionResult only if the flag set here is
                // still true when the result arrives.
                requestPermission(Manifest.permission.RECORD_AUDIO, this::onRecordPermissionResult);
            } else {
                // Without a connection no permission is requested, only a short toast is shown.
                ToastUtil.showToast(getApplicationContext(), getString(R.string.H), Toast.LENGTH_SHORT);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            PTLog.logDebugTagged("PronunciationPracticeActivity", "Talk button >> onTouch() >>  ACTION_UP");
            // Clearing the flag first stops a late permission grant from starting a recording
            // after release.
            awaitingRecordPermission = false;
            finishSttProcess();
            stopSpeechInput();
        }
        return true;
    }

    /**
     * Asks a running speech fragment to finish its recognition; if q2 holds no such fragment this
     * does nothing.
     */
    private void finishSttProcess() {
        Fragment fragment = FragmentUtility.findFragment(this, R.id.q2);
        if (fragment instanceof PracticeSpeechProcessFragment) {
            PTLog.logDebugTagged("PronunciationPracticeActivity", "Talk button >> onTouch() >>  finishing stt process");
            ((PracticeSpeechProcessFragment) fragment).onFinishRequested();
        }
    }

    /**
     * All three conditions must hold: granted, for RECORD_AUDIO, and the button not yet released.
     */
    private void onRecordPermissionResult(String permission, boolean success) {
        if (success && permission.equals(Manifest.permission.RECORD_AUDIO) && awaitingRecordPermission) {
            startSpeechInput();
        }
    }

    public boolean isRecordingPermissionPending() {
        return awaitingRecordPermission;
    }

    /**
     * Records the current time as the STT error popup time, prepares STT with practiceCode as both
     * language arguments, and passes the language and practice text to the new fragment as
     * arguments.
     */
    private void startSpeechInput() {
        SettingsManager.setSttErrorPopupTime(this, System.currentTimeMillis());
        RemoteRepositoryImpl.getInstance(this).initializeSttPrerequisites(this, 16000, practiceCode, practiceCode);
        Bundle bundle = new Bundle();
        bundle.putString("language_code", practiceCode);
        bundle.putString("practice_text", practiceText);
        Fragment fragment = PracticeSpeechProcessFragment.newInstance();
        fragment.setArguments(bundle);
        FragmentUtility.replaceFragment(getSupportFragmentManager(), fragment, R.id.q2, false);
        // Only an in-animation is set; onSttResult clears it again before flipping away.
        binding.viewFlipper.setInAnimation(this, R.anim.k);
        binding.viewFlipper.setOutAnimation(null);
        PTLog.logDebugTagged("PronunciationPracticeActivity", "calling showViewFlipperChild() >>  for speech input");
        showViewFlipperChild(ViewFlipperChild.SPEECH_VIEW.ordinal());
        // The animation started here is stopped by stopSpeechInput on ACTION_UP.
        binding.voiceInput.talkButton.startAnimating();
    }

    public void stopSpeechInput() {
        binding.voiceInput.talkButton.stopAnimating();
    }

    private boolean isTutorialRunning() {
        return isSpeaking;
    }

    /**
     * isSpeaking is set before playback starts; if playTts throws, the flag is cleared here
     * because no listener callback will arrive.
     */
    private void playTutorialTts(String languageCode, String text) {
        isSpeaking = true;
        try {
            // Clearing the cache before each play makes a new tap restart playback rather than
            // overlap it.
            TranslationUtil.clearTtsCache(this);
            TranslationUtil.playTts(this, languageCode, text, "", speechListener);
        } catch (Exception e) {
            PTLog.logDebugTagged("PronunciationPracticeActivity", "PronunciationPracticeActivity>>tutorial: restart tts failed");
            isSpeaking = false;
        }
    }

    /**
     * Clears the TTS cache and the playing flag together so a later playback tap is accepted at
     * once.
     */
    private void stopTts() {
        TranslationUtil.clearTtsCache(this);
        isSpeaking = false;
    }

    private void showViewFlipperChild(int childIndex) {
        PTLog.logDebugTagged("PronunciationPracticeActivity", "showViewFlipperChild() >>  child index " + childIndex);
        binding.viewFlipper.setDisplayedChild(childIndex);
    }

    public void dismissTempoPopup() {
        if (tempoPopup != null && tempoPopup.isShowing()) {
            tempoPopup.dismiss();
        }
    }

    public boolean isTempoPopupShowing() {
        return tempoPopup != null && tempoPopup.isShowing();
    }

    /**
     * A new popup is built on each call and replaces the stored reference; outside touches do not
     * close it, so it is closed by back or by the popup itself.
     */
    private void showTempoPopup() {
        tempoPopup = new TempoControlPopup(this, this::onTempoSelected);
        tempoPopup.refreshSelection();
        tempoPopup.setOutsideTouchable(false);
        tempoPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Only logs the chosen speed; a constant not listed here sends nothing.
     */
    private void onTempoSelected(TempoControlPopup.Events event) {
        switch (event) {
            case NORMAL:
                logSpeedSelect("Normal");
                break;
            case SLOW:
                logSpeedSelect("Slow");
                break;
            case VERYSLOW:
                logSpeedSelect("Very Slow");
                break;
        }
    }

    // GA logging methods

    private String getPracticeEventName() {
        // Maps the entry screen, compared case-insensitively to GAnalytics.MainScreenName names,
        // to a practice screen name; null, empty or unknown values give "".
        if (TextUtils.isEmpty(mainScreenName)) {
            return "";
        }
        if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_CARD_MENU.name())) {
            return "history_card_menu_practice";
        } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_LONG_TAP_MENU.name())) {
            return "history_longtap_menu_practice";
        } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.MAIN_RESULT_MENU.name())) {
            return "main_result_menu_practice";
        }
        return "";
    }

    /**
     * Combines the entry screen with the last result: for example "history_card_menu" with CORRECT
     * gives "history_card_menu_practice_check", and with WRONG gives
     * "history_card_menu_practice_wrong".
     */
    private String getCheckEventName() {
        if (TextUtils.isEmpty(mainScreenName)) {
            return "";
        }
        if (pronunciationType == GAnalytics.PronunciationType.CORRECT) {
            if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_CARD_MENU.name())) {
                return "history_card_menu_practice_check";
            } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_LONG_TAP_MENU.name())) {
                return "history_longtap_menu_practice_check";
            } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.MAIN_RESULT_MENU.name())) {
                return "main_result_menu_practice_check";
            }
        } else if (pronunciationType == GAnalytics.PronunciationType.WRONG) {
            if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_CARD_MENU.name())) {
                return "history_card_menu_practice_wrong";
            } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_LONG_TAP_MENU.name())) {
                return "history_longtap_menu_practice_wrong";
            } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.MAIN_RESULT_MENU.name())) {
                return "main_result_menu_practice_wrong";
            }
        }
        return "";
    }

    /**
     * Same mapping as getCheckEventName with "_speed" appended, for example
     * "main_result_menu_practice_wrong_speed"; a null pronunciationType or unknown screen gives
     * "".
     */
    private String getSpeedEventName() {
        if (TextUtils.isEmpty(mainScreenName)) {
            return "";
        }
        if (pronunciationType == GAnalytics.PronunciationType.CORRECT) {
            if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_CARD_MENU.name())) {
                return "history_card_menu_practice_check_speed";
            } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_LONG_TAP_MENU.name())) {
                return "history_longtap_menu_practice_check_speed";
            } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.MAIN_RESULT_MENU.name())) {
                return "main_result_menu_practice_check_speed";
            }
        } else if (pronunciationType == GAnalytics.PronunciationType.WRONG) {
            if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_CARD_MENU.name())) {
                return "history_card_menu_practice_wrong_speed";
            } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.HISTORY_LONG_TAP_MENU.name())) {
                return "history_longtap_menu_practice_wrong_speed";
            } else if (mainScreenName.equalsIgnoreCase(GAnalytics.MainScreenName.MAIN_RESULT_MENU.name())) {
                return "main_result_menu_practice_wrong_speed";
            }
        }
        return "";
    }

    /**
     * Sends a "press_btn" event with the given button name under the given screen name, which may
     * be empty.
     */
    private void logPressButton(String checkEventName, String button) {
        GAnalytics.newBuilder()
                .setContext(this)
                .setMainScreenName(checkEventName)
                .setEventName("press_btn")
                .withBtnName(button)
                .build()
                .sendEvent();
    }

    /**
     * Sends a "select" event for the speed menu, using the speed screen name derived from the last
     * result.
     */
    private void logSpeedSelect(String speedValue) {
        GAnalytics.newBuilder()
                .setContext(this)
                .setMainScreenName(getSpeedEventName())
                .setEventName("select")
                .withSelectMenu("speed")
                .withSpeed(speedValue)
                .build()
                .sendEvent();
    }
}
