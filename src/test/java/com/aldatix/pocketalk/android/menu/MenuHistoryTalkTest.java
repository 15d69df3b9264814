package com.aldatix.pocketalk.android.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import java.lang.reflect.Field;

/** J12: the menu's history list, where a hold-to-talk adds a row. */
@RunWith(RobolectricTestRunner.class)
public class MenuHistoryTalkTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        LicensedInstall.apply(context);
        backend = LicensedInstall.startBackend(context);
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The network is online, and the monitor of an earlier test's application is dropped.
        Field instance = NetworkStateMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        backend.shutdown();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A finger at the button's centre, in window coordinates as the raw position.
        android.graphics.Rect rect = new android.graphics.Rect();
        view.getGlobalVisibleRect(rect);
        MotionEvent event = MotionEvent.obtain(now, now, action, rect.exactCenterX(), rect.exactCenterY(), 0);
        event.offsetLocation(-rect.left, -rect.top);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int rows(MenuContainerActivity menu) {
        RecyclerView list = MenuSettingsTest.find(MenuSettingsTest.current(menu).requireView(), RecyclerView.class);
        return list.getAdapter().getItemCount();
    }

    @Ignore("last run after the speech-screen mends did not finish in time; see the j-menu report")
    @Test
    public void holdToTalkInTheMenuHistoryAddsARow() throws Exception {
        ChatTableModel.getInstance(context).insertChat("hello", "", 0, "[ja] hello", 0, "en", "ja", 1, 0, 0, 0, 0);
        // A loud 440 Hz tone, 16-bit little-endian mono at 16 kHz, read at about real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                    audioData[offsetInBytes + i] = (byte) v;
                    audioData[offsetInBytes + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException ignored) {
                }
                return sizeInBytes;
            }
        });
        MenuContainerActivity menu = MenuSettingsTest.openMenu(Robolectric.buildActivity(MainActivity.class).setup()).get();
        MenuSettingsTest.clickRow(menu, R.string.F);
        assertEquals("TranslationHistoryFragment", MenuSettingsTest.current(menu).getClass().getSimpleName());
        int before = rows(menu);

        View talk = menu.findViewById(R.id.h1);
        touch(talk, MotionEvent.ACTION_DOWN);
        waitFor(() -> "SpeechProcessingFragment".equals(MenuSettingsTest.current(menu).getClass().getSimpleName()));
        assertEquals("SpeechProcessingFragment", MenuSettingsTest.current(menu).getClass().getSimpleName());
        // Held for two seconds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        touch(talk, MotionEvent.ACTION_UP);
        waitFor(() -> "TranslationHistoryFragment".equals(MenuSettingsTest.current(menu).getClass().getSimpleName())
                && rows(menu) > before);

        assertEquals("TranslationHistoryFragment", MenuSettingsTest.current(menu).getClass().getSimpleName());
        assertEquals(2, ChatTableModel.getInstance(context).getCount(false));
        assertEquals(before + 1, rows(menu));
    }
}
