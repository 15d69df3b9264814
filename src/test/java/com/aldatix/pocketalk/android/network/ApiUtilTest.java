/*
 * Checks how ApiUtil builds its REST, WebSocket and config URLs from the server_url preference:
 * without it the fixed hosts are used, and with it every URL takes that host and keeps its own
 * path.
 */
package com.aldatix.pocketalk.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.aldatix.pocketalk.android.appfw.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void withoutTheServerSettingTheFixedHostsAreUsed() {
        // The optional subdomain group accepts any host prefix under service.example.
        assertTrue(ApiUtil.getTokenUrl(context).matches("https://([a-z0-9-]+\\.)?service\\.example/handsfree/api/pub/token"));
        assertTrue(ApiUtil.getStreamUrl(context).matches("wss://([a-z0-9-]+\\.)?service\\.example/handsfree/ws/pub/stream"));
        assertEquals("https://www.vendor.example/produce/app/clientandroid/url.json", ApiUtil.getUrlConfigUrl(context));
    }

    @Test
    public void theServerSettingReplacesEveryHost() {
        // The setting's trailing slash is not doubled: paths follow the port directly, the stream
        // URL swaps http for ws, and getBaseUrl drops the slash.
        SettingsManager.setPreference(context, "server_url", "http://127.0.0.1:8089/");

        assertEquals("http://127.0.0.1:8089/handsfree/api/pub/token", ApiUtil.getTokenUrl(context));
        assertEquals("http://127.0.0.1:8089/handsfree/api/pub/create", ApiUtil.getCreateUrl(context));
        assertEquals("ws://127.0.0.1:8089/handsfree/ws/pub/stream", ApiUtil.getStreamUrl(context));
        assertEquals("http://127.0.0.1:8089", ApiUtil.getBaseUrl(context));
        assertEquals("http://127.0.0.1:8089/produce/app/clientandroid/url.json", ApiUtil.getUrlConfigUrl(context));
    }
}
