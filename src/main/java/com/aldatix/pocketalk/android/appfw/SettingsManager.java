/*
 * Wraps each app setting in a static getter and setter pair over SharedPrefUtil, one preference
 * key per setting, so callers pass a Context and never handle key strings. Getters supply a
 * fallback when nothing is stored; most fallbacks are constants, but a few are derived at read
 * time from other settings, resource arrays, or the device locale and time zone. Two derived
 * reads, app language code and initial country name, write their result back, so the first read
 * fixes the value for later reads. The class has no fields; all state lives in the preferences
 * store, which the generic key-based methods near the end also reach.
 */
package com.aldatix.pocketalk.android.appfw;

import android.content.Context;
import android.text.TextUtils;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.region.RegionUtil;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.Constants;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.Utill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Accessors for app settings stored in shared preferences.
 */
public class SettingsManager {

    /**
     * Stored as a string under the key that getSourceLanguage also reads, so a write here changes
     * that method's result too.
     */
    public static void setSelectedPositionNativeLanguage(Context context, String position) {
        SharedPrefUtil.putStringPref(context, "selected_position_native_language", position);
    }

    /**
     * Returns "en" until a value has been stored; getSourceLanguage delegates here unchanged.
     */
    public static String getSelectedPositionNativeLanguage(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "selected_position_native_language", "en");
    }

    /**
     * Shares its key with getTargetLanguage, so a write here changes that method's result as well.
     */
    public static void setSelectedPositionTargetLanguage(Context context, String position) {
        SharedPrefUtil.putStringPref(context, "selected_position_target_language", position);
    }

    public static String getSelectedPositionTargetLanguage(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "selected_position_target_language", "en");
    }


    public static void setDate(Context context, String data) {
        SharedPrefUtil.putStringPref(context, "date", data);
    }

    public static String getDate(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "date", "");
    }


    public static void setUuid(Context context, String uuid) {
        SharedPrefUtil.putStringPref(context, "uuid", uuid);
    }

    public static String getUuid(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "uuid", "");
    }


    public static void setFirebaseUuid(Context context, String firebaseUuid) {
        SharedPrefUtil.putStringPref(context, "firebase_uuid", firebaseUuid);
    }

    public static String getFirebaseUuid(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "firebase_uuid", "");
    }


    // Stored as the offset followed by the trimmed time zone id
    public static void setTimeZoneId(Context context, String timeZoneId, int timeZoneOffset) {
        // For example, an offset of 540 and an id of " Asia/Tokyo " are stored as "540Asia/Tokyo";
        // a negative offset keeps its sign, as in "-300America/New_York". A null id throws
        // NullPointerException at trim() before anything is written.
        SharedPrefUtil.putStringPref(context, "time_zone_id", timeZoneOffset + timeZoneId.trim());
    }

    public static String getTimeZoneId(Context context) {
        // Returns the combined offset-and-id string exactly as setTimeZoneId built it, not a bare
        // zone id, or "" if it was never set.
        return SharedPrefUtil.getStringPrefWithDefault(context, "time_zone_id", "");
    }


    public static void setReviewDialogLastShown(Context context, long timeMillis) {
        SharedPrefUtil.putLongPref(context, "review_dialog_last_shown", timeMillis);
    }

    /**
     * Reads 0 until a time has been stored, so a 0 result means no time was ever recorded.
     */
    public static long getReviewDialogLastShown(Context context) {
        return SharedPrefUtil.getLongPref(context, "review_dialog_last_shown", 0L);
    }


    public static void setReviewDialogShowCount(Context context, int count) {
        SharedPrefUtil.putIntPref(context, "review_dialog_show_count", count);
    }

    public static int getReviewDialogShowCount(Context context) {
        return SharedPrefUtil.getIntPref(context, "review_dialog_show_count", 0);
    }


    public static void setReviewDialogVoiceCompleted(Context context, boolean completed) {
        SharedPrefUtil.putBooleanPref(context, "review_dialog_voice_completed", completed);
    }

    public static boolean isReviewDialogVoiceCompleted(Context context) {
        return SharedPrefUtil.getBooleanPref(context, "review_dialog_voice_completed", false);
    }


    public static void setLanguageSettingApiSrcLng(Context context, String value) {
        SharedPrefUtil.putStringPref(context, "lanauge_setting_api_src_lng", value);
    }

    public static String getLanguageSettingApiSrcLng(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "lanauge_setting_api_src_lng", "");
    }


    public static void setLanguageSettingApiDestLng(Context context, String value) {
        SharedPrefUtil.putStringPref(context, "lanauge_setting_api_dest_lng", value);
    }

    public static String getLanguageSettingApiDestLng(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "lanauge_setting_api_dest_lng", "");
    }


    public static void setUsedBefore(Context context, boolean value) {
        SharedPrefUtil.putBooleanPref(context, "used_before", value);
    }

    public static boolean isUsedBefore(Context context) {
        return SharedPrefUtil.getBooleanPref(context, "used_before", false);
    }


    /**
     * The value is stored as an int; the getter below reads it back as an int and widens it to
     * long, so the number is unchanged.
     */
    public static void setLanguageMappingByVoice(Context context, int value) {
        SharedPrefUtil.putIntPref(context, "KEY_LANGUAGE_MAPPING_BY_VOICE", value);
    }

    public static long getLanguageMappingByVoice(Context context) {
        return SharedPrefUtil.getIntPref(context, "KEY_LANGUAGE_MAPPING_BY_VOICE", 0);
    }


    /**
     * Despite the parameter name, this value is a time stored as a long, not the token itself,
     * which setAuthLicenseToken keeps under its own key.
     */
    public static void setLicenseTokenSyncTime(Context context, long licenseToken) {
        SharedPrefUtil.putLongPref(context, "license_token_sync_time", licenseToken);
    }

    public static long getLicenseTokenSyncTime(Context context) {
        return SharedPrefUtil.getLongPref(context, "license_token_sync_time", 0l);
    }


    public static void setAuthLicenseToken(Context context, String licenseToken) {
        SharedPrefUtil.putStringPref(context, "auth_license_token", licenseToken);
    }

    /**
     * Returns "" until setAuthLicenseToken has been called.
     */
    public static String getAuthLicenseToken(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "auth_license_token", "");
    }


    public static void setStreamIdIssuanceAccessKey(Context context, String value) {
        SharedPrefUtil.putStringPref(context, "stream_id_issuance_access_key", value);
    }

    public static String getStreamIdIssuanceAccessKey(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "stream_id_issuance_access_key", "");
    }


    public static void setDefaultNativeTranslate(Context context, boolean isDefaultTranslate) {
        SharedPrefUtil.putBooleanPref(context, "KEY_DEFAULT_NATIVE_TRANSLATE", isDefaultTranslate);
    }

    public static boolean isDefaultNativeTranslate(Context context) {
        return SharedPrefUtil.getBooleanPref(context, "KEY_DEFAULT_NATIVE_TRANSLATE", false);
    }


    public static void setArrowUp(Context context, boolean isArrowUp) {
        SharedPrefUtil.putBooleanPref(context, "KEY_ARROW_UP", isArrowUp);
    }

    public static boolean isArrowUp(Context context) {
        // Unlike most boolean settings here, this one defaults to true, so a fresh install reads
        // the arrow as up.
        return SharedPrefUtil.getBooleanPref(context, "KEY_ARROW_UP", true);
    }


    public static void setPageNative(Context context, int pageNo) {
        SharedPrefUtil.putIntPref(context, "PAGE_NATIVE", pageNo);
    }

    /**
     * Reads page 0 until a page number is stored; the translate, camera native and camera
     * translate pages follow the same rule under separate keys.
     */
    public static int getPageNative(Context context) {
        return SharedPrefUtil.getIntPref(context, "PAGE_NATIVE", 0);
    }


    public static void setPageTranslate(Context context, int pageNo) {
        SharedPrefUtil.putIntPref(context, "PAGE_TRANSLATE", pageNo);
    }

    public static int getPageTranslate(Context context) {
        return SharedPrefUtil.getIntPref(context, "PAGE_TRANSLATE", 0);
    }


    public static void setSettingsFontScale(Context context, float scale) {
        SharedPrefUtil.putFloatPref(context, "settings_font_scale", scale);
    }

    public static float getSettingsFontScale(Context context) {
        // The default of 1.15 applies until a scale is stored, so text starts 15% larger than a
        // scale of 1.0.
        return SharedPrefUtil.getFloatPref(context, "settings_font_scale", 1.15F);
    }


    public static void setAuthType(Context context, AuthType authType) {
        // Stores the constant's name(), for example "SB_AUTH", so the string from getAuthType can
        // be turned back with AuthType.valueOf. A null authType throws NullPointerException.
        SharedPrefUtil.putStringPref(context, "key_auth_type", authType.name());
    }

    public static String getAuthType(Context context) {
        // Java evaluates arguments first, so resolveAuthType runs on every call, reading the
        // coupon code and purchase token even when a type is already stored. Example: nothing
        // stored, coupon "" and token "abc" gives "PLAY_STORE_AUTH".
        return SharedPrefUtil.getStringPrefWithDefault(context, "key_auth_type", resolveAuthType(context).name());
    }

    // Derives the auth type from the stored coupon code or in-app purchase token
    private static AuthType resolveAuthType(Context context) {
        // The coupon is checked first, so when both a coupon code and a purchase token are present
        // the result is SB_AUTH.
        if (!TextUtils.isEmpty(SettingsManager.getCouponCode(context))) {
            return AuthType.SB_AUTH;
        }
        if (!TextUtils.isEmpty(SettingsManager.getInappPurchaseToken(context))) {
            return AuthType.PLAY_STORE_AUTH;
        }
        return AuthType.NONE;
    }


    public static void setNotificationAuthType(Context context, AuthType authType) {
        SharedPrefUtil.putStringPref(context, "key_notification_auth_type", authType.name());
    }

    /**
     * The fallback comes only from the coupon expiry date: non-empty gives SB_AUTH, empty gives
     * NONE. Unlike getAuthType, this default never becomes PLAY_STORE_AUTH.
     */
    public static String getNotificationAuthType(Context context) {
        AuthType authType = AuthType.NONE;
        if (!SettingsManager.getCouponExpiryDate(context).isEmpty()) {
            authType = AuthType.SB_AUTH;
        }
        // The derived default matters only when no notification auth type has been stored.
        return SharedPrefUtil.getStringPrefWithDefault(context, "key_notification_auth_type", authType.name());
    }


    public static void setPlanName(Context context, String planName) {
        SharedPrefUtil.putStringPref(context, "plan_name", planName);
    }

    public static String getPlanName(Context context) {
        // Returns the literal string "none" as the default, not null or "".
        String default_plan_name = "none";
        return SharedPrefUtil.getStringPrefWithDefault(context, "plan_name", default_plan_name);
    }


    public static void setCouponExpiryDate(Context context, String couponExpiryDate) {
        SharedPrefUtil.putStringPref(context, "COUPON_EXPIRY_DATE", couponExpiryDate);
    }

    public static String getCouponExpiryDate(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "COUPON_EXPIRY_DATE", "");
    }


    public static void setCouponCode(Context context, String couponCode) {
        SharedPrefUtil.putStringPref(context, "coupon_code", couponCode);
    }

    public static String getCouponCode(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "coupon_code", "");
    }


    public static void setCameraPageNative(Context context, int pageNo) {
        SharedPrefUtil.putIntPref(context, "CAMERA_PAGE_NATIVE", pageNo);
    }

    public static int getCameraPageNative(Context context) {
        return SharedPrefUtil.getIntPref(context, "CAMERA_PAGE_NATIVE", 0);
    }


    public static void setCameraPageTranslate(Context context, int pageNo) {
        SharedPrefUtil.putIntPref(context, "CAMERA_PAGE_TRANSLATE", pageNo);
    }

    public static int getCameraPageTranslate(Context context) {
        return SharedPrefUtil.getIntPref(context, "CAMERA_PAGE_TRANSLATE", 0);
    }


    public static void setCameraSelectedPositionNativeLanguage(Context context, String position) {
        SharedPrefUtil.putStringPref(context, "camera_selected_position_native_language", position);
    }

    public static String getCameraSelectedPositionNativeLanguage(Context context) {
        // An absent or empty stored value falls back to the first entry of
        // R.array.native_languages. The fallback is not written back, so the resource is read on
        // each call while nothing is set.
        String defaultLanguage = SharedPrefUtil.getStringPrefWithDefault(context, "camera_selected_position_native_language", "");
        if (TextUtils.isEmpty(defaultLanguage)) {
            List<String> languages = Arrays.asList(context.getResources().getStringArray(R.array.native_languages));
            // Throws IndexOutOfBoundsException if the native_languages array is empty.
            defaultLanguage = languages.get(0);
        }
        return defaultLanguage;
    }


    public static void setCameraSelectedPositionTargetLanguage(Context context, String position) {
        SharedPrefUtil.putStringPref(context, "camera_selected_position_target_language", position);
    }

    public static String getCameraSelectedPositionTargetLanguage(Context context) {
        String defaultLanguage = SharedPrefUtil.getStringPrefWithDefault(context, "camera_selected_position_target_language", "");
        if (TextUtils.isEmpty(defaultLanguage)) {
            // Falling back to getAppLanguageCode can itself write KEY_APP_LANGUAGE_CODE and
            // KEY_APP_LANGUAGE_SELECTED the first time, so reading this camera setting may persist
            // the app language.
            defaultLanguage = getAppLanguageCode(context);
        }
        return defaultLanguage;
    }


    public static void setCameraTranslationResultMode(Context context, int mode) {
        SharedPrefUtil.putIntPref(context, "CAMERA_TRANSLATION_RESULT_MODE", mode);
    }

    public static int getCameraTranslationResultMode(Context context) {
        return SharedPrefUtil.getIntPref(context, "CAMERA_TRANSLATION_RESULT_MODE", 0);
    }

    public static void setCameraSelectedLanguageNameNative(Context context, String value) {
        SharedPrefUtil.putStringPref(context, "KEY_CAMERA_SELECTED_LANGUAGE_NAME_NATIVE", value);
    }

    public static void setCameraSelectedLanguageNameTranslated(Context context, String value) {
        SharedPrefUtil.putStringPref(context, "KEY_CAMERA_SELECTED_LANGUAGE_NAME_TRANSLATED", value);
    }

    public static String getCameraSelectedLanguageNameTranslated(Context context) {
        // Defaults to "English(US)", the same fallback used by the other language-name getters in
        // this class.
        return SharedPrefUtil.getStringPrefWithDefault(context, "KEY_CAMERA_SELECTED_LANGUAGE_NAME_TRANSLATED", "English(US)");
    }



    public static String getLanguageNameNative(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "KEY_SELECTED_LANGUAGE_NAME_NATIVE", "English(US)");
    }

    public static void setLanguageNameNative(Context context, String value) {
        SharedPrefUtil.putStringPref(context, "KEY_SELECTED_LANGUAGE_NAME_NATIVE", value);
    }

    public static String getLanguageNameTranslated(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "KEY_SELECTED_LANGUAGE_NAME_TRANSLATED", "English(US)");
    }

    public static void setLanguageNameTranslated(Context context, String value) {
        SharedPrefUtil.putStringPref(context, "KEY_SELECTED_LANGUAGE_NAME_TRANSLATED", value);
    }



    public static void setCurrentSubscription(Context context, String value) {
        SharedPrefUtil.putStringPref(context, "KEY_CURRENT_SUBSCRIPTION", value);
    }

    public static String getCurrentSubscription(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "KEY_CURRENT_SUBSCRIPTION", "");
    }


    public static void setPrevCouponExpiryDate(Context context, Long date) {
        SharedPrefUtil.putLongPref(context, "PREV_COUPON_EXPIRY_DATE", date);
    }

    public static Long getPrevCouponExpiryDate(Context context) {
        // Long.MIN_VALUE is the default, so callers can tell "never stored" apart from any real
        // stored time, including 0.
        return SharedPrefUtil.getLongPref(context, "PREV_COUPON_EXPIRY_DATE", Long.MIN_VALUE);
    }


    public static void setSttErrorPopupTime(Context context, long currentTime) {
        SharedPrefUtil.putLongPref(context, "KEY_STT_ERROR_POPUP_TIME", currentTime);
    }

    public static long getSttErrorPopupTime(Context context) {
        return SharedPrefUtil.getLongPref(context, "KEY_STT_ERROR_POPUP_TIME", 0L);
    }


    public static void setPostNotificationPermissionRequest(Context context, boolean value) {
        SharedPrefUtil.putBooleanPref(context, "KEY_POST_NOTIFICATION_PERMISSION_REQUEST", value);
    }

    public static boolean isPostNotificationPermissionRequest(Context context) {
        // Defaults to false, so the request is treated as not yet made until true is stored.
        return SharedPrefUtil.getBooleanPref(context, "KEY_POST_NOTIFICATION_PERMISSION_REQUEST", false);
    }


    public static void setTrialAnnouncementNeeded(Context context, boolean value) {
        SharedPrefUtil.putBooleanPref(context, "KEY_TRIAL_ANNOUNCEMENT_NEEDED", value);
    }

    public static boolean isTrialAnnouncementNeeded(Context context) {
        // Defaults to true, so the announcement counts as needed until false is stored;
        // isEncourageNotificationNeeded reads this same value.
        return SharedPrefUtil.getBooleanPref(context, "KEY_TRIAL_ANNOUNCEMENT_NEEDED", true);
    }


    public static void setInAppPurchaseTime(Context context, long currentTime) {
        SharedPrefUtil.putLongPref(context, "KEY_IN_APP_PURCHASE_TIME", currentTime);
    }

    public static long getInAppPurchaseTime(Context context) {
        return SharedPrefUtil.getLongPref(context, "KEY_IN_APP_PURCHASE_TIME", 0L);
    }


    public static void setInappPurchaseToken(Context context, String token) {
        SharedPrefUtil.putStringPref(context, "KEY_INAPP_PURCHASE_TOKEN", token);
    }

    public static String getInappPurchaseToken(Context context) {
        // An empty result also makes resolveAuthType skip the PLAY_STORE_AUTH case.
        return SharedPrefUtil.getStringPrefWithDefault(context, "KEY_INAPP_PURCHASE_TOKEN", "");
    }


    /**
     * Writing a code here does not set KEY_APP_LANGUAGE_SELECTED. While that flag is false, the
     * next getAppLanguageCode call replaces this code with the detected OS language.
     */
    public static void setAppLanguageCode(Context context, String code) {
        SharedPrefUtil.putStringPref(context, "KEY_APP_LANGUAGE_CODE", code);
    }


    // Until a language has been chosen, the OS language is detected, stored and marked as selected
    public static String getAppLanguageCode(Context context) {
        // The stored value is read before the flag check but is ignored whenever the flag is
        // false.
        String appLanguageCode = SharedPrefUtil.getStringPrefWithDefault(context, "KEY_APP_LANGUAGE_CODE", "");
        if (!isAppLanguageSelected(context)) {
            appLanguageCode = detectOsLanguageCode();
            setAppLanguageCode(context, appLanguageCode);
            // The flag is set after the code is written, so later calls skip detection and return
            // the stored code.
            setAppLanguageSelected(context, true);
        }
        return appLanguageCode;
    }


    public static void setAppLanguageName(Context context, String name) {
        SharedPrefUtil.putStringPref(context, "KEY_APP_LANGUAGE_NAME", name);
    }

    public static String getAppLanguageName(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "KEY_APP_LANGUAGE_NAME", "English(US)");
    }


    public static void setMonthlyPlanText(Context context, String monthlyPlanText) {
        SharedPrefUtil.putStringPref(context, "MONTHLY_PLAN_TEXT", monthlyPlanText);
    }


    public static void setWeeklyPlanText(Context context, String weeklyPlanText) {
        SharedPrefUtil.putStringPref(context, "WEEKLY_PLAN_TEXT", weeklyPlanText);
    }


    public static void setYearlyPlanText(Context context, String yearlyPlanText) {
        SharedPrefUtil.putStringPref(context, "YEARLY_PLAN_TEXT", yearlyPlanText);
    }

    /**
     * Reads KEY_LANGUAGE_INITIALIZE with a default of false; the flag stays false until something
     * writes true under that key.
     */
    public static boolean isLanguageInitialize(Context context) {
        return SharedPrefUtil.getBooleanPref(context, "KEY_LANGUAGE_INITIALIZE", false);
    }


    public static void setAppLanguageSelected(Context context, boolean value) {
        SharedPrefUtil.putBooleanPref(context, "KEY_APP_LANGUAGE_SELECTED", value);
    }

    public static boolean isAppLanguageSelected(Context context) {
        return SharedPrefUtil.getBooleanPref(context, "KEY_APP_LANGUAGE_SELECTED", false);
    }

    // Maps the OS locale to a supported language code, falling back to "en"
    private static String detectOsLanguageCode() {
        // Locale.getLanguage gives a lowercase code such as "zh", which is compared
        // case-sensitively against Constants.languageCodes.
        Locale locale = Utill.getSystemLocale();
        String osLanguage = locale.getLanguage();
        String osCountryCode = locale.getCountry();
        PTLog.logDebugTagged("SettingsManager", "OS language code " + osLanguage + " country code " + osCountryCode);
        List<String> ptLanguages = Arrays.asList(Constants.languageCodes);
        // The Chinese branch below is reached only if "zh" itself is in Constants.languageCodes.
        if (ptLanguages.contains(osLanguage)) {
            if (osLanguage.equalsIgnoreCase("zh")) {
                // Locale "zh_TW" gives "zh-TW". Locale "zh_HK", or "zh" with an empty country,
                // gives "zh-CN". A listed language such as "fr" from "fr_FR" gives "fr", and an
                // unlisted one gives "en".
                if (!TextUtils.isEmpty(osCountryCode) && osCountryCode.equalsIgnoreCase("TW")) {
                    return osLanguage + "-" + osCountryCode;
                } else {
                    return osLanguage + "-CN";
                }
            } else {
                return osLanguage;
            }
        } else {
            return "en";
        }
    }

    public static String getInitialCountryName(Context context) {
        String initialCountry = SharedPrefUtil.getStringPrefWithDefault(context, "initial_country_name", "");
        // Computed once from the device's time zone id through RegionUtil.TIME_ZONE_COUNTRIES and
        // cached. Once a non-empty name is stored, later time zone changes do not alter the
        // result.
        if (TextUtils.isEmpty(initialCountry)) {
            initialCountry = (String) RegionUtil.TIME_ZONE_COUNTRIES.get(RegionUtil.getDeviceTimeZoneId());
            SharedPrefUtil.putStringPref(context, "initial_country_name", initialCountry);
        }
        return initialCountry;
    }

    /**
     * Callers must pass a constant's exact name, such as "START", because the getter parses the
     * value with valueOf.
     */
    public static void setFirstBootScreenState(Context context, String firstBootScreenState) {
        SharedPrefUtil.putStringPref(context, "KEY_FIRST_BOOT_SCREEN_STATE",firstBootScreenState);
    }

    public static FirstBootScreenState getFirstBootScreenState(Context context) {
        String state = SharedPrefUtil.getStringPrefWithDefault(context, "KEY_FIRST_BOOT_SCREEN_STATE", FirstBootScreenState.START.toString());
        // Any stored string that is not exactly a FirstBootScreenState constant name makes valueOf
        // throw IllegalArgumentException.
        return FirstBootScreenState.valueOf(state);
    }

    /**
     * The names below are how other classes ask for values that are stored under the keys above;
     * each reads that same key.
     */
    public static String getSourceLanguage(Context context) {
        return getSelectedPositionNativeLanguage(context);
    }

    public static String getTargetLanguage(Context context) {
        return getSelectedPositionTargetLanguage(context);
    }

    public static String getPurchaseInfo(Context context) {
        return getInappPurchaseToken(context);
    }

    public static boolean isEncourageNotificationNeeded(Context context) {
        return isTrialAnnouncementNeeded(context);
    }

    // Nothing in the app registers for push messages, so no token is stored and this reads "".
    public static String getPushToken(Context context) {
        return SharedPrefUtil.getStringPrefWithDefault(context, "KEY_PUSH_TOKEN", "");
    }

    /**
     * Writes to the same store as the named setters, so a known key such as "used_before" passed
     * here changes isUsedBefore.
     */
    public static void setBooleanPref(Context context, String key, boolean value) {
        SharedPrefUtil.putBooleanPref(context, key, value);
    }

    public static String getDefaultLanguageOption(Context context) {
        // Returns the same first native_languages entry that
        // getCameraSelectedPositionNativeLanguage falls back to, and throws if the array is empty.
        List<String> languages = Arrays.asList(context.getResources().getStringArray(R.array.native_languages));
        return languages.get(0);
    }

    public static String getFallbackText(Context context){
        return context.getString(R.string.fallback_text);
    }

    public static ArrayList getLanguageList(Context context){
        // Builds a new mutable ArrayList on each call, so callers can add or remove entries
        // without affecting the resource or each other's lists.
        return new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_list)));
    }

    public static void setTutorial4Shown(Context context, boolean value){
        SharedPrefUtil.putBooleanPref(context, "key_has_shown_tutorial4", value);
    }

    public static boolean isTutorial4Shown(Context context){
        return SharedPrefUtil.getBooleanPref(context, "key_has_shown_tutorial4", false);
    }


    public static String getStringPref(Context context, String key) {
        // Generic string read for any key, with "" when nothing is stored; setPreference is the
        // matching write.
        return SharedPrefUtil.getStringPrefWithDefault(context, key, "");
    }

    public static void setPreference(Context context, String key, String value) {
        SharedPrefUtil.putStringPref(context, key, value);
    }

    /**
     * Defaults to true, so a key that was never written reads as enabled; setBooleanPref can store
     * false under the same key.
     */
    public static boolean isFlagEnabled(Context context, String key){
        return SharedPrefUtil.getBooleanPref(context, key, true);
    }

    public static String getServerUrl(Context context) {
        // The server to use in place of the fixed hosts, e.g. http://127.0.0.1:PORT; "" keeps them.
        return SharedPrefUtil.getStringPrefWithDefault(context, "server_url", "");
    }

}
