/*
 * Robolectric test that starts a BackendStub server and stores its address under "server_url". It
 * then finds the launcher activity from the package's launch intent, runs it, and lets the main
 * looper advance. It prints the visible texts of the screen, depth first, and draws the window's
 * decor view into target/app-start.png.
 */
package com.aldatix.pocketalk.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in, points the server setting at it, runs the activity that
 * the manifest's MAIN/LAUNCHER intent resolves to, prints the screen's visible texts and writes target/app-start.png.
 * Run with {@code mvn -B test -Dtest=AppStart}; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub backend = new BackendStub();
        Context context = ApplicationProvider.getApplicationContext();
        // Written before the activity is built, so that the app reads the server's address when it
        // starts.
        SharedPrefUtil.putStringPref(context, "server_url", backend.start());
        try {
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> activityClass =
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and becoming visible.
            Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
            // Twenty steps of 100 ms give about two seconds of looper time for delayed tasks and
            // the server's replies.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Launcher: " + activityClass.getName());
            System.out.println("Visible texts:");
            printTexts(root);
            // createBitmap rejects a width or height of 0, which the root has if it was never laid
            // out, so each size is at least 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            // The stream is closed even if compress throws. FileOutputStream fails if the target
            // directory does not exist.
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // In finally, so the server is shut down even when the launch or the screenshot fails.
            backend.shutdown();
        }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree. Only TextViews with non-empty text are
     * printed, in child order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
