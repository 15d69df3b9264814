/*
 * Backs the translation history and favorites screens: popup menu choices on a saved chat row
 * become like toggles, deletions, sharing, copying, pronunciation practice or a new translation,
 * and their results go out through separate LiveData streams the screen observes. Database writes
 * for likes and deletes run on new background threads, which is why every stream is fed with
 * postValue. Retranslation and reverse translation share one path: a popup event stores the row in
 * selectedEntity, then retranslate sends the text over the web socket repository and inserts the
 * result as a new chat row. The fromFavorite flag, read once from navigation arguments, changes
 * delete behaviour, analytics and the screen name.
 */
package com.aldatix.pocketalk.android.menu.history;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.aldatix.pocketalk.android.activity.MainActivity;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.menu.util.DialogType;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.sharetranslation.util.SCREENSHOT_TYPE;
import com.aldatix.pocketalk.android.translation.fragment.TranslationHistoryFragmentArgs;
import com.aldatix.pocketalk.android.translation.listener.TextToTextListener;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.translation.view.ChatOptionPopup;
import com.aldatix.pocketalk.android.util.Constants;
import com.aldatix.pocketalk.android.util.DataState;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.Utill;

import java.io.File;

public class HistoryViewModel extends ViewModel {

    private static final String TAG = "HistoryViewModel";

    /**
     * Cap on liked rows; toggleLike refuses new likes once the count reaches it.
     */
    private static final int MAX_LIKED_ITEM = 500;

    private final ChatTableModel chatTableModel;
    /**
     * Read once from the navigation arguments; selects favorite-mode deletes and turns off history
     * analytics for the whole lifetime of this ViewModel.
     */
    private final boolean fromFavorite;

    @Nullable
    private BaseEntity selectedEntity = null;


    /**
     * Dialog requests such as the like limit or no network, wrapped in Event.
     */
    private final MutableLiveData dialogEvents = new MutableLiveData();
    /**
     * Posts true after a delete and false after a like change, so an observer can tell the two
     * apart.
     */
    private final MutableLiveData favoriteEvents = new MutableLiveData();
    private final MutableLiveData retranslationEvents = new MutableLiveData();
    /**
     * Carries DataState loading, success with the new row id, or error with a code for
     * retranslation, and error(0) from clearHistory.
     */
    private final MutableLiveData translationState = new MutableLiveData();
    private final MutableLiveData practiceEvents = new MutableLiveData();
    private final MutableLiveData shareEvents = new MutableLiveData();

    /**
     * Kept here so the list position outlives view recreation, because a ViewModel survives
     * configuration changes.
     */
    private Parcelable scrollState;

    public HistoryViewModel(
            ChatTableModel tableManager,
            SavedStateHandle savedStateHandle) {
        this.chatTableModel = tableManager;

        TranslationHistoryFragmentArgs args =
                TranslationHistoryFragmentArgs.fromSavedStateHandle(savedStateHandle);
        PTLog.logDebugTagged(TAG, "args: " + args);

        // The favorites flag comes from the same generated args class used to open this screen.
        fromFavorite = args.isFavorite();
    }

    public boolean isLoading() {
        // True only while the latest translation event holds a DataState whose status is LOADING;
        // an empty stream or a success or error result gives false.
        return translationState != null
                && translationState.getValue() != null
                && ((Event) translationState.getValue()).peekContent() != null
                && ((DataState) ((Event) translationState.getValue()).peekContent()).getStatus() == DataState.Status.LOADING;
    }

    public void deleteEntryAsync(final Context context, final BaseEntity object) {
        // Runs the database delete and file removal off the calling thread.
        new Thread(() -> deleteEntity(object, context)).start();
    }

    public void retranslateTo(Context context, String lang) {
        // lang becomes the destination language; the source stays the row's native text and
        // language.
        retranslate(context, lang);
    }

    public void reverseTranslate(Context context) {
        // A null target makes retranslate take the reverse branch.
        retranslate(context, null);
    }

    public void setScrollState(Parcelable state) {
        scrollState = state;
    }

    /**
     * Flips the like flag on the entity in memory, then persists it in the background. Only liking
     * is limited: with 500 liked rows a like posts EXIT_LIKE_LIMIT and changes nothing, with 499
     * it goes ahead, and unliking is never blocked.
     */
    public void toggleLike(Context context, BaseEntity object) {
        boolean isLiked = (object.getInt("INT_IS_LIKED") == 1);
        int finalFavoriteLimit = chatTableModel.getCount(true);

        if (!isLiked) {
            PTLog.logDebugTagged(
                    TAG,
                    "MainActivity>>setupRecyclerView>>SwipeToActionView>>swipeRight>>maxLikedItem: "
                            + MAX_LIKED_ITEM
            );

            // Restrict Favorite Limit is 500
            if (finalFavoriteLimit >= MAX_LIKED_ITEM) {
                dialogEvents.postValue(
                        new Event<DialogType>(DialogType.EXIT_LIKE_LIMIT)
                );
                return;
            }
        }

        // The flag is flipped before the thread starts, so updateLikeState writes the new value.
        object.putLong("INT_IS_LIKED", isLiked ? 0 : 1);
        new Thread(() -> updateLikeState(object, context)).start();
    }

    /**
     * Disconnects the web socket and posts error(0) to translationState; a null context does
     * nothing.
     */
    public void clearHistory(Context context) {
        if (context != null) {
            RemoteRepositoryImpl.getInstance(context)
                    .getWebSocketRepository()
                    .disconnect();

            translationState.postValue(new Event<>(DataState.error(0)));
        }
    }

    public void clearSelection() {
        selectedEntity = null;
    }

    public ChatTableModel getChatTableModel() {
        return chatTableModel;
    }

    public LiveData getDialogEvents() {
        return dialogEvents;
    }

    public LiveData getRetranslationEvents() {
        return retranslationEvents;
    }

    public ChatOptionPopup.IChatPopup createPopupListener(final Context context, final BaseEntity entity) {
        // Each popup gets a listener bound to its own row, so events act on that entity.
        return event -> onPopupEvent(context, entity, event);
    }

    public LiveData getPracticeEvents() {
        return practiceEvents;
    }

    public Parcelable getScrollState() {
        return scrollState;
    }

    public LiveData getFavoriteEvents() {
        return favoriteEvents;
    }

    public LiveData getTranslationState() {
        return translationState;
    }

    public String getMainScreenName() {
        // From favorites an empty name is returned; otherwise the history long-tap menu name.
        return isFromFavorite()
                ? ""
                : GAnalytics.MainScreenName.HISTORY_LONG_TAP_MENU.name();
    }

    public LiveData getShareEvents() {
        return shareEvents;
    }

    public boolean isFromFavorite() {
        return fromFavorite;
    }

    // private methods

    private void onPopupEvent(Context context, BaseEntity entity, ChatOptionPopup.Events event) {
        // LIKE and UNLIKE run the same toggle and differ only in the analytics status they log.
        switch (event) {

            case LIKE:
                toggleLike(context, entity);
                logAnalytics(context, "favo", "on".toUpperCase(), null);
                break;
            case UNLIKE:
                toggleLike(context, entity);
                logAnalytics(context, "favo", "off".toUpperCase(), null);
                break;
            case DELETE:
                deleteEntryAsync(context, entity);
                logAnalytics(context, "delete", null, null);
                break;
            // Passes the translated text and its language code to the practice screen, and logs
            // the language's display name from TranslationLanguageModel.
            case PRONOUNCIATION:
                String text = entity.getString("TXT_TRANSLATED");
                String code = entity.getString("TXT_TRANSLATED_LANGUAGE");

                Bundle args = new Bundle();
                args.putString("practice_text", text);
                args.putString("practice_code", code);
                args.putString("main_screen_name", getMainScreenName());

                practiceEvents.postValue(new Event<Bundle>(args));
                logAnalytics(context,
                        "practice", null, TranslationLanguageModel
                                .getInstance(context).getNameForCode(code));
                break;
            case SHARE:
                shareEvents.postValue(new Event<>(toTranslationData(entity)));
                break;
            case COPY:
                Utill.copyTranslation(context, toTranslationData(entity));
                logAnalytics(context, "copy", null, null);
                break;
            // Only asks the UI to pick a new destination language; the row is kept in
            // selectedEntity so a later retranslateTo can translate it. The previous target
            // language fills both the previous and current language keys.
            case RETRANSLATION:
                int isLeft = entity.getInt("INT_IS_LEFT");
                String previousTargetLang = entity.getString("TXT_TRANSLATED_LANGUAGE");
                PTLog.logDebugTagged(TAG, "Retranslation isLeft : " + isLeft);
                PTLog.logDebugTagged(TAG, "Retranslation previousTargetLang : " + previousTargetLang);

                Bundle langBundle = new Bundle();
                langBundle.putString("KEY_RETRANSLATION", "retranslation_language_selection");
                langBundle.putString("KEY_RETRANSLATION_PREVIOUS_SELECTED_LANGUAGE", previousTargetLang);
                langBundle.putString("KEY_LANGUAGE", previousTargetLang);
                langBundle.putInt("left_button_click", isLeft);
                langBundle.putString("main_screen_name", getMainScreenName());
                retranslationEvents.postValue(new Event<Bundle>(langBundle));
                selectedEntity = entity;
                logAnalytics(context, "select_dst_lang", null, null);
                break;
            case REVERSE:
                PTLog.logDebugTagged(TAG, "Reverse from Favorite");
                // Must be set before reverseTranslate, which returns at once when selectedEntity
                // is null.
                selectedEntity = entity;
                reverseTranslate(context);
                logAnalytics(context, "reverse_translate", null, null);
                break;
            case CANCEL:
                logAnalytics(context, "cancel", null, null);
                break;
        }
    }

    private void deleteEntity(BaseEntity object, Context context) {
        // The WAV file is removed only when the database delete reports success; the entity is
        // dropped from the model and the event posted either way.
        boolean operationStatus = chatTableModel.deleteChat(object.getId(), fromFavorite);

        if (operationStatus) {
            //Delete WAV File
            deleteChatFile(context, object.getString("TXT_FILE_NAME"));
        }

        SharedPrefUtil.putBooleanPref(context, "KEY_CHECK_FROM_FAVORITE", true);

        // Raises the shared refresh flag only when called from outside MainActivity.
        if (!(context instanceof MainActivity)) Constants.timelineRefreshPending = true;

        chatTableModel.remove(object);
        favoriteEvents.postValue(new Event<Boolean>(true));
    }

    private void updateLikeState(BaseEntity object, Context context) {
        chatTableModel.updateLikeStatus(
                object.getInt("INT_IS_LIKED"),
                object.getId()
        );

        // false marks a like change, as opposed to true posted after a delete.
        favoriteEvents.postValue(new Event<Boolean>(false));

        if (!(context instanceof MainActivity)) Constants.timelineRefreshPending = true;
    }

    private void logAnalytics(Context context, String opponentName, String selectedItemName, String dialectName) {
        // Analytics are sent only for the history screen, never from favorites.
        if (!isFromFavorite()) {
            GAnalytics.newBuilder()
                    .setContext(context)
                    .setMainScreenName("history_longtap_menu")
                    .setEventName("press_btn")
                    .withBtnName(opponentName)
                    .withStatus(selectedItemName)
                    .withLangName(dialectName)
                    .build().sendEvent();
        }
    }

    /**
     * Builds a translation request from selectedEntity and inserts the result as a new chat row. A
     * null or empty targetLang means reverse: source is the translated text and language,
     * destination is the native language. Otherwise the native text and language go to targetLang.
     * Without a row it returns silently; without network it posts NO_INTERNET and clears the row
     * before any loading state.
     */
    private void retranslate(final Context context, final @Nullable String targetLang) {
        if (selectedEntity == null) {
            return;
        }

        if (!NetworkStateMonitor.getInstance(context).isConnected()) {
            dialogEvents.postValue(new Event<DialogType>(DialogType.NO_INTERNET));
            clearSelection();
            return;
        }

        translationState.postValue(
                new Event<>(DataState.loading())
        );

        String srcLang, dstLang, srcText;

        if (TextUtils.isEmpty(targetLang)) {//Reverse Translation
            srcLang = selectedEntity.getString("TXT_TRANSLATED_LANGUAGE");
            dstLang = selectedEntity.getString("TXT_NATIVE_LANGUAGE");
            srcText = selectedEntity.getString("TXT_TRANSLATED");
        } else {//Retranslation
            srcLang = selectedEntity.getString("TXT_NATIVE_LANGUAGE");
            srcText = selectedEntity.getString("TXT_NATIVE");
            dstLang = targetLang;
        }

        final String finalSrcLang = srcLang;
        final String finalDstLang = dstLang;
        final String finalSrcText = srcText;
        // Read now because clearSelection can null selectedEntity before the callback runs.
        final int finalIsLeft = selectedEntity.getInt("INT_IS_LEFT");

        TextToTextListener listener = new TextToTextListener() {
            @Override
            public void onTranslationResult(String resultText, String htmlString, int code) {
                // fromHtml decodes entities, so escaped markup can turn into literal tags. For
                // example "&lt;b&gt;hi" becomes "<b>hi". The regex then removes those tags, and
                // the leading whitespace is stripped, leaving "hi".
                String translatedText = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY).toString()
                        .replaceAll("<[^>]*>", "").replaceAll("^\\s+", "");
                if (TextUtils.isEmpty(translatedText)) {
                    translationState.postValue(
                            new Event<>(DataState.error(-1))
                    );
                    return;
                }

                translatedText = translatedText.trim();

                // The new row's audio file name is the current millisecond time plus .wav, so a
                // time of 1234 gives 1234.wav.
                String fileName = System.currentTimeMillis() + ".wav";

                PTLog.logDebugTagged(TAG, "ReTranslated Text : " + translatedText);

                int isLeft = finalIsLeft;

                long translatedRowId = chatTableModel.insertChat(
                        finalSrcText,
                        fileName,
                        0,
                        translatedText,
                        1,
                        finalSrcLang,
                        finalDstLang,
                        0,
                        0,
                        isLeft,
                        0,
                        0
                );

                // As in delete and like, raises the refresh flag only outside MainActivity.
                if (!(context instanceof MainActivity)) Constants.timelineRefreshPending = true;

                PTLog.logDebugTagged(TAG, "newTranslatedData: " + translatedRowId);
                translationState.postValue(
                        new Event<>(DataState.success(translatedRowId))
                );

                // Clears the row only after the insert, so a new request can be made.
                clearSelection();
            }

            @Override
            public void onTextResult(String s, int code) {
                // The server's code becomes the error status; the text s is not used.
                translationState.postValue(
                        new Event<>(DataState.error(code))
                );

                clearSelection();
            }
        };

        RemoteRepositoryImpl
                .getInstance(context)
                .getWebSocketRepository()
                .translateText(finalSrcText, finalSrcLang, finalDstLang, false, listener);
    }

    /**
     * Deletes the TTS audio file for a row; an empty name or missing file is skipped, and a failed
     * delete is only logged.
     */
    private void deleteChatFile(Context context, String mFilename) {
        if (!TextUtils.isEmpty(mFilename)) {
            File file = Utill.getTtsAudioFile(context, mFilename);
            if (file.exists()) {
                PTLog.logDebugTagged(TAG, ">>ChatBallon>>deleteChatFile>> file found");
                PTLog.logDebugTagged(TAG, "File exists into the sdcard");
                if (file.delete()) {
                    PTLog.logDebugTagged(TAG, "File is deleted successfully!");
                    PTLog.logDebugTagged(TAG, ">>ChatBallon>>deleteChatFile>> File is deleted successfully");
                } else {
                    PTLog.logDebugTagged(TAG, ">>ChatBallon>>deleteChatFile>> File deletion is failed");
                }
            }
        }
    }

    /**
     * Maps a row's native and translated text and languages into share data tagged as a history
     * long press; a null entity gives null.
     */
    private @Nullable
    TranslationData toTranslationData(@Nullable BaseEntity entity) {
        if (entity != null) {
            return new TranslationData(
                    entity.getString("TXT_NATIVE"),
                    entity.getString("TXT_TRANSLATED"),
                    entity.getString("TXT_NATIVE_LANGUAGE"),
                    entity.getString("TXT_TRANSLATED_LANGUAGE"),
                    SCREENSHOT_TYPE.VOICE_TRANSLATION_HISTORY_LONG_PRESS
            );
        }

        return null;
    }
}
