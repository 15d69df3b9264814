/*
 * Runs a voice-input screen for picking a language: it reads its arguments, starts a countdown and
 * a network watcher, registers a speech listener on the remote repository, and sends the
 * recognized text or an error back to the parent fragment manager as a fragment result. Partial
 * and final speech results are stored with punctuation stripped, and the final result and a
 * delayed timeout race through resultDelivered so startTranslate runs once from them. The
 * finished, resultSet and resumed flags decide when input ends and whether popBackStack runs at
 * once or waits for onResume. A chain of scale animations pulses the flag and arrow images until
 * the view is destroyed.
 */
package com.aldatix.pocketalk.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.core.content.ContextCompat;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.activity.CameraLanguageSelectionActivity;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.FragmentLanguageSettingVoiceBinding;
import com.aldatix.pocketalk.android.fragment.BaseFragment;
import com.aldatix.pocketalk.android.network.RemoteRepository;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.STTCountDownTimer;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.listener.SpeechToTextListener;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Languageinput voice fragment.
 */
public class LanguageInputVoiceFragment extends BaseFragment {
    /**
     * The view binding for the fragment layout.
     */
    private FragmentLanguageSettingVoiceBinding binding;

    private static final String TAG = "LanguageInputVoiceFragment";

    private RemoteRepository remoteRepository;

    /**
     * Start scale of every pulse; it is also cast to long as a start offset, and (long) 0.6f
     * truncates to 0 ms.
     */
    private float baseScale = 0.6f;
    private float pivotX;
    private float pivotY;

    /**
     * Chooses the progress bar colour in bindArguments; no other use.
     */
    private boolean leftButtonClicked = false;

    /**
     * Main-looper handler, so the timeout, the delayed exits and every animation step run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Atomic so the check-and-set in onTimeout and onTranslated is one step; whichever gets there
     * first runs startTranslate and the other does nothing.
     */
    private final AtomicBoolean resultDelivered = new AtomicBoolean(false);

    /**
     * Flipped by each swap and chained flip; picks which pivot pair and which expand scale the
     * next animation uses.
     */
    private boolean showingFirst = true;
    /**
     * Written by the speech listener from the audio level and read by animateSwap; a value above
     * 0.7 gives the 50 ms fast pulse, anything else is reset to 0.6 with a 120 ms pulse.
     */
    private volatile float minScale = 0.6f;
    private int animDuration = 50;
    /**
     * Overwritten in swapAndAnimate with the expand scale just used, so it drives the choice of
     * step in onAnimationEnd.
     */
    private volatile float maxScale = 1.0f;

    /**
     * 10 selects the KEY_LANGUAGE_INPUT_VOICE_* result keys and any other value the country keys;
     * it is also copied into each result bundle.
     */
    private int requestCode;

    /**
     * Replaced in bindArguments by the argument, or by the app language when the argument is
     * missing or empty.
     */
    private String voiceInputLanguage = "ja";

    /**
     * Final recognized text; startTranslate falls back to partialText when this is empty.
     */
    private String recognizedText = "";
    private String partialText = "";

    /**
     * False at start, so the first loadData call only sets it to true and skips the small-progress
     * branch.
     */
    private boolean engineInitPending = false;
    /**
     * Delay before onTimeout once the server reports code 0; 15000 ms unless onStatusChanged
     * supplies another value.
     */
    private int partialTimeoutMs = 15000;
    private String guideLineText = "";

    /**
     * Set once input has ended by any path; finishProcess returns early when it is already set.
     */
    private boolean finished = false;
    /**
     * Tracks whether the fragment is between onResume and onPause, so a result can pop the back
     * stack at once or leave it to onResume.
     */
    private boolean resumed = false;
    /**
     * Set after a result or error has been sent; onResume pops the back stack when it finds this
     * set.
     */
    private boolean resultSet = false;

    /**
     * Returns a new instance of this fragment
     */
    public static LanguageInputVoiceFragment newInstance() {
        return new LanguageInputVoiceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.D;
    }

    @Override
    protected int getTitleResId() {
        return R.string.I;
    }

    @Override
    protected void initAdapter() {
    }

    /**
     * Runs partialTimeoutMs after onVoiceObserved sees code 0; if no final result has come,
     * startTranslate uses partialText instead.
     */
    private void onTimeout() {
        if (!resultDelivered.compareAndSet(false, true)) return;
        startTranslate();
    }

    /**
     * Held in a field so removeCallbacks gets the same Runnable instance that postDelayed
     * received; a new method reference would not match.
     */
    Runnable timeoutRunnable = this::onTimeout;

    /**
     * Needs binding, so it runs only after setupViews has bound the view.
     */
    private void bindArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 when the key is absent, and 0 is not 10, so the country result keys
            // are used.
            requestCode = bundle.getInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE");
            leftButtonClicked = bundle.getBoolean("left_button_click", false);
            guideLineText = bundle.getString("key_guide_line_text");
            // A missing key returns null and overwrites the "ja" default; the empty check below
            // then uses the app language.
            voiceInputLanguage = bundle.getString("key_voice_input_language");
        }

        if (guideLineText == null || guideLineText.length() == 0) {
            guideLineText = getString(R.string.Q);
        }

        binding.subtitleText.setText(guideLineText);

        if (voiceInputLanguage == null || voiceInputLanguage.length() == 0) {
            voiceInputLanguage = SettingsManager.getAppLanguageCode(activity);
        }

        if (leftButtonClicked) {
            binding.progressBar.setBarColor(ContextCompat.getColor(activity, R.color.i));
            binding.smallProgressBar.setBarColor(ContextCompat.getColor(activity, R.color.i));
        } else {
            binding.progressBar.setBarColor(ContextCompat.getColor(activity, R.color.e));
            binding.smallProgressBar.setBarColor(ContextCompat.getColor(activity, R.color.e));
        }

        // Starts the endless pulse with continuePulse true, using pivots (1,1) for the first view
        // and (0,1) for the second.
        animateSwap(binding.flagImage, true, binding.arrowImage, 1f, 1f, 0f, 1f);
    }

    /**
     * Called through voiceObserver after finishProcess subscribes it; code 0 arms the timeout, any
     * other code exits with the error result.
     */
    private void onVoiceObserved(ResponseObject response) {
        PTLog.logDebugTagged(TAG, "response: " + response);
        // A finishing activity gets neither the timeout nor the error result.
        if (activity.isFinishing()) {
            return;
        }
        if (response.getCode() == 0) {
            PTLog.logVoiceDebug(TAG, ">>isVoiceGivenObserved>>partial text is available");
            handler.postDelayed(timeoutRunnable, partialTimeoutMs);
        } else {
            PTLog.logVoiceDebug(TAG, ">>isVoiceGivenObserved>>exitWithError: partial text is not available");
            exitWithError();
        }
    }

    /**
     * Kept as a field so subscribe receives one fixed observer instance.
     */
    NotifyObserver voiceObserver = this::onVoiceObserved;

    @Override
    public void onResponseOnUiThread(ResponseObject object) {
        // no-op
    }

    /**
     * Set up UI views
     *
     * @param rootView base fragment view
     */
    @Override
    protected void setupViews(View rootView) {
        // Steps run in order: bind the view, get the repository, hide the host's language views,
        // read arguments, start the countdown and network watch, then begin listening.
        binding = FragmentLanguageSettingVoiceBinding.bind(rootView);

        remoteRepository = RemoteRepositoryImpl.getInstance(activity);

        PTLog.logVoiceDebug(TAG, ">>Language selection by voice >>onCreate()");

        if (getActivity() instanceof LanguageSelectionActivity) {
            if (getActivity() != null) {
                ((LanguageSelectionActivity) getActivity()).hideRegionContent();
            }
        } else if (getActivity() instanceof CameraLanguageSelectionActivity) {
            if (getActivity() != null) {
                ((CameraLanguageSelectionActivity) getActivity()).hideLanguageViews();
            }
        }

        bindArguments();

        // When the countdown ends, finishProcess stops input and waits for or exits with a result.
        STTCountDownTimer.getInstance().startCountDown(this::onCountDownFinished);
        // Any report of lost connectivity exits with the error result.
        NetworkStateMonitor.getInstance(activity).observe(this, this::receiveNetworkStatus);

        loadData();
    }

    private void onCountDownFinished() {
        PTLog.logVoiceDebug(TAG, ">>startSTTCountDown()>> count down timer is finished");
        finishProcess();
    }


    /**
     * Load data and initiate speech to text server connection
     */
    private void loadData() {
        PTLog.logVoiceDebug(TAG, ">>loadData()>>Language selection by voice");
        PTLog.logVoiceDebug(TAG, ">>loadData()>>need initialize engine: " + SettingsManager.isLanguageInitialize(activity));

        // On a second call this shows the small spinning bar and hides the list; on the first it
        // only sets the flag.
        if (engineInitPending) {
            engineInitPending = false;
            binding.listLayout.setVisibility(View.INVISIBLE);
            binding.smallProgressBar.setVisibility(View.VISIBLE);
            binding.smallProgressBar.spin();
            PTLog.logVoiceDebug(TAG, ">>loadData()>>call performAction() from loadData() ");
        } else {
            engineInitPending = true;
        }

        binding.subtitleText.setVisibility(View.VISIBLE);

        startVoiceInput();
    }

    /**
     * Start sending audio to speech to text server
     */
    private void startVoiceInput() {
        PTLog.logVoiceDebug(TAG, ">>startVoiceInput()>>Language selection by voice");
        // Keeps the screen on while listening; onPause turns it off.
        Utill.setKeepScreenOn(activity, true);

        binding.listLayout.setVisibility(View.VISIBLE);
        binding.progressLayout.setVisibility(View.VISIBLE);

        // Callback names do not match their roles here: onTranslationFinished brings partial text,
        // onTranslated the final text, onRecognitionError the audio level and onRecognized an
        // error description.
        SpeechToTextListener speechListener = new SpeechToTextListener() {
            @Override
            public void onTranslationFinished(String srcText, String type) {
                PTLog.logVoiceDebug(TAG, ">>startVoiceInput() >>onPartialResults(), result = " + srcText);

                // Empty partials are ignored so the last non-empty partial stays available to the
                // timeout path.
                if (!srcText.equals("")) {
                    partialText = srcText;
                    // \p{Punct} matches ASCII punctuation only, so "English." becomes "English"
                    // while non-ASCII marks stay.
                    partialText = partialText.replaceAll("\\p{Punct}", "");
                    activity.runOnUiThread(this::showRecognizedTextOnUi);
                }
            }

            @Override
            public void onTranslated(String srcText, String destText) {
                PTLog.logVoiceDebug(TAG, ">>startVoiceInput() >>onResults(), result = " + srcText);

                // Stored even when the timeout has already won, but in that case startTranslate is
                // not called again.
                recognizedText = srcText;
                recognizedText = recognizedText.replaceAll("\\p{Punct}", "");

                // Wins only if onTimeout has not fired; the pending timeout is then cancelled and
                // the result is handled on the UI thread.
                if (resultDelivered.compareAndSet(false, true)) {
                    handler.removeCallbacks(timeoutRunnable);
                    activity.runOnUiThread(this::startTranslateOnUi);
                }
            }

            @Override
            public void onListening() {
                PTLog.logVoiceDebug(TAG, ">>startVoiceInput()>>onBeginningOfSpeech()>>Language selection by voice");
                Utill.playSound(activity, R.raw.c, true);
            }

            @Override
            public void onRecognitionError(int audioVolumeLevel) {
                // The normalized level becomes minScale and takes effect when the next animateSwap
                // starts.
                minScale = Utill.computeNormalizedLevel(0, 30, audioVolumeLevel);
            }

            @Override
            public void onRecognized(String messageDescription) {
                PTLog.logVoiceDebug(TAG, ">>startVoiceInput()>>onError() " + messageDescription);
                activity.runOnUiThread(this::exitOnUi);
            }

            private void showRecognizedTextOnUi() {
                binding.titleText.setText(partialText);
            }

            private void startTranslateOnUi() {
                startTranslate();
            }

            private void exitOnUi() {
                exitWithError();
            }

            /**
             * Receives the maximum time out duration for speech to text server response
             *
             * @param timeOutMS maximum timeout duration in millisecond
             */
            @Override
            public void onStatusChanged(int timeOutMS) {
                PTLog.logVoiceDebug(TAG, ">>startVoiceInput()>>maxTimeoutDuration()>> maxTimeoutDuration: " + timeOutMS);
                // Only affects timeouts armed after this call.
                partialTimeoutMs = timeOutMS;
            }
        };

        // If the host activity reports no pending or active voice input, the error exit runs 100
        // ms later; the listener below is still registered.
        if (getActivity() instanceof LanguageSelectionActivity) {
            if (!((LanguageSelectionActivity) getActivity()).isVoiceInputPending()) {
                handler.postDelayed(this::exitWithError, 100);
            }
        }

        if (getActivity() instanceof CameraLanguageSelectionActivity) {
            if (!((CameraLanguageSelectionActivity) getActivity()).isVoiceInputActive()) {
                handler.postDelayed(this::exitWithError, 100);
            }
        }

        PTLog.logVoiceDebug(TAG, ">>startVoiceInput()>>Language searching started with lang code " + voiceInputLanguage);
        remoteRepository.setSpeechToTextListener(speechListener);
    }

    /**
     * Show the recognized text and return it to the caller
     */
    private void startTranslate() {
        // Uses partialText when no final text arrived, exits with the error result when both are
        // empty, and otherwise shows the text and sends it.
        PTLog.logVoiceDebug(TAG, ">>startTranslate()>>Language selection by voice, inputText.length = " + recognizedText.length());
        if (TextUtils.isEmpty(recognizedText)) {
            recognizedText = partialText;
        }

        if (recognizedText.length() == 0) {
            exitWithError();
            return;
        }

        PTLog.logVoiceDebug(TAG, ">>startTranslate()>> Language selection by voice >>returning with data = " + recognizedText);

        binding.titleText.setText(recognizedText);
        // A zero delay still queues the send behind the current UI message, after the title text
        // has been set.
        handler.postDelayed(this::returnVoiceResult, 0);
    }

    /**
     * Sends the success result keyed by requestCode; if the fragment is not resumed, the pop is
     * left to onResume. Exceptions, such as an IllegalStateException from getParentFragmentManager
     * on a detached fragment, are only logged.
     */
    private void returnVoiceResult() {
        try {
            PTLog.logVoiceDebug(TAG, ">>startTranslate()>>Language selection by voice >>returning with data = " + recognizedText);
            Bundle data = new Bundle();
            data.putString("KEY_VOICE_RECEIVED_TEXT", recognizedText);
            data.putInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE", requestCode);
            if (10 == requestCode) {
                getParentFragmentManager().setFragmentResult("KEY_LANGUAGE_INPUT_VOICE_SUCCESS", data);
            } else {
                getParentFragmentManager().setFragmentResult("KEY_LANGUAGE_COUNTRY_INPUT_VOICE_SUCCESS", data);
            }
            // resultSet lets onResume make the deferred popBackStack() call if the fragment is not resumed
            // now.
            finished = true;
            resultSet = true;
            if (resumed) {
                activity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception exception) {
            PTLog.logException(TAG, exception);
        }
    }

    /**
     * Exit from voice input fragment. Notify to calling activity about the exit status
     */
    private void exitWithError() {
        try {
            PTLog.logVoiceDebug(TAG, "LanguageInputVoiceFragment>>>call exitWithError() ");
            finished = true;
            remoteRepository.getWebSocketRepository().connect();
            // Resets the shared countdown so onCountDownFinished does not run after the exit.
            destroySttCountDownTimer();

            Bundle data = new Bundle();
            data.putInt("LANGUAGE_INPUT_VOICE_REQUEST_CODE", requestCode);
            if (10 == requestCode) {
                getParentFragmentManager().setFragmentResult("KEY_LANGUAGE_INPUT_VOICE_ERROR", data);
            } else {
                getParentFragmentManager().setFragmentResult("KEY_LANGUAGE_COUNTRY_INPUT_VOICE_ERROR", data);
            }
            resultSet = true;
            if (resumed) {
                activity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception exception) {
            PTLog.logException(TAG, exception);
        }
    }

    /**
     * One half of a pulse cycle: scales the view from baseScale to the chosen expand scale, and
     * when continuePulse is set, schedules swapAndAnimate after animDuration to animate the other
     * view. The duration is animDuration * 3, so 150 ms or 360 ms.
     */
    private void animateSwap(final View view, boolean continuePulse, final View viewNext, float fromXDeltaFirst, float fromYDeltaFirst, float fromXDeltaSecond, float fromYDeltaSecond) {
        if (minScale > 0.7f) {
            animDuration = 50;
        } else {
            minScale = 0.6f;
            animDuration = 120;
        }
        float expandScale;
        // With defaults, the first view expands to minScale 0.6 and the second to maxScale.
        if (!showingFirst) {
            expandScale = maxScale;
            pivotX = fromXDeltaSecond;
            pivotY = fromYDeltaSecond;
        } else {
            expandScale = minScale;
            pivotX = fromXDeltaFirst;
            pivotY = fromYDeltaFirst;
        }
        Animation expandAnim = new ScaleAnimation(
                baseScale, expandScale,
                baseScale, expandScale,
                Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        // (long) 0.6f is 0, so there is no start offset.
        expandAnim.setStartOffset((long) baseScale);
        expandAnim.setDuration(animDuration * 3);
        expandAnim.setFillAfter(true);
        expandAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                // Fires at animation start, so the second view begins animDuration later while the
                // first is still scaling.
                if (continuePulse) {
                    handler.postDelayed(() -> swapAndAnimate(expandScale, viewNext, continuePulse, view, fromXDeltaFirst, fromYDeltaFirst, fromXDeltaSecond, fromYDeltaSecond), animDuration);
                }
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Only the second half of a cycle picks a flip step; the first half already
                // scheduled the swap.
                if (!continuePulse) {
                    // With default values, swapAndAnimate sets maxScale to 0.6; then 0.6 < 0.6 is
                    // false and baseScale == maxScale holds, so settleStep runs.
                    if (minScale < maxScale) {
                        handler.postDelayed(() -> expandStep(view, viewNext), animDuration);
                    } else if (baseScale == maxScale) {
                        handler.postDelayed(() -> settleStep(view, viewNext), animDuration);
                    } else {
                        handler.postDelayed(() -> alternateStep(view, viewNext), animDuration);
                    }
                }
            }

            private void expandStep(final View view, final View viewNext) {
                animateFlip(view, maxScale, baseScale, animDuration * 4, 0f, 1f, 1f, 1f, true);
                animateFlip(viewNext, baseScale, maxScale, animDuration * 4, 1f, 1f, 0f, 1f, false);
            }

            private void settleStep(final View view, final View viewNext) {
                animateFlip(view, baseScale, maxScale, animDuration, 0f, 1f, 1f, 1f, true);
                animateFlip(viewNext, baseScale, maxScale, animDuration * 2, 1f, 1f, 0f, 1f, false);
            }

            private void alternateStep(final View view, final View viewNext) {
                animateFlip(view, baseScale, maxScale, animDuration * 4, 0f, 1f, 1f, 1f, true);
                animateFlip(viewNext, maxScale, baseScale, animDuration * 4, 1f, 1f, 0f, 1f, false);
            }

            // Flips showingFirst before the call, so the second animateSwap takes the other expand
            // scale and pivots and runs with continuePulse false.
            private void swapAndAnimate(float finalExpandScale, final View viewNext, boolean continuePulse, final View view, float fromXDeltaFirst, float fromYDeltaFirst, float fromXDeltaSecond, float fromYDeltaSecond) {
                showingFirst = !showingFirst;
                maxScale = finalExpandScale;
                animateSwap(viewNext, !continuePulse, view, fromXDeltaFirst, fromYDeltaFirst, fromXDeltaSecond, fromYDeltaSecond);
            }
        });

        view.startAnimation(expandAnim);
    }

    /**
     * Scales one view between two scales; only the chaining call gets a listener, so only one of
     * each pair restarts the loop.
     */
    private void animateFlip(final View view, float fromScale, float toScale, int dynamicDuration, float fromXDelta, float fromYDelta, float toXDelta, float toYDelta, boolean chaining) {
        if (!showingFirst) {
            pivotX = fromXDelta;
            pivotY = fromYDelta;
        } else {
            pivotX = toXDelta;
            pivotY = toYDelta;
        }

        Animation flipAnimation = new ScaleAnimation(fromScale, toScale,
                fromScale, toScale,
                Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        // (long) fromScale is 0 ms for scales below 1 and 1 ms at 1.0.
        flipAnimation.setStartOffset((long) fromScale);
        flipAnimation.setDuration(dynamicDuration);
        flipAnimation.setFillAfter(true);

        if (chaining) {
            flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The pulse loops by restarting animateSwap here with continuePulse set,
                    // until the fragment's view is gone.
                    if (binding == null) {
                        return;
                    }
                    // Flipped before restarting, so the next cycle uses the other pivot pair for
                    // the second view: (0,1) when showingFirst and (1,1) otherwise.
                    showingFirst = !showingFirst;
                    if (showingFirst)
                        animateSwap(binding.flagImage, true, binding.arrowImage, pivotX, pivotY, 0f, 1f);
                    else
                        animateSwap(binding.flagImage, true, binding.arrowImage, pivotX, pivotY, 1f, 1f);
                }
            });
        }
        view.startAnimation(flipAnimation);
    }

    /**
     * Treats back as a cancelled input and sends the error result.
     */
    public void onBackPressed() {
        PTLog.logVoiceDebug(TAG, ">>onBackPressed() called");
        exitWithError();
    }

    /**
     * Runs the pop that was deferred when a result was set while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        if (resultSet) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        // Cleared first so a result that arrives while paused leaves the pop to onResume.
        resumed = false;
        PTLog.logDebugTagged(TAG, "On pause called");
        Utill.setKeepScreenOn(activity, false);

        // Not finished: stop input now. Finished but no result yet: wait, because the result path
        // will deliver it. Finished with a result: only disconnect() is called.
        if (!finished) {
            finishProcess();
        } else if (finished && !resultSet) {
            PTLog.logVoiceDebug(TAG, "LanguageInputVoiceFragment>>onPause() input finished properly resut is not set yet ");
        } else {
            remoteRepository.getWebSocketRepository().disconnect();
        }

        // Any pending timeout is cancelled on every pause.
        handler.removeCallbacks(timeoutRunnable);

        super.onPause();
    }

    /**
     * Called when the fragment is permanently being removed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PTLog.logVoiceDebug(TAG, ">>onDestroy() called");
    }

    @Override
    public void onDestroyView() {
        // Cleared so the chained flip listener sees null and stops the pulse loop.
        binding = null;
        super.onDestroyView();
    }

    /**
     * Stop voice input and send end input signal
     */
    public void finishProcess() {
        // Both the countdown finish and onPause can call this; only the first call proceeds.
        if (finished) return;

        PTLog.logVoiceDebug(TAG, ">>finishProcess()>>called");

        finished = true;

        // Stops the countdown so this path is not entered again from it.
        destroySttCountDownTimer();

        // Needs binding, which is still set here because onPause runs before onDestroyView.
        stopListeningAnimation();

        remoteRepository.getWebSocketRepository().connect();

        // If isAudioSent() is true, wait for voiceObserver to decide between the timeout and the error.
        // Otherwise exit with the error result.
        if (remoteRepository.getWebSocketRepository().isAudioSent()) {
            PTLog.logVoiceDebug(TAG, ">>finishProcess()>>VoiceInput is given");
            // onVoiceObserved then either arms the timeout or exits with the error result.
            remoteRepository.getWebSocketRepository().subscribe(voiceObserver);
        } else {
            PTLog.logVoiceDebug(TAG, ">>finishProcess()>>exitWithError: isGivenVoiceInput postDelayed");
            exitWithError();
        }

    }

    /**
     * runOnUiThread runs the reset at once on the UI thread and posts it from any other thread.
     */
    private void destroySttCountDownTimer() {
        activity.runOnUiThread(() -> {
            PTLog.logVoiceDebug(TAG, ">>destroySTTCountDownTimer()>> destroying timer");
            STTCountDownTimer.getInstance().reset();
        });
    }

    /**
     * Stop all voice input animation
     */
    private void stopListeningAnimation() {
        binding.listLayout.setVisibility(View.INVISIBLE);
        binding.smallProgressBar.setVisibility(View.INVISIBLE);
        binding.smallProgressBar.stopSpinning();

        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressBar.spin();
    }

    /**
     * Check internet status and exit with error if there is no internet connection
     *
     * @param hasInternet internet connection status
     */
    public void receiveNetworkStatus(boolean hasInternet) {
        // Only a false status acts; regained connectivity changes nothing.
        if (!hasInternet) {
            PTLog.logVoiceDebug(TAG, ">>receiveNetworkStatus()>>Language selection by voice>>hasInternet = =" + hasInternet);
            exitWithError();
        }
    }
}
