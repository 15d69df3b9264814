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

/**
 * Camera jobs from the main screen's camera icon against the backend stand-in: J13 (a picked picture through crop, OCR
 * and translation to the overlay, mode switch, detail), the OCR error dialog, and J14 (album, history, camera language).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTranslationTest {

    private static ActivityController<?> last;
    private Application app;
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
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
        assertEquals(2, texts.size());
        assertTrue(texts.get(0), texts.get(0).startsWith("[ja] "));
        assertNotNull(CameraHistoryDBHandler.getInstance(app).getLatestHistory().getImage());

        // the mode button switches to lines, which have no translation yet: they are translated
        result.findViewById(R.id.i1).performClick();
        for (int i = 0; i < 100 && result.findViewById(R.id.H2).getVisibility() == View.VISIBLE; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(1, SettingsManager.getCameraTranslationResultMode(app));
        assertTrue(CameraHistoryDBHandler.getInstance(app).getLatestHistory().getTranslatedData().contains("\"Line\""));
        texts.clear();
        collectTexts(result.findViewById(R.id.T2), texts);
        assertEquals(2, texts.size());

        // a tapped block opens the detail with its text and translation; copy puts the translation on the clipboard
        ViewGroup zoom = (ViewGroup) ((ViewGroup) result.findViewById(R.id.T2)).getChildAt(0);
        TextView block = (TextView) ((ViewGroup) zoom.getChildAt(0)).getChildAt(1);
        int[] at = new int[2];
        int[] origin = new int[2];
        block.getLocationInWindow(at);
        zoom.getLocationInWindow(origin);
        float x = at[0] - origin[0] + block.getWidth() / 2f;
        float y = at[1] - origin[1] + block.getHeight() / 2f;
        // the layout times a tap by the wall clock (200 ms), so a slow host may take a second tap
        for (int i = 0; i < 3 && result.findViewById(R.id.h0).getVisibility() != View.VISIBLE; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            zoom.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            zoom.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
        assertEquals(View.VISIBLE, result.findViewById(R.id.h0).getVisibility());
        assertEquals(block.getText().toString(), ((TextView) result.findViewById(R.id.D4)).getText().toString());
        result.findViewById(R.id.t).performClick(); // speak the translation
        idle();
        result.findViewById(R.id.o).performClick(); // menu
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.layout_copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(block.getText()));
    }

    @Test
    public void unreadablePictureShowsTheDialogThatGoesBackToCrop() throws Exception {
        Intent intent = new Intent(app, PictureProcessActivity.class)
                .putExtra("ImageURI", picture(0))
                .putExtra("language_type_from_code", "en")
                .putExtra("language_type_to_code", "ja")
                .putExtra("KEY_FROM_ALBUM_SCREEN", true);
        PictureProcessActivity process = Robolectric.buildActivity(PictureProcessActivity.class, intent).setup().get();
        android.app.AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            idle();
            Thread.sleep(50);
            dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(process.isFinishing());
        start(process, CropImageActivity.class);
    }

    /** J14: camera language, two album pictures to the overlay, then the camera history: share one, delete the other. */
    @Test
    public void albumPicturesLandInTheHistoryWhereOneIsSharedAndOneDeleted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.m1).performClick();
        CustomCameraActivity camera = start(main, CustomCameraActivity.class);
        ActivityController<CustomCameraActivity> cameraScreen = lastScreen();

        // the target language label opens the camera language screen; a row and save store the camera key
        camera.findViewById(R.id.X3).performClick();
        Intent select = shadowOf(camera).getNextStartedActivityForResult().intent;
        CameraLanguageSelectionActivity languages = Robolectric.buildActivity(CameraLanguageSelectionActivity.class, select).setup().get();
        idle();
        String japanese = CameraTranslationLanguageModel.getInstance(app).lookupNameByCode("ja");
        RecyclerView list = firstRecyclerView(languages.findViewById(R.id.b5));
        clickRow(list, "(" + japanese + ")");
        languages.findViewById(R.id.O3).performClick();
        assertTrue(languages.isFinishing());
        assertEquals("ja", SettingsManager.getCameraSelectedPositionTargetLanguage(app));
        cameraScreen.pause();
        shadowOf(camera).receiveResult(select, Activity.RESULT_OK, new Intent());
        cameraScreen.resume();
        assertEquals(CameraUtilities.getLanguageDisplayName(app, "ja"), ((TextView) camera.findViewById(R.id.X3)).getText().toString());

        // two pictures picked: the album grid, each picture cropped and translated
        camera.findViewById(R.id.N0).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().setData(picture(1));
        picked.setClipData(ClipData.newRawUri("", picture(1)));
        picked.getClipData().addItem(new ClipData.Item(picture(3)));
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, picked);
        AlbumViewActivity album = start(camera, AlbumViewActivity.class);
        ActivityController<AlbumViewActivity> albumScreen = lastScreen();
        RecyclerView grid = album.findViewById(R.id.X2);
        for (int i = 0; i < 2; i++) {
            idle();
            assertEquals(2, grid.getAdapter().getItemCount());
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            DetectedBlockActivity result = translate(start(album, CropImageActivity.class));
            List<String> texts = new ArrayList<>();
            collectTexts(result.findViewById(R.id.T2), texts);
            assertEquals(i == 0 ? 1 : 3, texts.size());
            assertTrue(texts.get(0), texts.get(0).startsWith("[ja] "));
            albumScreen.pause().resume(); // back on the album grid
        }

        // the history thumbnail: both pictures; one shared, the other deleted
        cameraScreen.pause().resume();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.l).getVisibility());
        camera.findViewById(R.id.l).performClick();
        HistoryViewActivity history = start(camera, HistoryViewActivity.class);
        RecyclerView rows = history.findViewById(R.id.X2);
        idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_share_menu).performClick();
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            idle();
            Thread.sleep(50);
            Intent next = shadowOf(history).getNextStartedActivity();
            share = next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
        }
        assertNotNull(share);
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("[ja] "));
        rows.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_delete).performClick();
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, CameraHistoryDBHandler.getInstance(app).getRowCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        start(history, DetectedBlockActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> lastScreen() {
        return (ActivityController<T>) last;
    }

    private DetectedBlockActivity translate(CropImageActivity crop) throws InterruptedException {
        crop.findViewById(R.id.Y2).performClick();
        return start(start(crop, PictureProcessActivity.class), DetectedBlockActivity.class);
    }

    private static RecyclerView firstRecyclerView(View view) {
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

    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && ((TextView) row.itemView.findViewById(R.id.s1)).getText().toString().endsWith(text)) {
                row.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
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
