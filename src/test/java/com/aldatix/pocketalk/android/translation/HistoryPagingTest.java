/*
 * Checks that the history top sheet loads its rows in pages and that its close button collapses
 * it. setUp gets the application context and prepares the app and backend through
 * VoiceTranslationTest.prepare, and tearDown shuts the backend down. The test inserts 507 chat
 * rows and opens the sheet, expecting 500 rows. It then scrolls up until the adapter holds all
 * 507.
 */
package com.aldatix.pocketalk.android.translation;

import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.idle;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.launch;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import com.aldatix.pocketalk.android.databinding.ActivityMainBinding;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.topsheet.TopSheetBehavior;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The history top sheet pages its rows, 500 at a time, and closes (its own class: the app's singletons keep a test's context). */
@RunWith(RobolectricTestRunner.class)
public class HistoryPagingTest {

    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // prepare returns the running backend, which is kept here only so tearDown can shut it
        // down.
        backend = VoiceTranslationTest.prepare(app);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void scrollingUpToTheOldestRow_loadsTheOlderPage() throws Exception {
        ChatTableModel chats = ChatTableModel.getInstance(app);
        for (int i = 0; i < 507; i++) {
            // 507 rows is one full page of 500 plus 7. A count of exactly 507 therefore shows that
            // the second page was loaded as well.
            chats.insertChat("row " + i, "", 0, "[ja] row " + i, 0, "en", "ja", 1, 0, 0, 0, 0);
        }
        // an install with this much history has seen the first-launch tutorial
        SharedPrefUtil.putBooleanPref(app, "KEY_IS_INITIAL_TUTORIAL_SHOWN", true);
        MainActivity activity = launch(app);
        ActivityMainBinding screen = ActivityMainBinding.bind(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        VoiceTranslationTest.tap(screen.secondIcon);
        idle(1000);
        RecyclerView list = screen.menuTopSheet.recyclerView;
        assertEquals(500, list.getAdapter().getItemCount());
        // Each step scrolls up by five list heights and idles 100 ms, for up to 100 tries. The
        // loop stops as soon as the count leaves 500, so a page that never loads fails the next
        // assertion instead of hanging.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 500; i++) {
            list.scrollBy(0, -5 * list.getHeight());
            idle(100);
        }
        assertEquals(507, list.getAdapter().getItemCount());

        // the sheet's close button collapses it
        VoiceTranslationTest.tap(screen.menuTopSheet.imageView);
        idle(1000);
        // The 1000 ms idle lets the collapse settle before the activity reports the sheet's state.
        assertEquals(TopSheetBehavior.STATE_COLLAPSED, activity.getTopSheetState());
    }
}
