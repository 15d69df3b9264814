/*
 * Holds speech guideline entries read from an XML asset, one DataObject per item element, keyed by
 * attribute name, in a single shared instance. getGuidelineByCode returns the entry whose "code"
 * matches. It falls back to the first entry when none matches, and loads the asset itself when the
 * list is still empty.
 */
package com.aldatix.pocketalk.android.model;

import android.content.Context;

import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.sdk.util.XMLParser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpeechGuidelineModel extends BaseModel {
	protected String guidelineFileName = "hello_mapping_new.xml";
	/**
	 * Created on the first getInstance call with that call's context; later calls return the same
	 * object.
	 */
	public static SpeechGuidelineModel guidelineInstance;

	private SpeechGuidelineModel(Context context) {
		super(context);
	}


	public static SpeechGuidelineModel getInstance(Context context){
		if (guidelineInstance == null) {
			guidelineInstance = new SpeechGuidelineModel(context);
		}
		return guidelineInstance;
	}

	@Override
	protected ResponseObject execute() {
		XMLParser parser = new XMLParser();
		parser.loadXmlFromAssets(this.context, this.guidelineFileName);
		NodeList item = parser.getElementsByTagName("item");
		this.clear(false);
		for (int i = 0; i < item.getLength(); i++) {
			Node node = item.item(i);
			NamedNodeMap nodeMap = node.getAttributes();
			DataObject voice = new DataObject(-1);
			for (int j = 0; j < nodeMap.getLength(); j++) {
				Node nodeItem = nodeMap.item(j);
				voice.putString(nodeItem.getNodeName(), nodeItem.getNodeValue());
			}
			this.add(voice);
		}
		return null;
	}

	/**
	 * The match is exact and case-sensitive; an unknown code returns the first entry, and an empty
	 * list is loaded through execute before the lookup is retried.
	 */
	public DataObject getGuidelineByCode(String code) {
		if (items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (((DataObject) items.get(i)).getString("code").equals(code)) {
					return (DataObject) items.get(i);
				}
			}
			return (DataObject) items.get(0);
		}
		execute();
		return getGuidelineByCode(code);
	}
}
