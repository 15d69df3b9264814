package com.aldatix.pocketalk.android.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.menu.util.DialogType;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.PockeTalkSdk;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.TranslationUtil;

/**
 * ViewModel for MenuContainerActivity.
 * Handles conversation events and no-internet dialog events.
 */
public class MenuContainerViewModel extends ViewModel {

    // LiveData to trigger conversation navigation with arguments
    private final MutableLiveData<Event<Bundle>> conversationEvent;
    // LiveData to trigger error Toast messages
    private final MutableLiveData<Event<Integer>> errorEvent;
    // LiveData to trigger no-internet dialog
    private final MutableLiveData<Event<DialogType>> noInternetEvent;

    /**
     * Constructor that initializes MutableLiveData objects.
     */
    public MenuContainerViewModel() {
        // Each LiveData starts empty, so observers receive nothing until an event is posted.
        super();
        // Initialize event
        errorEvent = new MutableLiveData<>();
        noInternetEvent = new MutableLiveData<>();
        conversationEvent = new MutableLiveData<>();
    }

    /**
     * Returns LiveData for no-internet dialog events.
     *
     * @return LiveData<Event<DialogType>>
     */
    public LiveData<Event<DialogType>> getNoInternetEvent() {
        return noInternetEvent;
    }

    /**
     * Returns LiveData for error Toast events.
     *
     * @return LiveData<Event<Integer>>
     */
    public LiveData<Event<Integer>> getErrorEvent() {
        return errorEvent;
    }

    /**
     * Returns LiveData for conversation navigation events.
     *
     * @return LiveData<Event<Bundle>>
     */
    public LiveData<Event<Bundle>> getConversationEvent() {
        return conversationEvent;
    }

    /**
     * Tracks a history translation event in Google Analytics.
     *
     * @param context          Current context
     * @param languageCode     Selected language code
     * @param targetLangCode   Target language code
     * @param isFavoriteMode   Whether triggered from Favorite screen
     */
    public void trackHistoryTranslate(Context context, String languageCode, String targetLangCode, boolean isFavoriteMode) {
        // Presses from favourite mode are not sent to analytics.
        if(!isFavoriteMode)
            GAnalytics.newBuilder()
                    .setContext(context)
                    .setMainScreenName("history")
                    .setEventName("translate")
                    .withBtnName("translate")
                    .withSrcLangName(TranslationLanguageModel.getInstance(context).getLanguageNameForParam(languageCode))
                    .withDstLangName(TranslationLanguageModel.getInstance(context).getLanguageNameForParam(targetLangCode))
                    .build()
                    .sendEvent();
    }

    /**
     * Handle talk button start event.
     * @param isFavoriteMode    Whether triggered from Favorite screen
     */
    public void onTalkStart(Activity context, boolean isFavoriteMode) {
        // Update translation mode to "normal"
        TranslationUtil.setTempo(context, "normal");
        // Save current timestamp
        SettingsManager.setSttErrorPopupTime(context, System.currentTimeMillis());
        // Determine native and target language codes based on left/right position
        String nativeLangCode;
        String groupLangCode;
        // The selected side supplies the native language and the other side the target; left
        // selected means native = left and target = right.
        if (SettingsManager.isArrowUp(context)) {
            nativeLangCode = SettingsManager.getSelectedPositionNativeLanguage(context);
            groupLangCode = SettingsManager.getSelectedPositionTargetLanguage(context);
        } else {
            nativeLangCode = SettingsManager.getSelectedPositionTargetLanguage(context);
            groupLangCode = SettingsManager.getSelectedPositionNativeLanguage(context);
        }
        // track event
        trackHistoryTranslate(context, nativeLangCode, groupLangCode, isFavoriteMode);
        // Initialize SDK
        PockeTalkSdk.getInstance().initialize(context, result -> { });
        // Check if selected language supports translation
        if (!TranslationUtil.hasEngineForLanguage(context, nativeLangCode)) {
            // An unsupported native language stops here with a toast, but analytics and SDK
            // initialisation above have already run.
            errorEvent.postValue(new Event<>(R.string.Y));
            return;
        }
        // Determine left/right button setting
        int isLeftValue = SettingsManager.isArrowUp(context) ? 1 : 0;
        // left_button_click later receives this 1 or 0.
        PTLog.logDebugTagged("MenuContainerViewModel",
                "Is left value: " +
                        isLeftValue);

        // Start translation using left value
        startTranslation(context, nativeLangCode, groupLangCode,
                isLeftValue);
    }

    /**
     * Starts translation.
     *
     * @param context         Current context
     * @param languageCode    Native language code
     * @param targetLangCode  Target language code
     * @param leftValue       1 if the left button is selected, otherwise 0
     */
    private void startTranslation(Activity context, String languageCode, String targetLangCode, int leftValue) {
        // Cleanup runs before the connectivity check, so it happens even when offline.
        if (TranslationUtil.isSdkInitialized())
            TranslationUtil.clearTtsCache(context);
        // Check internet connectivity
        if (!NetworkStateMonitor.getInstance(context).isConnected()) {
            // When offline, no session is started and no navigation happens; only the dialog event
            // is posted.
            noInternetEvent.postValue(new Event<>(DialogType.NO_INTERNET));
            return;
        }
        // Log the translation attempt
        PTLog.logDebugTagged("MenuContainerViewModel",
                "startTranslation()>> native language: " +
                        languageCode + " toLangCode " + targetLangCode);
        // Start the remote session with a 16000 Hz sample rate
        RemoteRepositoryImpl.getInstance(context)
                .initializeSttPrerequisites(context, 16000, languageCode, targetLangCode);
        // Prepare navigation arguments
        Bundle bundle = new Bundle();
        // These key names are read by the destination reached in
        // MenuContainerActivity.navigateToResult.
        bundle.putString("language_code", languageCode);
        bundle.putString("caller_activity_identifier", "ConversationActivity");
        bundle.putInt("left_button_click", leftValue);
        // Store selected languages in SharedPreferences
        SharedPrefUtil.putStringPref(context, "tmp_selected_position_native_language", languageCode);
        // Both values are stored before the navigation event fires, and the Activity navigates at
        // least 100 ms later.
        SharedPrefUtil.putStringPref(context, "tmp_selected_position_target_language", targetLangCode);
        // Trigger navigation
        conversationEvent.postValue(new Event<>(bundle));
    }
}
