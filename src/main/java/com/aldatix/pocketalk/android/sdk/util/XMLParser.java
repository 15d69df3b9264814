/*
 * Parses XML into a DOM Document held in the instance, either from an app asset or from file
 * content stored in the database. Callers then query elements of the last successfully parsed
 * document by tag name. Each load replaces the held document only when parsing succeeds.
 */
package com.aldatix.pocketalk.android.sdk.util;

import android.content.Context;

import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.sdk.model.EngineMappingModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XMLParser {

    /**
     * Shared by all three methods; null until a load succeeds, and a failed load leaves any
     * earlier document in place.
     */
    Document document = null;

    /**
     * Method to get the xml document elements using tagName
     */
    public NodeList getElementsByTagName(String tagName) {
        if (document != null) {
            return document.getElementsByTagName(tagName);
        }
        return null;
    }

    /**
     * Method to load an xml file from the asset folder
     */
    public Document loadXmlFromAssets(Context context, String fileName) {
        try {
            PTLog.logDebugTagged("XMLParser","XMLParser>>loadXmlContent()>> Parsing from Asset: "+fileName);
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputStream is = context.getAssets().open(fileName);
            try {
                document = builder.parse(is);
            } finally {
                is.close();
            }
            // normalize merges adjacent text nodes so that element text reads as one node.
            document.getDocumentElement().normalize();
        } catch (Exception ex) {
            // on failure the previously loaded document, if any, is returned
        }
        return document;
    }



    /**
     * Returns null when no row matches fileName, when its TXT_FILE_CONTENT is empty, or when
     * parsing fails; in those cases the field keeps its earlier document, so getElementsByTagName
     * may still answer from it.
     */
    public Document loadXmlFromDb(String fileName,Context context) {
        try {
            PTLog.logDebugTagged("XMLParser", "loadXmlFromDb()--> fileName: " + fileName);
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            // look up the stored file content by file name
            DataObject storedContent = EngineMappingModel.getInstance(context).findByFileName(fileName);
            if(storedContent == null){
                PTLog.logDebugTagged("XMLParser", "loadXmlFromDb()--picketContent null--> Could not load data from database");
                return null;
            }
            String fileContent = storedContent.getString("TXT_FILE_CONTENT");
            if( fileContent == null || fileContent.length() == 0 ){
                PTLog.logDebugTagged("XMLParser","loadXmlFromDb()--fileContent null--> Could not load data from database");
                return null;
            }


            // getBytes() encodes the text with the platform default charset before the parser
            // reads it.
            document = builder.parse(new ByteArrayInputStream(fileContent.getBytes()));
            document.getDocumentElement().normalize();
        } catch (Exception ex) {
            PTLog.logDebugTagged("XMLParser", "loadXmlFromDb()--> Could not load data from database");
            return null;
        }
        return document;
    }
}
