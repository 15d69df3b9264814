package com.aldatix.pocketalk.android.translation.listener;

/**
 * Callbacks for speech-to-text translation.
 */

public interface SpeechToTextListener extends TranslationListener {

    /**
     * Called when a token is recognized.
     *
     * @param pocketalkLocaleCode    the recognized value
     */
    void onRecognized(String pocketalkLocaleCode);

    /**
     * Called when listening starts.
     */
    void onListening();

    /**
     * Called when a recognition error is received.
     * @param status    the error type
     */
    void onRecognitionError(int status);

    /**
     * Called with a translation.
     *
     * @param originalString the original string
     * @param translate    the translated token
     */
    void onTranslated(String originalString, String translate);

    /**
     * Called when translation results are finished.
     *
     * @param originalString the original string that needs translation
     * @param translate the translated string
     */
    void onTranslationFinished(String originalString, String translate);

    /**
     * Called when the status changes.
     *
     * @param status the new status.
     */
    void onStatusChanged(int status);

}
