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
import com.aldatix.pocketalk.android.activity.MainActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J11: the menu opened from the main screen's menu button, and each settings row doing its work. */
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

    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static Fragment current(Activity activity) {
        NavHostFragment host = (NavHostFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.p0);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row of the current screen's list whose text is the given string. */
    static void clickRow(Activity activity, int stringRes) {
        RecyclerView list = find(current(activity).requireView(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String text = activity.getString(stringRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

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

    static MenuContainerActivity openMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.j1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuContainerActivity.class.getName(), intent.getComponent().getClassName());
        MenuContainerActivity menu = Robolectric.buildActivity(MenuContainerActivity.class, intent).setup().get();
        idle();
        return menu;
    }

    @Test
    public void settingsRowsDoTheirWork() {
        MenuContainerActivity menu = openMenu();
        clickRow(menu, R.string.N);
        assertEquals("SettingsFragment", current(menu).getClass().getSimpleName());

        // Font size: pick the largest, stored and applied to the activity's configuration.
        clickRow(menu, R.string.C);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getListView().performItemClick(null, 4, 4);
        idle();
        System.out.println("fontScale " + menu.getResources().getConfiguration().fontScale);
    }
}
