/*
 * Opens the menu from the main screen and drives each settings row, checking what it changes in
 * settings, databases, started intents or the screen in front. Its static helpers are shared with
 * MenuHistoryTalkTest: idle advances the main looper, current finds the fragment in front,
 * clickRow lays a list out and clicks the row holding a text, and openMenu taps through the main
 * screen and saves the menu's intent in menuIntent. The single test runs each row's steps through
 * check, which records a failure and moves on, so later rows still run and every failure is
 * reported at the end. Rows share one menu activity and run in order, each starting where the last
 * one left the screen.
 */
package com.aldatix.pocketalk.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.ScreenTexts;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import android.widget.CheckBox;
import com.aldatix.pocketalk.android.tutorial.GuideView;
import android.webkit.WebView;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
import com.aldatix.pocketalk.android.region.RegionUtil;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import java.util.ArrayList;
import java.util.List;

/** The menu opened from the main screen's menu button, and each settings row doing its work. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        LicensedInstall.apply(context);
        backend = LicensedInstall.startBackend(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Ten steps of 100 ms, one second of looper time, running the tasks that fall due in each
     * step.
     */
    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The fragment found by that id is cast to NavHostFragment; its child manager's primary
     * navigation fragment is the screen in front. The activity must be a FragmentActivity for the
     * cast to hold.
     */
    public static Fragment current(Activity activity) {
        NavHostFragment host = (NavHostFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.p0);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Clicks the row of the current screen's list whose text is the given string. */
    static void clickRow(Activity activity, int stringRes) {
        // The resource is read in the activity's current locale, so after a language change it
        // matches the translated row.
        clickRow(activity, activity.getString(stringRes));
    }

    static void clickRow(Activity activity, String text) {
        // Only the first RecyclerView in the screen's views is searched.
        RecyclerView list = ScreenTexts.find(current(activity).requireView(), RecyclerView.class);
        // Without a measure and layout pass the RecyclerView has no child rows; a 1080 × 4000 px
        // pass lays out the rows that fit in that height, and only those can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Children are searched in child order and the first match is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                // Runs the click's follow-up work before returning.
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the string;
     * contentEquals compares with any CharSequence, styled text included.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expects a main screen already set up; the menu is built from the intent the main screen
     * started, which is also saved for later rebuilds and for returning a result.
     */
    static ActivityController<MenuContainerActivity> openMenu(ActivityController<MainActivity> mainController) {
        MainActivity main = mainController.get();
        idle();
        VoiceTranslationTest.tap(main.findViewById(R.id.Y0)); // a new user closes the first-use tutorial
        idle();
        VoiceTranslationTest.tap(main.findViewById(R.id.j1));
        // Robolectric only records the start, so the test builds the menu from the recorded intent
        // itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        menuIntent = intent;
        assertEquals(MenuContainerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MenuContainerActivity> menu = Robolectric.buildActivity(MenuContainerActivity.class, intent).setup();
        idle();
        return menu;
    }

    /**
     * Static, so it holds the intent from the last openMenu; MenuHistoryTalkTest rebuilds a menu
     * from it and the tutorial step hands it back with the menu's result.
     */
    static Intent menuIntent;

    /**
     * One entry per failed row, named after the row.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * Catching Throwable takes AssertionError too, so a failed assert is printed and recorded and
     * the next row still runs.
     */
    private void check(String row, Runnable body) {
        try {
            body.run();
        } catch (Throwable t) {
            t.printStackTrace();
            failures.add(row + ": " + t);
        }
    }

    private static String viewedUrl(Activity activity) {
        // Returns the data string of the oldest started intent after checking it is an ACTION_VIEW
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void settingsRowsDoTheirWork() {
        ChatTableModel chats = ChatTableModel.getInstance(context);
        // Two chats that differ only in their ninth argument; after the reset getCount(false)
        // drops to 0 while getCount(true) stays 1.
        chats.insertChat("hello", "", 0, "[ja] hello", 0, "en", "ja", 1, 0, 0, 0, 0);
        chats.insertChat("liked", "", 0, "[ja] liked", 0, "en", "ja", 1, 1, 0, 0, 0);
        // One camera history entry for the reset row to remove.
        CameraHistoryDBHandler.getInstance(context).insertHistory("{}", "{}", "picture.jpg");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ActivityController<MenuContainerActivity> controller = openMenu(mainController);
        clickRow(controller.get(), R.string.N);
        assertEquals("SettingsFragment", current(controller.get()).getClass().getSimpleName());

        check("font", () -> {
            clickRow(controller.get(), R.string.C);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Clicks the dialog list's fifth item (position 4, id 4); the asserts expect 1.45 both
            // stored and applied to the activity's configuration.
            dialog.getListView().performItemClick(null, 4, 4);
            idle();
            assertEquals(1.45f, SettingsManager.getSettingsFontScale(context), 0.001f);
            assertEquals(1.45f, controller.get().getResources().getConfiguration().fontScale, 0.001f);
        });
        check("region", () -> {
            clickRow(controller.get(), R.string.u0);
            // The region state is read through RegionUtil right after the first click, before any
            // idle; the second click and idle must return to SettingsFragment.
            View screen = current(controller.get()).requireView();
            screen.findViewById(R.id.K2).performClick();
            assertTrue(RegionUtil.isChinaMode(context));
            screen.findViewById(R.id.O3).performClick();
            idle();
            assertEquals("SettingsFragment", current(controller.get()).getClass().getSimpleName());
        });
        check("links", () -> {
            clickRow(controller.get(), R.string.R);
            // Each link row's started URL is compared with the string resource paired with it.
            assertEquals(controller.get().getString(R.string.S), viewedUrl(controller.get()));
            clickRow(controller.get(), R.string.V0);
            assertEquals(controller.get().getString(R.string.W0), viewedUrl(controller.get()));
            clickRow(controller.get(), R.string.A);
            assertEquals(controller.get().getString(R.string.B), viewedUrl(controller.get()));
        });
        check("info", () -> {
            clickRow(controller.get(), R.string.G);
            View info = current(controller.get()).requireView();
            // The Internet row opens DeviceDetailFragment; back returns to the info screen, whose
            // Wi-Fi row then opens LicenseFragment.
            info.findViewById(R.id.device_info_internet).performClick();
            idle();
            assertEquals("DeviceDetailFragment", current(controller.get()).getClass().getSimpleName());
            controller.get().getOnBackPressedDispatcher().onBackPressed();
            idle();
            current(controller.get()).requireView().findViewById(R.id.device_info_wifi).performClick();
            idle();
            assertEquals("LicenseFragment", current(controller.get()).getClass().getSimpleName());
            WebView web = ScreenTexts.find(current(controller.get()).requireView(), WebView.class);
            // The last loaded URL is also the failure message, so a miss shows what was loaded.
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("text-license.html"));
            controller.get().getOnBackPressedDispatcher().onBackPressed();
            idle();
        });
        check("reset", () -> {
            // Backs out until SettingsFragment is in front, wherever an earlier failed row left
            // the screen; the loop has no bound.
            while (!"SettingsFragment".equals(current(controller.get()).getClass().getSimpleName())) {
                controller.get().getOnBackPressedDispatcher().onBackPressed();
                idle();
            }
            clickRow(controller.get(), R.string.v0);
            View screen = current(controller.get()).requireView();
            ((CheckBox) screen.findViewById(R.id.deleteDataItem3).findViewById(R.id.g0)).setChecked(true);
            ((CheckBox) screen.findViewById(R.id.deleteDataItem1).findViewById(R.id.g0)).setChecked(true);
            // Two items' checkboxes are ticked before Clear is pressed.
            screen.findViewById(R.id.clearButton).performClick();
            idle();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            // The confirmation dialog's positive button runs the delete.
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(0, chats.getCount(false));
            assertEquals(1, chats.getCount(true));
            assertTrue(CameraHistoryDBHandler.getInstance(context).getHistoryPage(0).isEmpty());
            controller.get().getOnBackPressedDispatcher().onBackPressed();
            idle();
        });
        check("language", () -> {
            clickRow(controller.get(), R.string.X0);
            // Rows are found by their shown text, here the language's own name.
            clickRow(controller.get(), "Español");
            VoiceTranslationTest.tap(current(controller.get()).requireView().findViewById(R.id.O3));
            idle();
            assertEquals("es", SettingsManager.getAppLanguageCode(context));
            assertEquals("es", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
            // ScreenTexts.of gathers the texts now on screen; the list is the failure message.
            List<String> texts = ScreenTexts.of(controller.get());
            assertTrue(String.valueOf(texts), texts.containsAll(List.of("Ajustes", "Tamaño de letra", "Idioma de la aplicación")));
            // The row is now found by its Spanish label, and English is chosen back so any later
            // row reads English texts.
            clickRow(controller.get(), "Idioma de la aplicación");
            clickRow(controller.get(), "English");
            current(controller.get()).requireView().findViewById(R.id.O3).performClick();
            idle();
            texts = ScreenTexts.of(controller.get());
            assertTrue(String.valueOf(texts), texts.containsAll(List.of("Settings", "Font size", "App language")));
        });
        check("tutorial", () -> {
            // The tutorial row finishes the menu with a result; the test delivers that result to
            // the main screen itself, pausing and resuming it around the delivery.
            clickRow(controller.get(), R.string.p1);
            assertTrue(controller.get().isFinishing());
            ShadowActivity shadow = shadowOf(controller.get());
            mainController.pause();
            // The result is matched to the request through menuIntent, the intent the main screen
            // started the menu with.
            shadowOf(mainController.get()).receiveResult(menuIntent, shadow.getResultCode(), shadow.getResultIntent());
            mainController.resume();
            idle();
            // A GuideView in the main window shows the tutorial running again.
            assertNotNull(ScreenTexts.find(mainController.get().getWindow().getDecorView(), GuideView.class));
        });
        // Every recorded row failure is listed in one message.
        assertTrue(String.valueOf(failures), failures.isEmpty());
    }
}
