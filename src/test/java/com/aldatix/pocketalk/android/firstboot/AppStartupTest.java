/*
 * Launches the app through the manifest's launcher intent, using FirstBootTest's launch and shown
 * helpers. It checks what the application has prepared once start-up has run, and which first-boot
 * fragment or activity the launcher opens for a stored FirstBootScreenState. The routing test
 * stores states one after another in SettingsManager, so each launch sees what the previous step
 * left behind.
 */
package com.aldatix.pocketalk.android.firstboot;

import static com.aldatix.pocketalk.android.firstboot.FirstBootTest.launch;
import static com.aldatix.pocketalk.android.firstboot.FirstBootTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.BaseApplication;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.DatabaseController;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.firstboot.fragment.FBPurchaseFragment;
import com.aldatix.pocketalk.android.firstboot.fragment.FBStartFragment;
import com.aldatix.pocketalk.android.firstboot.fragment.FBWelcomeFragment;
import com.aldatix.pocketalk.android.model.LanguageMapModel;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The application's start and the launcher's routing by the stored first-boot state. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        // Runs before any launch, so the test WorkManager is already in place when the application
        // starts inside launch.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    @Test
    public void startPreparesTheAppAndLauncherShowsTheAgreement() throws Exception {
        Activity activity = launch(context);
        assertTrue(shown(activity) instanceof FBStartFragment);

        // initialized is a static flag, so it reflects the process-wide start. The ready LiveData
        // must already hold TRUE after launch's second of looper idling.
        BaseApplication application = (BaseApplication) activity.getApplication();
        assertTrue(BaseApplication.initialized);
        assertEquals(Boolean.TRUE, application.getReadyLiveData().getValue());
        // Counts only the app's own tables by leaving out the ones Android and SQLite create
        // themselves, such as android_metadata and sqlite_sequence; at least six must remain.
        Cursor tables = DatabaseController.getInstance().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%'", null);
        assertTrue(tables.getCount() >= 6);
        tables.close();
        // Unlike the voice language map below, the translation languages must be present right
        // after launch, with no waiting.
        assertTrue(TranslationLanguageModel.getInstance(context).getItems().size() > 0);
        // The voice language map is filled off the main thread at start.
        for (int i = 0; i < 50 && LanguageMapModel.getInstance(context).getRowCount() == 0; i++) {
            // This is a real sleep rather than looper idling, so the background filling gets wall
            // time. Fifty rounds of 100 ms give it up to 5 s, and the loop stops early at the
            // first row.
            Thread.sleep(100);
        }
        assertTrue(LanguageMapModel.getInstance(context).getRowCount() > 0);
    }

    @Test
    public void launcherRoutesByTheStoredState() throws Exception {
        // Each launch reads the stored state afresh, so setting it just before launch chooses the
        // screen. FIRST_PURCHASE alone opens the purchase fragment.
        SettingsManager.setFirstBootScreenState(context, FirstBootScreenState.FIRST_PURCHASE.name());
        assertTrue(shown(launch(context)) instanceof FBPurchaseFragment);

        // A purchase stored before the welcome was seen: the welcome, or the main screen on a later purchase.
        SettingsManager.setInappPurchaseToken(context, "purchase-token");
        assertTrue(shown(launch(context)) instanceof FBWelcomeFragment);
        SettingsManager.setFirstBootScreenState(context, FirstBootScreenState.SUBSEQUENT_PURCHASE.name());
        // Here the launcher leaves by starting another activity, so the result is read from the
        // started intents rather than from a fragment.
        ShadowActivity launcher = shadowOf(launch(context));
        String opened = null;
        // Drains every started intent and keeps the class of the last one that names a component.
        // Intents without a component, and earlier ones, don't decide the result.
        for (Intent next; (next = launcher.getNextStartedActivity()) != null; ) {
            opened = next.getComponent() != null ? next.getComponent().getClassName() : opened;
        }
        assertEquals(MainActivity.class.getName(), opened);
    }
}
