/*
 * Loads the language list for the current app language from an XML asset and answers lookups
 * between language codes, display names and localized names. execute() builds the asset name from
 * SettingsManager's app language code and turns each "item" element's attributes into a
 * DataObject. Each DataObject is added both to the inherited items list and to languageMap, keyed
 * by its "code" attribute. The lookup methods scan items and match codes ignoring case, so they
 * return empty or null results until execute() has filled the list. Static helpers store the
 * native or target selection in SettingsManager, and a background worker records the chosen
 * position.
 */
package com.aldatix.pocketalk.android.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;
import com.aldatix.pocketalk.android.translation.model.LanguageSelectionModel;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.util.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TranslationLanguageModel extends BaseModel {
    /**
     * Created on the first getInstance call and kept afterwards, so the Context passed on that
     * first call is the one every lookup uses; later Context arguments are ignored.
     */
    private static TranslationLanguageModel sInstance = null;
    /**
     * Raw map from language code to its DataObject; execute() clears it and refills it from the
     * same asset it loads into items.
     */
    public Map languageMap;
    /**
     * Asset name used by the last execute() run; getLanguageMap builds its own local name and
     * leaves this field unchanged.
     */
    protected String conversationFileName;

    private TranslationLanguageModel(Context paramContext) {
        super(paramContext);
        languageMap = new HashMap<>();
    }

    public static TranslationLanguageModel getInstance(Context paramContext) {
        if (sInstance == null) {
            sInstance = new TranslationLanguageModel(paramContext);
        }
        return sInstance;
    }

    /**
     * key must be non-null. The two selection keys resolve to the code stored in SettingsManager,
     * and any other key is returned unchanged as if it were already a code, e.g. "fr" gives "fr".
     */
    public static String getSelectedLanguage(Context context, String key) {
        String languageCode = null;

        if (key.equals("selected_position_native_language")
                || key.equals("selected_position_target_language")) {

            if (key.equals("selected_position_native_language")) {
                languageCode = SettingsManager.getSelectedPositionNativeLanguage(context);
            } else {
                languageCode = SettingsManager.getSelectedPositionTargetLanguage(context);
            }
        } else {
            languageCode = key;
        }

        return languageCode;
    }

    /**
     * The enter animation is always page_enter; only the native key picks page_exit_native, and
     * every other key, including the target key, gets page_exit_other.
     */
    public static void overridePageTransition(Activity paramActivity, String paramString) {
        int i = R.anim.page_enter;
        int j;
        if (paramString.equals("selected_position_native_language")) {
            j = R.anim.page_exit_native;
        } else {
            j = R.anim.page_exit_other;
        }
        paramActivity.overridePendingTransition(i, j);
    }

    /**
     * Keys other than the two selection keys are ignored, so nothing is stored for them.
     */
    public static void saveSelectedLanguage(Context context, String key, String languageCode) {
        if (key.equals("selected_position_native_language")) {
            SettingsManager.setSelectedPositionNativeLanguage(context, languageCode);
        } else if (key.equals("selected_position_target_language")) {
            SettingsManager.setSelectedPositionTargetLanguage(context, languageCode);
        }
    }

    public static void saveSelectedLanguageName(Context context, String key, String languageName) {
        if (key.equals("selected_position_native_language")) {
            SettingsManager.setLanguageNameNative(context, languageName);
        } else if (key.equals("selected_position_target_language")) {
            SettingsManager.setLanguageNameTranslated(context, languageName);
        }
    }

    /**
     * The write runs on a BackgroundWorker, so this returns before the position has been saved.
     */
    public static void saveSelectedPosition(Context context, String key, int position) {
        SelectedParam param = new SelectedParam(key, position);
        UpdateSelectedDB db = new UpdateSelectedDB(context, param);
        db.execute();
    }

    @Override
    protected ResponseObject execute() {
        ResponseObject response = null;

        // For example, app language "ja" gives "conversation_languages_ja.xml", so switching the
        // app language needs another execute() to reload the list.
        conversationFileName = "conversation_languages_"
                + SettingsManager.getAppLanguageCode(this.context) + ".xml";
        XMLParser xmlParser = new XMLParser();

        xmlParser.loadXmlFromAssets(this.context, conversationFileName);
        NodeList nodeList = xmlParser.getElementsByTagName("item");
        // The inherited list is emptied before refilling, so a reload replaces the entries instead
        // of appending duplicates.
        this.clear(false);

        // Cleared as well, so codes from a previously loaded language file don't survive the
        // reload.
        languageMap.clear();

        try {
            for (int i = 0; i < nodeList.getLength(); i++) {

                NamedNodeMap attributeMap = nodeList.item(i).getAttributes();
                DataObject dataObject = new DataObject(-1L);
                // An item with no "code" attribute is keyed under "", and a later such item
                // replaces it in the map while both stay in items.
                String languageCode = "";

                for (int j = 0; j < attributeMap.getLength(); j++) {

                    Node attributeNode = attributeMap.item(j);
                    // Every attribute is copied as a string. The lookups below read the attribute
                    // named after the app language code as the localized name, and "name" as the
                    // plain name.
                    dataObject.putString(attributeNode.getNodeName(), attributeNode.getNodeValue());

                    if (attributeNode.getNodeName().equals("code")) {
                        languageCode = attributeNode.getNodeValue();
                    }
                }
                this.add(dataObject);
                languageMap.put(languageCode, dataObject);
            }
        } catch (Exception exception) {
            PTLog.logErrorTagged("TranslationLanguageModel", exception.getMessage());
        }

        // Always returns null; results are only available through items and languageMap.
        return response;
    }

    /**
     * Change translation language.
     *
     * @param context      context
     * @param key          which language key is changed
     * @param languageCode to which language you want to change
     */
    public void changeTranslationLanguage(Context context, String key, String languageCode) {
        // The name is looked up first. An unknown code yields "" and the method returns without
        // saving anything, so the stored name and code can't disagree. When a name is found, it is
        // saved before the code.
        String selectedLanguageName = getNameForCode(languageCode);

        if (TextUtils.isEmpty(selectedLanguageName)) {
            PTLog.logDebugTagged("TranslationLanguageModel",
                    "changeTranslationLanguage>> selectedLanguageName does not exist");
            return;
        }

        saveSelectedLanguageName(context, key, selectedLanguageName);
        saveSelectedLanguage(context, key, languageCode);
    }

    /**
     * Finds the first item whose code matches ignoring case and joins its localized and plain
     * names. For example, if the localized name is "French" and the plain name is "Français", the
     * result is "French (Français)". Returns null when nothing matches.
     */
    public String getLanguageNameForParam(String languageCode) {
        String languageForParam;
        String appLanguageCode = SettingsManager.getAppLanguageCode(context);

        for (int i = 0; i < items.size(); i++) {
            DataObject localDataObject2 = (DataObject) items.get(i);
            String code = localDataObject2.getString("code");

            if (code.equalsIgnoreCase(languageCode)) {
                String localizedName = localDataObject2.getString(appLanguageCode);
                String name = localDataObject2.getString("name");
                languageForParam = localizedName + " (" + name + ")";

                PTLog.logDebugTagged("TranslationLanguageModel",
                        "getLanguageNameForParam>>> name: " + localizedName + " (" + name + ")");

                return languageForParam;
            }
        }

        return null;
    }

    /**
     * <P>
     * to get Language code
     * </P>
     *
     * @param appLanguage
     * @return code name
     */
    public String getCodeForLanguageName(String appLanguage) {
        // Reverse lookup on the localized name, ignoring case; the first match wins, and "" is
        // returned when none matches.
        String code = "";
        String appLanguageCode = SettingsManager.getAppLanguageCode(context);

        for (int i = 0; i < items.size(); i++) {
            DataObject localDataObject = (DataObject) items.get(i);
            if (localDataObject.getString(appLanguageCode).equalsIgnoreCase(appLanguage)) {
                code = localDataObject.getString("code");
                break;
            }
        }

        return code;
    }

    public String getNameForCode(String languageCode) {
        // Returns the "name" attribute of the first code match ignoring case, or "" when nothing
        // matches; changeTranslationLanguage depends on that "".
        String name = "";

        for (int i = 0; i < items.size(); i++) {
            DataObject localDataObject = (DataObject) items.get(i);
            if (localDataObject.getString("code").equalsIgnoreCase(languageCode)) {
                name = localDataObject.getString("name");
                break;
            }
        }
        return name;
    }

    /**
     * Looks the code up in the map passed in, not the languageMap field. Whenever no localized
     * name is found, the code itself is returned, so an unknown "xx" gives "xx" and an empty or
     * null code comes back as it was.
     */
    public String getLanguageNameFromCode(String languageCode, Map languageMap) {
        String languageName = "";
        String appLanguageCode;

        PTLog.logDebugTagged("TranslationLanguageModel",
                "ShareTranslationData>>getLanguageNameFromCode>>get LanguageName for LanguageCode: "
                        + languageCode);

        if (TextUtils.isEmpty(languageCode) || (languageMap == null) || languageMap.isEmpty()) {

            PTLog.logDebugTagged("TranslationLanguageModel",
                    "ShareTranslationData>>getLanguageNameFromCode>>languageCode or "
                            + "LanguageList or both is empty or null");
            PTLog.logDebugTagged("TranslationLanguageModel",
                    "ShareTranslationData>>getLanguageNameFromCode>>languageCode: " + languageCode);
            PTLog.logDebugTagged("TranslationLanguageModel",
                    "ShareTranslationData>>getLanguageNameFromCode>>languageList: " + languageMap);
        } else {
            PTLog.logDebugTagged("TranslationLanguageModel",
                    "ShareTranslationData>>getLanguageNameFromCode>>languageCode and LanguageList is" +
                            " not empty or null");

            appLanguageCode = SettingsManager.getAppLanguageCode(context);

            // containsKey matches the code exactly, and the stored "code" attribute is then
            // checked again ignoring case before its localized name is read.
            if (languageMap.containsKey(languageCode)) {

                PTLog.logDebugTagged("TranslationLanguageModel",
                        "ShareTranslationData>>getLanguageNameFromCode>>Language list contains " +
                                "LanguageCode: " + languageCode);
                DataObject localDataObject = (DataObject) languageMap.get(languageCode);
                if (localDataObject.getString("code").equalsIgnoreCase(languageCode)) {
                    languageName = localDataObject.getString(appLanguageCode);

                    PTLog.logDebugTagged("TranslationLanguageModel",
                            "ShareTranslationData>>getLanguageNameFromCode>>found LanguageName: "
                                    + languageName);
                }
            }
        }

        if (TextUtils.isEmpty(languageName)) {

            PTLog.logDebugTagged("TranslationLanguageModel",
                    "ShareTranslationData>>getLanguageNameFromCode>>LanguageName not found in " +
                            "language list");
            PTLog.logDebugTagged("TranslationLanguageModel",
                    "ShareTranslationData>>getLanguageNameFromCode>>languageCode: " + languageCode +
                            " is assigned to languageName: " + languageCode);

            languageName = languageCode;
        }

        return languageName;
    }

    /**
     * Same scan as getNameForCode, but it returns the attribute for the app language code; "" when
     * nothing matches.
     */
    public String getLocalizedNameForCode(String languageCode) {
        String localizedName = "";
        String appLanguageCode = SettingsManager.getAppLanguageCode(context);

        for (int i = 0; i < items.size(); i++) {
            DataObject localDataObject = (DataObject) items.get(i);
            if (localDataObject.getString("code").equalsIgnoreCase(languageCode)) {
                localizedName = localDataObject.getString(appLanguageCode);
                break;
            }
        }

        return localizedName;
    }

    /**
     * This function will create a map with language code as a key and its other information like localized name etc
     *
     * @param isAllItemLanguage not used
     * @return map of language code to its language data
     */
    public Map getLanguageMap(boolean isAllItemLanguage) {
        String appLanguageCode = SettingsManager.getAppLanguageCode(context);
        String conversationFileName = "conversation_languages_" + appLanguageCode + ".xml";
        XMLParser xmlParser = new XMLParser();
        xmlParser.loadXmlFromAssets(this.context, conversationFileName);
        NodeList nodeList = xmlParser.getElementsByTagName("item");
        ArrayList languageList = new ArrayList();
        Map languageMap = new HashMap();
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                NamedNodeMap attributeMap = nodeList.item(i).getAttributes();
                DataObject languageDataObj = new DataObject(-1L);
                String languageCode = "";
                for (int j = 0; j < attributeMap.getLength(); j++) {
                    Node attributeNode = attributeMap.item(j);
                    languageDataObj.putString(attributeNode.getNodeName(), attributeNode
                            .getNodeValue());
                    if (attributeNode.getNodeName().equals("code")) {
                        languageCode = attributeNode.getNodeValue();

                    }
                }

                languageList.add(languageDataObj);
                languageMap.put(languageCode, languageDataObj);

            }
        } catch (Exception exception) {
            // As in execute(), an exception ends parsing early and the partly filled map is still
            // returned.
            PTLog.logErrorTagged("TranslationLanguageModel", exception.getMessage());
        }
        return languageMap;
    }

    /**
     * Bundles the selection key and list position so one argument can reach the background worker.
     */
    private static class SelectedParam {
        String key;
        int position;

        public SelectedParam(String key, int position) {
            this.key = key;
            this.position = position;
        }
    }

    static class UpdateSelectedDB extends BackgroundWorker<SelectedParam, Void> {
        Context context;

        public UpdateSelectedDB(Context paramContext, SelectedParam selectedParam) {
            // The single parameter is wrapped in an array; doInBackground reads only its first
            // element.
            super(new SelectedParam[]{selectedParam});
            context = paramContext;
        }

        @Override
        protected Void doInBackground(SelectedParam... selectedParams) {
            SelectedParam param = selectedParams[0];
            // Replaces the language at the given position for the given key in
            // LanguageSelectionModel, off the calling thread.
            LanguageSelectionModel localLanguageSelectionModel = LanguageSelectionModel.create(context);
            localLanguageSelectionModel.replaceLanguage(param.key, param.position);

            return null;
        }
    }
}
