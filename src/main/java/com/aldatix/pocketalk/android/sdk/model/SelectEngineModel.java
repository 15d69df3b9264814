/*
 * Loads per-language engine settings from the language engine XML and chooses a text-to-speech
 * engine for a language code. execute reads the XML from the database, falling back to the bundled
 * asset, and fills the item list with one data object per item element, holding its attributes as
 * strings. Lookups by code return the speech-to-text or text-to-speech engine names.
 * selectEngineByCode picks and configures one of the two TTS engine singletons and keeps it for
 * getEngine.
 */
package com.aldatix.pocketalk.android.sdk.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.sdk.engine.TTSBase;
import com.aldatix.pocketalk.android.sdk.engine.TTSBase64;
import com.aldatix.pocketalk.android.sdk.engine.TTSResponsive;
import com.aldatix.pocketalk.android.sdk.util.XMLParser;

import java.util.Arrays;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SelectEngineModel extends BaseModel {
    /**
     * Names recognized in a tts_engine list; the first one found sets the engine index, and google
     * disables the engine.
     */
    private final String[] engineNames = new String[] {"responsive", "google"};
    private static SelectEngineModel instance;
    /**
     * Position of the first recognized name in the tts_engine list, reused by
     * createEngineFromTtsValue to choose a part of tts_value.
     */
    private int engineIndex = 0;
    private TTSBase selectedEngine;

    private SelectEngineModel(Context context) {
        super(context);
    }

    /**
     * For a nonempty tts_value the responsive engine gets the part at engineIndex: with "x#y" and
     * index 1 the language is "y". An empty or missing value selects the Base64 engine instead.
     */
    private TTSBase createEngineFromTtsValue(DataObject object) {
        TTSBase engine = null;
        if (object != null) {
            String ttsValue = object.getString("tts_value");
            if (!TextUtils.isEmpty(ttsValue)) {
                engine = TTSResponsive.getInstance();
                engine.setLanguage(ttsValue.split("#")[engineIndex]);
            } else {
                engine = TTSBase64.getInstance();
                engine.setLanguage(ttsValue);
            }
        }
        return engine;
    }

    public static SelectEngineModel getInstance(Context context) {
        if (instance == null) {
            instance = new SelectEngineModel(context);
        }
        // The context is replaced on every call, so execute and later lookups use the most recent
        // one.
        instance.setContext(context);
        return instance;
    }

    /**
     * The part before the first # chooses the engine: "server#xx" gives the Base64 engine with
     * language "xx", "responsive" alone gives the responsive engine with its language unchanged,
     * and any other first part gives null so the caller falls back to tts_value.
     */
    private TTSBase createPlayEngine(DataObject object) {
        TTSBase engine = null;
        if (object != null) {
            String playEngine = object.getString("tts_play_engine");
            if (!TextUtils.isEmpty(playEngine)) {
                String arr[] = playEngine.split("#");
                if (arr[0].equals("server")) {
                    engine = TTSBase64.getInstance();
                } else if (arr[0].equals("responsive")) {
                    engine = TTSResponsive.getInstance();
                }

                if (arr.length > 1 && engine != null) {
                    engine.setLanguage(arr[1]);
                }
            }
        }
        return engine;
    }

    /**
     * With tts_engine "foo, google,responsive" the trimmed parts are checked in order; "google"
     * matches at position 1, so engineIndex is 1 and the result is false. A list with no known
     * name leaves index 0 and returns true, and a missing key returns false.
     */
    private boolean parseEngines(DataObject object) {
        engineIndex = 0;
        if (!object.has("tts_engine")) {
            return false;
        }

        String[] arr = object.getString("tts_engine").split(",");
        for (int i = 0; i < arr.length; ++i) {
            String trimmed = arr[i].trim();
            PTLog.logDebugTagged("SelectEngineModel", "TTSBase checked engine name : " + trimmed);
            if (Arrays.asList(engineNames).contains(trimmed)) {
                engineIndex = i;
                return !trimmed.equals("google");
            }
        }

        return true;
    }

    @Override
    protected ResponseObject execute() {
        XMLParser xmlParser = new XMLParser();
        PTLog.logDebugTagged("SelectEngineModel",
                "SelectEngineModel>>doExecute>>Loading STT and TTS data from sd card, if files are not found in sd card then load from asset");

        // A null result means no stored copy, so the bundled asset is parsed; the name matches the
        // file key used by the download flow.
        if (xmlParser.loadXmlFromDb("language_engine.xml", context) == null) {
            xmlParser.loadXmlFromAssets(context, "language_engine.xml");
        }

        NodeList nl = xmlParser.getElementsByTagName("item");

        clear(false);

        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            NamedNodeMap attrs = n.getAttributes();

            // Attribute names become the keys, so code, tts_engine, tts_value and the rest come
            // straight from the XML.
            DataObject obj = new DataObject(-1);

            for (int j = 0; j < attrs.getLength(); j++) {
                Node n2 = attrs.item(j);
                obj.putString(n2.getNodeName(), n2.getNodeValue());
            }
            add(obj);
        }

        return null;
    }

    public TTSBase selectEngine(DataObject objet) {
        // parseEngines runs first because it sets engineIndex for the tts_value fallback; a null
        // object gives enabled false and, since both creators then return null, a null engine.
        boolean enabled = objet != null && parseEngines(objet);

        TTSBase engine = createPlayEngine(objet);

        if (engine == null) {
            engine = createEngineFromTtsValue(objet);
        }

        // The enabled flag comes from tts_engine even when the engine itself was chosen from
        // tts_play_engine.
        if (engine != null) {
            engine.setEnabled(enabled);
        }

        return engine;
    }

    /**
     * Both engine singletons are shut down regardless of which one is selected.
     */
    public void stopEngines() {
        TTSResponsive.getInstance().shutdown();
        TTSBase64.getInstance().shutdown();
    }

    /**
     * Linear scan returning the first item whose value for key equals the given value, or null if
     * none does.
     */
    public DataObject findRecord(String key, String value) {
        for (Object value1 : items) {
            DataObject dataObject = (DataObject) value1;
            if (dataObject.getString(key).equals(value)) {
                return dataObject;
            }
        }
        return null;
    }

    public String getSttEngine(String code) {
        DataObject object = findRecord("code", code);

        if (object == null) return null;
        PTLog.logDebugTagged("SelectEngineModel", "getSTTEngine() >> object is " + object.toString());
        return object.getString("stt_engine");
    }

    public TTSBase getEngine() {
        return selectedEngine;
    }

    public String getTtsEngine(String code) {
        DataObject object = findRecord("code", code);

        if (object == null) return null;
        PTLog.logDebugTagged("SelectEngineModel", "getTTSEngine() >> object is " + object.toString());
        return object.getString("tts_engine");
    }

    /**
     * Shutting both down first means a repeated call takes each engine through shutdown before it
     * is initialized again with the activity.
     */
    public void initEngines(final Activity activity) {
        stopEngines();
        TTSResponsive.getInstance().initialize(activity);
        TTSBase64.getInstance().initialize(activity);
    }

    /**
     * True once execute has added at least one item.
     */
    public boolean hasEngines() {
        return !items.isEmpty();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A code with no matching item clears the selected engine, so getEngine then returns null.
     */
    public void selectEngineByCode(String trimSourceCode) {
        DataObject object = findRecord("code", trimSourceCode);

        if (object == null) {
            selectedEngine = null;
        } else {
            selectedEngine = selectEngine(object);
        }
    }
}
