/*
 * Three tests of the picture-translation chain. The first starts from the main screen with ja
 * already saved as the camera target, then picks a three-band picture and rotates it four times in
 * crop. It follows the crop, process and overlay screens, checking the block layout, the switch to
 * line mode with its fresh translation, the detail panel opened by a synthetic tap, and copying to
 * the clipboard. The second starts the process screen directly with a blank picture; it expects an
 * error dialog whose positive button finishes that screen and leads back to crop. The third gives
 * crop and process a Uri to a file that does not exist and expects each screen to be finishing
 * once setup returns.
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
import android.graphics.Rect;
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
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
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
 * From the main screen's camera icon against the backend stand-in: a picked picture through crop, OCR and
 * translation to the overlay, the mode switch and the detail; and the OCR error dialog that goes back to crop.
 */
public class CameraTranslationTest extends CameraScreens {

    @Test
    public void pickedPictureIsCroppedReadTranslatedAndShown() throws Exception {
        // Saved before the main screen is built, so the camera starts with ja as its target and no
        // language screen is needed.
        SettingsManager.setCameraSelectedPositionTargetLanguage(app, "ja");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        VoiceTranslationTest.tap(main.findViewById(R.id.Y0)); // a new user closes the first-use tutorial
        idle();
        VoiceTranslationTest.tap(main.findViewById(R.id.m1));
        CustomCameraActivity camera = start(main, CustomCameraActivity.class);

        camera.findViewById(R.id.N0).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        // A single picture, given as data with no clip items, goes straight to crop.
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture(3)));
        CropImageActivity crop = start(camera, CropImageActivity.class);

        crop.findViewById(R.id.V2).performClick(); // rotate
        crop.findViewById(R.id.V2).performClick();
        crop.findViewById(R.id.V2).performClick();
        crop.findViewById(R.id.V2).performClick();
        crop.findViewById(R.id.Y2).performClick(); // next
        // By the time next returns, cropped.jpg must already be written to the app's external
        // Pictures directory, before the process screen is polled for.
        assertTrue(new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "cropped.jpg").length() > 0);
        PictureProcessActivity process = start(crop, PictureProcessActivity.class);

        // The process screen does the reading and translating and then starts the overlay, which
        // start waits for.
        DetectedBlockActivity result = start(process, DetectedBlockActivity.class);
        idle();
        List<String> texts = new ArrayList<>();
        collectTexts(result.findViewById(R.id.T2), texts);
        // One text per band of picture(3), and each text starts with the bracketed target code.
        assertEquals(3, texts.size());
        assertTrue(texts.get(0), texts.get(0).startsWith("[ja] "));
        // the closed detail panel hides nothing: the picture and every block lie inside the overlay area
        Rect area = new Rect();
        assertTrue(result.findViewById(R.id.T2).getGlobalVisibleRect(area));
        // The two getChildAt(0) calls pin the overlay's view nesting; if that nesting changes, the
        // casts fail before any containment check runs.
        ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) result.findViewById(R.id.T2)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            int[] at = new int[2];
            content.getChildAt(i).getLocationInWindow(at);
            // getLocationInWindow gives the top-left corner, and adding width and height gives the
            // child's window rectangle. That rectangle must fit wholly inside the visible area,
            // edges included.
            Rect part = new Rect(at[0], at[1], at[0] + content.getChildAt(i).getWidth(), at[1] + content.getChildAt(i).getHeight());
            assertTrue(part + " inside " + area, area.contains(part));
        }
        // The translation was also stored: the latest history entry holds an image.
        assertNotNull(CameraHistoryDBHandler.getInstance(app).getLatestHistory().getImage());

        // the mode button switches to lines, which have no translation yet: they are translated
        result.findViewById(R.id.i1).performClick();
        // The new translation runs in the background. The loop waits up to 100 rounds, each with
        // 200 ms of looper time and 50 ms of sleep, for H2 to stop being VISIBLE.
        for (int i = 0; i < 100 && result.findViewById(R.id.H2).getVisibility() == View.VISIBLE; i++) {
            idle();
            Thread.sleep(50);
        }
        // After the switch, the saved result mode is 1, and the stored translated data now
        // contains the quoted word Line, so the lines were translated and saved.
        assertEquals(1, SettingsManager.getCameraTranslationResultMode(app));
        assertTrue(CameraHistoryDBHandler.getInstance(app).getLatestHistory().getTranslatedData().contains("\"Line\""));
        texts.clear();
        collectTexts(result.findViewById(R.id.T2), texts);
        // Still three texts, one per line, as there were with blocks.
        assertEquals(3, texts.size());

        idle(); // the redrawn overlay maps taps to its blocks once it has centred the picture (100 ms)
        // a tapped block opens the detail with its text and translation; copy puts the translation on the clipboard
        ViewGroup zoom = (ViewGroup) ((ViewGroup) result.findViewById(R.id.T2)).getChildAt(0);
        TextView block = (TextView) ((ViewGroup) zoom.getChildAt(0)).getChildAt(1);
        int[] at = new int[2];
        int[] origin = new int[2];
        block.getLocationInWindow(at);
        zoom.getLocationInWindow(origin);
        // dispatchTouchEvent takes coordinates in the receiving view's own space, so the block's
        // window position is offset by the layout's and half the block's size is added. Example: a
        // block at window x 140 with the layout at 20 and a width of 60 gives x = 140 − 20 + 30 =
        // 150.
        float x = at[0] - origin[0] + block.getWidth() / 2f;
        float y = at[1] - origin[1] + block.getHeight() / 2f;
        // the layout times a tap by the wall clock (200 ms), so a slow host may take a second tap
        for (int i = 0; i < 3 && result.findViewById(R.id.h0).getVisibility() != View.VISIBLE; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            // Down and up share one position, and the up is stamped 50 ms after the down. The loop
            // stops once h0 is visible, after at most three tries.
            zoom.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            zoom.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
        assertEquals(View.VISIBLE, result.findViewById(R.id.h0).getVisibility());
        // The D4 text must equal the tapped block's text, which shows the tap hit that block and
        // not a neighbour.
        assertEquals(block.getText().toString(), ((TextView) result.findViewById(R.id.D4)).getText().toString());
        VoiceTranslationTest.tap(result.findViewById(R.id.t)); // speak the translation
        idle();
        VoiceTranslationTest.tap(result.findViewById(R.id.o)); // menu
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.layout_copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The check uses contains rather than equals, so the clipboard may hold more text around
        // the block's.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(block.getText()));
    }

    @Test
    public void unreadablePictureShowsTheDialogThatGoesBackToCrop() throws Exception {
        // With zero bands the picture is all white, so nothing can be read from it.
        Intent intent = new Intent(app, PictureProcessActivity.class)
                .putExtra("ImageURI", picture(0))
                .putExtra("language_type_from_code", "en")
                .putExtra("language_type_to_code", "ja")
                .putExtra("KEY_FROM_ALBUM_SCREEN", true);
        PictureProcessActivity process = Robolectric.buildActivity(PictureProcessActivity.class, intent).setup().get();
        android.app.AlertDialog dialog = null;
        // The error dialog appears only after background work, so the test polls up to 100 rounds
        // for the latest AlertDialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            idle();
            Thread.sleep(50);
            dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        // The positive button must finish the process screen and start crop, which start then
        // confirms.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(process.isFinishing());
        start(process, CropImageActivity.class);
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheCropAndTheProcessScreens() {
        // missing.png is never written, so opening this Uri fails.
        Uri missing = Uri.fromFile(new File(app.getCacheDir(), "missing.png"));
        Intent crop = new Intent(app, CropImageActivity.class)
                .putExtra("image-uri", missing)
                .putExtra("language_type_from_code", "en")
                .putExtra("language_type_to_code", "ja");
        // Crop reads the image-uri extra while process reads ImageURI. Each screen must already be
        // finishing when setup returns, so no polling is needed.
        assertTrue(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get().isFinishing());
        Intent process = new Intent(app, PictureProcessActivity.class)
                .putExtra("ImageURI", missing)
                .putExtra("language_type_from_code", "en")
                .putExtra("language_type_to_code", "ja");
        assertTrue(Robolectric.buildActivity(PictureProcessActivity.class, process).setup().get().isFinishing());
    }
}
