/*
 * Speaks text by loading a bundled HTML page in a WebView and driving it with JavaScript calls
 * instead of producing audio bytes itself. doTtsWithLanguage reads the tempo, stores the text,
 * creates the WebView if there is none, then loads the page; once the page finishes loading, the
 * client calls setPitchRate and speak with the voice set by setLanguage. The page reports back
 * through the "interface" bridge, which forwards start, end and playback events to the TTSListener
 * and the AudioPlayerListener. Both listeners must be set before the page loads, because the
 * callbacks use them without null checks. The speaking and stopped flags are shared between the
 * bridge, isRemote and stopEngineProcess.
 */
package com.aldatix.pocketalk.android.sdk.engine;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.appfw.SdkSettingsManager;
import com.aldatix.pocketalk.android.sdk.listeners.AudioPlayerListener;
import com.aldatix.pocketalk.android.sdk.tempo.TempoValueParse;

/**
 * TTS Responsive engine
 * 
 */
public class TTSResponsive extends TTSBase {
	private static final String TAG = "TTSResponsive";
	private static TTSBase instance = null;
	private String voiceName;
	private TTSListener listener;
	private WebView webView = null;
	private String text;
	private boolean speaking = false;
	private AudioPlayerListener audioListener;
	/**
	 * Holds -1 until doTtsWithLanguage parses a tempo; it is only used when the voice name carries
	 * no "_tempo" suffix.
	 */
	private float tempoRate = -1.0F;
	/**
	 * Set by stopEngineProcess and cleared when a new request starts, so a late isSpeaking()
	 * result from the page cannot set speaking back to true after a stop.
	 */
	private boolean stopped = false;

	/**
	 * Callbacks invoked from the loaded html page
	 */
	private class JavaScriptInterface {
		@JavascriptInterface
		public void start() {
			PTLog.logDebugTagged(TAG, "TTSResponsive>>JavaScriptInterface>>start() is called");
			speaking = true;
			// Passing null makes TTSEngineSelector.playAudioBytes return at once, and because
			// getName() is "Responsive Text to Speech" the selector does not stop this engine.
			listener.onAudio(null);
		}

		@JavascriptInterface
		public void end() {
			speaking = false;
			PTLog.logDebugTagged(TAG, "TTSResponsive>> JavaScriptInterface>>onDone");
			stopEngineProcess();
			audioListener.onStart();
		}

		@JavascriptInterface
		public void onAudioPlay() {
			PTLog.logDebugTagged(TAG, "TTSResponsive>>JavaScriptInterface>>onAudioPlay() is called");
			audioListener.onStop();
		}
	}

	/**
	 * Starts speaking once the html page is loaded
	 */
	private class CustomWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				String param = null;
				String tempo;
				PTLog.logDebugTagged(TAG, "TTSResponsive>>onPageFinished>>voice: " + voiceName);
				// A voice such as "abc_1.2" gives param "abc" and tempo "1.2". "abc_" splits to
				// one element, so index 1 throws, and the catch below reports the error.
				if (voiceName != null && voiceName.contains("_")) {
					param = voiceName.split("_")[0];
					tempo = voiceName.split("_")[1];
				} else {
					param = voiceName;
					tempo = tempoRate + "";
				}
				final String tempoScript = "javascript:setPitchRate(" + tempo + ");";
				webView.loadUrl(tempoScript);

				// Backslashes are doubled first so the ones added for quotes and line breaks are
				// not doubled again. For example, it's becomes it\'s inside the single-quoted
				// JavaScript string.
				text = text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
				final String fileName = "javascript:speak(' " + text + "','" + param + "');";
				PTLog.logDebugTagged(TAG, "TTSResponsive>>onPageFinished>>tempo: " + tempoRate);
				PTLog.logDebugTagged(TAG, "TTSResponsive>>onPageFinished>>script: " + fileName);
				webView.loadUrl(fileName);
			} catch (Exception e) {
				PTLog.logDebugTagged(TAG, e.getMessage());
				listener.onError("Data is not formatted");
				audioListener.onError(e.getMessage());
				stopEngineProcess();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			PTLog.logDebugTagged(TAG, "TTSResponsive>> CustomWebViewClient>>shouldOverrideUrlLoading>>URL=" + request.getUrl().getPath());
			if (request.getUrl().getPath().startsWith("sampleapp://")) {
				return true;
			}
			return false;
		}
	}

	/**
	 * constructor
	 */
	private TTSResponsive() {

	}

	/**
	 * To get instance of TTSResponsive
	 * 
	 * @return instance of TTSResponsive
	 */
	public static TTSBase getInstance() {
		if (instance == null) {
			instance = new TTSResponsive();
		}
		return instance;
	}

	public void setContext(Activity activity) {
		PTLog.logDebugTagged(TAG, "TTSResponsive>> setContext()");
		this.activity = activity;
	}

	@Override
	public TTSBase initialize(Activity activity) {
		PTLog.logDebugTagged(TAG, "TTSResponsive>> initialize()");
		this.activity = activity;
		try {
			initWebView();
		} catch (Exception e) {

		}
		return this;
	}

	/**
	 * To init web view
	 */
	private void initWebView() {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView = new WebView(activity);
					webView.removeAllViews();
					webView.clearCache(true);
					webView.clearHistory();
					// Clears any bridge of the same name before it is added again at the end of
					// this runnable.
					webView.removeJavascriptInterface("interface");
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
					webView.setWebViewClient(null);
					webView.setWebChromeClient(new WebChromeClient() {
						@Override
						public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
							return super.onConsoleMessage(consoleMessage);
						}
					});
					// Remote WebView debugging is turned on only when the app is built with the
					// debuggable flag.
					WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
					webView.setWebViewClient(new CustomWebViewClient());
					webView.addJavascriptInterface(new JavaScriptInterface(), "interface");
				}
			});
		}
	}

	/**
	 * To load html page
	 */
	private void loadPage() {
		webView.loadUrl("file:///android_asset/resv_1.8.1.html");
	}

	@Override
	public void shutdown() {
		// After this, webView is null, so the next doTtsWithLanguage builds a new WebView.
		stop();
		audioListener = null;
		webView = null;
	}

	@Override
	public boolean isRemote() {
		if (webView != null) {
			PTLog.logDebugTagged(TAG, "TTSResponsive>>isSpeaking called");
			// The JavaScript result arrives asynchronously, so this call returns the speaking
			// value from before this query completes; the callback updates it for the next call.
			webView.evaluateJavascript("javascript:isSpeaking();", result -> {
				PTLog.logDebugTagged(TAG, "TTSResponsive>>isSpeaking() >> onReceiveValue() >> " + result);
				if (!stopped) {
					speaking = result.equals("true");
				}
			});
			return speaking;
		}
		return false;
	}

	@Override
	public void stop() {
		stopEngineProcess();
	}

	/**
	 * <pre>
	 * stop engine process
	 * </pre>
	 */
	private void stopEngineProcess() {
		PTLog.logDebugTagged(TAG, "TTSResponsive>>stopEngineProcess()>> stopping engine...");
		// Set immediately, not on the UI thread, so any isSpeaking() result still pending is
		// ignored from this point on.
		stopped = true;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						// Cancels speech inside the page first, then stops any page load that is
						// still in progress.
						webView.loadUrl("javascript:cancel();");
						webView.stopLoading();
					}
					speaking = false;
				}
			});
		}
	}

	@Override
	public void doTtsWithLanguage(String text, String voice, TTSListener listener) {
		PTLog.logDebugTagged(TAG,
				"TTSResponsive>>speak()>> text = " + text + " targetLanguage=" + voice);
		TempoValueParse tempoValueParse = TempoValueParse.getInstance(activity);
		try {
			tempoRate = Float.parseFloat(
					tempoValueParse.findTempoRate(activity, TTSEngineType.RESPONSIVE.getEngineName(),
							SdkSettingsManager.getLastSelectedTempoValue(activity)));
		} catch (NumberFormatException e) {
			tempoRate = 1.0F;
		}
		PTLog.logDebugTagged(TAG,
				"TTS TempoValue>>: " + TTSEngineType.RESPONSIVE.getEngineName() + ":TempoRate: " + tempoRate);
		this.listener = listener;
		speaking = true;
		stopped = false;
		this.text = text;

		// initWebView and loadPage both post to the UI thread in this order, so the WebView exists
		// before the page is loaded.
		if (webView == null) {
			try {
				initWebView();
			} catch (Exception e) {
				listener.onError(e.getClass().getSimpleName());
			}
		}
		if (activity != null) {
			activity.runOnUiThread(() -> loadPage());
		}
	}

	@Override
	public boolean isSupported() {
		// Returning false makes TTSEngineSelector start speech only when the network is connected.
		return false;
	}

	@Override
	public void setAudioPlayerListener(AudioPlayerListener listener) {
		this.audioListener = listener;
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setLanguage(String name) {
		voiceName = name;
	}

	@Override
	public String getLanguage() {
		return voiceName;
	}

	@Override
	public boolean hasLanguageVariant() {
		// Uses the same "_" test that onPageFinished uses to split the voice and the tempo.
		return voiceName != null && voiceName.contains("_");
	}

	@Override
	public String getName() {
		// TTSEngineSelector compares this exact string when it decides whether to stop the engine
		// after onAudio.
		return "Responsive Text to Speech";
	}

	@Override
	public int getSampleRate() {
		return sampleRate;
	}

}
