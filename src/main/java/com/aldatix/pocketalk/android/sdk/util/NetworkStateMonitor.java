/*
 * Tracks whether the device's active network has internet capability and exposes the result as a
 * LiveData boolean. One shared instance registers itself as a ConnectivityManager callback
 * delivered on the main thread. Each callback re-reads the active network's capabilities, and
 * updateState pushes the result to observers only when it differs from the last value. register
 * starts the callbacks and unregister stops them; isConnected combines the cached value with a
 * live query.
 */
package com.aldatix.pocketalk.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.aldatix.pocketalk.android.util.PTLog;

/**
 * This listener class listen for any network change. It gets updated only if there is any change in
 * network status. Be sure to call register() and unregister() methods
 *
 */
public class NetworkStateMonitor extends ConnectivityManager.NetworkCallback
{
    private final ConnectivityManager connectivityManager;
    private final MutableLiveData<Boolean> state;

    /**
     * Matches networks with internet capability on either cellular or Wi-Fi transport; callbacks
     * fire for these networks, but the state is read from the active network.
     */
    private final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build();

    /**
     * Main-looper handler, so callbacks and the delayed re-check run on the main thread, where
     * MutableLiveData.setValue must be called.
     */
    private Handler handler;

    private volatile static NetworkStateMonitor instance;

    private NetworkStateMonitor (@NonNull Context context)
    {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.state = new MutableLiveData<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the Context from the first call is used, to obtain the ConnectivityManager; the
     * instance keeps no reference to the Context itself.
     */
    public static NetworkStateMonitor getInstance (@NonNull Context context)
    {
        if (instance == null)
        {
            synchronized (NetworkStateMonitor.class)
            {
                if(instance == null)
                {
                    instance = new NetworkStateMonitor(context);
                }
            }
        }
        return instance;
    }

    /** Listener for any network change */
    public interface NetworkChangeListener {

        /** Called whenever network connectivity status changes */
        void onStateChanged (boolean connected);
    }


    /**
     * Reads the capabilities of the current default network; missing capabilities count as
     * disconnected.
     */
    private boolean isNetworkConnected (){
        boolean connected = false;
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork ();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            PTLog.logDebugTagged("NetworkStateMonitor","isCurrentlyConnected()>>> network is null>> "+(connectivityManager.getActiveNetwork() == null));
            PTLog.logDebugTagged("NetworkStateMonitor","isCurrentlyConnected()>>> capability is null>> "+(capabilities == null));
            if (capabilities != null) {
                connected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        return connected;
    }

    private void refreshStateDelayed()
    {
        boolean currentState = isNetworkConnected();
        updateState(currentState);
    }

    private void updateState (@NonNull Boolean newState)
    {
        PTLog.logDebugTagged("NetworkStateMonitor","updateState() >> called with newState>> "+newState);
        // The first call always sets a value because the LiveData starts empty; later calls skip
        // equal values, so callbacks that do not change connectivity do not wake observers.
        if(!newState.equals(state.getValue())) {
            PTLog.logDebugTagged("NetworkStateMonitor","updateState() >> setting new value... ");
            state.setValue(newState);
        }
    }


    /**
     * LiveData delivers only while owner is at least STARTED, removes the observer when owner is
     * destroyed, and hands a new observer the current value if one is set.
     */
    public void observe (@NonNull LifecycleOwner owner, @NonNull NetworkChangeListener listener )
    {
        state.observe(owner, listener::onStateChanged);
    }

    public boolean isConnected ()
    {
        // A cached true returns without querying; otherwise the active network is checked
        // directly, which covers calls made before register or before any update.
        return Boolean.TRUE.equals(state.getValue()) || isNetworkConnected();
    }

    public void register ()
    {
        if (connectivityManager != null)
        {
            // Callbacks arrive through handler, and the immediate check then seeds the state;
            // register must run on the main thread because updateState calls setValue.
            connectivityManager.registerNetworkCallback(networkRequest, this, handler);
            PTLog.logDebugTagged("NetworkStateMonitor", "registerNetworkCallback() >> NetworkCallback registered >> updating state");
        boolean currentState = isNetworkConnected();
        updateState(currentState);
    }
    }

    public void unregister ()
    {
        try
        {
            if (connectivityManager != null)
            {
                // Unregistering a callback that is not registered throws IllegalArgumentException,
                // which the catch below logs.
                connectivityManager.unregisterNetworkCallback(this);
                PTLog.logDebugTagged("NetworkStateMonitor","unregisterNetworkCallback() >> NetworkCallback unregistered");
            }
        }
        catch (Exception e)
        {
            PTLog.logDebugTagged("NetworkStateMonitor","NetworkUnregistered-exception>> "+e.getMessage());
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        PTLog.logDebugTagged("NetworkStateMonitor","onAvailable() called >> updating state");
        boolean currentState = isNetworkConnected();
        updateState(currentState);
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
        PTLog.logDebugTagged("NetworkStateMonitor","onCapabilitiesChanged() called >> updating state: network: "+network+ " capabilities: "+capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
        boolean currentState = isNetworkConnected();
        updateState(currentState);
    }

    @Override
    public void onLost(@NonNull Network network) {
        PTLog.logDebugTagged("NetworkStateMonitor","onLost() called >> updating state : "+network);
        // The check is posted 300 ms later on the main thread instead of run now, so the state
        // reflects whichever network is active after the loss rather than at the instant of it.
        handler.postDelayed(() -> refreshStateDelayed(), 300);
    }

}
