/*
 * Runs one speech-to-text attempt for a pronunciation practice screen and reports the outcome to
 * the host activity as a fragment result under "key_practice_stt_input_given_result", carrying the
 * gathered "speech_text" and a success flag. setupViews binds the layout, starts the bubble
 * animation and countdown timer in setupUi, watches connectivity and registers a
 * SpeechToTextListener with the remote repository in startSttProcess. Recognized text, countdown
 * expiry, stop or cancel requests, lost connectivity and recognition errors can each lead,
 * directly or through finishProcess and the voice observer, to exitWithSuccess or exitWithError.
 * The flags processing, cancelled, inputFinished and resultSet are shared by these paths and
 * decide which of them still acts. Separately, animateBubbles and animateScale call each other
 * through animation callbacks to keep two bubble views pulsing until the view is destroyed.
 */
package com.aldatix.pocketalk.android.pronunciation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentPracticeSpeechProcessingBinding;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.model.SpeechGuidelineModel;
import com.aldatix.pocketalk.android.network.RemoteRepository;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.STTCountDownTimer;
import com.aldatix.pocketalk.android.translation.listener.SpeechToTextListener;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * STT InputFragment
 */
public class PracticeSpeechProcessFragment extends BaseFragment {
  /**
   * View binding for the processing layout; set in setupViews and cleared in onDestroyView, and
   * the bubble cycle checks it for null so it stops once the view is gone.
   */
  private FragmentPracticeSpeechProcessingBinding binding;
  /**
   * Selects the progress bar colour in setupUi: 0 picks R.color.e, any other value picks
   * R.color.i.
   */
  private int practiceMode = 0;
  /**
   * Main-thread handler used for the delayed speech result and for every delayed step of the
   * bubble animation; onPause removes only speechTextRunnable from it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Guards the final-result step: runSpeechText and onTranslated each go on only if they flip this
   * from false to true, so at most one of them posts a result by that route.
   */
  private AtomicBoolean processing = new AtomicBoolean(false);
  private String sourceLanguage = "ja";
  private String targetLanguage = "en";
  /**
   * Recognized text gathered by onTranslated, each piece followed by a space, for example "hello "
   * then "hello world "; it is trimmed only when tested for emptiness.
   */
  private String speechText = "";
  private String practiceText = "";
  /**
   * Gates Utill.playSound; both exit methods set it false after their own sound, so a second exit
   * stays silent.
   */
  private boolean soundEnabled = true;
  /**
   * Set once listening begins or STT is reported unsupported; exitWithError plays its error sound
   * only when this is true.
   */
  private boolean voiceStarted = false;
  /**
   * Delay in milliseconds between a successful voice-input notification and runSpeechText;
   * onStatusChanged replaces it.
   */
  private int maxTimeout = 15000;
  /**
   * Time of the stop request; exitWithError only uses it in a log line.
   */
  private long startTimeMillis = 0;
  /**
   * Set by exitWithError so that later onTranslated calls throw their text away.
   */
  private boolean cancelled = false;
  /**
   * inputFinished marks that input has ended and resultSet that a fragment result has been posted;
   * onPause picks between finishing, waiting and disconnecting from these two.
   */
  private boolean inputFinished = false;
  private boolean resultSet = false;
  DataObject guideline;

  /**
   * Kept in a field so the same instance posted by onVoiceObserved can be removed again by
   * exitWithSuccess and onPause.
   */
  Runnable speechTextRunnable = this::runSpeechText;

  /**
   * Subscribed to the web-socket repository in finishProcess when audio was sent.
   */
  NotifyObserver voiceObserver = this::onVoiceObserved;
  private float minScale = 0.6f;
  private float pivotX;
  private float pivotY;
  /**
   * Live bubble size written by the recognition listener and read by the animation callbacks;
   * volatile so the listener's writes are seen by the main-thread animation code.
   */
  private volatile float currentScale = minScale;
  /**
   * Peak scale of the current bubble cycle, set by toggleExpand to the target scale of the first
   * half.
   */
  private volatile float maxScale = 1.0f;
  /**
   * Base step in milliseconds; animateBubbles sets it to 50 for a loud level and 120 otherwise,
   * and every scale duration is a multiple of it.
   */
  private int durationMs = 50;
  /**
   * Which half of the bubble cycle runs next: true scales to currentScale around the first pivot
   * pair, false to maxScale around the second; flipped by toggleExpand and at the end of each
   * restarting animation.
   */
  boolean expanded = true;
  /**
   * Assigned in startSttProcess; onPause, finishProcess and onCancelRequested dereference it, so
   * they rely on startSttProcess having run.
   */
  private RemoteRepository remoteRepository;

  public PracticeSpeechProcessFragment() {}

  /**
   * This method finishes the practice on the host activity. Called in {@link #onDestroyView}, once
   * the result has been delivered and the fragment removed.
   */
  private void finishActivity() {
    // The cast assumes the host is a PronunciationPracticeActivity; the null check covers a
    // fragment already detached from its activity.
    PronunciationPracticeActivity pronunciationPracticeActivity =
        (PronunciationPracticeActivity) this.getActivity();
    if (pronunciationPracticeActivity != null) {
      pronunciationPracticeActivity.stopSpeechInput();
    }
  }

  /** This method release the memory occupied by STTCountDownTimer instance. */
  private void destroyCountDownTimer() {
    // Activity.runOnUiThread runs the reset at once when already on the UI thread and posts it
    // otherwise, so callers from listener callbacks may return before the timer is reset.
    activity.runOnUiThread(
        () -> {
          PTLog.logDebugTagged(
              "PracticeSpeechProcessFragment",
              "PracticeSpeechProcessFragment>> destroySTTCountDownTimer: destroying timer");
          STTCountDownTimer.getInstance().reset();
        });
  }

  /** This method is called when STT fail and show error popup. */
  private void exitWithError() {
    try {
      PTLog.logDebugTagged("PracticeSpeechProcessFragment", ">>exitWithError: inside");
      // Marking cancelled and finished first makes later onTranslated results drop their text and
      // keeps onPause from calling finishProcess again.
      cancelled = true;
      inputFinished = true;
      destroyCountDownTimer();
      long timeDifference = 0;
      // The error sound and popup delay apply only once listening had started; timeDifference is
      // read from settings but only logged.
      if (voiceStarted) {
        Utill.playSound(activity, R.raw.a, soundEnabled);

        timeDifference = SettingsManager.getSttErrorPopupTime(activity);
        PTLog.logDebugTagged(
            "PracticeSpeechProcessFragment",
            ">>exitWithError() timeDifference: " + (startTimeMillis - timeDifference));
      }
      soundEnabled = false;
      // The result carries whatever text had been gathered, with the success flag false; resultSet
      // is set only after the post, so onPause disconnects only once a result really went out.
      final Bundle data = new Bundle();
      data.putString("speech_text", speechText);
      data.putBoolean("key_practice_stt_input_success", false);
      PTLog.logDebugTagged("PracticeSpeechProcessFragment", ">>exitWithError: setFragmentResult");
      activity
          .getSupportFragmentManager()
          .setFragmentResult(
              "key_practice_stt_input_given_result",
              data);
      resultSet = true;

    } catch (Exception e) {
      PTLog.logException("PracticeSpeechProcessFragment", e);
    }
  }

  /** This method is called on returning success message. */
  private void exitWithSuccess() {
    try {
      PTLog.logDebugTagged(
          "PracticeSpeechProcessFragment", ">>exitWithSuccess() called");
      // Cancels a pending runSpeechText so the voice-observer route cannot post a second result
      // after this one.
      handler.removeCallbacks(speechTextRunnable);
      binding.progressBar.stopSpinning();
      Utill.playSound(activity, R.raw.b, soundEnabled);
      soundEnabled = false;
      final Bundle data = new Bundle();
      data.putString("speech_text", speechText);
      data.putBoolean("key_practice_stt_input_success", true);
      PTLog.logDebugTagged(
          "PracticeSpeechProcessFragment", ">>exitWithSuccess() setFragmentResult");
      activity
          .getSupportFragmentManager()
          .setFragmentResult(
              "key_practice_stt_input_given_result",
              data);

      // Unlike exitWithError, the flags are set after the result is posted, and cancelled stays
      // false.
      inputFinished = true;
      destroyCountDownTimer();
      resultSet = true;

    } catch (Exception e) {
      PTLog.logException("PracticeSpeechProcessFragment", e);
    }
  }

  /**
   * This method allow to show bubble animations by scaling up and down.
   *
   * @param bubble1 first bubble or circle view
   * @param expand if true the next phase is started with the bubbles swapped shortly after this
   *     animation starts, otherwise the bubbles are rescaled when this animation ends
   * @param bubble2 second bubble or circle view
   * @param pivotX1 PivotX point used while expanded
   * @param pivotY1 PivotY point used while expanded
   * @param pivotX2 PivotX point used while not expanded
   * @param pivotY2 PivotY point used while not expanded
   */
  private void animateBubbles(
      View bubble1,
      boolean expand,
      View bubble2,
      float pivotX1,
      float pivotY1,
      float pivotX2,
      float pivotY2) {

    // Copies of the pivot arguments for the listener below; they are handed to the next half in
    // the same positions while the two views swap roles.
    float transCurrentX1 = pivotX1;
    float transCurrentY1 = pivotY1;
    float transTargetX2 = pivotX2;
    float transTargetY2 = pivotY2;

    // A level above 0.7 gives a fast 50 ms step; anything lower is clamped to 0.6, the resting
    // size, with a 120 ms step. For example a level of 0.9 gives a 150 ms animation, while a level
    // of 0.4 becomes 0.6 and gives 360 ms.
    if (currentScale > 0.7f) {
      durationMs = 50;
    } else {
      currentScale = 0.6f;
      durationMs = 120;
    }

    float targetScale;
    // First half (expanded true) grows to the live level around pivot pair 1; second half
    // (expanded false) grows to maxScale, the peak saved by toggleExpand, around pivot pair 2.
    if (!expanded) {
      targetScale = maxScale;
      pivotX = pivotX2;
      pivotY = pivotY2;

    } else {
      targetScale = currentScale;
      pivotX = pivotX1;
      pivotY = pivotY1;
    }

    // Both axes scale from minScale to targetScale with pivots relative to the view's own size, so
    // 1.0 is its right or bottom edge.
    final Animation shrinkAnim =
        new ScaleAnimation(
            minScale,
            targetScale,
            minScale,
            targetScale,
            Animation.RELATIVE_TO_SELF,
            pivotX,
            Animation.RELATIVE_TO_SELF,
            pivotY);

    // The offset casts 0.6f to long, which is 0 ms; fillAfter keeps the view at targetScale after
    // the animation ends.
    shrinkAnim.setStartOffset((long) (minScale));
    shrinkAnim.setDuration(durationMs * 3);
    shrinkAnim.setFillAfter(true);

    shrinkAnim.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            // In the first half the second half is scheduled durationMs after this animation
            // starts, so the two overlap; bubble2 becomes the animated view and bubble1 its
            // partner.
            if (expand) {

              float finalTransCurrentX2 = transCurrentX1;
              float finalTransCurrentY2 = transCurrentY1;
              float finalTransCurrentX1 = transTargetX2;
              float finalTransCurrentY1 = transTargetY2;

              handler.postDelayed(
                  () ->
                      toggleExpand(
                          targetScale,
                          bubble2,
                          expand,
                          bubble1,
                          finalTransCurrentX2,
                          finalTransCurrentY2,
                          finalTransCurrentX1,
                          finalTransCurrentY1),
                  durationMs);
            }
          }

          @Override
          public void onAnimationEnd(Animation animation) {

            // Only the second half picks a swap phase when it ends, durationMs later. Trace from
            // setupUi with a quiet level: both halves target 0.6 and maxScale becomes 0.6, so
            // currentScale is not below maxScale and minScale equals maxScale, giving
            // swapGrowPhase. With 0.9 saved as maxScale, a level that has since fallen below 0.9
            // gives swapShrinkPhase, and a level still at 0.9 gives swapGrowBothPhase.
            if (!expand) {
              if (currentScale < maxScale) {
                handler.postDelayed(
                    () -> swapShrinkPhase(bubble1, bubble2),
                    durationMs);
              } else {
                if (minScale == maxScale) {
                  handler.postDelayed(
                      () -> swapGrowPhase(bubble1, bubble2),
                      durationMs);
                } else {
                  handler.postDelayed(
                      () -> swapGrowBothPhase(bubble1, bubble2),
                      durationMs);
                }
              }
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {}

          // Each phase animates both views at once; only the outgoing view's animation has
          // growAnim true, so its end alone restarts the cycle. Here the outgoing view goes from
          // peak to rest over four steps, 200 or 480 ms.
          private void swapShrinkPhase(View bubbleOut, View bubbleIn) {
            // Shrink the existing bubble layout
            animateScale(
                bubbleOut,
                maxScale,
                minScale,
                durationMs * 4,
                0.0f,
                1.0f,
                1.0f,
                1.0f,
                true);
            // Enlarge the new bubble
            animateScale(
                bubbleIn,
                minScale,
                maxScale,
                durationMs * 4,
                1.0f,
                1.0f,
                0.0f,
                1.0f,
                false);
          }

          // Reached when the peak equals rest, so both animations stay at 0.6; the outgoing one
          // lasts one step and the incoming one two, so the restart comes while the incoming one
          // still runs.
          private void swapGrowPhase(View bubbleOut, View bubbleIn) {
            // Enlarge the existing bubble layout
            animateScale(
                bubbleOut,
                minScale,
                maxScale,
                durationMs,
                0.0f,
                1.0f,
                1.0f,
                1.0f,
                true);
            // Enlarge the new bubble
            animateScale(
                bubbleIn,
                minScale,
                maxScale,
                durationMs * 2,
                1.0f,
                1.0f,
                0.0f,
                1.0f,
                false);
          }

          // Reached while the level holds at the peak; both animations last four steps, the
          // outgoing view going from rest to peak.
          private void swapGrowBothPhase(View bubbleOut, View bubbleIn) {
            // Enlarge the existing bubble layout
            animateScale(
                bubbleOut,
                minScale,
                maxScale,
                durationMs * 4,
                0.0f,
                1.0f,
                1.0f,
                1.0f,
                true);
            // Shrink the new bubble
            animateScale(
                bubbleIn,
                maxScale,
                minScale,
                durationMs * 4,
                1.0f,
                1.0f,
                0.0f,
                1.0f,
                false);
          }

          // Starts the second half: flipping expanded makes the next animateBubbles use pivot pair
          // 2 and maxScale, targetScale is recorded as that peak, and expand is passed as false so
          // the end callback, not the start, drives the next step.
          private void toggleExpand(
              float targetScale,
              View bubbleOut,
              boolean expand,
              View bubbleIn,
              float pivotX1,
              float pivotY1,
              float pivotX2,
              float pivotY2) {
            expanded = !expanded;
            maxScale = targetScale;
            animateBubbles(
                bubbleOut,
                !expand,
                bubbleIn,
                pivotX1,
                pivotY1,
                pivotX2,
                pivotY2);
          }
        });
    bubble1.startAnimation(shrinkAnim);
  }

  @Override
  protected void setupViews(View view) {
    // The binding must exist before setupUi uses it, and setupUi loads the language arguments that
    // startSttProcess logs.
    binding = FragmentPracticeSpeechProcessingBinding.bind(view);
    setupUi();
    // Losing connectivity at any time reaches onNetworkStatus(false) and ends with an error
    // result.
    NetworkStateMonitor.getInstance(activity).observe(this, this::onNetworkStatus);
    startSttProcess();
  }

  /**
   * This method setup user interface. Called in {@link #setupViews}.
   */
  private void setupUi() {
    // Requires arguments holding "language_code" and "practice_text"; without arguments
    // getArguments() returns null and this throws.
    loadLanguageArgs();
    Utill.setLineSpacing(this.activity, binding.messageText, binding.messageText);
    practiceText = getArguments().getString("practice_text");
    binding.messageText.setVisibility(View.VISIBLE);
    binding.messageText.setText(practiceText);

    if (practiceMode == 0) {
      binding.progressBar.setBarColor(ContextCompat.getColor(this.activity, R.color.e));
      binding.smallProgressBar.setBarColor(ContextCompat.getColor(this.activity, R.color.e));
    } else {
      binding.progressBar.setBarColor(ContextCompat.getColor(this.activity, R.color.i));
      binding.smallProgressBar.setBarColor(ContextCompat.getColor(this.activity, R.color.i));
    }
    // Looks up the guideline for the source language code.
    guideline =
        SpeechGuidelineModel.getInstance(activity).getGuidelineByCode(sourceLanguage);
    binding.micImage.setClipToOutline(true);
    // Starts the bubble cycle on the left image with pivot pair 1 at the bottom-right corner (1,1)
    // and pivot pair 2 at the bottom-left (0,1).
    animateBubbles(
        binding.leftImage, true, binding.rightImage, 1.0f, 1.0f, 0.0f, 1.0f);

    // Expiry calls onCountDownFinished, which ends input the same way as a stop request.
    STTCountDownTimer.getInstance().startCountDown(this::onCountDownFinished);
  }

  /**
   * This method handle notification sent by STT countdown timer. Called on time out exit the
   * process.
   */
  private void onCountDownFinished() {
    PTLog.logDebugTagged(
        "PracticeSpeechProcessFragment",
        "TagSttAudioRecorder>> count down timer is finished");
    // Passing false takes the stop-and-collect route rather than an immediate error.
    finishProcess(false);
  }

  /**
   * This method returns the result of speech event. Posted from {@link #onVoiceObserved} and
   * exits the process.
   */
  private void runSpeechText() {
    // Returns without effect if onTranslated already took the result.
    if (!processing.compareAndSet(false, true)) {
      return;
    }

    PTLog.logDebugTagged(
        "PracticeSpeechProcessFragment",
        "speechTextRunnable >> Calling startTranslate() final text: " + speechText);

    // Whitespace-only text counts as no speech, so "  " gives an error result.
    if (!TextUtils.isEmpty(speechText.trim())) {
      exitWithSuccess();
    } else {
      exitWithError();
    }
  }

  /**
   * This method handle filtered voice input.
   *
   * @param dataObject Input Data from audio recorder. Its code 0 means the voice input is given.
   */
  private void onVoiceObserved(ResponseObject dataObject) {
    // Code 0 means audio was received; runSpeechText then decides after maxTimeout milliseconds,
    // 15000 unless onStatusChanged changed it. Any other code ends with an error at once.
    if (dataObject.getCode() == 0) {
      PTLog.logDebugTagged(
          "PracticeSpeechProcessFragment", ">>isVoiceGivenObserved>>" + "partial text is available");
      handler.postDelayed(speechTextRunnable, maxTimeout);
    } else {
      PTLog.logDebugTagged(
          "PracticeSpeechProcessFragment",
          ">>isVoiceGivenObserved>>exitWithError: " + "partial text is not available");
      exitWithError();
    }
  }

  /**
   * This method instantiate the {@link PracticeSpeechProcessFragment}.
   *
   * @return new PracticeSpeechProcessFragment instance
   */
  public static PracticeSpeechProcessFragment newInstance() {
    return new PracticeSpeechProcessFragment();
  }

  /**
   * This method display progress bar.
   */
  private void showProgressView() {
    PTLog.logDebugTagged("PracticeSpeechProcessFragment", ">>showProgressView>>: inside");
    // Swaps the small spinner and speech view for the large spinner while the result is awaited;
    // exitWithSuccess stops it.
    binding.speechLayout.setVisibility(View.INVISIBLE);
    binding.smallProgressBar.setVisibility(View.GONE);
    binding.smallProgressBar.stopSpinning();
    binding.progressBar.setVisibility(View.VISIBLE);
    binding.progressBar.spin();
  }

  /**
   * This method scales a bubble view. When growAnim is true, the bubble cycle is started again
   * once the animation ends.
   *
   * @param view the view to scale
   * @param minScale the starting scale of the animation
   * @param maxScale the ending scale of the animation
   * @param duration the duration of the animation in milliseconds
   * @param pivotX the X pivot, relative to the view's size, used while not expanded
   * @param pivotY the Y pivot, relative to the view's size, used while not expanded
   * @param xTrans1 the X pivot, relative to the view's size, used while expanded
   * @param yTrans1 the Y pivot, relative to the view's size, used while expanded
   * @param growAnim whether the bubble cycle restarts when the animation ends
   */
  private void animateScale(
      final View view,
      float minScale,
      float maxScale,
      int duration,
      float pivotX,
      float pivotY,
      float xTrans1,
      float yTrans1,
      boolean growAnim) {
    // The first pivot pair applies while not expanded and the second while expanded; the chosen
    // pair is also stored in the fields, which the restart below reads.
    if (!expanded) {
      this.pivotX = pivotX;
      this.pivotY = pivotY;

    } else {
      pivotX = xTrans1;
      pivotY = yTrans1;

      this.pivotX = pivotX;
      this.pivotY = pivotY;
    }

    final ScaleAnimation scaleAnim =
        new ScaleAnimation(
            minScale,
            maxScale,
            minScale,
            maxScale,
            Animation.RELATIVE_TO_SELF,
            pivotX,
            Animation.RELATIVE_TO_SELF,
            pivotY);

    scaleAnim.setStartOffset((long) minScale);
    scaleAnim.setDuration(duration);
    scaleAnim.setFillAfter(true);

    if (growAnim) {
      scaleAnim.setAnimationListener(
          new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
              // Stops the endless cycle once onDestroyView has cleared the binding.
              if (binding == null) {
                return;
              }

              // After the flip the left image always restarts the first half, using the pivot pair
              // last stored by this method; the second pair is (0,1) when now expanded and (1,1)
              // otherwise.
              expanded = !expanded;

              if (expanded) {
                animateBubbles(
                    binding.leftImage,
                    true,
                    binding.rightImage,
                    PracticeSpeechProcessFragment.this.pivotX,
                    PracticeSpeechProcessFragment.this.pivotY,
                    0.0f,
                    1.0f);
              } else {
                animateBubbles(
                    binding.leftImage,
                    true,
                    binding.rightImage,
                    PracticeSpeechProcessFragment.this.pivotX,
                    PracticeSpeechProcessFragment.this.pivotY,
                    1.0f,
                    1.0f);
              }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
          });
    }
    view.startAnimation(scaleAnim);
  }

  /**
   * This method start the speech to text process. Called in {@link #setupViews}.
   */
  private void startSttProcess() {
    PTLog.logDebugTagged("PracticeSpeechProcessFragment", ">>startSTTProcess(): started");
    // Keeps the screen on during input; onPause turns it off again.
    Utill.setKeepScreenOn(activity, true);
    binding.smallProgressBar.setVisibility(View.VISIBLE);
    binding.smallProgressBar.spin();
    binding.speechLayout.setVisibility(View.INVISIBLE);
    remoteRepository = RemoteRepositoryImpl.getInstance(activity);
    SpeechToTextListener listener =
        new SpeechToTextListener() {

          @Override
          public void onRecognitionError(int status) {
            // Turns the reported status into the bubble's live scale through
            // Utill.computeNormalizedLevel over a 0 to 30 range; the next animateBubbles call
            // reads it.
            currentScale = Utill.computeNormalizedLevel(0, 30, status);
          }

          @Override
          public void onListening() {

            PTLog.logDebugTagged(
                "PracticeSpeechProcessFragment", ">>startSTTProcess()>>onBeginningOfSpeech()");

            // Plays the start sound, enables the error sound for later exits and, on the UI
            // thread, swaps the small spinner for the speech layout.
            Utill.playSound(activity, R.raw.c, soundEnabled);
            voiceStarted = true;
            activity.runOnUiThread(this::switchToSpeechView);
          }

          private void switchToSpeechView() {
            binding.smallProgressBar.setVisibility(View.GONE);
            binding.smallProgressBar.stopSpinning();
            binding.speechLayout.setVisibility(View.VISIBLE);
          }

          @Override
          public void onRecognized(String errorText) {

            PTLog.logDebugTagged(
                "PracticeSpeechProcessFragment", ">>startSTTProcess()>>onError() " + errorText);

            // This callback receives an error text. An unsupported-STT report also sets
            // voiceStarted so the error sound plays, and shows a toast; every case then exits with
            // an error.
            if ("STT NOT SUPPORTED".equals(errorText)) {
              voiceStarted = true;
              Utill.showToast(activity, PracticeSpeechProcessFragment.this.getString(R.string.Y), Toast.LENGTH_LONG);
            }
            exitWithError();
          }

          @Override
          public void onStatusChanged(int maxTimeoutDuration) {
            PTLog.logDebugTagged(
                "PracticeSpeechProcessFragment",
                ">>startSTTProcess()>>maxTimeoutDuration()>> "
                    + "maxTimeoutDuration: "
                    + maxTimeoutDuration);
            // Replaces the delay onVoiceObserved waits before runSpeechText decides.
            maxTimeout = maxTimeoutDuration;
          }

          @Override
          public void onTranslated(String recognizedText, String tag) {
            PTLog.logDebugTagged(
                "PracticeSpeechProcessFragment",
                ">>startSTTProcess()>>onResults()>>textFromSpeech=" + recognizedText);

            PTLog.logDebugTagged(
                "PracticeSpeechProcessFragment",
                "PracticeSpeechProcessFragment>>startSTTProcess()"
                    + ">>onResults() isTTTCancel: "
                    + " isDestroyed: "
                    + activity.isDestroyed()
                    + " isFinishing: "
                    + activity.isFinishing());

            // Drops the text when the activity is going away or exitWithError has already run.
            if (activity.isDestroyed() || activity.isFinishing() || cancelled) {
              PTLog.logDebugTagged(
                  "PracticeSpeechProcessFragment",
                  "PracticeSpeechProcessFragment>>startSTTProcess()"
                      + ">>onResults() inside if so return");

              return;
            }

            speechText += recognizedText + " ";

            PTLog.logDebugTagged(
                "PracticeSpeechProcessFragment", ">>startSTTProcess()>>onResults()>>speechText=" + speechText);

            PTLog.logDebugTagged(
                "PracticeSpeechProcessFragment",
                ">>startSTTProcess()>>onResults(): "
                    + ("isReceiveFinal: " + processing.get()));

            // Only the call that flips processing decides the result; later pieces are still
            // appended but post nothing, and a pending runSpeechText returns at its own guard.
            if (processing.compareAndSet(false, true)) {

              PTLog.logDebugTagged(
                  "PracticeSpeechProcessFragment",
                  "loadData()>>onResults()" + ">request for ttt");
              binding.progressBar.stopSpinning();

              if (!TextUtils.isEmpty(speechText.trim())) {
                exitWithSuccess();
              } else {
                exitWithError();
              }
            }
          }

          @Override
          public void onTranslationFinished(String translatedText, String tag) {
            //not used
          }
        };

    // a short tap stops the recorder and exits at once
    PronunciationPracticeActivity pronunciationPracticeActivity = (PronunciationPracticeActivity) this.getActivity();
    // When the activity is not waiting for the recording permission, the web socket is connected
    // and the attempt ends with an error before the listener is registered below.
    if (pronunciationPracticeActivity != null) {

      if (!pronunciationPracticeActivity.isRecordingPermissionPending()) {
        startTimeMillis = System.currentTimeMillis();
        PTLog.logDebugTagged(
            "PracticeSpeechProcessFragment",
            "short tap detected >>  stopping recorder and exiting...");
        remoteRepository.getWebSocketRepository().connect();
        exitWithError();
      }
    }

    PTLog.logDebugTagged(
        "PracticeSpeechProcessFragment",
        ">>startSTTProcess() for sourceLanguage: "
            + sourceLanguage
            + " "
            + "and targetLanguage: "
            + targetLanguage);

    // The listener is registered last, after any immediate exit above.
    remoteRepository.setSpeechToTextListener(listener);
  }

  /** This method init the language codes.  */
  private void loadLanguageArgs() {
    // Only sourceLanguage affects behaviour, choosing the guideline in setupUi; both codes are
    // read from the same argument key.
    sourceLanguage = getArguments().getString("language_code");
    targetLanguage = getArguments().getString("language_code");
  }

  @Override
  public void onResponseOnUiThread(ResponseObject response) {
    // not used
  }

  @Override
  protected void initAdapter() {
    // not used
  }

  @Override
  protected int getLayoutId() {
    return R.layout.H;
  }

  @Override
  public void onDestroyView() {
    // Every view destruction tells the host to stop speech input; the binding is cleared last so
    // the bubble callbacks stop at their null check.
    super.onDestroyView();
    finishActivity();
    binding = null;

  }


  @Override
  public void onPause() {
    PTLog.logDebugTagged("PracticeSpeechProcessFragment", "PracticeSpeechProcessFragment>>onPause() inside");

    // Three cases: input still running is ended through finishProcess(false); input ended without
    // a posted result is left alone; a posted result lets the web socket disconnect. The pending
    // runSpeechText is removed in every case.
    Utill.setKeepScreenOn(activity, false);

    if (!inputFinished) {
      finishProcess(false);
    } else if (inputFinished && !resultSet) {
      PTLog.logVoiceDebug("PracticeSpeechProcessFragment", "PracticeSpeechProcessFragment>>onPause() input finished properly result is not set yet ");
    } else {
      PTLog.logVoiceDebug("PracticeSpeechProcessFragment", "PracticeSpeechProcessFragment>>onPause() clearing socket ");
      remoteRepository.getWebSocketRepository().disconnect();
    }
    handler.removeCallbacks(speechTextRunnable);
    super.onPause();
  }

  public void finishProcess(boolean isAutomaticSTTFinish) {
    PTLog.logDebugTagged("PracticeSpeechProcessFragment",
        "finishProcess()>> called with isAutomaticSTTFinish = "
            + isAutomaticSTTFinish);


    // Set first so a later onPause does not call this again.
    inputFinished = true;
    // True goes straight to an error result. False records the stop time, resets the countdown,
    // shows the large spinner and connects the web socket; if audio was sent the voice observer
    // waits for the outcome, otherwise the result is an error at once.
    if (!isAutomaticSTTFinish) {
      startTimeMillis = System.currentTimeMillis();
      destroyCountDownTimer();
      showProgressView();


      remoteRepository.getWebSocketRepository().connect();

      if (remoteRepository.getWebSocketRepository().isAudioSent()) {
        PTLog.logDebugTagged("PracticeSpeechProcessFragment",
            ">>finishProcess()>>VoiceInput is given");
        remoteRepository.getWebSocketRepository().subscribe(voiceObserver);
      } else {
        PTLog.logDebugTagged("PracticeSpeechProcessFragment",
            ">>exitWithError: "
                + "isGivenVoiceInput postDelayed");
        exitWithError();
      }

    } else {
      exitWithError();
    }
  }

  public void onFinishRequested() {
    // Same route as a countdown expiry; finishProcess sets the start time again.
    startTimeMillis = System.currentTimeMillis();
    PTLog.logDebugTagged("PracticeSpeechProcessFragment", "finishProcess()>> called");
    finishProcess(false);
  }

  public void onCancelRequested() {
    // Posts an error result without waiting for audio, after connecting the web socket.
    inputFinished = true;
    remoteRepository.getWebSocketRepository().connect();
    exitWithError();
  }

  public void onNetworkStatus(boolean hasInternet) {
    // Only a lost connection acts; regaining it does nothing.
    if (!hasInternet) {
      PTLog.logDebugTagged("PracticeSpeechProcessFragment", "Speech Processing Activity >>receiveNetworkStatus() hasInternet = ="
              + hasInternet);
      exitWithError();
    }
  }
}
