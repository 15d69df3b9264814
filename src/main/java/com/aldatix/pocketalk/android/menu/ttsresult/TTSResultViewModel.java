/*
 * Backs the screen for one stored translation entry. It loads a chat row by id from ChatTableModel
 * and copies its texts into observable bindings. It turns card, menu, long-tap and popup-option
 * gestures into Event values, each posted on its own LiveData stream for the fragment to act on.
 * The loaded entity is shared state that every entry getter reads, so those getters need an entry
 * to be loaded first. Retranslation goes through the web-socket repository, inserts a new row,
 * reloads it as the current entity and switches the action to REVERSE_RETRANSLATION.
 */
package com.aldatix.pocketalk.android.menu.ttsresult;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.BaseEntity;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.listener.SingleClickListener;
import com.aldatix.pocketalk.android.menu.util.DialogType;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.receiver.MediaVolumeObserver;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.sharetranslation.util.SCREENSHOT_TYPE;
import com.aldatix.pocketalk.android.translation.listener.TextToTextListener;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.translation.view.ChatOptionPopup;
import com.aldatix.pocketalk.android.util.DataState;
import com.aldatix.pocketalk.android.util.Event;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;

import java.io.File;

import org.json.JSONException;

public class TTSResultViewModel extends ViewModel {
	private static final String TAG = "TTSResultViewModel";

	/**
	 * Each UI outcome has its own stream of Event-wrapped values, posted with postValue so that
	 * network and speech callbacks can publish from any thread. The fragment reads these streams
	 * through the matching getters.
	 */
	private final MutableLiveData<Event<BaseEntity>> entityEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<Boolean>> voiceActiveEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<Pair<Integer, String>>> popupEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<Boolean>> menuEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<String>> enlargeEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<DataState<BaseEntity>>> loadingEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<DialogType>> dialogEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<Integer>> errorEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<Bundle>> dataUpdatedEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<Bundle>> retranslationEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<Bundle>> practiceEvent = new MutableLiveData<>();
	private final MutableLiveData<Event<String>> shareEvent = new MutableLiveData<>();
	private final ChatTableModel chatTableModel;

	/**
	 * Fixed for the life of the view model, while action can change later through setAction.
	 * Either may be null here; getScreen and getAction turn null into STT and RESULT.
	 */
	private final TTSResultFragment.Screen screen;
	private TTSResultFragment.Action action;

	public final ObservableField<Boolean> isMuted = new ObservableField<>(false);
	public final ObservableField<Boolean> showTranslateButton = new ObservableField<>(false);
	public final ObservableField<String> nativeText = new ObservableField<>();
	public final ObservableField<String> translatedText = new ObservableField<>();
	/**
	 * The current chat row. It is null until loadTranslation runs, and retranslation replaces it
	 * with the newly inserted row.
	 */
	private BaseEntity entity;

	private MediaVolumeObserver volumeObserver;
	/**
	 * Mirrors whether action is REVERSE_RETRANSLATION. It is sent in every data-updated bundle so
	 * the receiver can tell a retranslated entry from an ordinary update.
	 */
	private boolean reverseRetranslation = false;

	/**
	 * The three keys are read from the saved state, so the same entry and mode come back after
	 * process recreation. With no id, no entity is loaded, but refreshBindings still runs so
	 * showTranslateButton gets its value.
	 */
	public TTSResultViewModel(final ChatTableModel chatTableModel, final SavedStateHandle savedStateHandle) {

		this.chatTableModel = chatTableModel;
		Long dataId = savedStateHandle.get("TTSResultDialogFragment_DATA_ID");
		this.screen = savedStateHandle.get("TTSResultDialogFragment_SCREEN");
		this.action = savedStateHandle.get("TTSResultDialogFragment_ACTION");
		if (dataId != null) {
			loadTranslation(dataId);
		}
		refreshBindings();
	}



	/**
	 * Runs the option chosen in the chat popup against the current entity. Analytics are sent only
	 * when screenName is non-empty. Most branches end by posting an event for the fragment rather
	 * than touching the view directly.
	 */
	private void handleChatOption(final String screenName, Context context, ChatOptionPopup.Events event) {
		switch (event) {
			case LIKE:
				int maxLikedItem = 500;
				int likedCount = countLiked();

				PTLog.logDebugTagged(TAG, "MainActivity>>showPopupView>>ChatOptionPopup>>onEvent>>maxLikedItem: " + maxLikedItem);
				// The cap is inclusive. With 500 liked rows already stored, the limit dialog is
				// posted and the entry stays unliked; with 499 the like goes through.
				if (likedCount >= maxLikedItem) {
					dialogEvent.postValue(new Event<>(DialogType.EXIT_LIKE_LIMIT));

				} else {
					updateLiked(entity.getId(), 1);
					notifyDataUpdated();
					if (!TextUtils.isEmpty(screenName)) {
						trackPress(context, screenName, "favo", "on".toUpperCase(), null, null);
					}
				}
				return;
			case UNLIKE:
				if (!TextUtils.isEmpty(screenName)) {
					trackPress(context, screenName, "favo", "off".toUpperCase(), null, null);
				}
				updateLiked(entity.getId(), 0);
				notifyDataUpdated();
				return;
			case DELETE:
				final String selectedItemNativelanguage    = getNativeLanguage();
				final String selectedItemTranslatedlanguage   = getTranslatedLanguage();
				String selectedNativelanguageName   = TranslationLanguageModel.getInstance(context).getLanguageNameForParam(selectedItemNativelanguage);
				String selectedTranslatedlanguageName   = TranslationLanguageModel.getInstance(context).getLanguageNameForParam(selectedItemTranslatedlanguage);
				if (!TextUtils.isEmpty(screenName)) {
					trackPress(context, screenName, "delete", null, selectedNativelanguageName, selectedTranslatedlanguageName);
				}
				// The row is removed first, and its audio file only if that succeeds. The
				// data-updated event and menu close are posted whatever the result.
				deleteEntry(context, entity.getId(), getFileName());
				notifyDataUpdated();
				menuEvent.postValue(new Event<>(false));
				return;
			case RETRANSLATION:
				if (!NetworkStateMonitor.getInstance(context).isConnected()) {
					errorEvent.postValue(new Event<>(R.string.no_internet_connection));
				} else {
					PTLog.logDebugTagged(TAG, "Re Translation event called..");
					if (!TextUtils.isEmpty(screenName)) {
						trackPress(context, screenName, "select_dst_lang", null, null, null);
					}
					// The current translated language is passed both as the previous selection and
					// as the language key, so the picker opens on it.
					Bundle arguments = new Bundle();
					arguments.putString("KEY_RETRANSLATION", "retranslation_language_selection");
					arguments.putString("KEY_RETRANSLATION_PREVIOUS_SELECTED_LANGUAGE", getTranslatedLanguage());
					arguments.putString("KEY_LANGUAGE", getTranslatedLanguage());
					arguments.putString("main_screen_name", screenName);
					arguments.putInt("left_button_click", getLeftFlag());

					retranslationEvent.postValue(new Event<>(arguments));
				}
				return;
			case REVERSE:
				if (!NetworkStateMonitor.getInstance(context).isConnected()) {
					errorEvent.postValue(new Event<>(R.string.no_internet_connection));
				} else {
					if (!TextUtils.isEmpty(screenName)) {
						trackPress(context, screenName, "reverse_translate", null, null, null);
					}
					reverseTranslate(context);
				}
				return;
			case CANCEL:
				if (!TextUtils.isEmpty(screenName)) {
					trackPress(context, screenName, "cancel", null, null, null);
				}
				return;
			// Sends the translated text and its language code to the pronunciation practice screen
			// through practiceEvent.
			case PRONOUNCIATION:
				PTLog.logDebugTagged(TAG, "propractice");
				final String practiceLanguage    = getTranslatedLanguage();
				if (!TextUtils.isEmpty(screenName)) {
					String name = TranslationLanguageModel.getInstance(context).getLanguageNameForParam(practiceLanguage);
					trackPress(context, screenName, "practice", null, null, name);
				}
				Bundle bundle = new Bundle();

				bundle.putString("practice_text", getTranslatedText());
				bundle.putString("practice_code", getTranslatedLanguage());
				bundle.putString("main_screen_name", screenName);
				practiceEvent.postValue(new Event<>(bundle));

				break;
			case SHARE:
				if (!TextUtils.isEmpty(screenName)) {
					trackPress(context, screenName, "share", null, null, null);
				}
				shareEvent.postValue(new Event<>(screenName));
				break;
			case COPY:
				if (!TextUtils.isEmpty(screenName)) {
					trackPress(context, screenName, "copy", null, null, null);
				}
				// The copied data is tagged as a voice-translation TTS item, using the entry's
				// four text and language fields.
				TranslationData translationData = new TranslationData(getNativeText(), getTranslatedText(), getNativeLanguage(), getTranslatedLanguage(), SCREENSHOT_TYPE.VOICE_TRANSLATION_TTS);
				Utill.copyTranslation(context, translationData);
				break;

		}

	}

	/**
	 * Always returns true, so the long click is consumed even when no popup is shown. If popupType
	 * throws because this screen/action has no popup, the exception is logged and stopPlayback is
	 * skipped, since it follows inside the same try.
	 */
	private boolean handleLongTap(View view) {
		String action = "";
		if (screen == TTSResultFragment.Screen.HISTORY) {
			action = "history_longtap_menu";
		}
		try {
			Pair<Integer, String> pair = new Pair<>(popupType(true), action);
			popupEvent.postValue(new Event<>(pair));
			stopPlayback(view.getContext());
		} catch (Exception ex) {
			PTLog.logDebugTagged(TAG, ex.getMessage());
		}
		return true;
	}

	/**
	 * Replaces the entity from the database, then refreshes the bindings and publishes it. If the
	 * id has no row and entity comes back null, the text bindings keep their old values and
	 * nothing is published.
	 */
	private void loadTranslation(final long id) {
		entity = chatTableModel.getChatById(id);
		PTLog.logDebugTagged(TAG, "loadTranslation()>> " + entity);
		refreshBindings();
		publishEntity();
	}

	/**
	 * Converts the screen name into its analytics event name before sending. The status and
	 * language names are optional and passed as null by most callers.
	 */
	private void trackPress(final Context context, final String screenName, final String value,
	                        final String onOff, final String nativeLanguage, final String translatedLanguage) {
		String name = GAnalytics.getScreenEventName(screenName, false);
		GAnalytics.newBuilder()
			.setContext(context)
			.setMainScreenName(name)
			.setEventName("press_btn")
			.withBtnName(value)
			.withStatus(onOff)
			.withSrcLangName(nativeLanguage)
			.withDstLangName(translatedLanguage)
			.build()
			.sendEvent();
	}

	private void notifyDataUpdated() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("key_tts_data_updated", true);
		bundle.putBoolean("key_tts_data_reverse_retranslation", reverseRetranslation);
		dataUpdatedEvent.postValue(new Event<>(bundle));
	}

	/**
	 * A null or empty language means reverse mode. For example, with native "en" and translated
	 * "ja", reverse sends the translated text from ja to en, while language "fr" sends the native
	 * text from en to fr. Loading is posted before the request, and every outcome posts success or
	 * error afterwards.
	 */
	private void retranslate(Context context, String language) {
		if (entity == null) {
			return;
		} else if (!NetworkStateMonitor.getInstance(context).isConnected()) {
			dialogEvent.postValue(new Event<>(DialogType.NO_INTERNET));
			return;
		}

		loadingEvent.postValue(new Event<>(DataState.loading()));
		boolean reverse = TextUtils.isEmpty(language);
		String original = reverse ? getTranslatedText() : getNativeText();
		String transNativeLanguage = reverse ? getTranslatedLanguage() : getNativeLanguage();
		final String targetLanguage = TextUtils.isEmpty(language) ? getNativeLanguage() : language;

		TextToTextListener listener = new TextToTextListener() {
			@Override
			public void onTranslationResult(String s, String uttId, int status) {
				// The text is taken from the second callback argument. It is rendered from HTML,
				// any leftover tags are stripped, and leading whitespace is removed, so a reply
				// made only of markup or spaces counts as empty and posts error -1.
				Spanned htmlResult = Html.fromHtml(uttId, Html.FROM_HTML_MODE_LEGACY);
				String spannedResult = htmlResult.toString();
				String pureText = spannedResult.replaceAll("<[^>]*>", "");
				String result = pureText.replaceAll("^\\s+", "");
				if (!TextUtils.isEmpty(result)) {
					String textReceived = result.trim();
					// A new, unique-by-time wav name is reserved for the new row's speech audio.
					// It is not written here; startSpeech saves audio under the entry's file name
					// later.
					String strOutFile   = System.currentTimeMillis() + ".wav";
					PTLog.logDebugTagged(TAG, "ReTranslated Text : " + textReceived);

					// getLeftFlag is still read from the old entity here, because loadTranslation
					// swaps in the new row only on the next line.
					final long newTranslatedData = chatTableModel.insertChat(original, strOutFile, 0, textReceived, 1, transNativeLanguage, targetLanguage, 0, 0, getLeftFlag(), 0, 0);
					PTLog.logDebugTagged(TAG, "newTranslatedData: " + newTranslatedData);
					loadTranslation(newTranslatedData);

					// Set after both reverse and language-targeted retranslation. Because the
					// action is no longer RESULT, this also hides the translate button on refresh.
					setAction(TTSResultFragment.Action.REVERSE_RETRANSLATION);

					// The success state carries the newly loaded entity, not the one the request
					// started from.
					loadingEvent.postValue(new Event<>(DataState.success(TTSResultViewModel.this.entity)));
					notifyDataUpdated();

				} else {
					loadingEvent.postValue(new Event<>(DataState.error(-1)));
				}

			}

			@Override
			public void onTextResult(String text, int error) {
				loadingEvent.postValue(new Event<>(DataState.error(error)));
			}
		};
		RemoteRepositoryImpl.getInstance(context).getWebSocketRepository().translateText(original, transNativeLanguage, targetLanguage, false, listener);
	}

	/**
	 * Maps the screen to a popup type code: 4 for STT and 3 for HISTORY. A menu tap always gets a
	 * code on those screens, but a long tap only when the action is RESULT. Every other case
	 * throws, and callers treat the exception as "show nothing".
	 */
	private int popupType(final boolean longTap) throws Exception {
		switch (screen) {
			case STT:
				if (!longTap || action == TTSResultFragment.Action.RESULT) {
					return 4;
				}
				break;
			case HISTORY:
				if (!longTap || action == TTSResultFragment.Action.RESULT) {
					return 3;
				}
				break;
			default:
				break;
		}
		throw new Exception("No popup need to show");
	}

	/**
	 * The translate button shows only on the STT or HISTORY screen in RESULT action, using the
	 * defaulted getters so a null screen or action counts as STT or RESULT.
	 */
	private void refreshBindings() {
		showTranslateButton.set(
			(getScreen() == TTSResultFragment.Screen.STT || getScreen() == TTSResultFragment.Screen.HISTORY)
				&& getAction() == TTSResultFragment.Action.RESULT);

		if (entity != null) {
			nativeText.set(getNativeText());
			translatedText.set(getTranslatedText());
		}
	}

	/**
	 * Resolves the name to the TTS audio location. A missing file is ignored, and a failed delete
	 * is only logged.
	 */
	private void deleteChatFile(Context context, String strFileName) {
		File file = Utill.getTtsAudioFile(context, strFileName);

		if (file.exists()) {
			PTLog.logDebugTagged(TAG, "TTSResultViewModel>>ChatBallon>>deleteChatFile>> file found");

			PTLog.logDebugTagged(TAG, "File exists into the sdcard");
			boolean deletedStatus = file.delete();
			if (deletedStatus) {
				PTLog.logDebugTagged(TAG, "File is deleted successfully!");
				PTLog.logDebugTagged(TAG, "TTSResultViewModel>>ChatBallon>>deleteChatFile>> File is deleted successfully");
			} else {
				PTLog.logDebugTagged(TAG, "TTSResultViewModel>>ChatBallon>>deleteChatFile>> File deletion is failed");
			}
		}
	}

	public String getFileName() {
		return entity.getString("TXT_FILE_NAME");
	}

	public int getLeftFlag() {
		return entity.getInt("INT_IS_LEFT");
	}

	public int getLikedFlag() {
		return entity.getInt("INT_IS_LIKED");
	}

	public LiveData<Event<Bundle>> getRetranslationEvent(){
		return retranslationEvent;
	}

	/**
	 * Before initVolumeObserver runs, this returns a new empty LiveData that never emits, so
	 * observers attached too early never see volume changes.
	 */
	public LiveData<Integer> getVolumeEvent() {
		return volumeObserver == null ? new MutableLiveData<>() : volumeObserver.getVolumeLiveData();
	}

	public String getNativeText() {
		return entity.getString("TXT_NATIVE");
	}

	public String getNativeLanguage() {
		return entity.getString("TXT_NATIVE_LANGUAGE");
	}

	public LiveData<Event<Boolean>> getMenuEvent() {
		return menuEvent;
	}

	/**
	 * Binds the context and screen name into the popup callback so each option event can be
	 * handled with them.
	 */
	public ChatOptionPopup.IChatPopup chatPopupListener(Context context, String screenName) {
		return event -> handleChatOption(screenName, context, event);
	}

	public LiveData<Event<Bundle>> getDataUpdatedEvent() {
		return dataUpdatedEvent;
	}

	public LiveData<Event<Bundle>> getPracticeEvent() {
		return practiceEvent;
	}

	public LiveData<Event<DataState<BaseEntity>>> getLoadingEvent() {
		return loadingEvent;
	}

	public TTSResultFragment.Screen getScreen() {
		return screen == null ? TTSResultFragment.Screen.STT : screen;
	}

	public LiveData<Event<String>> getShareEvent() {
		return shareEvent;
	}

	public LiveData<Event<DialogType>> getDialogEvent() {
		return dialogEvent;
	}

	public LiveData<Event<Pair<Integer, String>>> getPopupEvent() {
		return popupEvent;
	}

	public LiveData<Event<BaseEntity>> getEntityEvent() {
		return entityEvent;
	}

	public LiveData<Event<Integer>> getErrorEvent() {
		return errorEvent;
	}

	public int countLiked() {
		return chatTableModel.getCount(true);
	}

	public String getTranslatedText() {
		return entity.getString("TXT_TRANSLATED");
	}

	public String getTranslatedLanguage() {
		return entity.getString("TXT_TRANSLATED_LANGUAGE");
	}

	/**
	 * Reports whether the SDK is initialized, through TranslationUtil.
	 */
	public boolean isBusy() {
		return TranslationUtil.isSdkInitialized();
	}

	/**
	 * True only while the latest posted loading state is LOADING. It reads getValue, so a state
	 * posted with postValue but not yet dispatched is not seen.
	 */
	public boolean isLoading() {
		return loadingEvent != null
			&& loadingEvent.getValue() != null
			&& loadingEvent.getValue().peekContent() != null
			&& ((DataState) loadingEvent.getValue().peekContent()).getStatus() == DataState.Status.LOADING;
	}

	public View.OnClickListener createDismissListener() {
		return new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				menuEvent.postValue(new Event<>(false));
			}
		};
	}

	public View.OnClickListener createMuteClickListener() {
		return new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The unmute press is logged only for a visible button, but unMuteDeviceSpeaker
				// is called either way.
				if (v.getVisibility() == View.VISIBLE) {
					trackButtonPress(v.getContext(), "main_result", "unmute");
				}
				unregisterVolumeObserver();
			}
		};
	}

	public View.OnClickListener createMenuClickListener() {
		return new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				try {
					String action = "";
					// The action label uses the raw screen field, so a null screen yields an empty
					// label. The tracking switch below uses getScreen, which treats null as STT.
					if (screen == TTSResultFragment.Screen.STT) {
						RatingHandler.getInstance().updateMenuOpeningState(true);
						action = "main_result_menu";

					} else if (screen == TTSResultFragment.Screen.HISTORY) {
						action = "history_card_menu";
					}
					// popupType(false) throws on screens other than STT and HISTORY. Control then
					// jumps to the catch, so playback is not stopped and nothing is tracked.
					Pair<Integer, String> pair = new Pair<>(popupType(false), action);
					popupEvent.postValue(new Event<>(pair));

					stopPlayback(v.getContext());
					String screenName = "";
					String value = "";
					switch (getScreen()) {
						case STT:
							screenName = "main_result";
							value = "menu";
							break;
						case HISTORY:
							screenName = "history_card";
							value = "history_menu";
							break;
					}
					if (!TextUtils.isEmpty(screenName)) {
						trackButtonPress(v.getContext(), screenName, value);
					}
				} catch (Exception ex) {
					PTLog.logDebugTagged(TAG, ex.getMessage());
				}
			}
		};
	}

	public View.OnClickListener createCardClickListener() {
		return new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Taps are ignored while the SDK is initialized. Otherwise the entity is
				// re-published, and the tap is tracked only for the RESULT action.
				if (!TranslationUtil.isSdkInitialized()) {
					publishEntity();
					String screenName = "";
					switch (getScreen()) {
						case STT:
							if (getAction() == TTSResultFragment.Action.RESULT) {
								screenName = "main_result";
							}
							break;
						case HISTORY:
							if (getAction() == TTSResultFragment.Action.RESULT) {
								screenName = "history_card";
							}
							break;
					}
					if (!TextUtils.isEmpty(screenName)) {
						trackButtonPress(v.getContext(), screenName, "tap_card");
					}
				}
			}
		};
	}

	public View.OnLongClickListener createLongClickListener() {
		return v -> handleLongTap(v);
	}

	public View.OnClickListener createEnlargeListener() {
		return new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				stopPlayback(v.getContext());
				// The enlarge event is posted on every tap, but its label is empty unless the
				// screen is STT and the action is RESULT, the same condition that gates the
				// analytics call below.
				String action = "";
				if (screen == TTSResultFragment.Screen.STT &&
					TTSResultViewModel.this.action == TTSResultFragment.Action.RESULT) {
					action = "main_result_enlarge";
				}

				enlargeEvent.postValue(new Event<>(action));
				if (screen == TTSResultFragment.Screen.STT &&
					TTSResultViewModel.this.action == TTSResultFragment.Action.RESULT) {
					trackButtonPress(v.getContext(), "main_result", "enlarge");
				}
			}
		};
	}

	/**
	 * Keeps the screen on, then plays the translated text only if a speech engine exists for its
	 * language. Voice-active is posted true right after playTts returns, and back to false by
	 * onComplete or onError.
	 */
	public void startSpeech(Activity activity) {
		try {
			Utill.setKeepScreenOn(activity, true);

			TextToSpeechListener callback = new TextToSpeechListener() {
				@Override
				public void onStart() {
					PTLog.logDebugTagged(TAG, "TTSResultViewModel>>onVoiceStart()");
				}

				@Override
				public void onComplete() {
					PTLog.logDebugTagged(TAG, "TTSResultViewModel>>onVoiceEnd()");
					voiceActiveEvent.postValue(new Event<>(false));
				}

				@Override
				public void onAudioData(byte[] audioData, int rate) {
					PTLog.logDebugTagged(TAG, "TTSResultViewModel>>onResult() status: " + rate);
					// Store the synthesized audio under the entry's file name
					if (audioData != null) {
						try {
							Utill.saveAudioData(activity, audioData, getFileName());
						} catch (Exception e) {
							PTLog.logException(TAG, e);
						}
					}

				}

				@Override
				public void onError(int status) {
					PTLog.logDebugTagged(TAG, "TTSResultViewModel>>onError() status: " + status);
					voiceActiveEvent.postValue(new Event<>(false));
				}
			};

			// If there is no engine for the language, nothing is played and no voice-active event
			// is posted.
			if (TranslationUtil.hasSpeechEngineFor(activity, getTranslatedLanguage())) {
				TranslationUtil.playTts(activity, getTranslatedLanguage(), getTranslatedText(), getFileName(), callback);
				voiceActiveEvent.postValue(new Event<>(true));
			}
		} catch (Exception e) {
			PTLog.logException(TAG, e);
		}
	}

	public void registerVolumeObserver() {
		PTLog.logDebugTagged(TAG, "registerVolumeObserver() register: ");
		if (volumeObserver != null) {
			volumeObserver.register();
		}
	}

	/**
	 * Stops any playback before sending a request for the given target language. Passing null or
	 * empty here works the same as reverseTranslate.
	 */
	public void translateText(Context context, String language) {
		stopPlayback(context);
		retranslate(context, language);
	}

	public void reverseTranslate(Context context) {
		stopPlayback(context);
		retranslate(context, null);
	}

	public void trackButtonPress(Context context, String screenName, String value) {
		GAnalytics.newBuilder()
			.setContext(context)
			.setMainScreenName(screenName)
			.setEventName("press_btn")
			.withBtnName(value)
			.build()
			.sendEvent();
	}

	/**
	 * Keeps reverseRetranslation and the translate-button binding in step with the action, so
	 * action should be changed through this method.
	 */
	public void setAction(TTSResultFragment.Action action) {
		this.action = action;
		reverseRetranslation = action == TTSResultFragment.Action.REVERSE_RETRANSLATION;
		refreshBindings();
	}

	/**
	 * The observer is created every time, but registered only when the engine is ready. Otherwise
	 * registerVolumeObserver has to be called later, and onCleared unregisters it.
	 */
	public void initVolumeObserver(Context context) {
		volumeObserver = new MediaVolumeObserver(context);
		if (TranslationUtil.isEngineReady(context)) {
			registerVolumeObserver();
		}
	}

	/**
	 * Clears the TTS cache and marks voice as inactive, even if nothing was playing.
	 */
	public void stopPlayback(Context context) {
		TranslationUtil.clearTtsCache(context);
		voiceActiveEvent.postValue(new Event<>(false));
	}

	public void publishEntity() {
		if (entity != null) {
			entityEvent.postValue(new Event<>(entity));
		}
	}

	public void unregisterVolumeObserver() {
		if (volumeObserver != null) {
			volumeObserver.unMuteDeviceSpeaker();
		}
	}

	@Override
	protected void onCleared() {
		if (volumeObserver != null) {
			volumeObserver.unregister();
		}
	}

	public void updateLiked(long selectedItemRowId, int likedStatus) {
		chatTableModel.updateLikeStatus(likedStatus, selectedItemRowId);
		// The database row is always updated. The in-memory entity is patched only when it is the
		// same row, so getLikedFlag shows the change without a reload.
		if (selectedItemRowId == entity.getId()) {
			try {
				entity.put("INT_IS_LIKED", likedStatus);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Disconnects the web socket and posts error 0, which ends the loading state. With a null
	 * context, neither happens.
	 */
	public void cancelTranslation(Context context) {
		if (context != null) {
			RemoteRepositoryImpl rrm = RemoteRepositoryImpl.getInstance(context);
			rrm.getWebSocketRepository().disconnect();
			loadingEvent.postValue(new Event<>(DataState.error(0)));
		}
	}

	public void updateMuteVisibility(Context context, int volume) {
		PTLog.logDebugTagged(TAG, "updateMuteButtonVisibility() volume: " + volume);
		// Muted is true only on the STT screen, with a speech engine for the translated language,
		// and at volume 0. For example, volume 0 on HISTORY gives false.
		isMuted.set(getScreen() == TTSResultFragment.Screen.STT &&
			TranslationUtil.hasSpeechEngineFor(context, getTranslatedLanguage()) &&
			volume == 0);
		PTLog.logDebugTagged(TAG, "updateMuteButtonVisibility() is mute: " + isMuted.get());
	}

	/**
	 * Returns whether the row was deleted. The audio file is removed only in that case, so a
	 * failed row delete keeps the file.
	 */
	public boolean deleteEntry(Context context, long id, String fileName) {
		boolean item = chatTableModel.deleteChat(id, false);
		if (item) {
			deleteChatFile(context, fileName);
		}
		return item;
	}

	public TTSResultFragment.Action getAction() {
		return action == null ? TTSResultFragment.Action.RESULT : action;
	}

	public LiveData<Event<Boolean>> getVoiceActiveEvent() {
		return voiceActiveEvent;
	}

	public LiveData<Event<String>> getEnlargeEvent() {
		return enlargeEvent;
	}
}
