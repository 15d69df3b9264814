/*
 * Keeps a license token sync scheduled while the app process is in the foreground and online.
 * Process lifecycle callbacks and NetworkStateMonitor changes feed two private helpers.
 * scheduleTokenSync asks RemoteRepositoryImpl for a sync, but only on the HOME first-boot screen
 * while SBAuthenticationFragment is not resumed. cancelTokenSync cancels it. A flag records
 * whether this object has scheduled one.
 */
package com.aldatix.pocketalk.android.listener;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sbauthentication.fragment.SBAuthenticationFragment;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.PTLog;

public class LicenseTokenSyncListener implements DefaultLifecycleObserver {

    private final Context context;
    /**
     * Set only after a successful schedule. Both cancelTokenSync and a repeat call to
     * scheduleTokenSync clear it.
     */
    private boolean tokenSyncScheduled = false;

    /**
     * Adding the observer brings it up to the process's current lifecycle state, so a listener
     * created late still gets onCreate and onResume.
     */
    public LicenseTokenSyncListener(Context context) {
        this.context = context;
        // observe app's lifecycle events
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    // cancel any scheduled token sync
    private void cancelTokenSync() {
        // The flag is cleared first so that the next resume or reconnect can schedule again.
        tokenSyncScheduled = false;
        RemoteRepositoryImpl.getInstance(context).cancelTokenSync();
    }

    // callback from NetworkStateMonitor when the Internet connection changes
    private void onNetworkChanged(boolean hasInternet) {
        PTLog.logDebugTagged("LicenseTokenSyncListener", "NetworkChangedListener()>>> hasInternet: " + hasInternet);
        if (hasInternet) {
            scheduleTokenSync();
        } else {
            cancelTokenSync();
        }
    }

    // schedule token sync when app is in foreground state and there is Internet
    private void scheduleTokenSync() {
        // A call made while already scheduled only clears the flag. Two calls in a row therefore
        // schedule once, and a third may schedule again.
        if (!tokenSyncScheduled) {
            FirstBootScreenState currentState = SettingsManager.getFirstBootScreenState(context);
            PTLog.logDebugTagged("LicenseTokenSyncListener", "App is in foreground >> currentState = " + currentState.toString());

            // schedule token sync only from HOME state
            if ((currentState == FirstBootScreenState.HOME) && !SBAuthenticationFragment.resumed) {
                PTLog.logDebugTagged("LicenseTokenSyncListener", "scheduleTokenSync>> scheduling from LicenseTokenSyncListener");
                RemoteRepositoryImpl.getInstance(context).scheduleTokenSync(context, -1);
                tokenSyncScheduled = true;
            }
        } else {
            // reset the tokenSyncScheduled
            tokenSyncScheduled = false;
        }
    }

    /**
     * Subscribes here, so from then on each network change goes through onNetworkChanged.
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        // observe network changes
        NetworkStateMonitor.getInstance(context).observe(owner, this::onNetworkChanged);
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        // Leaving the foreground cancels any pending sync, the same as losing the network.
        cancelTokenSync();
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // When offline, nothing is scheduled here, and scheduling waits for
        // onNetworkChanged(true).
        if (NetworkStateMonitor.getInstance(context).isConnected()) {
            scheduleTokenSync();
        }

        DefaultLifecycleObserver.super.onResume(owner);
    }
}
