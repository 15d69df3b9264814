package com.aldatix.pocketalk.android.sdk.engine;

import android.app.Activity;
import android.content.Context;
import android.media.AudioTrack;

import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.appfw.SdkSettingsManager;
import com.aldatix.pocketalk.android.sdk.asyncs.EngineMappingParserTask;
import com.aldatix.pocketalk.android.sdk.listeners.AudioPlayerListener;
import com.aldatix.pocketalk.android.sdk.listeners.MappingCompleteListener;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.sdk.model.SelectEngineModel;
import com.aldatix.pocketalk.android.sdk.util.FunctionUtil;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.sdk.util.WaveUtils;

/**
 * TTS engine selector
 * 
 */
public class TTSEngineSelector implements AudioPlayerListener {
	private static final String TAG = "TTSEngineSelector";
	private TTSBase engine;
	private Activity activity = null;
	private TTSAudioPlayer audioPlayer = null;
	private TextToSpeechListener listener;
	private static TTSEngineSelector instance = null;

	/**
	 * Listener to be called when TTS engine request complete
	 */
	private TTSBase.TTSListener ttsListener = new TTSBase.TTSListener() {

		@Override
		public void onError(final String errorMessage) {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(FunctionUtil.getExceptionCode(errorMessage));
						}
					}
				});
			}
			if (engine != null) {
				engine.stop();
			}
		}

		@Override
		public void onAudio(final byte[] data) {
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onAudioData(data, 0);
						}
					}
				});
			}
			playAudioBytes(data);
			if (engine != null && !engine.getName().equals("Responsive Text to Speech")) {
				engine.stop();
			}
		}
	};

	/**
	 * constructor
	 */
	private TTSEngineSelector() {

	}

	/**
	 * To get instance of TTSEngineSelector
	 * 
	 * @return TTSEngineSelector instance
	 */
	public static TTSEngineSelector getInstance() {
		if (instance == null) {
			PTLog.logDebugTagged(TAG, "creating object");
			instance = new TTSEngineSelector();
		}
		return instance;
	}

	/**
	 * To select engine base on src language and start tts process
	 * 
	 * @param selectedText TEXT
	 */
	private void selectEngineAndSpeak(final String srcLanguage, final String selectedText) {
		final Context context = activity.getApplicationContext();
		SelectEngineModel.getInstance(context).selectEngineByCode(srcLanguage);
		engine = SelectEngineModel.getInstance(context).getEngine();
		startTTSProcessWithLanguage(context, srcLanguage, selectedText);
	}

	/**
	 * To start TTs process for selected engine
	 * 
	 * @param context context
	 * @param selectedText TEXT
	 */
	private void startTTSProcessWithLanguage(final Context context, final String lang, final String selectedText) { // start with internet check
		if (engine != null) {
			PTLog.logDebugTagged(TAG, "TTSEngineSelector>>doTTSProcess() engineName: " + engine.getName());
			if (NetworkStateMonitor.getInstance(context).isConnected() || engine.isSupported()) {
				if (engine instanceof TTSResponsive) {
					TTSResponsive responsive = (TTSResponsive) engine;
					responsive.setContext(activity);
				}
				engine.setAudioPlayerListener(this);
				engine.doTtsWithLanguage(selectedText, lang, ttsListener); // main call
			} else {
				if (listener != null) {
					listener.onError(-9);
				}
			}
		} else {
			if (listener != null) {
				listener.onError(3);
			}
		}
	}

	private void startTTSProcess(final Context context, final String selectedText) { // start with internet check
		if (engine != null) {
			PTLog.logDebugTagged(TAG, "TTSEngineSelector>>doTTSProcess() engineName: " + engine.getName());
			if (NetworkStateMonitor.getInstance(context).isConnected() || engine.isSupported()) {
				engine.setAudioPlayerListener(this);
				engine.initialize(activity);
				engine.doTts(selectedText, ttsListener); // main call
			} else {
				if (listener != null) {
					listener.onError(-9);
				}
			}
		} else {
			if (listener != null) {
				listener.onError(3);
			}
		}
	}

	/**
	 * To play audio data returned by tts process
	 * 
	 * @param audioData byte[]
	 */
	private void playAudioBytes(byte[] audioData) {
		if (audioData == null) {
			return;
		}
		byte[] dataBytes = WaveUtils.getDataBytes(audioData);
		if (dataBytes.length == 0) {
			onError("Error while reading data bytes");
			return;
		}
		if (audioPlayer != null) {
			audioPlayer.stopPlayback();
		}
		int sampleRate = WaveUtils.getSampleRate(audioData); // check sampling rate of wave data
		if (sampleRate != 0) { // if present
			engine.setSampleRate(sampleRate); // set specific sampling rate
		} else { // set default sampling rate
			engine.resetSampleRate(); //reset default sampling_rate
		}
		audioPlayer = new TTSAudioPlayer();
		audioPlayer.start(activity, this, engine);
		audioPlayer.enqueue(dataBytes);
		audioPlayer.requestStop();
		audioPlayer.start();
	}

	/**
	 * To stop all running process
	 */
	private void stopAll() {
		if (engine != null) {
			engine.stop();
		}
		if (audioPlayer != null) {
			audioPlayer.stopPlayback();
		}
	}

	/***
	 * To check if TTS is speaking
	 * 
	 * @return true/false
	 */
	public boolean isSpeaking() {
		boolean value = false;
		if (engine != null) {
			value = engine.isRemote();
			PTLog.logDebugTagged(TAG, "tts base >> isSpeaking = " + value);
		}
		if (audioPlayer != null) {
			value = value || audioPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
			PTLog.logDebugTagged(TAG, "tts audio player >> isSpeaking = " + value);
			return value;
		}
		return value;
	}

	/**
	 * To initiate tts process
	 * 
	 * @param activity activity
	 * @param selectedText TEXT
	 * @param srcLanguage code
	 * @param listener TextToSpeechListener
	 */
	public void speak(final Activity activity, final String selectedText, final String srcLanguage,
			final TextToSpeechListener listener) {
		this.activity = activity;
		final Context context = activity.getApplicationContext();
		this.listener = listener;
		stopAll();

		if (SdkSettingsManager.isLanguageInitialized(context)) {
			new EngineMappingParserTask(context, new MappingCompleteListener() {
				@Override
				public void onComplete(boolean b) {
					if (b) {
						SelectEngineModel.getInstance(context).selectEngineByCode(srcLanguage);
						engine = SelectEngineModel.getInstance(context).getEngine();
						startTTSProcess(context, selectedText);
					}
				}
			}).execute();
		} else {
			SelectEngineModel.getInstance(context).selectEngineByCode(srcLanguage);
			engine = SelectEngineModel.getInstance(context).getEngine();
			startTTSProcess(context, selectedText);
		}
	}

	/**
	 * To start tts process with byte data
	 * 
	 * @param activity activity
	 * @param audioData audio data
	 * @param srcLanguage code
	 * @param listener TextToSpeechListener
	 */
	public void speakFromAudioData(final Activity activity, final String srcLanguage, byte[] audioData,
			final TextToSpeechListener listener) {
		this.activity = activity;
		final Context context = activity.getApplicationContext();
		this.listener = listener;

		stopAll();

		SelectEngineModel.getInstance(context).selectEngineByCode(srcLanguage);
		engine = SelectEngineModel.getInstance(context).getEngine();
		if (engine == null) {
			if (listener != null) {
				listener.onError(3);
			}
			return;
		}
		playAudioBytes(audioData);
	}

	/***
	 * To start tts process. This method will parse the engine mapping if needed and start tts process
	 * 
	 * @param activity activity
	 * @param srcLanguage src language code
	 * @param selectedText TEXT
	 * @param listener TextToSpeechListener
	 */
	public void speakAfterMapping(final Activity activity, final String srcLanguage, final String selectedText,
			final TextToSpeechListener listener) {
		this.activity = activity;
		final Context context = activity.getApplicationContext();
		this.listener = listener;
		stopAll();
		if (SdkSettingsManager.isLanguageInitialized(context)) {
			new EngineMappingParserTask(context, new MappingCompleteListener() {
				@Override
				public void onComplete(boolean b) {
					if (b) {
						selectEngineAndSpeak(srcLanguage, selectedText);
					}
				}
			}).execute();
		} else {
			selectEngineAndSpeak(srcLanguage, selectedText);
		}
	}

	/**
	 * To stop tts process
	 */
	public void stop() {
		stopAll();
	}

	@Override
	public void onStart() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete();
				}
			}
		});
	}

	@Override
	public void onStop() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
				}
			}
		});
	}

	@Override
	public void onError(String errorMessage) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(3);
				}
			}
		});
	}
}
