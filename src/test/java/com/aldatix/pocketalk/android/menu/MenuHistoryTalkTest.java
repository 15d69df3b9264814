/*
 * Checks the menu's history and favourites rows against chats stored in ChatTableModel, and a
 * hold-to-talk made from the history screen. setUp prepares the app and stub backend through
 * VoiceTranslationTest.prepare; the test installs a fake microphone as the AudioRecord source and
 * a Speaker, and tearDown removes both before the backend shuts down. Screens are read through
 * MenuSettingsTest's helpers: screen names the fragment in front, rows counts the items of its
 * list. The test seeds the table directly, asserts what each row shows, then builds a fresh menu
 * over 30 more chats to check where the history is scrolled.
 */
package com.aldatix.pocketalk.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.ScreenTexts;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import com.aldatix.pocketalk.android.network.Speaker;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.view.BottomSpacedNestedScrollView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** The menu's history and favourites rows (a toast while empty); a hold-to-talk in the menu history adds a row. */
@RunWith(RobolectricTestRunner.class)
public class MenuHistoryTalkTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private BackendStub backend;
    /**
     * Created in the test, not in setUp; tearDown removes it.
     */
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        backend = VoiceTranslationTest.prepare(app);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the fake microphone, so later tests do not read from it.
        ShadowAudioRecord.clearSource();
        speaker.remove();
        backend.shutdown();
    }

    private static String screen(MenuContainerActivity menu) {
        // Simple class name of the fragment in front, compared with names such as MenuFragment.
        return MenuSettingsTest.current(menu).getClass().getSimpleName();
    }

    private static int rows(MenuContainerActivity menu) {
        // Takes the first RecyclerView in the current fragment's views; the adapter count includes
        // rows that are not laid out.
        RecyclerView list = ScreenTexts.find(MenuSettingsTest.current(menu).requireView(), RecyclerView.class);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void emptyRowsToastHoldToTalkInTheHistoryAddsARowAndFavouritesListTheLiked() throws Exception {
        // Installed before the menu opens, so the talk button below records from this source.
        ShadowAudioRecord.setSource(new VoiceTranslationTest.Microphone());
        speaker = new Speaker();
        MenuContainerActivity menu = MenuSettingsTest.openMenu(Robolectric.buildActivity(MainActivity.class).setup()).get();

        // with nothing stored, the history row says so and the menu stays
        MenuSettingsTest.clickRow(menu, R.string.F);
        assertEquals(menu.getString(R.string.X), ShadowToast.getTextOfLatestToast());
        assertEquals("MenuFragment", screen(menu));

        // one stored translation, not a favourite: favourites are still empty, the history lists it
        ChatTableModel.getInstance(app).insertChat("hello", "", 0, "[ja] hello", 0, "en", "ja", 1, 0, 0, 0, 0);
        ShadowToast.reset();
        MenuSettingsTest.clickRow(menu, R.string.M);
        // The same text as the empty history toast, which is why ShadowToast was reset first: a
        // stale toast would otherwise pass this check.
        assertEquals(menu.getString(R.string.X), ShadowToast.getTextOfLatestToast());
        MenuSettingsTest.clickRow(menu, R.string.F);
        assertEquals("TranslationHistoryFragment", screen(menu));
        assertEquals(1, rows(menu));

        View talk = menu.findViewById(R.id.h1);
        // Thread.sleep and await run on wall-clock time, not the looper clock, for the recording
        // steps below.
        Thread.sleep(500);
        VoiceTranslationTest.touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue("holding the talk button opens the speech screen",
                VoiceTranslationTest.await(() -> "SpeechProcessingFragment".equals(screen(menu)), 10000));
        // Holds the button for 1500 ms of wall-clock time; await serves only as a timed wait, with
        // 2500 ms as its limit and its result ignored.
        long end = System.currentTimeMillis() + 1500;
        VoiceTranslationTest.await(() -> System.currentTimeMillis() >= end, 2500);
        // Releasing the button ends the recording; the history screen with a second row is then
        // awaited for up to 10 s.
        VoiceTranslationTest.touch(talk, MotionEvent.ACTION_UP);
        assertTrue("back in the history with the new row", VoiceTranslationTest.await(
                () -> "TranslationHistoryFragment".equals(screen(menu)) && rows(menu) == 2, 10000));
        // The table also counts two, so the new list row came from the store.
        assertEquals(2, ChatTableModel.getInstance(app).getCount(false));

        // the new row's card speaks it, and the result tutorial is tapped away
        speaker.playedOut();
        // Waits up to 5 s for the result tutorial's guide before dismissing it.
        assertTrue(VoiceTranslationTest.await(() -> VoiceTranslationTest.guide(menu) != null, 5000));
        VoiceTranslationTest.dismissGuide(menu);

        // a liked row is a favourite: the favourites row lists it alone
        ChatTableModel.getInstance(app).updateLikeStatus(1, 1);
        // At most three back presses, stopping once MenuFragment is in front; if it never is, the
        // assert below fails instead of the loop running on.
        for (int i = 0; i < 3 && !"MenuFragment".equals(screen(menu)); i++) {
            menu.getOnBackPressedDispatcher().onBackPressed(); // the card, then the history
            VoiceTranslationTest.idle(1000);
        }
        assertEquals("MenuFragment", screen(menu));
        MenuSettingsTest.clickRow(menu, R.string.M);
        assertEquals("TranslationHistoryFragment", screen(menu));
        // Of the two stored chats only the liked one is listed.
        assertEquals(1, rows(menu));

        // a history longer than the screen opens at its newest row
        for (int i = 0; i < 30; i++) {
            // Thirty more chats make the history longer than its scroll view.
            ChatTableModel.getInstance(app).insertChat("row " + i, "", 0, "[ja] row " + i, 0, "en", "ja", 1, 0, 0, 0, 0);
        }
        // A fresh menu built from the intent openMenu saved, so the history is opened anew over
        // all stored rows.
        MenuContainerActivity fresh = Robolectric.buildActivity(MenuContainerActivity.class, MenuSettingsTest.menuIntent).setup().get();
        MenuSettingsTest.idle();
        MenuSettingsTest.clickRow(fresh, R.string.F);
        BottomSpacedNestedScrollView history = ScreenTexts.find(
                MenuSettingsTest.current(fresh).requireView(), BottomSpacedNestedScrollView.class);
        history.computeScroll(); // the frame that moves a smooth scroll, which Robolectric does not draw
        // Scrolled away from the top and unable to scroll further down: the view rests at its
        // bottom end.
        assertTrue(history.getScrollY() > 0);
        assertFalse(history.canScrollVertically(1));
    }
}
