/*
 * Runs one speech-to-text session on screen. On setup it reads language preferences and the button
 * type, starts the shared countdown, starts a two-icon pulse animation, and registers a listener
 * on the remote repository. Listener callbacks are moved onto the UI thread with runOnUiThread.
 * Partial text updates the title, and final text builds up in speechText, which reaches
 * startTranslate at most once through the speechTextPosted gate. The session ends through the
 * countdown, stopRecordingAndFinish, onPause, back press, network loss or an error; each ending
 * posts a fragment result and navigates back only while resumed, otherwise onResume navigates
 * later.
 */
package com.aldatix.pocketalk.android.translation.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentSpeechProcessingBinding;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.listener.STTProcessingListener;
import com.aldatix.pocketalk.android.model.SpeechGuidelineModel;
import com.aldatix.pocketalk.android.network.RemoteRepository;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.network.networkSample.NetworkInfo;
import com.aldatix.pocketalk.android.network.networkSample.NetworkQuality;
import com.aldatix.pocketalk.android.network.networkSample.NetworkQualityMonitor;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.STTCountDownTimer;
import com.aldatix.pocketalk.android.translation.listener.SpeechToTextListener;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.util.Constants;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.TerminationCharacter;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.view.SnackBarController;

import java.util.concurrent.atomic.AtomicBoolean;

/** Fragment showing animation for speech processing */
public class SpeechProcessingFragment extends BaseFragment {
  /**
   * Non-null only between setupViews and onDestroyView; delayed runnables and animation callbacks
   * check it because they can fire after the view is gone.
   */
  private FragmentSpeechProcessingBinding binding;
  /**
   * Read from the "left_button_click" argument in setupUi, picks the spinner colour, is sent with
   * the tutorial result, and may be flipped by storeTranslatedData just before the chat row is
   * inserted.
   */
  private int buttonType = 0;

  /**
   * Main-looper handler for the guideline text runnables, the timeout runnable and the animation
   * phase steps; onPause removes the three runnables by reference.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * One-shot gate shared by onTranslated and runSpeechTextTask so startTranslate runs at most once
   * per instance; nothing in this class sets it back to false.
   */
  private final AtomicBoolean speechTextPosted = new AtomicBoolean(false);

  /**
   * Both defaults are overwritten by loadLanguagePrefs in setupUi, and startTranslate may then
   * swap them.
   */
  private String sourceLanguage = "ja";
  private String targetLanguage = "en";
  /**
   * Final segments are appended here, each followed by a space; a segment in a new language
   * replaces the text instead.
   */
  private String speechText = "";
  /**
   * Language of the last final segment; while still empty, startTranslate falls back to
   * sourceLanguage.
   */
  private String speechLangCode = "";
  private boolean isReversed = false;
  /**
   * Once true, secondaryTextRunnable no longer replaces the guideline text.
   */
  private boolean partialResultReceived = false;
  /**
   * Delay in ms before speechTimeoutRunnable forces translation; onStatusChanged overwrites the
   * 15000 default.
   */
  private int countDownTimeout = 15000;
  private RemoteRepository remoteRepository;
  private final float defaultScale = 0.6f;
  /**
   * Written from listener callbacks and read by runDotAnimation, hence volatile; runDotAnimation
   * resets it to defaultScale whenever it is at or below 0.7.
   */
  private volatile float currentScale = defaultScale;
  /**
   * End scale used by the phase steps; phaseReset replaces it with the scale just animated to.
   */
  private volatile float targetScale = 1f;
  /**
   * Base step in ms for the pulse: 50 when currentScale is above 0.7, else 120, multiplied by 1 to
   * 4 in each phase.
   */
  private int animDuration = 50;
  private String audioFileName = "";

  private String translatedText = "";
  /**
   * Flipped by every phaseReset and by every runScaleAnimation end callback; chooses which pivot
   * pair and which end scale are used next.
   */
  boolean isScaleUp = true;

  /**
   * Stays 0 unless stamped with the current time by stopRecordingAndFinish or by startSttProcess;
   * exitWithError compares it with the stored popup time.
   */
  private long speechStartTime = 0;
  /**
   * Last pivot chosen; the runScaleAnimation end callback passes it on to the next
   * runDotAnimation.
   */
  private float pivotX;
  private float pivotY;
  private final TerminationCharacter terminationCharacter = new TerminationCharacter();


  /**
   * Set by exitWithError and onBackPressedAction so later onTranslated and onTranslationFinished
   * calls return early.
   */
  private boolean exitRequested = false;
  /**
   * Set by every ending path so stopRecordingAndFinish and onPause do not end the session a second
   * time.
   */
  private boolean processFinished = false;
  private boolean isResumed = false;   // true when Fragment is visible to the user (onResume).
  private boolean resultDelivered = false;  // true when setFragmentResult() has been successfully called.

  /**
   * Set when a POOR_NETWORK_ERROR arrives; it stops further poor-quality snack bars and keeps the
   * snack bar hidden in onDestroy.
   */
  private boolean poorNetworkError = false;
  /**
   * Static, so it is shared by all instances; setupViews clears it and onDestroy sets it.
   */
  private static boolean fragmentDestroyed = false;
  /**
   * Looked up by sourceLanguage in setupUi; supplies the "init_text", "sec_text" and optional
   * "ex_text" strings.
   */
  DataObject guidelineData;

  /*
   * runnable that starts the translation of the recognized speech text
   * */
  Runnable speechTimeoutRunnable =
          () -> {
            // Posted by onVoiceInputObserved after countDownTimeout; the gate in runSpeechTextTask
            // lets a final result that arrived first win.
            runSpeechTextTask();
          };

  Runnable secondaryTextRunnable =
          new Runnable() {
            @Override
            public void run() {

              // Runs 2000 ms after the init text; it only swaps in the secondary guideline while
              // no partial text has been shown.
              if (!partialResultReceived && binding != null) {
                binding.detailText.setText(guidelineData.getString("sec_text"));
                String exAdditionalGuideline = guidelineData.getString("ex_text");
                if (!TextUtils.isEmpty(exAdditionalGuideline)) {
                  binding.messageText.setText(exAdditionalGuideline);
                }
              }
            }
          };

  /*
   * runnable to display first text when speaking
   * */
  Runnable initTextRunnable =
          new Runnable() {
            @Override
            public void run() {
              // Posted 200 ms after speech begins, and chains secondaryTextRunnable.
              if (binding != null) {
                binding.subtitleText.setText(guidelineData.getString("init_text"));
                handler.postDelayed(secondaryTextRunnable, 2000);
              }
            }
          };

  /**
   * Registered in onViewCreated with the view lifecycle owner, so it is dropped along with the
   * view.
   */
  private final OnBackPressedCallback backPressedCallback =
          new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
              PTLog.logDebugTagged("SpeechProcessingFragment", "handleOnBackPressed");
              onBackPressedAction();
            }
          };


  NotifyObserver voiceInputObserver =
          object -> onVoiceInputObserved(object);

  private void onVoiceInputObserved(ResponseObject object) {

    // A code of 0 schedules the forced translation after countDownTimeout; any other code ends the
    // session with an error. Nothing happens while the activity is finishing.
    if (!activity.isFinishing()) {
      if (object.getCode() == 0) {
        PTLog.logVoiceDebug("SpeechProcessingFragment", ">>isVoiceGivenObserved>>partial text is available");
        handler.postDelayed(speechTimeoutRunnable, countDownTimeout);
      } else {
        PTLog.logVoiceDebug("SpeechProcessingFragment", ">>isVoiceGivenObserved>>exitWithError: partial text is not available");
        exitWithError();
      }
    }

  }

  /**
   * While the snack bar shows, the title is pushed down by the controller's top margin; the cast
   * needs the title to sit in a RelativeLayout.
   */
  private void updateSnackBarMargin(SnackBarController snackBarController, boolean show) {
    if (binding != null) {
      ViewGroup.MarginLayoutParams params =
              (RelativeLayout.LayoutParams) binding.titleText.getLayoutParams();
      if (show) {
        params.setMargins(0, snackBarController.getTopMargin(), 0, 0);
      } else {
        params.setMargins(0, 0, 0, 0);
      }
      binding.titleText.setLayoutParams(params);
    }
  }

  private void onNetworkQualityChanged(NetworkInfo networkInfo) {
    // POOR shows the snack bar unless a hard poor-network error was already received; any other
    // quality, including null, only makes the snack bar visible.
    if (networkInfo.getNetworkQuality() != null && networkInfo.getNetworkQuality().equals(NetworkQuality.POOR)) {
      if (!poorNetworkError) {
        showPoorNetworkSnackBar(true);
      }
    } else {
      PTLog.logDebugTagged("SpeechProcessingFragment", "TrafficStats: NetworkQuality: startNetworkQualityObserver: else case: Network Quality NOT POOR");
      setSnackBarVisible(true);
    }
  }

  private void handleNetworkInfo(NetworkInfo networkInfo) {
    PTLog.logDebugTagged("SpeechProcessingFragment", "TrafficStats: NetworkQuality: startNetworkQualityObserver");
    PTLog.logDebugTagged("SpeechProcessingFragment", "TrafficStats: NetworkQuality: startNetworkQualityObserver: Quality: " + networkInfo.getNetworkQuality());
    // Live data values are handled on the UI thread because they touch the snack bar and layout.
    activity.runOnUiThread(
            () -> onNetworkQualityChanged(networkInfo));
  }

  public static SpeechProcessingFragment newInstance() {
    return new SpeechProcessingFragment();
  }

  @Override
  protected void initAdapter() {

  }

  @Override
  protected void setupViews(View view) {
    // Order matters: setupUi needs the binding and loads the language fields, the countdown's
    // finish calls finishProcess, and startSttProcess needs the views already set up.
    fragmentDestroyed = false;
    binding = FragmentSpeechProcessingBinding.bind(view);
    setupUi();
    STTCountDownTimer.getInstance()
            .startCountDown(
                    () -> onCountDownFinished());
    if (getActivity() instanceof STTProcessingListener) {
      ((STTProcessingListener) getActivity()).onProcessingStop();
    }
    startSttProcess();

  }

  @Override
  protected int getLayoutId() {
    return R.layout.L;
  }

  @Override
  public void onResponseOnUiThread(ResponseObject responseObject) {

  }

  private void navigateBack() {
    try {
      // findNavController throws when no NavController is attached; the fallback then pops the
      // fragment back stack instead.
      Navigation.findNavController(requireView()).navigateUp();
    } catch (Exception ignored) {
      activity.getSupportFragmentManager().popBackStack();
    }
  }

  private void startTranslate() {
    if (binding == null) {
      return;
    }
    speechText = speechText.trim();

    speechText = speechText.replaceAll("^\\s+", "");
    PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startTranslate()>>input speechText: " + speechText);

    PTLog.logVoiceDebug("SpeechProcessingFragment", ">>STTProcess()>>END");

    if (speechText.length() == 0 || speechText.equals(" ")) {

      // With no final text, whatever partial text the title shows is used; for example, a title of
      // "hello" with no final result by the timeout becomes speechText "hello". Only an empty
      // title ends with an error.
      if (binding.titleText.getText().toString().equals("")) {
        PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startTranslate()>>input text is empty");
        exitWithError();
        return;
      } else {
        speechText = binding.titleText.getText().toString();
      }
    }

    binding.detailText.setVisibility(View.GONE);
    binding.messageText.setVisibility(View.GONE);
    binding.titleText.setText(speechText);

    String targetLanguageFromPrefs =
            SharedPrefUtil.getStringPrefWithDefault(
                    activity.getApplication(),
                    "tmp_selected_position_target_language",
                    "es");
    String nativeLanguageFromPrefs =
            SharedPrefUtil.getStringPrefWithDefault(
                    activity.getApplication(),
                    "tmp_selected_position_native_language",
                    "en");

    PTLog.logVoiceDebug("TTS", "Native = "
            + nativeLanguageFromPrefs
            + ", target = "
            + targetLanguageFromPrefs
            + ", source lang = "
            + sourceLanguage);

    // If the spoken language matches the native preference, the fields stay as loaded and
    // isReversed is true. Otherwise source and target are swapped: with native "en", target "es"
    // and spoken "es", sourceLanguage becomes "es", targetLanguage becomes "en", and isReversed is
    // false.
    String spokenLanguage = TextUtils.isEmpty(speechLangCode) ? sourceLanguage : speechLangCode;
    if (spokenLanguage.equalsIgnoreCase(nativeLanguageFromPrefs)) {
      isReversed = true;
    } else if (spokenLanguage.equalsIgnoreCase(targetLanguageFromPrefs)) {
      isReversed = false;
      targetLanguage = nativeLanguageFromPrefs;
      sourceLanguage = targetLanguageFromPrefs;
    } else {
      isReversed = false;
      targetLanguage = nativeLanguageFromPrefs;
      sourceLanguage = targetLanguageFromPrefs;
    }
    /*
     * convert the "text" into translation first
     * */
    PTLog.logVoiceDebug("SpeechProcessingFragment",
            ">>startTranslate()>>Process Audio Stream server TTT result");

    PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startTTT>>>startTranslate()");
    // The string returned by getSocketUrl is used as the translated text; null ends the session
    // with an error.
    String result = remoteRepository.getWebSocketRepository().getSocketUrl();
    if (result == null) {
      exitWithError();
      return;
    } else {
      PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment>>onTranslation()>>NATIVE_TEXT=" + speechText + ">>translatedText=" + result);

      // Returns before any UI or result work when the activity is going away.
      if (activity.isDestroyed()
              || activity.isFinishing()) {
        return;
      }

      // fromHtml decodes entities first, so an encoded tag becomes a real tag, which the next line
      // then strips. For example, "&lt;b&gt;Hola&lt;/b&gt;" becomes "<b>Hola</b>" and then "Hola".
      translatedText =
              Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY).toString();
      translatedText = translatedText.replaceAll("<[^>]*>", "");
      // A result of only whitespace becomes "" here and so fails the emptiness check below.
      translatedText = translatedText.replaceAll("^\\s+", "");

      PTLog.logVoiceDebug("SpeechProcessingFragment", "mTranslatedText >> from " + translatedText);

      if (TextUtils.isEmpty(translatedText)) {
        PTLog.logVoiceDebug("SpeechProcessingFragment", "mTranslatedText >> onError " + translatedText);
        exitWithError();
        return;
      }

      translatedText = translatedText.trim();
      PTLog.logVoiceDebug(
              "SpeechProcessingFragmentPUNCTUATION NPTC ", " TTT text: " + translatedText);
      if (translatedText.length() > 0) {

        // A match with the terminator of either language removes exactly one trailing character.
        if (translatedText.endsWith(terminationCharacter.getTerminator(sourceLanguage))
                || translatedText.endsWith(terminationCharacter.getTerminator(targetLanguage))) {
          translatedText = translatedText.substring(0, translatedText.length() - 1);
          PTLog.logVoiceDebug(
                  "SpeechProcessingFragmentPUNCTUATION NPTC ",
                  " Transformed TTT text removed nptc: " + translatedText);
        }
      }

      binding.progressBar.stopSpinning();
      binding.titleText.setVisibility(View.VISIBLE);

      // A name made from the current time in milliseconds, for example "1700000000000.wav", is
      // sent in the result and stored in the chat row.
      audioFileName = System.currentTimeMillis() + ".wav";

      exitWithSuccess();


    }
  }

  /**
   * Both snack bar helpers act only when the host is MainActivity and it has a controller.
   */
  private void setSnackBarVisible(boolean isVisible) {
    if (getActivity() instanceof MainActivity) {
      SnackBarController snackBarController = ((MainActivity) getActivity()).getSnackBarController();
      if (snackBarController != null) {
        snackBarController.setVisible(isVisible);
      }
    }
  }

  /**
   * Sends buttonType under the tutorial key instead of the normal result, and marks it delivered
   * so onResume navigates back if this runs while paused.
   */
  private void showTutorialOnFailure() {
    try {
      Bundle resultData = new Bundle();
      resultData.putInt("INTENT_KEY_BUTTON_TYPE", buttonType);
      getParentFragmentManager().setFragmentResult("key_stt_failed_show_tutorial",
              resultData);
      resultDelivered = true;
      if (isResumed) {
        navigateBack();
      }
    } catch (Exception e) {
      PTLog.logException("SpeechProcessingFragment", e);
    }
  }

  private void showPoorNetworkSnackBar(boolean show) {
    if (getActivity() instanceof MainActivity) {
      SnackBarController snackBarController = ((MainActivity) getActivity()).getSnackBarController();
      if (snackBarController != null) {
        snackBarController.show(
                getString(R.string.k0),
                show,
                isMargin -> updateSnackBarMargin(snackBarController, isMargin));
      }
    }
  }

  /**
   * Swaps the listening UI for the main spinner while the server result is awaited; the binding
   * must still be set.
   */
  private void showProgressView() {
    PTLog.logVoiceDebug("SpeechProcessingFragment",
            ">>showProgressView>>: inside");
    binding.subtitleText.setVisibility(View.GONE);
    binding.detailText.setVisibility(View.GONE);
    binding.messageText.setVisibility(View.GONE);
    binding.buttonRow.setVisibility(View.INVISIBLE);
    binding.secondProgressBar.setVisibility(View.GONE);
    binding.secondProgressBar.stopSpinning();
    binding.progressBar.setVisibility(View.VISIBLE);
    binding.progressBar.spin();
  }

  private void showSpeechStartText() {
    PTLog.logVoiceDebug("SpeechProcessingFragment", ">>showSpeechStartText: inside");
    handler.postDelayed(initTextRunnable, 200);
  }

  /**
   * The second pivot pair is used when scaling up and the first otherwise; the pair is stored in
   * fields for the end callback. The start offset is the start scale cast to long, so 0.6 gives 0
   * ms and 1.0 gives 1 ms.
   */
  private void runScaleAnimation(
          View viewToAnimate,
          float from,
          float to,
          int duration,
          float fPivotX,
          float fPivotY,
          float sPivotX,
          float sPivotY,
          boolean needCallback) {
    if (isScaleUp) {
      pivotX = sPivotX;
      pivotY = sPivotY;
    } else {
      pivotX = fPivotX;
      pivotY = fPivotY;
    }
    Animation scaleAnimation =
            new ScaleAnimation(
                    from,
                    to,
                    from,
                    to,
                    Animation.RELATIVE_TO_SELF,
                    pivotX,
                    Animation.RELATIVE_TO_SELF,
                    pivotY);
    scaleAnimation.setStartOffset((long) from);
    scaleAnimation.setDuration(duration);
    scaleAnimation.setFillAfter(true);
    if (needCallback) {
      scaleAnimation.setAnimationListener(
              new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                  if (binding == null) {
                    return;
                  }
                  // Closes the loop: the end flips the direction and restarts runDotAnimation on
                  // the speaker icon with a second pivot of (0,1) or (1,1), so the pulse keeps
                  // cycling until the binding is null.
                  isScaleUp = !isScaleUp;
                  if (isScaleUp) {
                    runDotAnimation(
                            binding.speakerIcon, true, binding.micIcon, pivotX, pivotY, 0, 1);
                  } else {
                    runDotAnimation(
                            binding.speakerIcon, true, binding.micIcon, pivotX, pivotY, 1, 1);
                  }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
              });
    }
    viewToAnimate.startAnimation(scaleAnimation);
  }

  private void startSttProcess() {
    PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startSTTProcess(): started");
    // Keeps the screen on for the session; onPause turns it off.
    Utill.setKeepScreenOn(getActivity(), true);
    binding.secondProgressBar.setVisibility(View.VISIBLE);
    binding.secondProgressBar.spin();
    binding.buttonRow.setVisibility(View.INVISIBLE);

    // The listener below is attached at the end of this method, after the processing check.
    remoteRepository = RemoteRepositoryImpl.getInstance(getContext());

    SpeechToTextListener textListener =
            new SpeechToTextListener() {
              @Override
              public void onListening() {
                PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startSTTProcess()>>onBeginningOfSpeech()");
                // Plays the start sound off the UI thread, then switches the UI to the listening
                // state on it.
                Utill.playSound(getContext(), R.raw.c, true);
                activity.runOnUiThread(
                        this::onSpeechBegin);
              }

              @Override
              public void onRecognitionError(int level) {
                // A level is mapped through computeNormalizedLevel over 0 to 30 into currentScale,
                // which sizes the next pulse; the session carries on.
                currentScale = Utill.computeNormalizedLevel(0, 30, level);
              }

              @Override
              public void onTranslated(String text, String languageCode) {
                PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startSTTProcess()>>onResults()>>textFromSpeech=" + text);
                PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment>>startSTTProcess()>>onResults() isDestroyed: "
                        + activity.isDestroyed()
                        + " isFinishing: "
                        + activity.isFinishing());
                if (activity.isDestroyed()
                        || activity.isFinishing()
                        || exitRequested) {
                  PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment>>startSTTProcess()>>onResults() inside if so return");
                  return;
                }

                PTLog.logVoiceDebug("SpeechProcessingFragment", " speechLangCode :"
                        + speechLangCode
                        + " languageCode"
                        + languageCode);
                // Same language appends, a new language restarts the text: "hola" and then "que
                // tal" in es give "hola que tal ", and a following "hello" in en gives "hello ".
                if (speechLangCode.equalsIgnoreCase(languageCode)) {
                  speechText += text + " ";
                } else {
                  speechText = text + " ";
                }
                speechLangCode = languageCode;
                PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startSTTProcess()>>onResults()>>speechText=" + speechText);
                PTLog.logVoiceDebug("SpeechProcessingFragment", "onResult speechLangCode: "
                        + speechLangCode
                        + ", sourceLanguage: "
                        + sourceLanguage
                        + ", languageCode: "
                        + languageCode);
                // Only the first final result starts translation; later results still update
                // speechText but are used only if they arrive before startTranslate runs.
                if (speechTextPosted.compareAndSet(false, true)) {
                  PTLog.logVoiceDebug("SpeechProcessingFragment", "loadData()>>onResults()>request for ttt");
                  activity.runOnUiThread(
                          this::requestTranslation);
                }
                PTLog.logVoiceError("TTS", "Result code " + languageCode);
              }

              @Override
              public void onTranslationFinished(String text, String languageCode) {
                PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startSTTProcess()>>onPartialResults()>>textFromSpeech=" + text);
                if (activity.isDestroyed()
                        || activity.isFinishing()
                        || exitRequested) {
                  PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment>>startSTTProcess()>>onPartialResults() inside if so return");
                  return;
                }
                // Partial text is shown on the UI thread and is ignored once an exit was
                // requested.
                activity.runOnUiThread(
                        () -> onPartialText(text, languageCode));
              }

              @Override
              public void onStatusChanged(int maxTimeoutDuration) {
                PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startSTTProcess()>>maxTimeoutDuration()>> maxTimeoutDuration: " + maxTimeoutDuration);
                // This value becomes the delay that onVoiceInputObserved uses for the forced
                // translation.
                countDownTimeout = maxTimeoutDuration;
              }

              @Override
              public void onRecognized(String s) {
                PTLog.logVoiceDebug("SpeechProcessingFragment", ">>STTProcess()>>onError");
                // POOR_NETWORK_ERROR records the error, calls the snack bar with show false and
                // ends with an error; POOR_NETWORK_QUALITY only starts watching quality, so the
                // session continues; every other string goes through handleSttError.
                if ("POOR_NETWORK_ERROR".equals(s)) {
                  PTLog.logVoiceDebug("SpeechProcessingFragment", "TrafficStats>>STTProcess()>>onError");
                  PTLog.logDebugTagged("SpeechProcessingFragment", "TrafficStats: POOR_NETWORK_QUALITY_ERROR");
                  poorNetworkError = true;
                  showPoorNetworkSnackBar(false);
                  notifyError(s);
                } else {
                  if ("POOR_NETWORK_QUALITY".equals(s)) {
                    requestNetworkQuality();
                  } else {
                    notifyError(s);
                  }
                }
              }

              private void onSpeechBegin() {
                showSpeechStartText();
                binding.buttonRow.setVisibility(View.VISIBLE);
                binding.secondProgressBar.setVisibility(View.GONE);
              }

              private void requestTranslation() {
                startTranslate();
              }

              private void onPartialText(String partialText, String languageCode) {
                // An empty partial leaves the guideline text in place and does not set
                // partialResultReceived.
                if (binding != null && !partialText.equals("")) {
                  partialResultReceived = true;
                  binding.titleText.setText(partialText);
                  PTLog.logVoiceDebug("SpeechProcessingFragment",
                          "Partial Result code " + languageCode + " Source lang " + sourceLanguage);
                  binding.subtitleText.setVisibility(View.GONE);
                  binding.detailText.setVisibility(View.GONE);
                  binding.messageText.setVisibility(View.GONE);
                }
              }
            };

    if (getActivity() instanceof STTProcessingListener) {
      // If the activity reports it is not processing, the session ends at once with an error;
      // speechStartTime is stamped first so exitWithError's timing check uses now.
      if (!((STTProcessingListener) getActivity()).isProcessing()) {
        speechStartTime = System.currentTimeMillis();
        exitWithError();
      }
    }

    remoteRepository.setSpeechToTextListener(textListener);
  }

  /**
   * Inserts one chat row and returns its key from insertChat; it also changes the buttonType field
   * as a side effect.
   */
  private long storeTranslatedData(
          String pTargetLanguageCode, String pSpeechText, String pTranslatedText, String pAudioFile) {
    String mPreLanguageCode =
            SharedPrefUtil.getStringPrefWithDefault(
                    activity,
                    "tmp_selected_position_native_language",
                    "en");

    PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment chatBalBG :"
            + " "
            + " >>storeTranslatedData() mPreLanguageCode "
            + mPreLanguageCode
            + " spechcode = "
            + sourceLanguage
            + " isLeft "
            + buttonType);
    // When the source is not the native preference, the type is flipped; for example, with native
    // "en", source "es" and buttonType 0, the row stores 1.
    if (!mPreLanguageCode.equalsIgnoreCase(sourceLanguage)) {
      buttonType = (buttonType == 1) ? 0 : 1;
    }

    PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment chatBalBG : >>storeTranslatedData() mPreLanguageCode "
            + mPreLanguageCode
            + " spechcode = "
            + sourceLanguage
            + " isLeft "
            + buttonType);

    long mPrimaryKey =
            ChatTableModel.getInstance(activity)
                    .insertChat(
                            pSpeechText,
                            pAudioFile,
                            0,
                            pTranslatedText,
                            1,
                            sourceLanguage,
                            pTargetLanguageCode,
                            0,
                            0,
                            buttonType,
                            0,
                            0);

    return mPrimaryKey;
  }

  /**
   * Defaults are "en" for native and "es" for target when no preference is stored.
   */
  private void loadLanguagePrefs() {

    sourceLanguage =
            SharedPrefUtil.getStringPrefWithDefault(
                    activity,
                    "tmp_selected_position_native_language",
                    "en");
    targetLanguage =
            SharedPrefUtil.getStringPrefWithDefault(
                    activity,
                    "tmp_selected_position_target_language",
                    "es");
  }

  private void notifyProcessingReset() {
    if (getActivity() instanceof STTProcessingListener) {
      ((STTProcessingListener) getActivity()).onProcessingReset();
    }
  }

  private void destroySttCountDownTimer() {
    // The countdown is always reset on the UI thread, because callers such as listener error paths
    // may run on other threads.
    activity.runOnUiThread(
            () -> {
              PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment>> destroySTTCountDownTimer: destroying timer");
              STTCountDownTimer.getInstance().reset();
            });
  }

  private void exitWithError() {
    try {
      PTLog.logVoiceDebug("SpeechProcessingFragment", ">>exitWithError: inside");
      // Both flags come first so listener callbacks stop and the pause and stop paths see the
      // session as finished even if a later step throws.
      exitRequested = true;
      processFinished = true;
      remoteRepository.getWebSocketRepository().connect();
      destroySttCountDownTimer();
      long lastShown = SettingsManager.getSttErrorPopupTime(activity);
      PTLog.logVoiceDebug("SpeechProcessingFragment", ">>exitWithError() timeDifference: " + (speechStartTime - lastShown));
      // an error within a second after the stored time shows the tutorial instead
      if ((speechStartTime - lastShown) < 1000
              && speechStartTime >= lastShown) {
        showTutorialOnFailure();
      } else {
        Bundle resultData = new Bundle();
        resultData.putBoolean("key_stt_input_success", false);
        getParentFragmentManager().setFragmentResult("key_stt_input_given_result", resultData);
        resultDelivered = true;
        if (isResumed) {
          navigateBack();
        }
        // Only the normal failure path tells the activity onProcessingStart; the tutorial path
        // does not.
        if (getActivity() instanceof STTProcessingListener) {
          ((STTProcessingListener) getActivity()).onProcessingStart();
        }
      }
    } catch (Exception e) {
      PTLog.logException("SpeechProcessingFragment", e);
    }
  }

  /**
   * Any exception is logged and swallowed; if it happens before setFragmentResult, resultDelivered
   * stays false and no result is posted.
   */
  private void exitWithSuccess() {
    try {
      PTLog.logVoiceDebug("SpeechProcessingFragment", ">>>exitWithSuccess() called");

      Bundle resultData = new Bundle();
      resultData.putString(Constants.nativeCodeKey, sourceLanguage);
      resultData.putString(Constants.targetCodeKey, targetLanguage);
      resultData.putString(Constants.nativeTextKey, speechText);
      resultData.putString(Constants.targetTextKey, translatedText);
      resultData.putString(Constants.fileNameKey, audioFileName);
      resultData.putBoolean(Constants.arrowValueKey, isReversed);
      resultData.putBoolean("key_stt_input_success", true);

      // The chat row is stored before the result is posted so its key can go into the same bundle.
      long primaryKey = storeTranslatedData(targetLanguage, speechText, translatedText, audioFileName);
      resultData.putBoolean("key_stt_input_success", true);
      resultData.putLong(Constants.idKey, primaryKey);
      getParentFragmentManager().setFragmentResult("key_stt_input_given_result", resultData);
      processFinished = true;
      destroySttCountDownTimer();
      resultDelivered = true;
      if (isResumed) {
        navigateBack();
      }
    } catch (Exception e) {
      PTLog.logException("SpeechProcessingFragment", e);
    }
  }

  /**
   * Each pulse starts from 0.6 and runs for three steps (150 or 360 ms). When not scaling up it
   * grows to targetScale about the second pivots; otherwise it grows to currentScale about the
   * first.
   */
  private void runDotAnimation(
          View viewToAnimate,
          boolean needCallback,
          View secondView,
          float fPivotX,
          float fPivotY,
          float sPivotX,
          float sPivotY) {
    // Loud input above 0.7 gives quick 50 ms steps; quieter input snaps back to 0.6 with slower
    // 120 ms steps.
    if (currentScale > 0.7f) {
      animDuration = 50;
    } else {
      currentScale = defaultScale;
      animDuration = 120;
    }
    // the final scaling value by which to scale the animation
    float toScale;
    if (!isScaleUp) {
      toScale = targetScale;
      pivotX = sPivotX;
      pivotY = sPivotY;
    } else {
      toScale = currentScale;
      pivotX = fPivotX;
      pivotY = fPivotY;
    }
    Animation scaleAnimation =
            new ScaleAnimation(
                    0.6f,
                    toScale,
                    0.6f,
                    toScale,
                    Animation.RELATIVE_TO_SELF,
                    pivotX,
                    Animation.RELATIVE_TO_SELF,
                    pivotY);
    scaleAnimation.setStartOffset(0);
    scaleAnimation.setDuration(animDuration * 3L);
    scaleAnimation.setFillAfter(true);
    scaleAnimation.setAnimationListener(
            new Animation.AnimationListener() {
              private void phaseOne(View view, View otherView) {
                runScaleAnimation(view, targetScale, 0.6f, animDuration * 4, 0f, 1f, 1f, 1f, true);
                runScaleAnimation(otherView, 0.6f, targetScale, animDuration * 4, 1f, 1f, 0f, 1f, false);
              }

              private void phaseTwo(View view, View otherView) {
                runScaleAnimation(view, 0.6f, targetScale, animDuration, 0f, 1f, 1f, 1f, true);
                runScaleAnimation(otherView, 0.6f, targetScale, animDuration * 2, 1f, 1f, 0f, 1f, false);
              }

              private void phaseThree(View view, View otherView) {
                runScaleAnimation(view, 0.6f, targetScale, animDuration * 4, 0f, 1f, 1f, 1f, true);
                runScaleAnimation(otherView, targetScale, 0.6f, animDuration * 4, 1f, 1f, 0f, 1f, false);
              }

              private void phaseReset(float scale, View view, View otherView, float firstPivotX,
                      float firstPivotY, float secondPivotX, float secondPivotY) {
                // Flips direction and stores the reached scale before the partner icon pulses, so
                // the partner's end callback compares against it.
                isScaleUp ^= true;
                targetScale = scale;
                runDotAnimation(view, false, otherView, firstPivotX, firstPivotY, secondPivotX, secondPivotY);
              }

              @Override
              public void onAnimationStart(Animation animation) {
                // The driving icon hands over to its partner animDuration ms after it starts, not
                // when it ends.
                if (needCallback) {
                  handler.postDelayed(
                          () -> phaseReset(toScale, secondView, viewToAnimate, fPivotX, fPivotY, sPivotX, sPivotY),
                          animDuration);
                }
              }

              @Override
              public void onAnimationEnd(Animation animation) {
                // Only the partner picks the next phase. Louder than the last target goes to
                // phaseOne, a target still at 0.6 goes to phaseTwo, and anything else goes to
                // phaseThree.
                if (!needCallback) {
                  if (currentScale < targetScale) {
                    handler.postDelayed(
                            () -> phaseOne(viewToAnimate, secondView),
                            animDuration);
                  } else if (0.6f == targetScale) {
                    handler.postDelayed(
                            () -> phaseTwo(viewToAnimate, secondView),
                            animDuration);
                  } else {
                    handler.postDelayed(
                            () -> phaseThree(viewToAnimate, secondView),
                            animDuration);
                  }
                }
              }

              @Override
              public void onAnimationRepeat(Animation animation) {
              }
            });
    viewToAnimate.startAnimation(scaleAnimation);
  }

  private void finishProcess() {
    PTLog.logVoiceDebug("SpeechProcessingFragment", ">>finishProcess()>>called");
    // The activity is told to reset before the UI changes; the countdown is cleared so it cannot
    // call this method again.
    notifyProcessingReset();
    processFinished = true;
    destroySttCountDownTimer();
    showProgressView();
    remoteRepository.getWebSocketRepository().connect();
    // The observer is subscribed only when audio was sent; otherwise the session ends with an
    // error at once.
    if (remoteRepository.getWebSocketRepository().isAudioSent()) {
      PTLog.logVoiceDebug("SpeechProcessingFragment", ">>finishProcess()>>VoiceInput is given");
      remoteRepository.getWebSocketRepository().subscribe(voiceInputObserver);
    } else {
      PTLog.logVoiceDebug("SpeechProcessingFragment", ">>finishProcess()>>exitWithError: isGivenVoiceInput postDelayed");
      exitWithError();
    }

  }

  private void notifyError(String errorString) {
    PTLog.logVoiceDebug("SpeechProcessingFragment", ">>startSTTProcess()>>onError() " + errorString);
    // Error strings can come from the listener's thread, so handling is moved to the UI thread.
    activity.runOnUiThread(
            () -> handleSttError(errorString));
  }

  private void setupUi() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      buttonType = bundle.getInt("left_button_click", 0);
    }
    loadLanguagePrefs();
    // A buttonType of 0 uses one bar colour for both spinners; any other value uses the other
    // colour.
    if (buttonType == 0) {
      binding.progressBar.setBarColor(ContextCompat.getColor(activity, R.color.e));
      binding.secondProgressBar.setBarColor(ContextCompat.getColor(activity, R.color.e));
    } else {
      binding.progressBar.setBarColor(ContextCompat.getColor(activity, R.color.i));
      binding.secondProgressBar.setBarColor(ContextCompat.getColor(activity, R.color.i));
    }

    String languageCode = sourceLanguage;
    guidelineData = SpeechGuidelineModel.getInstance(activity).getGuidelineByCode(languageCode);
    // Starts the pulse loop with the speaker icon leading and the mic icon as its partner.
    runDotAnimation(binding.speakerIcon, true, binding.micIcon, 1f, 1f, 0, 1);
  }

  private void onCountDownFinished() {
    PTLog.logVoiceDebug("SpeechProcessingFragment", "startSTTCountDown()>> count down timer is finished");
    finishProcess();
  }

  private void handleSttError(String errorString) {
    // Only "STT NOT SUPPORTED" shows a toast, and only when the message is non-empty; every error
    // then ends the session the same way.
    if ("STT NOT SUPPORTED".equals(errorString)) {
      String errorMsg = getString(R.string.Y);
      if (!TextUtils.isEmpty(errorMsg)) {
        Utill.showToast(activity, errorMsg, Toast.LENGTH_LONG);
      }
    }
    exitWithError();
  }

  private void runSpeechTextTask() {
    // A final result that already started translation makes the timeout path return here.
    if (!speechTextPosted.compareAndSet(false, true)) {
      return;
    }
    PTLog.logVoiceDebug("SpeechProcessingFragment", "speechTextRunnable >> Calling startTranslate() final text: " + speechText);
    startTranslate();
  }

  /**
   * Mirrors the normal failure path of exitWithError but skips the tutorial timing check.
   */
  public void onBackPressedAction() {
    try {
      PTLog.logVoiceDebug("SpeechProcessingFragment", ">>onBackPressed: inside");
      exitRequested = true;
      processFinished = true;
      remoteRepository.getWebSocketRepository().connect();
      destroySttCountDownTimer();
      Bundle resultData = new Bundle();
      resultData.putBoolean("key_stt_input_success", false);
      getParentFragmentManager().setFragmentResult("key_stt_input_given_result", resultData);
      resultDelivered = true;
      if (isResumed) {
        navigateBack();
      }
      if (getActivity() instanceof STTProcessingListener) {
        ((STTProcessingListener) getActivity()).onProcessingStart();
      }
    } catch (Exception e) {
      PTLog.logException("SpeechProcessingFragment", e);
    }
  }

  public void receiveNetworkStatus(boolean isNetworkAvailable) {
    // Losing the network ends the session with an error; regaining it does nothing here.
    if (!isNetworkAvailable) {
      PTLog.logVoiceDebug("SpeechProcessingFragment",
              "Speech Processing Activity >>receiveNetworkStatus() hasInternet = ="
                      + isNetworkAvailable);
      exitWithError();
    }
  }

  public void requestNetworkQuality() {
    // Each call adds an observer bound to the view lifecycle, so every value after that goes to
    // handleNetworkInfo.
    NetworkQualityMonitor.getInstance()
            .getQualityLiveData()
            .observe(
                    getViewLifecycleOwner(),
                    networkInfo -> handleNetworkInfo((NetworkInfo) networkInfo));
  }

  public void stopRecordingAndFinish() {
    // A release after the time limit has already finished the session; finishing it again would
    // handle its result twice.
    if (processFinished) return;
    speechStartTime = System.currentTimeMillis();
    finishProcess();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    notifyProcessingReset();
    // Nulling the binding makes the pending runnables and animation callbacks return without
    // touching views.
    binding = null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // After a hard poor-network error the snack bar is left hidden; otherwise it is made visible
    // again.
    setSnackBarVisible(!poorNetworkError);
    PTLog.logVoiceDebug("SpeechProcessingFragment", ">>onDestroy()>> called");
    fragmentDestroyed = true;
  }

  @Override
  public void onPause() {
    isResumed = false;
    Utill.setKeepScreenOn(activity, false);
    // Three cases: an unfinished session is finished now, a finished one whose result is not yet
    // posted is left alone, and a delivered one disconnects the socket.
    if (!processFinished) {
      finishProcess();
    } else if (!resultDelivered) {
      PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment>>onPause() input finished properly result not set yet");
    } else {
      PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment>>onPause() clearing socket");
      remoteRepository.getWebSocketRepository().disconnect();
    }
    PTLog.logVoiceDebug("SpeechProcessingFragment", "SpeechProcessingFragment>>onPause() inside");
    // Pending guideline and timeout runnables are dropped so they cannot run while the fragment is
    // paused.
    handler.removeCallbacks(initTextRunnable);
    handler.removeCallbacks(secondaryTextRunnable);
    handler.removeCallbacks(speechTimeoutRunnable);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    isResumed = true;
    // A result delivered while paused skipped navigation, so it happens here once the fragment is
    // visible again.
    if (resultDelivered) {
      // this will happen if page resumed after getting resultDelivered.
      navigateBack();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
    // The network monitor is observed with the fragment as owner, so a lost connection ends the
    // session through receiveNetworkStatus.
    NetworkStateMonitor.getInstance(activity).observe(this, this::receiveNetworkStatus);
  }


}
