/*
 * Speaks two translations into MainActivity and then checks the history top sheet and the
 * favourites list against the ChatTableModel rows. Audio comes from a
 * VoiceTranslationTest.Microphone set as the ShadowAudioRecord source. Native graphics mode lets
 * draws() rasterize real pixels. press() sends a down and an up event on a row, and the length of
 * the hold makes it a tap or a long press. rowOf and showsText find a row by its entity id and a
 * text anywhere in a view tree.
 */
package com.aldatix.pocketalk.android.translation;

import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.card;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.dismissGuide;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.idle;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.launch;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.row;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.speak;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.databinding.ActivityMainBinding;
import com.aldatix.pocketalk.android.translation.fragment.TranslationHistoryFragment;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.view.SwipeToActionView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

/** The history top sheet and the favourites list over two spoken translations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        backend = VoiceTranslationTest.prepare(app);
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the source keeps the next test's AudioRecord from reading this microphone.
        ShadowAudioRecord.clearSource();
        backend.shutdown();
    }

    /** A touch on a list row, held for {@code holdMillis}. */
    private static void press(RecyclerView list, View row, long holdMillis) {
        // Both events share the down time so the list treats them as one gesture; the up event
        // takes the uptime after the hold.
        long down = SystemClock.uptimeMillis();
        // The point is the row's centre in the list's own coordinates, since a child's left and
        // top are relative to the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(event);
        // The hold sets the gesture: the test uses 50 ms for a tap and 800 ms for a long press.
        idle(holdMillis);
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(event);
        // The 500 ms idle after release lets the card or popup open before the caller checks for
        // it.
        idle(500);
    }

    @Test
    public void historyListsTheRows_tapOpensLongPressMenusFavouritesShowLiked() throws Exception {
        VoiceTranslationTest.Microphone microphone = new VoiceTranslationTest.Microphone();
        ShadowAudioRecord.setSource(microphone);
        MainActivity activity = launch(app);
        speak(activity, microphone, true, 1200);
        idle(1500);
        dismissGuide(activity);
        speak(activity, microphone, true, 2000);
        // Closes the second card so the home screen's icons are reachable again.
        card(activity).handleBackPressed(true);
        idle(1000);
        ChatTableModel chats = ChatTableModel.getInstance(app);
        // After two spoken translations, getCount(false) sees both rows. Later, after the like,
        // getCount(true) sees one.
        assertEquals(2, chats.getCount(false));

        ActivityMainBinding screen = ActivityMainBinding.bind(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        VoiceTranslationTest.tap(screen.secondIcon);
        idle(1000);
        RecyclerView list = screen.menuTopSheet.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() >= 2);
        // the rows draw, on the sheet's opaque background
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue("row " + i + " draws", draws(list.getChildAt(i)));
        }
        // The sheet's background must be opaque, so nothing underneath shows through between the
        // rows.
        assertEquals(PixelFormat.OPAQUE, screen.menuTopSheet.getRoot().getBackground().getOpacity());

        // a tap on a row opens its card
        press(list, list.getChildAt(0), 50);
        assertNotNull("a tap opens the row's card", card(activity));
        card(activity).handleBackPressed(true);
        idle(1000);

        // a long press opens the row's menu; like it, then delete the other row
        press(list, list.getChildAt(0), 800);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("a long press opens the menu", popup != null && popup.isShowing());
        popup.getContentView().findViewById(R.id.layout_like).performClick();
        VoiceTranslationTest.await(() -> chats.getCount(true) == 1, 5000);
        assertEquals(1, chats.getCount(true));
        // The two rows have ids 1 and 2, and the liked one is the one whose like status is 1. 3
        // minus it gives the other id, for example liked 2 gives other 1.
        long liked = chats.getLikeStatus(1) == 1 ? 1 : 2;
        long other = 3 - liked;

        // The row's TXT_FILE_NAME column names its TTS audio file, which must exist before the
        // delete and be gone after it.
        java.io.File audio = Utill.getTtsAudioFile(app, row(app, other).getString("TXT_FILE_NAME"));
        assertTrue("the card's speech was kept", audio.exists());
        // rowOf finds the other row by id, so the test does not depend on the order in which the
        // list shows the rows.
        press(list, rowOf(list, other), 800);
        popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.layout_delete).performClick();
        VoiceTranslationTest.await(() -> chats.getCount(false) == 1, 5000);
        assertEquals(1, chats.getCount(false));
        assertNull(chats.getChatById(other));
        assertFalse("the row's audio is deleted with it", audio.exists());

        // the favourites button shows the liked row
        screen.mainActivityContainer.iconView.performClick();
        idle(1000);
        Fragment favourites = activity.getSupportFragmentManager().findFragmentById(R.id.q2);
        assertTrue(favourites instanceof TranslationHistoryFragment);
        assertTrue(showsText(favourites.requireView(), row(app, liked).getString("TXT_TRANSLATED")));
    }

    /** Whether the view draws more than one colour: a row drawn flat draws nothing. */
    private static boolean draws(View view) {
        // The bitmap matches the view's size, so a view that has not been laid out, with zero
        // width or height, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Each pixel is compared with the top-left one. The first difference returns true,
                // so a view drawn in one flat colour returns false.
                if (bitmap.getPixel(x, y) != bitmap.getPixel(0, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View rowOf(RecyclerView list, long id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The cast to BaseEntity is what lets the ids be compared; a holder whose item is not
            // a BaseEntity throws ClassCastException.
            Object item = ((SwipeToActionView.ViewHolder<?>) list.getChildViewHolder(list.getChildAt(i))).item;
            if (((BaseEntity) item).getId() == id) {
                return list.getChildAt(i);
            }
        }
        // Only attached children are searched, so a row that is scrolled away or already deleted
        // ends here.
        throw new AssertionError("no row for " + id);
    }

    private static boolean showsText(View view, String text) {
        // Depth-first search: a TextView matches only if its whole text equals the string, and
        // view groups recurse into their children.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
