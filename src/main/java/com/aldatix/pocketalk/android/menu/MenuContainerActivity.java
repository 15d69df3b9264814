package com.aldatix.pocketalk.android.menu;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.databinding.ActivityMenuContainerBinding;
import com.aldatix.pocketalk.android.listener.STTProcessingListener;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.menu.util.DialogType;
import com.aldatix.pocketalk.android.model.NoInternetNotificationController;
import com.aldatix.pocketalk.android.translation.STTAudioRecorder;
import com.aldatix.pocketalk.android.translation.activity.SpeechProcessingFragment;
import com.aldatix.pocketalk.android.translation.fragment.TranslationHistoryFragment;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.EventObserver;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.ToastUtil;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

/**
 * Container activity where navigation component is hosted.
 */
public class MenuContainerActivity extends LocalizationActivity implements STTProcessingListener, ProgressStateListener {
    /**
     * elapsedRealtime counts milliseconds since boot, so starting at 0 lets the first press pass
     * the 400 ms debounce.
     */
    private ActivityMenuContainerBinding binding;
    private MenuContainerViewModel viewModel;
    private NavController navController;
    private NoInternetNotificationController noInternetNotifier;
    private long lastTalkPressTime = 0;
    /**
     * Set on an accepted ACTION_DOWN and cleared on ACTION_UP. The permission callback starts
     * recording only while this is still true, so releasing before the grant arrives starts
     * nothing.
     */
    private boolean talkActive = false;

    // Handler for running delayed navigation on the main thread
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Reusable listener for NavController destination changes
    private final NavController.OnDestinationChangedListener destinationListener =
            (controller, destination, arguments) ->
                    MenuContainerActivity.this.onDestinationChanged(controller, destination, arguments);

    // Reusable listener for runtime permission grants (e.g. RECORD_AUDIO)
    private final PermissionGrantListener permissionListener =
            (permission, isGranted) ->
                    MenuContainerActivity.this.onPermissionResult(permission, isGranted);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate and attach main layout using ViewBinding
        binding = ActivityMenuContainerBinding.inflate(getLayoutInflater());
        // The binding must exist before the listeners below touch its views.
        setContentView(binding.getRoot());

        // Initialize ViewModel tied to this activity's lifecycle
        viewModel = new ViewModelProvider(this).get(MenuContainerViewModel.class);

        // Retrieve the NavHostFragment from the layout
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.p0);

        // Without the host, navController stays null; onDestroy and navigateToResult both check
        // for that.
        if (navHostFragment != null) {
            // Initialize the NavController from the NavHostFragment
            navController = navHostFragment.getNavController();
            // Register a reusable destination-changed listener
            navController.addOnDestinationChangedListener(destinationListener);
        }

        // Initialize the no-internet notification controller
        noInternetNotifier = new NoInternetNotificationController(this);

        // Attach touch listener to the talk button for hold-to-talk interaction
        binding.voiceInputLayout.talkButton.setOnTouchListener((view, event) ->
                MenuContainerActivity.this.onTalkTouch(view, event));

        // Observe various events from the ViewModel
        observeToastEvents();
        observeDialogEvents();
        observeNavigationEvents();

    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks also drops a navigation posted by postNavigation less than
        // 100 ms ago, so it cannot run after destruction.
        super.onDestroy();
        // Remove the destination listener to prevent memory leaks
        if (navController != null)
            navController.removeOnDestinationChangedListener(destinationListener);
        // Clear any pending callbacks on the main thread handler
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Observe error events from ViewModel and display toast messages.
     */
    private void observeToastEvents() {
        viewModel.getErrorEvent().observe(this, new EventObserver<>(this::showToastEvent));
    }

    /**
     * Observe dialog events (e.g. no-internet) and show appropriate popups.
     */
    private void observeDialogEvents() {
        viewModel.getNoInternetEvent().observe(this, new EventObserver<>(this::handleDialogEvent));
    }

    /**
     * Observe navigation events from ViewModel and navigate to the next screen.
     */
    private void observeNavigationEvents() {
        viewModel.getConversationEvent().observe(this, new EventObserver<>(this::postNavigation));
    }

    /**
     * Display an error toast for message events.
     *
     * @param event the event containing the string resource id to display
     */
    private void showToastEvent(Event event) {
        // A resource id of 0 means no message, so no toast is shown.
        if ((int) event.peekContent() != 0) {
            ToastUtil.showToast(this, getString((int) event.peekContent()), Toast.LENGTH_LONG);
        }
    }

    /**
     * Delay navigation slightly to allow UI updates before transitioning.
     *
     * @param event the navigation event carrying arguments for the next screen
     */
    private void postNavigation(Event event) {
        // Posted through the shared main-looper handler so onDestroy can still cancel it.
        handler.postDelayed(() -> navigateToResult(event), 100);
    }

    /**
     * Handle STT processing start events.
     * Currently a no-op, kept for interface compliance.
     */
    @Override
    public void onProcessingStart() {
        // No-op: left intentionally empty
    }

    /**
     * Handle STT processing stop events by starting the talk button animation.
     */
    @Override
    public void onProcessingStop() {
        startTalkButtonAnimation();
    }

    /**
     * Return whether the talk button is currently held.
     *
     * @return {@code true} if talk is active
     */
    @Override
    public boolean isProcessing() {
        // Reports whether the button is held, not whether the recorder is running.
        return talkActive;
    }

    /**
     * Handle STT processing reset by stopping the talk button animation.
     */
    @Override
    public void onProcessingReset() {
        stopTalkButtonAnimation();
    }

    /**
     * Show or hide the global progress overlay.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        // Before onCreate has inflated the layout this does nothing.
        if (binding != null) binding.progressLayout.getRoot()
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Start the talk button animation.
     */
    public void startTalkButtonAnimation() {
        PTLog.logDebugTagged("MenuContainerActivity",
                "startTalkButtonAnimation() called ");

        if (binding != null) binding.voiceInputLayout.talkButton.startAnimating();
    }

    /**
     * Stop the talk button animation, returning it to idle state.
     */
    public void stopTalkButtonAnimation() {
        PTLog.logDebugTagged("MenuContainerActivity",
                "stopTalkButtonAnimation() called ");

        if (binding != null) binding.voiceInputLayout.talkButton.stopAnimating();
    }

    /**
     * Show or hide the bottom talk-button bar.
     */
    public void setBottomBarVisible(boolean isVisible) {
        // Needs binding and has no null guard, so call it only after onCreate.
        if(isVisible)
            binding.voiceInputLayout.getRoot().setVisibility(View.VISIBLE);
        else
            binding.voiceInputLayout.getRoot().setVisibility(View.GONE);
    }

    /**
     * Callback triggered on each navigation destination change.
     * Updates bottom bar visibility and system bar colour based on the current screen.
     *
     * @param controller  the NavController handling the navigation
     * @param destination the new destination
     * @param arguments   the arguments passed to the destination
     */
    private void onDestinationChanged(NavController controller,
                                      NavDestination destination,
                                      Bundle arguments) {

        // This is only ever set to true; nothing in this class sets it back.
        if (destination.getId() == R.id.B3) {
            binding.voiceInputLayout.talkButton.setFromFavorite(true);
        }
        // Bar colours and insets are applied only on API 35 and above, where apps draw
        // edge-to-edge by default. Older versions leave both untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (destination.getId() == R.id.r2) {
                applySystemBarColor(binding.insetsLayout, SystemBarColorScheme.SEMI_TRANSPARENT_BLUE);
            } else {
                // Use semi-transparent black for other screens
                applySystemBarColor(binding.insetsLayout, SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);
            }
            // Insets are reapplied on every destination change.
            WindowInsetsUtil.applyInsetsAsMargins(binding.constraintContainer);
        }
        // Show the bottom talk bar only on these two destinations
        setBottomBarVisible(
                destination.getId() == R.id.B3
                        || destination.getId() == R.id.k3
        );
    }

    /**
     * Navigate to the next screen, applying an animation.
     *
     * @param event the navigation event carrying arguments bundle
     */
    private void navigateToResult(Event event) {
        // The history screen is tidied up before the new destination replaces it.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof TranslationHistoryFragment) {
            handleHistoryFragment((TranslationHistoryFragment) currentFragment);
        }

        // Without a NavController the navigation is dropped silently.
        if (navController != null) {
            NavOptions options = new NavOptions.Builder()
                    .setEnterAnim(R.anim.k)
                    .build();
            // The bundle comes from MenuContainerViewModel.startTranslation and carries
            // language_code, caller_activity_identifier and left_button_click.
            navController.navigate(
                    R.id.k3,
                    (Bundle) event.peekContent(),
                    options
            );
        }
    }

    /**
     * Handle UI state on the history fragment before navigating.
     * Hides the tutorial if visible and notifies the result fragment if open.
     *
     * @param fragment the history fragment currently in view
     */
    private void handleHistoryFragment(TranslationHistoryFragment fragment) {
        // The tutorial is hidden first, then an open result screen is notified.
        if (fragment.isTutorialVisible())
            fragment.hideTutorial();
        if (fragment.isResultScreenOpen())
            fragment.notifyTtsResultFragment();
    }

    /**
     * Dispatch dialog events by type.
     * Currently handles only {@link DialogType#NO_INTERNET}.
     *
     * @param event the event carrying the {@link DialogType}
     */
    private void handleDialogEvent(Event event) {
        PTLog.logDebugTagged("MenuContainerActivity", "triggered");
        // The cast expects a DialogType payload. Types other than NO_INTERNET fall through with no
        // effect.
        switch ((DialogType) event.peekContent()) {
            case NO_INTERNET -> {
                if (noInternetNotifier != null) noInternetNotifier.showPopup();
            }
        }

    }

    /**
     * Request the RECORD_AUDIO permission if the talk button was pressed down,
     * or finalise recording if the button was released.
     *
     * @param view  the view the touch event originated from
     * @param event the motion event
     * @return {@code true} to consume the event
     */
    private boolean onTalkTouch(View view, MotionEvent event) {
        // Request permission on ACTION_DOWN if state allows
        if (shouldStartTalk(event)) {
            // The permission request is asynchronous. Recording starts only in onPermissionResult,
            // and only if the button is still held by then.
            requestPermission(Manifest.permission.RECORD_AUDIO, permissionListener);
        } else {
            // Finish recording on ACTION_UP
            handleTalkRelease(event);
        }
        // Always consume the touch event
        return true;
    }

    /**
     * Callback invoked after a permission request completes.
     * If RECORD_AUDIO was granted while the talk button is still held, starts recording.
     *
     * @param permission the permission that was requested
     * @param isGranted  whether the permission was granted
     */
    private void onPermissionResult(String permission, boolean isGranted) {
        // A denial or any other permission does nothing here; talkActive is cleared by the next
        // ACTION_UP.
        if (isGranted && permission.equals(Manifest.permission.RECORD_AUDIO)) {
            Fragment currentFragment = getCurrentFragment();
            // All three must hold: button still held, ViewModel present, and a usable history
            // screen whose favourite mode is passed on.
            if (talkActive && viewModel != null && isHistoryFragment(currentFragment))
                viewModel.onTalkStart(this, ((TranslationHistoryFragment) currentFragment).isFavoriteMode());
        }
    }

    /**
     * Return whether recording should start based on the motion event and current screen state.
     * Enforces a 400 ms debounce to prevent double-fires.
     *
     * @param event the motion event to evaluate
     * @return {@code true} if recording should start
     */
    private boolean shouldStartTalk(MotionEvent event) {
        Fragment currentFragment = getCurrentFragment();
        // Presses on the speech processing screen never start a new talk; that ACTION_DOWN goes to
        // handleTalkRelease, which ignores it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !(currentFragment instanceof SpeechProcessingFragment)) {
            // Debounce: ignore touches within 400 ms of the last one
            if (SystemClock.elapsedRealtime() - lastTalkPressTime >= 400) {
                // Only accepted presses are stamped, so ignored ones do not extend the window.
                // Presses at 10,000 and 10,300 ms start once; a third at 10,450 ms starts again.
                // elapsedRealtime is monotonic, so wall-clock changes do not affect this.
                lastTalkPressTime = SystemClock.elapsedRealtime();
                talkActive = true;
                return true;
            } else {
                PTLog.logDebugTagged("MenuContainerActivity",
                        "Talk button >> onTouch() >>  ACTION_DOWN >> ignore repetitive touch");
            }
        }
        // MOVE, CANCEL, UP and rejected DOWNs all return false here.
        return false;
    }

    /**
     * Handle the talk button release by stopping the STT recorder and resetting UI state.
     *
     * @param event the motion event to evaluate
     */
    private void handleTalkRelease(MotionEvent event) {
        // Only ACTION_UP ends a talk.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Cleared first so a permission grant arriving afterwards does not start recording.
            talkActive = false;
            // Notify the processing screen that the button was released
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof SpeechProcessingFragment) {
                ((SpeechProcessingFragment) fragment).stopRecordingAndFinish();
            }
            // The recorder is stopped on every release, even if recording never started.
            STTAudioRecorder.getInstance().stop();
            stopTalkButtonAnimation();
        }
    }

    /**
     * Return {@code true} if the given fragment is a translation history fragment in a usable state.
     *
     * @param fragment the fragment to check
     * @return {@code true} if history talk is allowed
     */
    private boolean isHistoryFragment(Fragment fragment) {
        // Both conditions must hold.
        return fragment instanceof TranslationHistoryFragment
                && fragment.isAdded();
    }

    /**
     * Return the current fragment from the NavHost child FragmentManager.
     *
     * @return the current fragment, or {@code null} if unavailable
     */
    private Fragment getCurrentFragment() {
        // Looked up on each call rather than cached, so it reflects the current host; null when
        // the host is absent.
        Fragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.p0);
        if (navHostFragment == null)
            return null;
        return navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
