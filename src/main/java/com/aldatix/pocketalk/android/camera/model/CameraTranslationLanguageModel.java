/*
 * Central helper for camera translation languages. It mirrors the language list and map from
 * TranslationLanguageModel and converts between codes and display names. It stores the chosen
 * native and target languages in SettingsManager under the two position keys. setSelectedLanguage
 * resolves a display name, using a fixed label for comma-separated codes, and saves the name and
 * then the code. updateSelectedInDb records the same choice in CameraLanguageSelectionModel on a
 * BackgroundWorker. The lookups read items, so execute must have run on the singleton first, or
 * they return empty strings.
 */
package com.aldatix.pocketalk.android.camera.model;

import android.app.Activity;
import android.content.Context;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CameraTranslationLanguageModel extends BaseModel {

    /**
     * Any code other than the native position key, including the target key, gets the target exit
     * animation.
     */
    public static void overrideTransition(final Activity activity, final String languageCode){
        if(languageCode.equals("camera_selected_position_native_language")){
            activity.overridePendingTransition(R.anim.transition_enter, R.anim.transition_exit_native);
        }else{
            activity.overridePendingTransition(R.anim.transition_enter, R.anim.transition_exit_target);
        }
    }

    /**
     * Lazily created singleton that keeps the context from the first getInstance call.
     */
    private static CameraTranslationLanguageModel instance;

    public static CameraTranslationLanguageModel getInstance(final Context context) {
        if (instance == null) {
            instance = new CameraTranslationLanguageModel(context);
        }
        return instance;
    }

    /**
     * Works the same way as CameraLanguageSelectionModel.resolveLanguageSetting: only the two
     * position keys map to stored settings, and other strings pass through unchanged.
     */
    public static String resolveLanguageSetting(final Context context, final String languageCode) {
        if (languageCode.equals("camera_selected_position_native_language") ||
            languageCode.equals("camera_selected_position_target_language")) {
            return (languageCode.equals("camera_selected_position_native_language"))?  SettingsManager.getCameraSelectedPositionNativeLanguage(context) : SettingsManager.getCameraSelectedPositionTargetLanguage(context);
        } else {
            return languageCode;
        }
    }

    /**
     * Sources other than the two position keys are ignored, and nothing is saved for them.
     */
    public static void saveLanguageCode(final Context context, final String languageSource,
        final String code) {
        if (languageSource.equals("camera_selected_position_native_language")) {
            SettingsManager.setCameraSelectedPositionNativeLanguage(context, code);
        } else if (languageSource.equals("camera_selected_position_target_language")) {
            SettingsManager.setCameraSelectedPositionTargetLanguage(context, code);
        }
    }

    public static void saveLanguageName(final Context context, final String languageSource,
        final String name) {
        if (languageSource.equals("camera_selected_position_native_language")) {
            SettingsManager.setCameraSelectedLanguageNameNative(context, name);
        } else if (languageSource.equals("camera_selected_position_target_language")) {
            SettingsManager.setCameraSelectedLanguageNameTranslated(context, name);
        }
    }

    /**
     * Returns at once, and saveSelection runs later on a background worker, so callers cannot rely
     * on the row existing yet.
     */
    public static void updateSelectedInDb(final Context context, final String key,
        final int languageIdNative){
        SelectedParam selectedParam = new SelectedParam(key, languageIdNative);
        new UpdateSelectedDB(context, selectedParam).execute();
    }


    /**
     * Filled by execute from TranslationLanguageModel. CameraLanguageSelectionModel uses its keys
     * to filter stored codes.
     */
    public Map languageMap=new HashMap<>();


    private CameraTranslationLanguageModel(
        final Context context) {
        super(context);
    }

    @Override
    protected ResponseObject execute() {
        // languageMap becomes the same map object that TranslationLanguageModel holds, and items
        // takes whatever getItems returns. Returns null, not a response object.
        languageMap = TranslationLanguageModel.getInstance(context).languageMap;
        items = TranslationLanguageModel.getInstance(context).getItems();
        return null;
    }


    /**
     * Method used in registering a language selection for view / storage
     *
     * @param context        - Application Context
     * @param languageSource - Selection context (from / to)
     * @param name           - Selected language code
     */
    public void setSelectedLanguage(
        final Context context, final String languageSource, final String name) {

        String langName;

        // A comma means several codes, shown under a single resource label instead of one language
        // name. An unknown single code yields an empty name.
        if (name.contains(",")) {
            langName = context.getResources().getString(R.string.multiple_languages_label);
        } else {
            langName = lookupNameByCode(name);
        }
        saveLanguageName(context, languageSource, langName);

        saveLanguageCode(context, languageSource, name);

    }

    /**
     * Method that lookup language code in loaded translation languages
     *
     * @param name - Name of the language to be found
     * @return Code for specific language if found or empty string
     */
    public String lookupCodeByName(final String name) {
        String code;
        // The fallback text is compared ignoring case and maps back to the default language
        // option.
        if (name.equalsIgnoreCase(SettingsManager.getFallbackText(context))) {
            // Get "multiple language" code if language name was such or fallback text
            code = SettingsManager.getDefaultLanguageOption(context);
        } else {
            // Each language object holds its display name under a key equal to the app language
            // code, so the lookup compares the name for the current app language. Returns an empty
            // string when nothing matches.
            String translatedNameStub = SettingsManager.getAppLanguageCode(context);
            code = "";
            // Loop through current application name set
            for (int i = 0; i < items.size(); i++) {
                DataObject e = (DataObject) items.get(i);
                // When the name matches
                if (e.getString(translatedNameStub).equalsIgnoreCase(name)) {
                    code = e.getString("code");
                    break;
                }
            }
        }
        return code;
    }

    /**
     * Method that lookup at receiving end is there language object with
     * string that is supplied to us
     *
     * @param code - language code being searched
     * @return Matching name for provided code or empty string
     */
    public String lookupNameByCode(final String code) {
        String name;
        // Any code containing a comma returns the fallback text; other codes are compared ignoring
        // case, and an unmatched code gives an empty string.
        if (code.contains(",")) {
            name = SettingsManager.getFallbackText(context);
        } else {
            name = "";
            // Loop through current remote  set
            for (int i = 0; i < items.size(); i++) {
                DataObject e = (DataObject) items.get(i);
                // When the code matches
                if (e.getString("code").equalsIgnoreCase(code)) {
                    name = e.getString("name");
                    break;
                }
            }
        }
        return name;
    }


    private static class SelectedParam{
        String key;
        int languageIdNative;

        SelectedParam(final String key, final int languageIdNative){
            this.key = key;
            this.languageIdNative = languageIdNative;
        }
    }

    static class UpdateSelectedDB extends BackgroundWorker<SelectedParam, Void> {
        /**
         * Held weakly so the worker does not keep the context alive. If the context has been
         * collected, doInBackground saves nothing.
         */
        WeakReference contextRef;
        UpdateSelectedDB(final Context context, final SelectedParam fromParam) {
            super(new SelectedParam[]{fromParam});
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(final SelectedParam... params) {
            Context context = (Context) contextRef.get();
            if (context != null) {
                SelectedParam selectedParam = params[0];
                CameraLanguageSelectionModel.getInstance(context).saveSelection(
                    selectedParam.key,selectedParam.languageIdNative);
            }
            return null;
        }
    }
}
