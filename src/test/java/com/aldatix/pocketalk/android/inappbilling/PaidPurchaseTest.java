/*
 * Runs the paid purchase end to end. PlayBillingDouble.install puts a connected store into
 * InAppSubsBillingHelper, the launcher opens the paywall with FIRST_PURCHASE stored, and a plan
 * tap buys. The test then follows the stored state to WELCOME, then HOME, and into MainActivity.
 * Every activity built through launch is kept and torn down in tearDown before the backend stops.
 * priceAndSavingsStrings calls computePriceStrings directly with products from
 * PlayBillingDouble.product and needs no activity. The config instruments the billing package so
 * the PaidSignature shadow can replace Security there.
 */
package com.aldatix.pocketalk.android.inappbilling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.LicensedInstall;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import com.aldatix.pocketalk.android.ScreenTexts;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firstboot.activity.FBLauncherActivity;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.util.AuthType;
import java.util.Locale;
import androidx.work.testing.WorkManagerTestInitHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The paywall's paid path, which only a test can show: the Play store is the test double {@link PlayBillingDouble}. Also the
 * price and savings rules the paywall shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayBillingDouble.PaidSignature.class,
        instrumentedPackages = "com.aldatix.pocketalk.android.inappbilling")
public class PaidPurchaseTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Fixes the default locale so any formatting that uses it doesn't vary with the host.
        Locale.setDefault(Locale.US);
        backend = LicensedInstall.startBackend(context);
        ScreenTexts.online(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    @After
    public void tearDown() throws Exception {
        // Destroys activities in launch order: the paywall first, then MainActivity.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        backend.shutdown();
    }

    private <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // Because @After runs even after a failed assertion, keeping the controller here lets
        // tearDown destroy the activity in every case.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void monthlyPurchaseReachesWelcomeThenMain() throws Exception {
        // The double sells this id whichever plan is tapped, so the stored subscription must equal
        // it.
        PlayBillingDouble store = PlayBillingDouble.install("pocketalk.month.nofree.0000310230");
        SettingsManager.setFirstBootScreenState(context, FirstBootScreenState.FIRST_PURCHASE.name());
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity paywall = launch(FBLauncherActivity.class, launcher);
        ScreenTexts.settle(2000);
        // The message argument prints all screen texts when the monthly price and its per-month
        // label are missing.
        assertTrue(ScreenTexts.of(paywall).toString(), ScreenTexts.of(paywall).contains("$9.99 " + context.getString(R.string.per_month)));

        // This tap launches the billing flow. Once settle returns, the state, auth type and
        // subscription must be stored and the purchase acknowledged through the double.
        VoiceTranslationTest.tap(paywall.findViewById(R.id.plan_item0));
        ScreenTexts.settle(2000);
        assertEquals(FirstBootScreenState.WELCOME, SettingsManager.getFirstBootScreenState(context));
        assertEquals(AuthType.PLAY_STORE_AUTH.name(), SettingsManager.getAuthType(context));
        assertEquals("pocketalk.month.nofree.0000310230", SettingsManager.getCurrentSubscription(context));
        // Reads the entry that the double's acknowledgePurchase replaced in its live list. This
        // can only pass if the helper acknowledged it with the matching token.
        assertTrue(store.getPurchases().get(0).isAcknowledged());

        // The welcome's continue button is on the same paywall activity.
        paywall.findViewById(R.id.continueButton).performClick();
        Intent next = shadowOf(paywall).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FirstBootScreenState.HOME, SettingsManager.getFirstBootScreenState(context));
        // Launched with the very intent the welcome started; MainActivity must then report the
        // Play store auth type the purchase stored.
        LocalizationActivity main = launch(MainActivity.class, next);
        assertEquals(AuthType.PLAY_STORE_AUTH, main.getAuthType());
    }

    @Test
    public void priceAndSavingsStrings() throws Exception {
        // Each result is the second plan's price text, the savings and the currency symbol with
        // its spacing. The expected values trace as follows: 4 × 2.99 = 11.96, less 9.99 gives
        // 1.97; 52 × 2.99 = 155.48, less 59.99 gives 95.49; 52 × 300 = 15,600, less 9,850 gives
        // 5,750, rounded down to 5,700. The last case compares a weekly plan with itself and
        // expects empty savings.
        InAppSubsBillingHelper helper = InAppSubsBillingHelper.getInstance();
        // weekly × 4 against the monthly plan, dot decimal
        assertArrayEquals(new String[]{"$9.99", "1.97", "$"}, helper.computePriceStrings(
                PlayBillingDouble.product("pocketalk.week.nofree.0000310250", "$2.99", 2_990_000L, "USD", "P1W"),
                PlayBillingDouble.product("pocketalk.month.nofree.0000310230", "$9.99", 9_990_000L, "USD", "P1M")));
        // weekly × 52 against the yearly plan, comma decimal read off the store's text, symbol after the price
        assertArrayEquals(new String[]{"59,99 €", "95,49", " €"}, helper.computePriceStrings(
                PlayBillingDouble.product("pocketalk.week.nofree.0000310250", "2,99 €", 2_990_000L, "EUR", "P1W"),
                PlayBillingDouble.product("pocketalk.month.nofree.0000310240", "59,99 €", 59_990_000L, "EUR", "P1Y")));
        // yen savings round down to hundreds; a lone separator in a whole price above 999 is grouping
        assertArrayEquals(new String[]{"¥9,850", "5,700", "¥"}, helper.computePriceStrings(
                PlayBillingDouble.product("pocketalk.week.nofree.0000310250", "¥300", 300_000_000L, "JPY", "P1W"),
                PlayBillingDouble.product("pocketalk.month.nofree.0000310240", "¥9,850", 9_850_000_000L, "JPY", "P1Y")));
        // a plan without savings rules gets no savings
        assertArrayEquals(new String[]{"$2.99", "", "$"}, helper.computePriceStrings(
                PlayBillingDouble.product("pocketalk.week.nofree.0000310250", "$2.99", 2_990_000L, "USD", "P1W"),
                PlayBillingDouble.product("pocketalk.week.nofree.0000310250", "$2.99", 2_990_000L, "USD", "P1W")));
    }
}
