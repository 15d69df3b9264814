package com.aldatix.pocketalk.android.translation.listener;

/**
 * Callbacks for text-to-text translation.
 */

public interface TextToTextListener extends TranslationListener {

    /**
     * Called when a translation result is received.
     *
     * @param translate      the translated string
     * @param responseStatus response status code
     */
    void onTextResult(String translate, int responseStatus);

    /**
     * Called with a translation result.
     *
     * @param originalString    the original string that needs translation
     * @param translatedString  the translated string
     * @param responseStatus    response status code
     */
    void onTranslationResult(String originalString, String translatedString, int responseStatus);

}
