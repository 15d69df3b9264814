/*
 * Loads a list of selectable app languages from an XML asset whose name is given through
 * setFileName. execute takes the first "child" element and turns each of its element children into
 * a DataObject keyed by attribute name. findSelectedIndex returns the list position of the current
 * app language code. The static applyLanguageSetting loads a fresh DefaultLanguageModel and
 * applies its defaults for the given locale.
 */
package com.aldatix.pocketalk.android.model;

import android.content.Context;

import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.util.XMLParser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LanguageSettingModel extends BaseModel{
	protected String xmlFileName;

	public LanguageSettingModel(Context context) {
		super(context);
	}

	@Override
	protected ResponseObject execute() {
		// Until setFileName supplies a non-empty name, execute returns without touching the item
		// list.
		if(this.xmlFileName == null || this.xmlFileName.equals("")) {
			return null;
		}
		XMLParser parser = new XMLParser();
		parser.loadXmlFromAssets(this.context, this.xmlFileName);
		// The asset must contain a "child" element; otherwise item(0) yields null and
		// getChildNodes throws.
		Node parentNode = parser.getElementsByTagName("child").item(0);
		NodeList item = parentNode.getChildNodes();
		this.clear(false);
		for (int i = 0; i < item.getLength(); i++) {
			Node node = item.item(i);
			// getChildNodes also returns whitespace and text nodes between elements, which have no
			// attributes to read.
			if(node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			NamedNodeMap nodeMap = node.getAttributes();
			DataObject item2 = new DataObject(-1);
			for (int j = 0; j < nodeMap.getLength(); j++) {
				Node nodeItem = nodeMap.item(j);
				item2.putString(nodeItem.getNodeName(), nodeItem.getNodeValue());
			}
			this.add(item2);
		}
		return null;
	}

	/**
	 * A code not in the list returns 0, the same as a match on the first entry.
	 */
	public int findSelectedIndex(Context context) {
		String opt = SettingsManager.getAppLanguageCode(context);
		for (int i = 0; i < this.items.size(); i++) {
			if(((DataObject) this.items.get(i)).getString("code").equals(opt)) {
				return i;
			}
		}
		return 0;
	}

    public static void applyLanguageSetting(Context context,String locale) {
		PTLog.logDebugTagged("LanguageSettingModel", "Set native translate after system language set: ");

		// A new model is built on every call, so the defaults come from a fresh read rather than
		// from a shared instance.
		DefaultLanguageModel dlm = new DefaultLanguageModel(context);
		dlm.run();
		// Set default native and translate languages for the given locale
		PTLog.logDebugTagged("LanguageSettingModel", "Default language language set: " + locale);
		dlm.setDefaultLanguage(locale);
    }

	/**
	 * Despite the parameter name, the value is used by execute as the asset file name.
	 */
	public void setFileName(String locale) {
		this.xmlFileName = locale;
	}

}
