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
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.camera.activity.CustomCameraActivity;
import com.aldatix.pocketalk.android.camera.activity.DetectedBlockActivity;
import com.aldatix.pocketalk.android.camera.activity.PictureProcessActivity;
import com.aldatix.pocketalk.android.camera.cropimage.CropImageActivity;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** J13: a picked picture goes through crop, OCR and translation to the translated overlay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTranslationTest {

    private Application app;
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = ApplicationProvider.getApplicationContext();
        LicensedInstall.apply(app);
        backend = LicensedInstall.startBackend(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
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

    @Test
    public void pickedPictureIsCroppedReadTranslatedAndShown() throws Exception {
        SettingsManager.setCameraSelectedPositionTargetLanguage(app, "ja");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.m1).performClick();
        CustomCameraActivity camera = start(main, CustomCameraActivity.class);

        camera.findViewById(R.id.N0).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture(2)));
        CropImageActivity crop = start(camera, CropImageActivity.class);

        crop.findViewById(R.id.V2).performClick(); // rotate
        crop.findViewById(R.id.V2).performClick();
        crop.findViewById(R.id.V2).performClick();
        crop.findViewById(R.id.V2).performClick();
        crop.findViewById(R.id.Y2).performClick(); // next
        assertTrue(new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "cropped.jpg").length() > 0);
        PictureProcessActivity process = start(crop, PictureProcessActivity.class);

        DetectedBlockActivity result = start(process, DetectedBlockActivity.class);
        idle();
        List<String> texts = new ArrayList<>();
        collectTexts(result.findViewById(R.id.T2), texts);
        System.out.println("Overlay texts: " + texts);
        assertEquals(2, texts.size());
        assertTrue(texts.get(0), texts.get(0).startsWith("[ja] "));
        assertNotNull(CameraHistoryDBHandler.getInstance(app).getLatestHistory().getImage());
    }

    /** A white picture with the given number of dark bands of "words" (the stand-in OCR's lines). */
    private Uri picture(int lines) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        for (int i = 0; i < lines; i++) {
            int top = 30 + i * 70;
            canvas.drawRect(20, top, 121 + i * 13, top + 24, ink);
            canvas.drawRect(170, top, 290 - i * 7, top + 24, ink);
        }
        File file = new File(app.getCacheDir(), "picked-" + lines + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Waits (background work included) for the activity that `from` starts, and runs it. */
    private static <T extends Activity> T start(Activity from, Class<T> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            if (intent == null) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started from " + from.getClass().getSimpleName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void collectTexts(View view, List<String> texts) {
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
