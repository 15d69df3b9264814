/*
 * Reads default language pairs from an XML asset and applies them to the translation and camera
 * language settings. execute turns each item element into a DataObject keyed by its attribute
 * names. The two lookups scan those rows by their "code" attribute. setDefaultLanguage uses the
 * lookups to set the translation pair first, then sets the camera pair from values it writes to
 * and reads back from SettingsManager. Rows must already be loaded when setDefaultLanguage runs;
 * with an empty list both lookups return their fixed fallbacks.
 */
package com.aldatix.pocketalk.android.model;

import android.content.Context;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.model.CameraLanguageSelectionModel;
import com.aldatix.pocketalk.android.camera.model.CameraTranslationLanguageModel;
import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.translation.model.LanguageSelectionModel;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.util.XMLParser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultLanguageModel extends BaseModel {
	/**
	 * Asset read by execute; whatever attributes its item elements carry become the string keys of
	 * each row.
	 */
	protected String fileName = "default_languages.xml";
	public DefaultLanguageModel(Context context) {
		super(context);
	}

	@Override
	protected ResponseObject execute() {
		XMLParser parser = new XMLParser();
		parser.loadXmlFromAssets(this.context, fileName);
		NodeList item = parser.getElementsByTagName("item");
		// Empties the list before adding, so a repeated load does not append a second copy of
		// every row.
		this.clear(false);
		for (int i = 0; i < item.getLength(); i++) {
			Node node = item.item(i);
			NamedNodeMap nodeMap = node.getAttributes();
			DataObject defaultLanguage = new DataObject(-1);
			for (int j = 0; j < nodeMap.getLength(); j++) {
				Node nodeItem = nodeMap.item(j);
				defaultLanguage.putString(nodeItem.getNodeName(), nodeItem.getNodeValue());
			}
			this.add(defaultLanguage);
		}
		return null;
	}

	/**
	 * Linear scan where the first row whose "code" equals locale exactly (case-sensitive) wins; a
	 * locale with no matching row, or an empty list, yields "en".
	 */
	public String getNativeLanguage(String locale) {
		for (int i = 0; i < this.items.size(); i++) {
			if(((DataObject) this.items.get(i)).getString("code").equals(locale)) {
				return ((DataObject) this.items.get(i)).getString("native");
			}
		}
		return "en";
	}

	/**
	 * Same scan as getNativeLanguage but returns the "translate" attribute, falling back to "es"
	 * when nothing matches.
	 */
	public String getTranslateLanguage(String locale) {
		for (int i = 0; i < this.items.size(); i++) {
			if(((DataObject) this.items.get(i)).getString("code").equals(locale)) {
				return ((DataObject) this.items.get(i)).getString("translate");
			}
		}
		return "es";
	}

	public void setDefaultLanguage(String locale) {
		PTLog.logDebugTagged("DefaultLanguageModel", "Default language language set: " + locale);
		TranslationLanguageModel tlm = TranslationLanguageModel.getInstance(this.context);
		// Native language
		String nativeLanguage = getNativeLanguage(locale);
		// Translate language
		String translateLanguage = getTranslateLanguage(locale);

		PTLog.logDebugTagged("DefaultLanguageModel", "Default language set code native: " + nativeLanguage);
		PTLog.logDebugTagged("DefaultLanguageModel", "Default language set code translate: " + translateLanguage);

		// Both translation slots are updated before the selection lists, using the pair looked up
		// above.
		tlm.changeTranslationLanguage(this.context, "selected_position_native_language", nativeLanguage);
		tlm.changeTranslationLanguage(this.context, "selected_position_target_language", translateLanguage);

		// Slot 1 holds the native language and slot 0 the target; the camera selection below uses
		// the same numbering.
		LanguageSelectionModel.create(context).replaceLanguage(nativeLanguage, 1);
		LanguageSelectionModel.create(context).replaceLanguage(translateLanguage, 0);


		// The camera target is set to the raw locale, not to the looked-up translate language.
		SettingsManager.setCameraSelectedPositionTargetLanguage(this.context, locale);
		CameraTranslationLanguageModel ctlm = CameraTranslationLanguageModel.getInstance(this.context);
		// Both variables are reused here, so from this point the camera pair comes from
		// SettingsManager rather than from the lookups above.
		nativeLanguage = SettingsManager.getDefaultLanguageOption(this.context);
		translateLanguage = SettingsManager.getCameraSelectedPositionTargetLanguage(this.context);
		ctlm.setSelectedLanguage(this.context, "selected_position_native_language", nativeLanguage);
		ctlm.setSelectedLanguage(this.context, "selected_position_target_language", translateLanguage);

		CameraLanguageSelectionModel.getInstance(this.context).saveSelection(nativeLanguage, 1);
		CameraLanguageSelectionModel.getInstance(this.context).saveSelection(translateLanguage, 0);
	}
}
