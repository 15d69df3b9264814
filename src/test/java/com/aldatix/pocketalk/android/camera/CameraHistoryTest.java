/*
 * Drives one long camera flow in a single test: the main screen opens the camera, a Japanese
 * target is saved through the language screen, a two-item album pick is translated picture by
 * picture, and the history list is then worked. Each screen is reached by following the intent
 * that the previous activity recorded, using start and lastScreen from CameraScreens, so every
 * step depends on the one before having launched the next screen. The checks rely on state that
 * outlives the screens: the camera target-language setting and the CameraHistoryDBHandler
 * singleton's table. The final block reloads and empties that table directly.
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

/** From the camera screen: camera language, album grid, two pictures to the overlay, history share and delete. */
public class CameraHistoryTest extends CameraScreens {

    @Test
    public void albumPicturesLandInTheHistoryWhereOneIsSharedAndOneDeleted() throws Exception {
        // setup() takes the main screen through create, start and resume, and idle() then runs the
        // work it posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        VoiceTranslationTest.tap(main.findViewById(R.id.Y0)); // a new user closes the first-use tutorial
        idle();
        VoiceTranslationTest.tap(main.findViewById(R.id.m1));
        // start polls for the CustomCameraActivity intent instead of assuming the tap sent it at
        // once.
        CustomCameraActivity camera = start(main, CustomCameraActivity.class);
        // The camera's controller is kept so the test can pause and resume it; child screens are
        // built separately and never finish back into it.
        ActivityController<CustomCameraActivity> cameraScreen = lastScreen();

        // the target language label opens the camera language screen; a row and save store the camera key
        camera.findViewById(R.id.X3).performClick();
        // The language screen is started for a result, and its intent serves twice: to build that
        // screen and as the request key for receiveResult below.
        Intent select = shadowOf(camera).getNextStartedActivityForResult().intent;
        CameraLanguageSelectionActivity languages = Robolectric.buildActivity(CameraLanguageSelectionActivity.class, select).setup().get();
        idle();
        // Looking the row up by the display name for code ja keeps the test independent of list
        // order and of the locale's wording.
        String japanese = CameraTranslationLanguageModel.getInstance(app).lookupNameByCode("ja");
        RecyclerView list = firstRecyclerView(languages.findViewById(R.id.b5));
        clickRow(list, "(" + japanese + ")");
        VoiceTranslationTest.tap(languages.findViewById(R.id.O3));
        assertTrue(languages.isFinishing());
        // Saving writes the code to SettingsManager at once; the camera only sees it after the
        // result is delivered and it resumes.
        assertEquals("ja", SettingsManager.getCameraSelectedPositionTargetLanguage(app));
        // The order pause, receiveResult, resume follows the lifecycle in which a result reaches
        // an activity, so the label check below sees what the camera reads when it comes back.
        cameraScreen.pause();
        shadowOf(camera).receiveResult(select, Activity.RESULT_OK, new Intent());
        cameraScreen.resume();
        assertEquals(CameraUtilities.getLanguageDisplayName(app, "ja"), ((TextView) camera.findViewById(R.id.X3)).getText().toString());

        // two pictures picked: the album grid, each picture cropped and translated
        camera.findViewById(R.id.N0).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The first picture travels both as data and as the first clip item, and the three-band
        // picture is a second clip item, so the camera receives a two-picture selection.
        Intent picked = new Intent().setData(picture(1));
        picked.setClipData(ClipData.newRawUri("", picture(1)));
        picked.getClipData().addItem(new ClipData.Item(picture(3)));
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, picked);
        // A two-item pick is expected to open the album grid, while the single pick in
        // CameraTranslationTest goes straight to crop.
        AlbumViewActivity album = start(camera, AlbumViewActivity.class);
        ActivityController<AlbumViewActivity> albumScreen = lastScreen();
        RecyclerView grid = album.findViewById(R.id.X2);
        for (int i = 0; i < 2; i++) {
            idle();
            // Both pictures must still be in the grid on every pass, because translating one does
            // not remove it from the album.
            assertEquals(2, grid.getAdapter().getItemCount());
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            DetectedBlockActivity result = translate(start(album, CropImageActivity.class));
            List<String> texts = new ArrayList<>();
            collectTexts(result.findViewById(R.id.T2), texts);
            // Position 0 holds the one-band picture and position 1 the three-band one, so the
            // overlay shows 1 and then 3 texts.
            assertEquals(i == 0 ? 1 : 3, texts.size());
            // The bracketed ja prefix ties the translated text to the target language saved above.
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
        // Each translated picture left one history entry.
        assertEquals(2, rows.getAdapter().getItemCount());
        // The long press opens a popup menu; the app's latest popup window holds the share and
        // delete entries.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_share_menu).performClick();
        Intent share = null;
        // Sharing may complete on background work, so the loop waits up to 100 rounds (about 5 s
        // of sleep) for a chooser intent and discards any other started intent.
        for (int i = 0; i < 100 && share == null; i++) {
            idle();
            Thread.sleep(50);
            Intent next = shadowOf(history).getNextStartedActivity();
            share = next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
        }
        assertNotNull(share);
        // The chooser wraps the real send intent in EXTRA_INTENT, and its text must carry a
        // translation.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("[ja] "));
        // Deleting the other entry must shrink both the adapter and the database table to one row.
        rows.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_delete).performClick();
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, CameraHistoryDBHandler.getInstance(app).getRowCount());
        // The remaining row still opens the overlay screen, so the deletion left that entry
        // usable.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        start(history, DetectedBlockActivity.class);

        // the handler's full reload follows the table, also once it is emptied
        CameraHistoryDBHandler handler = CameraHistoryDBHandler.getInstance(app);
        // run() is called on the test thread to force a full reload, so getItems matches the table
        // both after the single delete and after deleteAll.
        handler.run();
        assertEquals(1, handler.getItems().size());
        handler.deleteAll();
        handler.run();
        assertTrue(handler.getItems().isEmpty());
    }
}
