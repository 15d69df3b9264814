package com.aldatix.pocketalk.android.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Test helper: gives this test's active network the internet capability, and drops the network
 * monitor left over from an earlier test's application so that it reads this one.
 */
public final class Online {

    private Online() {
    }

    public static void apply(Context context) throws Exception {
        Field instance = NetworkStateMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }
}
