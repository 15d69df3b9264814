package com.aldatix.pocketalk.android.sdk.listeners;

/**
 * Callbacks for one synthesis run. Audio arrives as a byte array plus a length that says how many
 * of its bytes are valid.
 */
public interface TextToSpeechListener {

	/**
	 * On start.
	 */
	void onStart();

	/**
	 * On complete.
	 */
	void onComplete();

	/**
	 * On audio data.
	 *
	 * @param outputAudioBytes
	 *            the output audio bytes
	 * @param outputAudioBytesLen
	 *            the output audio bytes len
	 */
	void onAudioData(byte[] outputAudioBytes, int outputAudioBytesLen);

	/**
	 * On error.
	 *
	 * @param errorCode
	 *            the error code
	 */
	void onError(int errorCode);
}
