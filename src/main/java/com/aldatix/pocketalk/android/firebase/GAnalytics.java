package com.aldatix.pocketalk.android.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

/**
 * Class having all functions required for firebase analytics.
 */

public class GAnalytics {

    private final Context context;
    private final String eventName;
    private final Bundle params;

    /**
     * Shares the builder's Bundle rather than copying it, so with* calls made on the builder after
     * build() still change what this instance sends.
     */
    public GAnalytics(Builder builder){
        this.context =  Builder.getContext(builder);
        this.eventName = Builder.getEventName(builder);
        this.params = Builder.getParams(builder);
    }

    /**
     * Create analytics builder.
     * @return {@link IContext}.
     */
    public static IContext newBuilder() {
        // The staged interfaces force the order setContext, setMainScreenName, setEventName; only
        // then are the with* setters and build() reachable.
        return new Builder();
    }

    /**
     * Screen names.
     */
    public enum MainScreenName{HISTORY_CARD_MENU,HISTORY_LONG_TAP_MENU,
        MAIN_RESULT_MENU,MAIN_RESULT_LONG_TAP_MENU,CAM_TRANSLATE_RESULT_DETAIL_MENU,CAM_TRANSLATE_HISTORY};
    public enum PronunciationType {CORRECT, WRONG};

    /**
     * Interface to set context.
     */
    public interface IContext {
        IScreenName setContext(Context context);
    }

    /**
     * Interface to set Screen name.
     */
    public interface IScreenName {
         IEventName setMainScreenName(String mainScreenName);
    }

    /**
     * Interface to set event name
     */
    public interface IEventName {
        Builder setEventName(String eventName);
    }

    /**
     * Returns event name using supplied screen name and boolean depending on if language selected.
     * @param currentScreen Screen name.
     * @param selectedLang Boolean true if language selected.
     * @return event name.
     */
    public static String getScreenEventName(String currentScreen, boolean selectedLang) {

        // Null or empty screen names map to an empty event name.
        if(TextUtils.isEmpty(currentScreen)){
            return "";
        }

        // Screen names are matched against the enum constant names, ignoring case. The other
        // MainScreenName values fall through to the empty result. For example,
        // ("history_card_menu", true) gives "history_card_menu_select_dst_lang".
        if(currentScreen.equalsIgnoreCase(MainScreenName.MAIN_RESULT_MENU.name())){
            if(selectedLang) {
                return "main_result_menu_select_dst_lang";
            }else{
                return "main_result_menu";
            }
        }else if(currentScreen.equalsIgnoreCase(MainScreenName.HISTORY_CARD_MENU.name())){
            if(selectedLang) {
                return "history_card_menu_select_dst_lang";
            }else{
                return "history_card_menu";
            }
        }else if(currentScreen.equalsIgnoreCase(MainScreenName.HISTORY_LONG_TAP_MENU.name())){
            if(selectedLang) {
                return "history_longtap_menu_select_dst_lang";
            }else{
                return "history_longtap_menu";
            }
        }else{
            return "";
        }
    }

    /**
     * Fetches the firebase app instance id and stores it if none is stored yet.
     * @param context Application context.
     */
    public static void fetchFirebaseUniqueId(Context context){
        String uuid = SettingsManager.getFirebaseUuid(context);
        // Fetches only while nothing is stored. The lookup finishes asynchronously, so the stored
        // id can still be empty right after this returns.
        if(uuid.isEmpty()) {
            FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnCompleteListener(task -> {
                // Nothing is saved unless task.isSuccessful() is true, so a later call fetches again.
                if (task.isSuccessful()) {
                    String firebaseID = task.getResult();
                    PTLog.logDebugTagged("GAnalytics","Saving: FirebaseUniqueID: "+firebaseID);
                    // A null or empty result is stored as "", which also leaves the next call
                    // fetching again.
                    SettingsManager.setFirebaseUuid(context, TextUtils.isEmpty(firebaseID) ? "" : firebaseID);
                }
            });
        }
    }

    /**
     * Builder for GAnalytics.
     */
    public static class Builder implements IContext,IScreenName,IEventName {

        /**
         * Parameters accumulate here in call order; putting the same key twice keeps the last
         * value.
         */
        private final Bundle params = new Bundle();
        private Context context;
        private String mainScreenName;
        private String eventName;

        private Builder() {

        }

        /**
         * Package-private accessors let the GAnalytics constructor read the private builder
         * fields.
         */
        static Bundle getParams(Builder builder) {
            return builder.params;
        }

        static Context getContext(Builder builder) {
            return builder.context;
        }

        static String getEventName(Builder builder) {
            return builder.eventName;
        }

        /**
         * Sets application context.
         * @param context Application context.
         * @return  {@link Builder}.
         */
        @Override
        public IScreenName setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Sets event name.
         * @param event to log.
         * @return Builder.
         */
        @Override
        public Builder setEventName(String event) {
            this.eventName = event;
            return this;
        }

        /**
         * Sets screen name.
         * @param mainScreenName Screen Name.
         * @return {@link IEventName}.
         */
        @Override
        public IEventName setMainScreenName(String mainScreenName) {
            // The field keeps even a null name, and withLangName reads it; the parameter is added
            // only when the name is non-null.
            this.mainScreenName = mainScreenName;
            if (mainScreenName != null) {
                params.putString("mainScreenName", mainScreenName);
            }
            return this;
        }

        /**
         * Builds GAnalytic instance.
         * @return {@link GAnalytics}.
         */
        public GAnalytics build() {
           return new GAnalytics(this);
        }

        /**
         * Sets after system language.
         * @param afterSysLang Name of language to put.
         * @return Builder.
         */
        public Builder withAfterSysLang(String afterSysLang) {
            // A null argument leaves the key out of the event; the with* setters follow this rule,
            // except withShareApp.
            if(afterSysLang != null) {
                params.putString("after_sys_lang", afterSysLang);
            }
            return this;
        }

        /**
         * Sets area.
         * @param countryName Name of countryName to put.
         * @return Builder.
         */
        public Builder withArea(String countryName) {
            if(countryName != null) {
                params.putString("area", countryName);
            }
            return this;
        }

        /**
         * Sets before system language.
         * @param beforeSysLang Name of language to put.
         * @return Builder.
         */
        public Builder withBeforeSysLang(String beforeSysLang) {
            if(beforeSysLang != null) {
                params.putString("before_sys_lang", beforeSysLang);
            }
            return this;
        }

        /**
         * Sets button name.
         * @param btnName Name of button to put.
         * @return Builder.
         */
        public Builder withBtnName(String btnName) {
            if(btnName != null) {
                params.putString("btn_name", btnName);
            }
            return this;
        }

        /**
         * Sets camera destination language.
         * @param camDstLang Name of camDstLang to put.
         * @return Builder.
         */
        public Builder withCamDstLangName(String camDstLang) {
            if(camDstLang != null) {
                params.putString("cam_dst_lang_name", camDstLang);
            }
            return this;
        }

        /**
         * Sets camera source language.
         * @param camSrcLang Name of camSrcLang to put.
         * @return Builder.
         */
        public Builder withCamSrcLangName(String camSrcLang) {
            if(camSrcLang != null) {
                params.putString("cam_src_lang_name", camSrcLang);
            }
            return this;
        }

        /**
         * Sets count.
         * @param count Value.
         * @return Builder.
         */
        public Builder withCount(String count) {
            if(count != null) {
                params.putString("count", count);
            }
            return this;
        }

        /**
         * Sets display status.
         * @param status Value.
         * @return Builder.
         */
        public Builder withDisplayStatus(String status) {
            if(status != null) {
                params.putString("display_status", status);
            }
            return this;
        }

        /**
         * Sets destination language name.
         * @param dstLangName Language name String.
         * @return {@link Builder}.
         */
        public Builder withDstLangName(String dstLangName) {
            // Writes the same key as withLangName does for non-source screens; whichever runs
            // later wins.
            if(dstLangName != null) {
                params.putString("dst_lang_name", dstLangName);
            }
            return this;
        }

        /**
         * Sets expansion.
         * @param expansion Expansion value.
         * @return Builder.
         */
        public Builder withExpansion(String expansion) {
            if(expansion != null) {
                params.putString("expansion", expansion);
            }
            return this;
        }

        /**
         * Sets favourite status.
         * @param status Value.
         * @return Builder.
         */
        public Builder withFavoStatus(String status) {
            if(status != null) {
                params.putString("favo_status", status);
            }
            return this;
        }

        /**
         * Sets history.
         * @param dstLang Value.
         * @return {@link Builder}.
         */
        public Builder withHistory(String dstLang) {
            if(dstLang != null) {
                params.putString("history", dstLang);
            }
            return this;
        }

        /**
         * Sets Long tap Menu.
         * @param longTapMenu name of Long tap menu to put.
         * @return Builder.
         */
        public Builder withLongtapMenu(String longTapMenu) {
            if(longTapMenu != null) {
                params.putString("longtap_menu", longTapMenu);
            }
            return this;
        }

        /**
         * Sets Notification name.
         * @param notify Notification name.
         * @return Builder.
         */
        public Builder withNotificationName(String notify) {
            if(notify != null) {
                params.putString("notification_name", notify);
            }
            return this;
        }

        /**
         * Sets status.
         * @param state Status to put.
         * @return Builder.
         */
        public Builder withStatus(String state) {
            if(state != null) {
                params.putString("status", state);
            }
            return this;
        }

        /**
         * Sets plan.
         * @param payPlan Plan Name.
         * @return Builder.
         */
        public Builder withPlan(String payPlan) {
            if(payPlan != null) {
                params.putString("plan", payPlan);
            }
            return this;
        }

        /**
         * Sets Selected Menu.
         * @param selectMenu Name of Selected menu to put.
         * @return Builder.
         */
        public Builder withSelectMenu(String selectMenu) {
            if(selectMenu != null) {
                params.putString("select_menu", selectMenu);
            }
            return this;
        }

        /**
         * Puts the language name as source or destination language, depending on the screen name.
         * @param dispName Language Display name
         * @return Builder.
         */
        public Builder withLangName(String dispName) {
            // Routes by the screen name set earlier. "main_select_src_lang" or
            // "cam_translate_select_src_lang" put src_lang_name, and any other non-empty name puts
            // dst_lang_name. With an empty screen name nothing is put.
            if(dispName != null && !TextUtils.isEmpty(mainScreenName)) {
                if (mainScreenName.equalsIgnoreCase("main_select_src_lang") ||
                        mainScreenName.equalsIgnoreCase("cam_translate_select_src_lang")) {
                    params.putString("src_lang_name", dispName);
                }else{
                    params.putString("dst_lang_name", dispName);
                }
            }
            return this;
        }

        /**
         * Sets share app; an empty string when null.
         * @param createSbString Share app.
         * @return Builder.
         */
        public Builder withShareApp(String createSbString) {
            // Unlike the other setters, a null still adds the key, with an empty value.
            params.putString("share_app", createSbString == null ? "" : createSbString);
            return this;
        }

        /**
         * Sets speed.
         * @param sendValue Speed value.
         * @return Builder.
         */
        public Builder withSpeed(String sendValue) {
            if(sendValue != null) {
                params.putString("speed", sendValue);
            }
            return this;
        }

        /**
         * Add language name to key "src_lang_name"
         * @param sourceLanguageName langName
         * @return {@link Builder}.
         */
        public Builder withSrcLangName(String sourceLanguageName) {
            if(sourceLanguageName != null) {
                params.putString("src_lang_name", sourceLanguageName);
            }
            return this;
        }

        /**
         * Sets swipe menu selected.
         * @param swipeMenu Name of selected swipe menu to put.
         * @return Builder.
         */
        public Builder withSwipeMenu(String swipeMenu) {
            if(swipeMenu != null) {
                params.putString("swipe_menu", swipeMenu);
            }
            return this;
        }

        /**
         * Sets text size.
         * @param name Font size name to put.
         * @return Builder.
         */
        public Builder withTextSize(String name) {
            if(name != null) {
                params.putString("text_size", name);
            }
            return this;
        }

        /**
         * Sets trimming.
         * @param trimming Trimming value.
         * @return Builder.
         */
        public Builder withTrimming(String trimming) {
            if(trimming != null) {
                params.putString("trimming", trimming);
            }
            return this;
        }

        /**
         * Sets user id.
         * @param userId Id of user.
         * @return Builder.
         */
        public Builder withUserId(String userId) {
            if(userId != null) {
                params.putString("user_id", userId);
            }
            return this;
        }

        /**
         * Sets voice input menu.
         * @param voiceInputMenu Value.
         * @return Builder.
         */
        public Builder withVoiceInputMenu(String voiceInputMenu) {
            if(voiceInputMenu != null) {
                params.putString("voice_input_menu", voiceInputMenu);
            }
            return this;
        }

        /**
         * Sets camera zoom ratio.
         * @param zoomRatio Value.
         * @return Builder.
         */
        public Builder withZoomRatio(String zoomRatio) {
            if(zoomRatio != null) {
                params.putString("zoom_ratio", zoomRatio);
            }
            return this;
        }
    }

    /**
     * Logs event.
     */
    public void sendEvent() {
        // Without a context the event is dropped silently. The Firebase call always goes through
        // the application context.
        if(context != null) {
            PTLog.logDebugTagged("GAnalytics", "event_name > " + eventName + ">>bundle >>" + params);
            FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent(eventName, params);
        }
    }

    /**
     * Logs event and also sends its user properties
     */
    public void logEvent(){
        // The event is logged first, then the user properties; both are skipped when the context
        // is null.
        sendEvent();
        if(context != null) {
            sendUserProperties(context.getApplicationContext());
        }
    }

    /**
     * Sends user properties.
     * @param context Application context.
     */
    public void sendUserProperties(Context context){
        // Returns quietly on null; no property is touched.
        if( context == null){
            return;
        }
        String plan = "none";
        String serialKey = "no_use";
        // getAuthType must not return null. Auth types other than the three below, free trial
        // included, leave plan as "none"; free trial is reported separately through the "free"
        // property.
        String provider = SettingsManager.getAuthType(context);
        PTLog.logDebugTagged("GAnalytics", "sendUserProperty() >> AuthType: " + provider);
        if (provider.equals(AuthType.SERIAL_AUTH.name())){
            plan = "serial";
            // Only serial auth sends the coupon code; every other plan sends "no_use".
            serialKey = SettingsManager.getCouponCode(context);
        }else if(provider.equals(AuthType.SB_AUTH.name())){
            plan = "sb";
        }
        else if(provider.equals(AuthType.PLAY_STORE_AUTH.name())){
            plan = "subsc";
        }

        PTLog.logDebugTagged("GAnalytics", "sendUserProperty() >> plan: " +plan);

        String sbValue = SettingsManager.isUsedBefore(context) ? "on" : "off";
        String systemLanguage = SettingsManager.getAppLanguageName(context.getApplicationContext());
        // "uuid" carries the id stored by fetchFirebaseUniqueId, which may still be empty if that
        // lookup has not finished. "udid" carries Utill.getOrCreateUuid.
        String uuid = SettingsManager.getFirebaseUuid(context.getApplicationContext());
        String uuidValue = Utill.getOrCreateUuid(context);
        String free = SettingsManager.getAuthType(context).equals(AuthType.FREE_TRIAL_AUTH.name())? "on" : "off";
        String area =  SettingsManager.getInitialCountryName(context);
        FirebaseAnalytics.getInstance(context).setUserProperty("os","android");
        FirebaseAnalytics.getInstance(context).setUserProperty("system_language", systemLanguage);
        FirebaseAnalytics.getInstance(context).setUserProperty("plan", plan);
        FirebaseAnalytics.getInstance(context).setUserProperty("serial", serialKey);
        FirebaseAnalytics.getInstance(context).setUserProperty("free", free);
        FirebaseAnalytics.getInstance(context).setUserProperty("sb", sbValue);
        FirebaseAnalytics.getInstance(context).setUserProperty("udid", uuidValue);
        FirebaseAnalytics.getInstance(context).setUserProperty("uuid", uuid);
        String notify = Utill.isNotificationSettingsEnabled(context) ? "on" : "off";
        FirebaseAnalytics.getInstance(context).setUserProperty("notification", notify);
        // An empty area is not sent, so no area property is set in that call.
        if(!TextUtils.isEmpty(area)) {
            FirebaseAnalytics.getInstance(context).setUserProperty("area", area);
            PTLog.logDebugTagged("GAnalytics", "User property >> AREA: " + area);
        }

        PTLog.logDebugTagged("GAnalytics", "User property >> System language: " + systemLanguage);
        PTLog.logDebugTagged("GAnalytics", "User property >> OS: android");
        PTLog.logDebugTagged("GAnalytics", "User property >> Plan: " + plan);
        // The serial value is masked in the log even though it is sent as a property.
        PTLog.logDebugTagged("GAnalytics", "User property >> SERIAL KEY: ****");
        PTLog.logDebugTagged("GAnalytics", "User property >> Free: " + free);
        PTLog.logDebugTagged("GAnalytics", "User property >> SB: " + sbValue);
        PTLog.logDebugTagged("GAnalytics", "User property >> UDID: " + uuidValue);
        PTLog.logDebugTagged("GAnalytics", "User property >> UUID: " + uuid);
        PTLog.logDebugTagged("GAnalytics", "User property >> notification: " + notify);

        // The device id goes out last, after the other properties.
        sendDeviceId(context);
    }

    /**
     * Sends the device id as user property; ids longer than 36 characters are split into two properties.
     * @param context Application context.
     */
    private void sendDeviceId(Context context){
        String widevineId = Utill.getWidevineDeviceId(); //WideVineDrmID
        String dvidKey = "dvid";
        String dvidKey2 = "dvid2";

        // Ids over 36 characters are split: dvid gets the first 36 and dvid2 gets the rest, which
        // is not split again. For example, a 64-character id gives 36 characters in dvid and 28 in
        // dvid2.
        if ((!TextUtils.isEmpty(widevineId) && widevineId.length() > 36)){
            String widevineId1 = widevineId.substring(0, 36);
            String widevineId2 = widevineId.substring(36);

            FirebaseAnalytics.getInstance(context).setUserProperty(dvidKey, widevineId1);
            FirebaseAnalytics.getInstance(context).setUserProperty(dvidKey2, widevineId2);
            PTLog.logDebugTagged("GAnalytics", "Before Split[Original] >> Widevine-ID[DVID]: " + widevineId);
            PTLog.logDebugTagged("GAnalytics", "User property[After Split] >> DVID: " + widevineId1);
            PTLog.logDebugTagged("GAnalytics", "User property[After Split] >> DVID2: " + widevineId2);
            return;
        }
        // Ids of 36 characters or fewer, empty or null, go to dvid as they are, and dvid2 is not
        // set in this call.
        FirebaseAnalytics.getInstance(context).setUserProperty(dvidKey, widevineId);
        PTLog.logDebugTagged("GAnalytics", "User property >> DVID: " + widevineId);
    }
}
