/*
 * Carries one translation to share: the source and translated texts with their language codes,
 * plus the screen type the share came from. Values are set once in the constructor and read
 * through getters, and toString prints every field for logging.
 */
package com.aldatix.pocketalk.android.sharetranslation.model;

import com.aldatix.pocketalk.android.sharetranslation.util.SCREENSHOT_TYPE;

/**
 * Holds a translation result to be shared.
 */
public class TranslationData {


    private String fromMessage;
    private String toMessage;
    private String fromLanguageCode;
    private String toLanguageCode;
    /**
     * No constructor parameter or method in this class assigns screenshotName or
     * screenshotContent, so both keep these empty strings and getScreenshotContent returns an
     * empty string.
     */
    private String screenshotName = "";
    private String screenshotContent = "";
    private SCREENSHOT_TYPE screenshotType;

    /**
     * Language codes are stored as given; ShareTranslationManager later maps them to display
     * names.
     */
    public TranslationData(String fromMessage, String toMessage, String fromLanguageCode,
                      String toLanguageCode, SCREENSHOT_TYPE screenshotType) {
        this.fromMessage = fromMessage;
        this.toMessage = toMessage;
        this.fromLanguageCode= fromLanguageCode;
        this.toLanguageCode=toLanguageCode;
        this.screenshotType = screenshotType;
    }

    public String getFromLanguageCode() {
        return fromLanguageCode;
    }

    public String getFromMessage() {
        return fromMessage;
    }

    public String getScreenshotContent() {
        return screenshotContent;
    }

    public SCREENSHOT_TYPE getScreenshotType() {
        return screenshotType;
    }

    public String getToLanguageCode() {
        return toLanguageCode;
    }

    public String getToMessage() {
        return toMessage;
    }

    @Override
    public String toString() {
        return "{" +
                "fromMessage='" + fromMessage + '\'' +
                ", toMessage='" + toMessage + '\'' +
                ", fromLanguageCode='" + fromLanguageCode + '\'' +
                ", toLanguageCode='" + toLanguageCode + '\'' +
                ", screenShotName='" + screenshotName + '\'' +
                ", screenShotContent='" + screenshotContent + '\'' +
                ", screenshotType=" + screenshotType +
                "}";
    }

}
