/*
 * Drives a Robolectric MainActivity through one spoken translation, then exercises each action of
 * the result card against the chat rows it stores. setUp prepares the app and a BackendStub
 * through VoiceTranslationTest.prepare, and tearDown clears the microphone source and shuts that
 * backend down, so each test gets its own backend. The helpers chain: cardView reads the card
 * fragment's data binding, openMenu clicks its share button and returns the newest popup, menu
 * taps one row of that popup, and started drains the started-activity queue for one class. The
 * steps share the card and the chat table, so their order matters: the retranslation creates row 2
 * and the reverse builds row 3 from it.
 */
package com.aldatix.pocketalk.android.menu.ttsresult;

import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.card;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.dismissGuide;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.idle;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.launch;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.row;
import static com.aldatix.pocketalk.android.activity.VoiceTranslationTest.speak;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.PopupWindow;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStub;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.ScreenTexts;
import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.activity.VoiceTranslationTest;
import com.aldatix.pocketalk.android.databinding.FragmentTtsResultBinding;
import com.aldatix.pocketalk.android.pronunciation.PronunciationPracticeActivity;
import com.aldatix.pocketalk.android.translation.activity.LanguageSelectionActivity;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** The actions of the result card on a spoken translation. */
@RunWith(RobolectricTestRunner.class)
public class ResultCardTest {

    /**
     * Created in setUp and shut down in tearDown, which runs even when a step fails midway.
     */
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        backend = VoiceTranslationTest.prepare(app);
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        backend.shutdown();
    }

    /**
     * Gets the binding DataBinding attached to the card fragment's view; requireView throws if the
     * card has no view, so call this only after a translation has opened the card.
     */
    private FragmentTtsResultBinding cardView(MainActivity activity) {
        return DataBindingUtil.getBinding(card(activity).requireView());
    }

    /** Opens the card's menu. */
    private PopupWindow openMenu(MainActivity activity) {
        // The 300 ms idle lets the popup show before the latest popup is read; requiring isShowing
        // means an earlier, dismissed popup fails this step instead of being reused.
        cardView(activity).shareButton.performClick();
        idle(300);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("the card menu shows", popup != null && popup.isShowing());
        return popup;
    }

    /** Opens the card's menu and taps one of its rows. */
    private void menu(MainActivity activity, int rowId) {
        // Idles 500 ms after the click so the row's action and its UI updates run before the
        // caller asserts.
        openMenu(activity).getContentView().findViewById(rowId).performClick();
        idle(500);
    }

    private Intent started(Class<? extends Activity> type) {
        // Each getNextStartedActivity call removes an intent from the queue, so intents for other
        // activities are consumed on the way; null means no matching start is left.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null;
                intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void cardActions_workOnTheStoredRows() throws Exception {
        VoiceTranslationTest.Microphone microphone = new VoiceTranslationTest.Microphone();
        ShadowAudioRecord.setSource(microphone);
        // Launching, speaking for 1500 ms and idling stores the translation as row 1 and opens the
        // card; the guide is dismissed before the card is used.
        MainActivity activity = launch(app);
        speak(activity, microphone, true, 1500);
        idle(1500);
        dismissGuide(activity);
        ChatTableModel chats = ChatTableModel.getInstance(app);
        // Every expected string below is built from this text, because the translation, as these
        // assertions read it, puts the target code in brackets in front, e.g. "[es] " + heard.
        String heard = row(app, 1).getString("TXT_NATIVE");

        // the card's menu lists only the actions that act on a chat: no Open, one Share
        PopupWindow popup = openMenu(activity);
        List<String> rows = ScreenTexts.of(popup.getContentView());
        assertFalse(rows.toString(), rows.contains(app.getString(R.string.option_open)));
        assertEquals(rows.toString(), 1, Collections.frequency(rows, app.getString(R.string.option_share)));
        // Dismissed here so that menu() opens and reads a fresh popup rather than this one.
        popup.dismiss();
        menu(activity, R.id.layout_like);
        // Liking from the card stores status 1 on chat 1, the row the card shows.
        assertEquals(1, chats.getLikeStatus(1));

        menu(activity, R.id.layout_copy);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Checked with contains, so the clip may hold other text around the translation.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("[es] " + heard));

        menu(activity, R.id.layout_pronunciation);
        Intent practice = started(PronunciationPracticeActivity.class);
        assertNotNull("practice opens", practice);
        // Practice receives the translated text and its language code as extras.
        assertEquals("[es] " + heard, practice.getStringExtra("practice_text"));
        assertEquals("es", practice.getStringExtra("practice_code"));

        // The play button opens the expanded dialog, found by its tag; it is dismissed so the
        // card's menu can be opened again.
        cardView(activity).playButton.performClick();
        idle(500);
        DialogFragment expanded = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ExpandTTSResultDialogFragment");
        assertNotNull("the card expands", expanded);
        expanded.dismiss();
        idle(500);

        menu(activity, R.id.layout_retranslation);
        Intent languages = started(LanguageSelectionActivity.class);
        assertNotNull("retranslate opens the language selection", languages);
        // Returns the language screen's result as if French were chosen; the activity then
        // retranslates and inserts row 2.
        shadowOf(activity).receiveResult(languages, Activity.RESULT_OK,
                new Intent().putExtra("KEY_RETRANSLATION_SELECTED_LANGUAGE", "fr"));
        // The translation completes off the main thread, so the test waits up to 10 s for the row
        // and up to 5 s for the card to show it.
        VoiceTranslationTest.await(() -> chats.getChatById(2) != null, 10000);
        assertEquals("[fr] " + heard, row(app, 2).getString("TXT_TRANSLATED"));
        assertTrue("the card shows the new translation", VoiceTranslationTest.await(
                () -> ("[fr] " + heard).equals(cardView(activity).targetText.getText().toString()), 5000));

        menu(activity, R.id.layout_reverse);
        VoiceTranslationTest.await(() -> chats.getChatById(3) != null, 10000);
        assertEquals("[fr] " + heard, row(app, 3).getString("TXT_NATIVE"));
        // Reverse takes the card's current French text as row 3's source and translates it back,
        // adding "[en] " in front: "[en] [fr] " + heard.
        assertEquals("[en] [fr] " + heard, row(app, 3).getString("TXT_TRANSLATED"));
        assertTrue("the card shows the reversed translation", VoiceTranslationTest.await(
                () -> ("[en] [fr] " + heard).equals(cardView(activity).targetText.getText().toString()), 5000));
    }
}
