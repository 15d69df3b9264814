/*
 * Base class that every camera test extends. setUp prepares a licensed install, starts a backend,
 * grants CAMERA, reports an internet-capable network and sets the battery capacity, and tearDown
 * shuts that backend down. Screens are driven by polling the intents each activity records,
 * building the matching activity with Robolectric and remembering its controller in a static
 * field, so a test can later pause and resume that screen through lastScreen. picture writes test
 * images into the cache directory, and the view helpers walk the view tree recursively. idle
 * advances the main looper by 200 ms, and the polling loops pair it with real sleeps so that
 * background threads can finish.
 */
package com.aldatix.pocketalk.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.camera.activity.AlbumViewActivity;
import com.aldatix.pocketalk.android.camera.activity.CameraLanguageSelectionActivity;
import com.aldatix.pocketalk.android.camera.activity.CustomCameraActivity;
import com.aldatix.pocketalk.android.camera.activity.HistoryViewActivity;
import com.aldatix.pocketalk.android.camera.activity.DetectedBlockActivity;
import com.aldatix.pocketalk.android.camera.activity.PictureProcessActivity;
import com.aldatix.pocketalk.android.camera.cropimage.CropImageActivity;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
import com.aldatix.pocketalk.android.camera.model.CameraTranslationLanguageModel;
import com.aldatix.pocketalk.android.camera.util.CameraUtilities;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The camera tests' start (licensed install, stand-in backend, online, CAMERA granted, battery full) and their steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CameraScreens {

    /**
     * Controller of the most recent screen built by start. It is static and overwritten on every
     * call, so lastScreen must be read right after the start call whose screen it should return.
     */
    private static ActivityController<?> last;
    protected Application app;
    /**
     * Created per test in setUp and shut down in tearDown.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static map; each test's application has new directories
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it; once the map is cleared, FileProvider
        // rebuilds its roots from the current application's directories.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        app = ApplicationProvider.getApplicationContext();
        LicensedInstall.apply(app);
        backend = LicensedInstall.startBackend(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The active network gets the INTERNET capability, so any connectivity check on that
        // network reports the device as online.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> lastScreen() {
        return (ActivityController<T>) last;
    }

    /**
     * Clicks Y2 on the crop screen, waits for the process screen it starts and then for the
     * overlay that screen starts, and returns the overlay; afterwards lastScreen holds the
     * overlay's controller.
     */
    protected DetectedBlockActivity translate(CropImageActivity crop) throws InterruptedException {
        crop.findViewById(R.id.Y2).performClick();
        return start(start(crop, PictureProcessActivity.class), DetectedBlockActivity.class);
    }

    protected static RecyclerView firstRecyclerView(View view) {
        // Depth-first search for the first shown RecyclerView with a LinearLayoutManager whose
        // adapter is not a FragmentStateAdapter, which skips the inner pager of a ViewPager2.
        // Returns null if no view matches.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager
                && !(((RecyclerView) view).getAdapter() instanceof androidx.viewpager2.adapter.FragmentStateAdapter)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstRecyclerView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void clickRow(RecyclerView list, String text) {
        // Scrolls to each position in turn, because only rows that have been laid out have view
        // holders. The first row whose s1 text ends with the given text is clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            // The holder can be null if the row was not laid out after the scroll; such rows are
            // skipped.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && ((TextView) row.itemView.findViewById(R.id.s1)).getText().toString().endsWith(text)) {
                row.itemView.performClick();
                return;
            }
        }
        // Reached when no row matches, which includes an empty adapter.
        throw new AssertionError("no row " + text);
    }

    /** A white picture with the given number of dark bands of "words" (the stand-in OCR's lines). */
    protected Uri picture(int lines) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        for (int i = 0; i < lines; i++) {
            // Band i starts at y = 30 + 70·i and is 24 px high. For three lines the tops are 30,
            // 100 and 170, and the last band ends at 194, inside the 240 px height. The left
            // rectangle ends at 121, 134 and 147, so the lines differ in width.
            int top = 30 + i * 70;
            canvas.drawRect(20, top, 121 + i * 13, top + 24, ink);
            canvas.drawRect(170, top, 290 - i * 7, top + 24, ink);
        }
        // The line count is part of the file name, so different counts get separate files and a
        // repeated count overwrites the same file.
        File file = new File(app.getCacheDir(), "picked-" + lines + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Waits (background work included) for the activity that `from` starts, and runs it. */
    protected static <T extends Activity> T start(Activity from, Class<T> type) throws InterruptedException {
        // Polls up to 300 rounds. Each round idles 200 ms of looper time, and sleeps 50 ms of real
        // time only when nothing was started, so the wait is at most about 15 s of wall clock and
        // 60 s of looper time.
        for (int i = 0; i < 300; i++) {
            idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so intents for other
            // activities are used up and dropped. A match needs an explicit component naming
            // exactly the requested class.
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                // setup() runs create, start, post-create, resume and visible, so the returned
                // activity is already resumed.
                ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
                last = screen;
                return screen.get();
            }
            if (intent == null) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started from " + from.getClass().getSimpleName());
    }

    protected static void idle() {
        // Advances the main looper's clock by 200 ms and runs every task that falls due in that
        // span, including delayed posts up to that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    protected static void collectTexts(View view, List<String> texts) {
        // Depth-first, so texts arrive in view-tree order. Only TextViews with non-empty text are
        // added, subclasses such as buttons included, and the list is appended to without being
        // cleared.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
