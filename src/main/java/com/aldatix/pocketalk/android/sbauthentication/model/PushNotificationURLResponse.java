/*
 * Gson-bound model for three notification links, keyed one day after, seven days after and seven
 * days before. Unlike LicenseConfResponse, every getter here returns null when its key is absent
 * from the JSON.
 */
package com.aldatix.pocketalk.android.sbauthentication.model;

import com.google.gson.annotations.SerializedName;

public class PushNotificationURLResponse {

    /**
     * Gson matches these keys character for character, spaces and singular or plural day included,
     * so they must stay exactly as written.
     */
    @SerializedName("1 day after link")
    private String oneDayAfterLink;

    @SerializedName("7 days after link")
    private String sevenDaysAfterLink;

    @SerializedName("7 day before link")
    private String sevenDaysBeforeLink;

    public String getOneDayAfterLink() {
        return oneDayAfterLink;
    }

    public String getSevenDaysAfterLink() {
        return sevenDaysAfterLink;
    }

    public String getSevenDaysBeforeLink() {
        return sevenDaysBeforeLink;
    }

    @Override
    public String toString() {
        return
                "PushNotificationURLResponse{" +
                        "7 day before link = '" + sevenDaysBeforeLink + '\'' +
                        ",7 days after link = '" + sevenDaysAfterLink + '\'' +
                        ",1 day after link = '" + oneDayAfterLink + '\'' +
                        "}";
    }
}
