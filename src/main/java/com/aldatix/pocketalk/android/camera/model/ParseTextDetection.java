/*
 * Converts org.json payloads to and from BlockDetection lists, and turns the blocks into
 * positioned, rotated text overlays. parseBlocks reads each block's four vertices, its text and
 * two integer flags. getBlockTexts pulls the texts back out, and parseTranslatedText and
 * buildTranslatedTextObject read and write the same translatedText array shape. The two view
 * builders run over the same block list and test the edge from point 0 to point 1 with
 * PointUtils.isVertical. Called on the same list, they divide the blocks between horizontal and
 * vertical views. All methods are static and keep no state.
 */
package com.aldatix.pocketalk.android.camera.model;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.camera.util.CameraUtilities;
import com.aldatix.pocketalk.android.camera.util.PointUtils;
import com.aldatix.pocketalk.android.camera.view.VerticalTextView;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseTextDetection {

   /**
    * Turns each element of the translatedText array into a string, in order. It throws
    * JSONException when the key is missing and returns an empty list for an empty array.
    */
   public static ArrayList<String> parseTranslatedText(JSONObject obj) throws JSONException{

        ArrayList<String> translatedText = new ArrayList<>();
        JSONArray translateObj = obj.getJSONArray("translatedText");
    	for (int i = 0; i < translateObj.length(); i++)
		{
            translatedText.add(translateObj.get(i).toString());
		}
    	return translatedText;
    }

    /**
     * Builds one BlockDetection for each element of blocks, in order. A missing key throws
     * JSONException, a non-integer value throws NumberFormatException, and a box with fewer than
     * four vertices also throws. So one malformed block fails the whole parse rather than being
     * skipped.
     */
    public static ArrayList<BlockDetection> parseBlocks(JSONObject obj) throws JSONException{
        ArrayList<BlockDetection> mBlockDetectionList = new ArrayList<BlockDetection>();
        //Fetching Blocks
        JSONArray blocksJArr = obj.getJSONArray("blocks");
        for (int index = 0; index < blocksJArr.length(); index++) {
            BlockDetection blockDetection = new BlockDetection();
        	//Fetching Block's Bounding Box
        	JSONObject blockJObj = blocksJArr.getJSONObject(index);

        	// boundingBox is read as text and parsed again into its own JSONObject before its
        	// vertices are read.
        	JSONObject boundingBoxObj = new JSONObject(blockJObj.getString("boundingBox"));
        	JSONArray boundingBoxJArr = boundingBoxObj.getJSONArray("vertices");
        	// Vertices 0 to 3 become x1..x4 and y1..y4, and any later vertices are ignored. A
        	// value such as "12.5" makes Integer.valueOf throw.
        	int x1 = Integer.valueOf(boundingBoxJArr.getJSONObject(0).getString("x"));
        	int y1 = Integer.valueOf(boundingBoxJArr.getJSONObject(0).getString("y"));
        	int x2 = Integer.valueOf(boundingBoxJArr.getJSONObject(1).getString("x"));
        	int y2 = Integer.valueOf(boundingBoxJArr.getJSONObject(1).getString("y"));
        	int x3 = Integer.valueOf(boundingBoxJArr.getJSONObject(2).getString("x"));
        	int y3 = Integer.valueOf(boundingBoxJArr.getJSONObject(2).getString("y"));
        	int x4 = Integer.valueOf(boundingBoxJArr.getJSONObject(3).getString("x"));
        	int y4 = Integer.valueOf(boundingBoxJArr.getJSONObject(3).getString("y"));
        	//Save Detected Blocks
            blockDetection.setBlocks(PointUtils.toPointList(x1, x2, x3, x4, y1, y2, y3, y4));
        	//Save detected text
            blockDetection.setDetectedData(blockJObj.getString("Text"));
        		
        		//Save Detected Language
            blockDetection.setImagePath(blockJObj.getString("detectedLanguage"));
            // BottomTopBlock is stored as the angle and RightLeftBlock as the rotation;
            // createVerticalTextViews later reads getAngle to choose its anchor corner.
            blockDetection.setAngle(Integer.valueOf(blockJObj.getString("BottomTopBlock")));
            blockDetection.setRotation(Integer.valueOf(blockJObj.getString("RightLeftBlock")));
                	
        	mBlockDetectionList.add(blockDetection);
        }
		
        return mBlockDetectionList;
	
    }
    
    /**
     * Writes the strings, in order, into a translatedText array in the shape parseTranslatedText
     * reads; an empty list gives an empty array.
     */
    public static JSONObject buildTranslatedTextObject(ArrayList<String> mTranslatedText) throws JSONException{
    	JSONObject jsonTranslatedText = new JSONObject();
    	JSONArray jTranslatedTextArr = new JSONArray();
		for (String translatedText : mTranslatedText) {
			jTranslatedTextArr.put(translatedText);
		}
		jsonTranslatedText.put("translatedText", jTranslatedTextArr);
	    return jsonTranslatedText;	
    }
    
    /**
     * Keeps block order, so entry i matches blocks[i] and the view id i given by the builders
     * below; a null text is kept as a null entry.
     */
    public static ArrayList<String> getBlockTexts(ArrayList<BlockDetection> blocks){
    	ArrayList<String> textBlocks = new ArrayList<>();
		for (int i = 0; i < blocks.size(); i++) {
			BlockDetection blockDetection = blocks.get(i);
			String text = blockDetection.getDetectedData();
			textBlocks.add(text);
		}
		return textBlocks;
    }
    
	/**
	 * Only blocks that PointUtils does not judge vertical get a view. The returned list can
	 * therefore be shorter than blocks, and its indexes may not match the blocks, but each view's
	 * id still holds its block index. Every block must have at least four points.
	 */
	public static ArrayList<TextView> createHorizontalTextViews(Context context, ArrayList<BlockDetection> blocks, String imagePath) {
		ArrayList<TextView> horizontalBlockList = new ArrayList<>();

		for (int i = 0; i < blocks.size(); i++) {

			TextView preferredTextview = new TextView(context);
			int x1 = blocks.get(i).getBlocks().get(0).getX();
			int y1 = blocks.get(i).getBlocks().get(0).getY();
			int x2 = blocks.get(i).getBlocks().get(1).getX();
			int y2 = blocks.get(i).getBlocks().get(1).getY();
			int x3 = blocks.get(i).getBlocks().get(2).getX();
			int y3 = blocks.get(i).getBlocks().get(2).getY();
			int x4 = blocks.get(i).getBlocks().get(3).getX();
			int y4 = blocks.get(i).getBlocks().get(3).getY();

			// The edge from point 0 to point 1 sets both the rotation and the width, and the edge
			// from point 0 to point 3 sets the height.
			float angleOf = PointUtils.angleOf(new PointF(x1,y1), new PointF(x2,y2));
			boolean isVerticalBlock = PointUtils.isVertical(new PointF(x1,y1), new PointF(x2,y2));
			if (!isVerticalBlock) {
				// The int cast drops the fraction of each distance, so 99.9 becomes a width of 99.
				int width = ((int) PointUtils.distance(new PointF(x1,y1), new PointF(x2,y2)));
				int height = ((int) PointUtils.distance(new PointF(x1,y1), new PointF(x4,y4)));
				PTLog.logDebugTagged("ParseTextDetection", "Verteces: " + i + "H Angle: " + angleOf + ", Width: " + width + ", Height: " + height + ", Text: " + blocks.get(i).getDetectedData());

					// With the pivot at (0,0), the view turns about its top-left corner, which
					// setX and setY place on point 0. So the top edge of the rotated view follows
					// the block's first edge.
					preferredTextview.setRotation(angleOf);
					preferredTextview.setPivotX(0);
					preferredTextview.setPivotY(0);
					preferredTextview.setId(i);
					preferredTextview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
					preferredTextview.setX(x1);
					preferredTextview.setY(y1);
					preferredTextview.setBackground(CameraUtilities.createRoundedDrawable(context));
					preferredTextview.setText(blocks.get(i).getDetectedData());
					preferredTextview.setTextColor(context.getColor(R.color.text_overlay));
					preferredTextview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					preferredTextview.setHorizontallyScrolling(false);
					preferredTextview.setIncludeFontPadding(false);
					preferredTextview.setPadding(0,0,0,0);
					PTLog.logDebugTagged("ParseTextDetection", "Verteces: Default Text Size: " + preferredTextview.getTextSize());
					horizontalBlockList.add(preferredTextview);
			}
		}
		return horizontalBlockList;
	}

	/**
	 * Counterpart of createHorizontalTextViews for blocks that PointUtils does judge vertical,
	 * building VerticalTextView instances. Here the edge from point 0 to point 1 gives the height,
	 * and the edge from point 0 to point 3 gives the width.
	 */
	public static ArrayList<TextView> createVerticalTextViews(Context context, ArrayList<BlockDetection> blocks, String imagePath) {
		ArrayList<TextView> listVerticalTextViewFromBlockList = new ArrayList<>();

		for (int i = 0; i < blocks.size(); i++) {

			VerticalTextView preferredVerticalTextview = new VerticalTextView(context);
			int x1 = blocks.get(i).getBlocks().get(0).getX();
			int y1 = blocks.get(i).getBlocks().get(0).getY();
			int x2 = blocks.get(i).getBlocks().get(1).getX();
			int y2 = blocks.get(i).getBlocks().get(1).getY();
			int x3 = blocks.get(i).getBlocks().get(2).getX();
			int y3 = blocks.get(i).getBlocks().get(2).getY();
			int x4 = blocks.get(i).getBlocks().get(3).getX();
			int y4 = blocks.get(i).getBlocks().get(3).getY();

			// Starts from mirroredAngleOf rather than angleOf, and each branch below adjusts this
			// angle before it is applied.
			float originalAngle = PointUtils.mirroredAngleOf(new PointF(x1,y1), new PointF(x2,y2));
			boolean isVerticalTextBlock = PointUtils.isVertical(new PointF(x1,y1), new PointF(x2,y2));
			if (isVerticalTextBlock) {
				PTLog.logDebugTagged("ParseTextDetection", "getListVerticalTextViewFromBlockList() >> : isVerticalBlock = true");
					int width = ((int) PointUtils.distance(new PointF(x1,y1), new PointF(x4,y4)));
					int height = ((int) PointUtils.distance(new PointF(x1,y1), new PointF(x2,y2)));
					PTLog.logDebugTagged("ParseTextDetection", "Verteces: " + i + "V Angle: " + originalAngle + ", Width: " + width + ", Height: " + height + ", Text: " + blocks.get(i).getDetectedData());

					preferredVerticalTextview.setPreferredHeight(height);
					preferredVerticalTextview.setPreferredWidth(width);
					preferredVerticalTextview.setId(i);
					preferredVerticalTextview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
					float angle;
					// The first branch anchors the view at point 1 with bottom gravity and rotates
					// by 90 minus the angle's size. For example, an angle of -30 gives 60 there,
					// while the second branch gives 30 - 90 = -60 and anchors at point 3.
					if (blocks.get(i).getAngle() == i) {
						PTLog.logDebugTagged("ParseTextDetection", "getBottomTopBlock: TRUE & Original Angle = " + originalAngle);
						// A zero angle passes through unchanged in both branches instead of
						// becoming 90 or -90.
						if (originalAngle != (float) 0.0) {
							angle = (90 - Math.abs(originalAngle));
						} else {
							angle = originalAngle;
						}
						preferredVerticalTextview.setX(x2);
						preferredVerticalTextview.setY(y2);
						preferredVerticalTextview.setGravity(Gravity.BOTTOM);
						PTLog.logDebugTagged("ParseTextDetection", "getBottomTopBlock: TRUE");
					} else {
						PTLog.logDebugTagged("ParseTextDetection", "getBottomTopBlock: FALSE & Original Angle = " + originalAngle);
						if (originalAngle != (float) 0.0) {
							angle = (Math.abs(originalAngle) - 90);
							PTLog.logDebugTagged("ParseTextDetection", "getBottomTopBlock: FALSE & angle not zero: Angle = " + angle);
						} else {
							angle = originalAngle;
						}
						preferredVerticalTextview.setX(x4);
						preferredVerticalTextview.setY(y4);
						PTLog.logDebugTagged("ParseTextDetection", "getBottomTopBlock: FALSE & angle = " + angle);
					}

					// The view turns about its top-left corner, placed on the chosen anchor point,
					// as in the horizontal builder.
					preferredVerticalTextview.setRotation(angle);
					preferredVerticalTextview.setPivotX(0);
					preferredVerticalTextview.setPivotY(0);

					preferredVerticalTextview.setBackground(CameraUtilities.createRoundedDrawable(context));
					preferredVerticalTextview.setText(blocks.get(i).getDetectedData());
					preferredVerticalTextview.setTextColor(context.getColor(R.color.text_overlay));
					preferredVerticalTextview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					preferredVerticalTextview.setIncludeFontPadding(false);
					preferredVerticalTextview.setPadding(0,0,0,0);
					preferredVerticalTextview.setHorizontallyScrolling(false);
					listVerticalTextViewFromBlockList.add(preferredVerticalTextview);
			}
		}
		return listVerticalTextViewFromBlockList;
	}
}
