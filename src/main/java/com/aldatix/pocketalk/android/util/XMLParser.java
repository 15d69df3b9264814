/*
 * Loads an XML asset into a DOM document kept in the instance and answers tag-name queries against
 * it, so loadFromAssets must succeed before getNodesByTagName returns anything but null. Text
 * nodes are normalized after parsing. Parse and I/O errors are caught and ignored and leave the
 * field as it was, so a failed load returns null on a new instance or the document loaded earlier.
 */
package com.aldatix.pocketalk.android.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Parses XML files from the app's assets.
 */
public class XMLParser {
	Document document = null;

	public NodeList getNodesByTagName(String name) {
		if (document != null) {
			return (document.getElementsByTagName(name));

		} else {
			return (null);
		}
	}
	public Document loadFromAssets(Context context, String fileName) {
		try {
			PTLog.logDebugTagged("XMLParser", "XMLParser>>loadXmlFromSDCard()>> Parsing from Asset: " + fileName);
			AssetManager assetManager = context.getAssets();
			InputStream inputstream1 = assetManager.open(fileName);
			try {
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				document = documentBuilder.parse(inputstream1);
			} finally {
				inputstream1.close();
			}
			document.getDocumentElement().normalize();
		} catch (Exception e) {
		}

		return (document);
	}
}
