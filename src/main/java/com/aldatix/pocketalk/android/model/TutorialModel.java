/*
 * Loads tutorial entries from the tutorial_mapping.xml asset into the inherited items list,
 * copying every attribute of each "item" element into a DataObject. getTutorialByCode finds an
 * entry by its exact "code" attribute and falls back to the first entry. When the list is empty,
 * it loads the asset first and then searches again.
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

/*
 *   TutorialModel is for tutorial feature
 */
public class TutorialModel extends BaseModel {

    /**
     * Public and mutable; set on the first getInstance call, whose Context is kept for every later
     * load.
     */
    public static TutorialModel sInstance = null;

    /**
     * Constructor of TutorialModel Class
     *
     * @param context Context
     */
    private TutorialModel(Context context) {
        super(context);
    }

    /**
     * @param context Context
     * @return TutorialModel singletone instance
     */
    public static TutorialModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TutorialModel(context);
        }
        return sInstance;
    }

    /**
     * Loads the tutorial entries from tutorial_mapping.xml.
     *
     * @return always null
     */
    @Override
    protected ResponseObject execute() {
        ResponseObject localResponseObject = null;
        XMLParser xmlParser = new XMLParser();
        xmlParser.loadXmlFromAssets(this.context, "tutorial_mapping.xml");
        NodeList localNodeList = xmlParser.getElementsByTagName("item");
        // Emptied before refilling, so running execute() again does not duplicate entries.
        this.clear(false);

        for (int i = 0; i < localNodeList.getLength(); i++) {
            NamedNodeMap localNamedNodeMap = localNodeList.item(i).getAttributes();
            DataObject localDataObject = new DataObject(-1L);
            for (int j = 0; j < localNamedNodeMap.getLength(); j++) {
                Node localNode = localNamedNodeMap.item(j);
                localDataObject.putString(localNode.getNodeName(), localNode.getNodeValue());
            }
            this.add(localDataObject);
        }
        return localResponseObject;
    }

    /**
     * @param paramString tutorial code
     * @return the entry with the given code, or the first entry if none matches
     */
    public DataObject getTutorialByCode(String paramString) {
        // When the list is empty, execute() loads it and the method calls itself again; that retry
        // only ends once the asset yields at least one item.
        if (this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                // Exact, case-sensitive match, unlike the language lookups that ignore case.
                if (((DataObject) this.items.get(i)).getString("code").equals(paramString)) {
                    return (DataObject) this.items.get(i);
                }
            }
            // No match returns the first entry, so callers always receive some tutorial once the
            // list is non-empty.
            return (DataObject) this.items.get(0);
        } else {
            execute();
        }

        return getTutorialByCode(paramString);
    }

    public enum TUTORIAL_TYPE {INITIAL_LAUNCH, LEFT_BUTTON, RIGHT_BUTTON, PLAY_AGAIN}
}
