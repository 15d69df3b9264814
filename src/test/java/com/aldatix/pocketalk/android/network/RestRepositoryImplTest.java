/*
 * Runs RestRepositoryImpl.requestAccessKey from en to ja against a local HttpServer that answers
 * /handsfree/api/pub/lang with a chosen status and body, then checks what reaches the Answer and
 * what is stored. serve binds port 0 and points server_url at the port it was given, so it must
 * run before requestAccessKey. The four tests cover a 200 with OK, a 500, a 200 with a refused
 * code, and a port with nothing listening.
 */
package com.aldatix.pocketalk.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The language-setting (access key) step. As every caller of ApiResponseListener reads it, an OK
 * arrives through onFailure (and stores the pair); an error or an unreachable server arrives
 * through onSuccess and stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RestRepositoryImplTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private HttpServer server;
    private final Answer answer = new Answer();

    /**
     * Every request to the path gets the same status and body; the byte length sent in the headers
     * makes the client read exactly those bytes.
     */
    private void serve(int status, String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/handsfree/api/pub/lang", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // server_url is the setting ApiUtil builds every host from, so the repository's request
        // lands on this server.
        SettingsManager.setPreference(context, "server_url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Null when a test never called serve, as in the unreachable-server case.
        if (server != null) {
            server.stop(0);
        }
    }

    private void requestAccessKey() throws Exception {
        new RestRepositoryImpl(context).requestAccessKey(context, "en", "ja", answer);
        // Fails the test if no answer comes within 10 s.
        assertTrue(answer.arrived());
    }

    @Test
    public void anOkAnswerIsReportedAsOkAndStoresThePair() throws Exception {
        serve(200, "{\"result_code\":\"OK\"}");
        requestAccessKey();

        assertEquals("ok", answer.kind);
        assertEquals("en", SettingsManager.getLanguageSettingApiSrcLng(context));
        assertEquals("ja", SettingsManager.getLanguageSettingApiDestLng(context));
    }

    @Test
    public void aServerErrorIsReportedAsAnErrorAndStoresNothing() throws Exception {
        serve(500, "{\"result_code\":\"ERR_UNKNOWN\"}");
        requestAccessKey();

        assertEquals("error", answer.kind);
        // An empty source language shows that nothing of the pair was stored.
        assertEquals("", SettingsManager.getLanguageSettingApiSrcLng(context));
    }

    @Test
    public void aRefusedResultCodeIsReportedAsAnErrorAndStoresNothing() throws Exception {
        serve(200, "{\"result_code\":\"ERR_UNKNOWN\"}");
        requestAccessKey();

        assertEquals("error", answer.kind);
        // The server's result_code is passed through as the error text.
        assertEquals("ERR_UNKNOWN", answer.text);
        assertEquals("", SettingsManager.getLanguageSettingApiSrcLng(context));
    }

    @Test
    public void anUnreachableServerIsAPoorNetworkError() throws Exception {
        int port;
        // Binding port 0 yields a free port, which is closed again, so the request finds nothing
        // listening and fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SettingsManager.setPreference(context, "server_url", "http://127.0.0.1:" + port);
        requestAccessKey();

        assertEquals("error", answer.kind);
        // A connection failure is reported with the fixed text POOR_NETWORK_ERROR instead of a
        // server code.
        assertEquals("POOR_NETWORK_ERROR", answer.text);
    }
}
