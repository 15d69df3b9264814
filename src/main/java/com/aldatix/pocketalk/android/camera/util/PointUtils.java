/*
 * Turns an OCR annotation tree (pages, blocks, paragraphs, words, symbols) into JSON entries
 * holding a scaled four-corner box, the text, reading-direction flags and a language code, and
 * supplies the small plane-geometry helpers those entries need. buildBlockJson emits one entry per
 * block, while buildLineJson walks symbols and closes an entry whenever the current break type
 * maps to text containing a newline. Both builders scale vertices by xFactor and yFactor, clamp
 * negatives to zero, classify orientation with isVertical and choose a language by a majority vote
 * over words. When that vote gives "zh" or "und" and RestRepositoryImpl.requestsPaused is set, a
 * fresh instance runs detectLanguage, which starts a remote request and spins on the volatile flag
 * that onLanguageDetected sets, for up to 15 seconds.
 */
package com.aldatix.pocketalk.android.camera.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.BlocksItem;
import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.DetectedBreak;
import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.DetectedLanguagesItem;
import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.FullTextAnnotation;
import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.PagesItem;
import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.ParagraphsItem;
import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.Property;
import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.SymbolsItem;
import com.aldatix.pocketalk.android.camera.model.ImageProcessResponse.WordsItem;
import com.aldatix.pocketalk.android.camera.model.Point;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.model.LanguageDetectionModel;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.network.RestRepositoryImpl;
import com.aldatix.pocketalk.android.util.GsonUtil;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every member is static; the two instance fields serve a single detectLanguage call and
 * its callback, and the builders create a new instance for each such call.
 */
public class PointUtils {

  /**
   * Filled only on the success path of onLanguageDetected; on any failure or timeout it keeps its
   * initial value, and detectLanguage returns it as is.
   */
  String detectedLanguage="";
  /**
   * Volatile so the waiting loop in detectLanguage sees a write made by the callback on another
   * thread; onLanguageDetected sets it on every branch, and nothing here sets it back to false.
   */
  volatile boolean responseReceived =false;
  // Triangle area
  public static BigDecimal triangleArea(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    // Shoelace formula, half the absolute cross product; e.g. (0,0),(4,0),(0,3) gives
    // |0*(0-3)+4*(3-0)+0*(0-0)|/2 = 6. Wrapping the result in BigDecimal lets callers compare
    // areas with compareTo.
    return BigDecimal.valueOf(Math.abs((x1*(y2-y3) + x2*(y3-y1)+ x3*(y1-y2))/2.0));
  }

  // Returns true if P lies inside the quad
  public static boolean isPointInQuad(int x1, int y1, int x2, int y2,int x3, int y3, int x4, int y4,int x, int y)
  {
    /* Calculate area of quad ABCD */
    BigDecimal A =  triangleArea(x1, y1, x2, y2, x3, y3).add( triangleArea(x1, y1, x4, y4, x3, y3));

    /* Calculate area of triangle PAB */
    BigDecimal A1 =  triangleArea(x, y, x1, y1, x2, y2);

    /* Calculate area of triangle PBC */
    BigDecimal A2 =   triangleArea(x, y, x2, y2, x3, y3);

    /* Calculate area of triangle PCD */

    BigDecimal A3 =   triangleArea(x, y, x3, y3, x4, y4);

    /* Calculate area of triangle PAD */
    BigDecimal A4 =  triangleArea(x, y, x1, y1, x4, y4);

    /* Check if sum of A1, A2, A3 and A4 is same as A */
    if(A.compareTo(A1.add(A2).add(A3).add(A4))==0)

      return true;
    else
      return false;
  }

  /**
   * Plain Euclidean length; e.g. (0,0) to (3,4) gives 5.
   */
  public static double distance(PointF p1, PointF p2){
    return Math.sqrt((p2.y - p1.y)*(p2.y - p1.y) + (p2.x - p1.x)*(p2.x - p1.x));
  }

  /**
   * Angle of the vector first->second in degrees within (-180, 180]; e.g. (0,0) to (0,10) gives
   * atan2(10,0) = 90, and (0,0) to (10,0) gives 0.
   */
  public static float angleOf(PointF first, PointF second) {
    return (float)Math.toDegrees((float)Math.atan2(second.y - first.y, second.x - first.x));
  }

  /**
   * Same as angleOf but with the y difference negated, so (0,0) to (0,10) gives -90 instead of 90.
   */
  public static float mirroredAngleOf(PointF first, PointF second) {
    return (float)Math.toDegrees((float)Math.atan2(first.y - second.y, second.x - first.x));
  }
  // Build json for blocks
  public static org.json.JSONObject buildBlockJson(Activity activity, FullTextAnnotation fullTextAnnotation, float xFactor, float yFactor, String languageCodeFrom) throws JSONException {
    // Result shape is {"languageCodeFrom": ..., "blocks": [{boundingBox, BottomTopBlock,
    // RightLeftBlock, Text, detectedLanguage}, ...]}; "blocks" is added inside the block loop, so
    // with a null annotation, null pages or no blocks only languageCodeFrom is present.
    JSONObject json = new org.json.JSONObject();
    json.put("languageCodeFrom",languageCodeFrom);
    JSONArray blocks = new org.json.JSONArray();
    JSONObject block;

    if(fullTextAnnotation != null && fullTextAnnotation.getPages() != null) {
      // All pages append to the same blocks array while intBlockIndex restarts at 0 per page, so
      // with several pages the stored indexes can repeat.
      for (PagesItem pagesItem : fullTextAnnotation.getPages()) {
        // pageText is built up only for the debug log.
        String pageText = "";
        int intBlockIndex = 0;

        for (BlocksItem block1 : pagesItem.getBlocks()) {
          // Language votes are collected per block, one from each word that reports languages.
          ArrayList<String> languageCodes = new ArrayList<>();
          block = new org.json.JSONObject();
          // A vertex coordinate that the response leaves null stays 0.
          int boundingBoxXValue0t = 0, boundingBoxXValue1t = 0, boundingBoxXValue2t = 0, boundingBoxXValue3t = 0, boundingBoxYValue0t = 0, boundingBoxYValue1t = 0, boundingBoxYValue2t = 0, boundingBoxYValue3t = 0;
          // Vertices 0 to 3 are read by index, so the box is expected to have four entries. Each
          // coordinate is scaled and cast to int, which truncates toward zero: x=200 with xFactor
          // 1.5 gives 300, and a negative result is then clamped to 0.
          if (block1.getBoundingBox().getVertices().get(0).getX() != null) {
            boundingBoxXValue0t = (int) (block1.getBoundingBox().getVertices().get(0).getX() * xFactor);
            boundingBoxXValue0t = clampNonNegative(boundingBoxXValue0t);
          }
          if (block1.getBoundingBox().getVertices().get(0).getY() != null) {
            boundingBoxYValue0t = (int) (block1.getBoundingBox().getVertices().get(0).getY() * yFactor);
            boundingBoxYValue0t = clampNonNegative(boundingBoxYValue0t);
          }
          if (block1.getBoundingBox().getVertices().get(1).getX() != null) {
            boundingBoxXValue1t = (int) (block1.getBoundingBox().getVertices().get(1).getX() * xFactor);
            boundingBoxXValue1t = clampNonNegative(boundingBoxXValue1t);
          }
          if (block1.getBoundingBox().getVertices().get(1).getY() != null) {
            boundingBoxYValue1t = (int) (block1.getBoundingBox().getVertices().get(1).getY() * yFactor);
            boundingBoxYValue1t = clampNonNegative(boundingBoxYValue1t);
          }
          if (block1.getBoundingBox().getVertices().get(2).getX() != null) {
            boundingBoxXValue2t = (int) (block1.getBoundingBox().getVertices().get(2).getX() * xFactor);
            boundingBoxXValue2t = clampNonNegative(boundingBoxXValue2t);
          }
          if (block1.getBoundingBox().getVertices().get(2).getY() != null) {
            boundingBoxYValue2t = (int) (block1.getBoundingBox().getVertices().get(2).getY() * yFactor);
            boundingBoxYValue2t = clampNonNegative(boundingBoxYValue2t);
          }
          if (block1.getBoundingBox().getVertices().get(3).getX() != null) {
            boundingBoxXValue3t = (int) (block1.getBoundingBox().getVertices().get(3).getX() * xFactor);
            boundingBoxXValue3t = clampNonNegative(boundingBoxXValue3t);
          }

          if (block1.getBoundingBox().getVertices().get(3).getY() != null) {
            boundingBoxYValue3t = (int) (block1.getBoundingBox().getVertices().get(3).getY() * yFactor);
            boundingBoxYValue3t = clampNonNegative(boundingBoxYValue3t);
          }

          // Human-readable corner list used only in log lines.
          String stringBlockPoint = "(x1,y1)(" + boundingBoxXValue0t + "," + boundingBoxYValue0t + ")(x2,y2)(" + boundingBoxXValue1t + "," + boundingBoxYValue1t + ")" +
                  "(x3,y3)(" + boundingBoxXValue2t + "," + boundingBoxYValue2t + ")(x4,y4)(" + boundingBoxXValue3t + "," + boundingBoxYValue3t + ")";

          // verticesJson takes the four x values first and then the four y values, in vertex order
          // 0 to 3.
          block.put("boundingBox", verticesJson(boundingBoxXValue0t, boundingBoxXValue1t, boundingBoxXValue2t, boundingBoxXValue3t, boundingBoxYValue0t, boundingBoxYValue1t, boundingBoxYValue2t, boundingBoxYValue3t));

          // Orientation comes from the edge vertex 0 -> vertex 1: if its angle lies in (45,135) or
          // (-135,-45) degrees the block counts as vertical.
          if (isVertical(new PointF(boundingBoxXValue0t, boundingBoxYValue0t), new PointF(boundingBoxXValue1t, boundingBoxYValue1t))) {
            PTLog.logDebugTagged("PointUtils", "Verteces: Block Points Vertical: " + stringBlockPoint);
            // For a vertical block, a larger y on vertex 0 than on vertex 1 stores the block index
            // in BottomTopBlock; otherwise -1 is stored.
            if (isTopGreater(boundingBoxYValue0t, boundingBoxYValue1t)) {
              block.put("BottomTopBlock", intBlockIndex);
            } else {
              block.put("BottomTopBlock", -1);
            }
            // x of vertex 0 is compared with x of the diagonal vertex 2; e.g. a box turned half
            // around, with vertices (300,50),(100,50),(100,20),(300,20), has 300 > 100, so
            // RightLeftBlock gets the index.
            if (isRightLeft(boundingBoxXValue0t, boundingBoxXValue2t)) {
              PTLog.logDebugTagged("PointUtils", "CameraLog: STRING_RIGHT_LEFT_BLOCK: intBlockIndex: " + intBlockIndex);
              block.put("RightLeftBlock", intBlockIndex);
            } else {
              PTLog.logDebugTagged("PointUtils", "CameraLog: STRING_RIGHT_LEFT_BLOCK: intBlockIndex: -1");
              block.put("RightLeftBlock", -1);
            }
          } else {
            PTLog.logDebugTagged("PointUtils", "Verteces: Block Points Horizontal: " + stringBlockPoint);
            if (isRightLeft(boundingBoxXValue0t, boundingBoxXValue2t)) {
              PTLog.logDebugTagged("PointUtils", "CameraLog: STRING_RIGHT_LEFT_BLOCK: intBlockIndex: " + intBlockIndex);
              block.put("RightLeftBlock", intBlockIndex);
            } else {
              PTLog.logDebugTagged("PointUtils", "CameraLog: STRING_RIGHT_LEFT_BLOCK: intBlockIndex: -1");
              block.put("RightLeftBlock", -1);
            }
            // Horizontal blocks always get BottomTopBlock -1.
            block.put("BottomTopBlock", -1);
          }

          String stringBlockText = "";
          for (ParagraphsItem paragraph : block1.getParagraphs()) {
            String paraText = "";

            for (WordsItem word : paragraph.getWords()) {
              String wordText = "";
              String breakString = "";
              if (word.getProperty() != null) {
                Property property = word.getProperty();
                List<DetectedLanguagesItem> detectedLanguagesItemList = property.getDetectedLanguages();
                if (detectedLanguagesItemList != null && !detectedLanguagesItemList.isEmpty()) {
                  // Only the first detected language of each word counts as its vote; a word
                  // without property or languages adds nothing.
                  languageCodes.add(detectedLanguagesItemList.get(0).getLanguageCode());
                }
              }
              // breakString keeps the last non-null break found among the word's symbols, so a
              // break on any symbol decides what follows the word.
              for (SymbolsItem symbol : word.getSymbols()) {
                wordText += symbol.getText();
                if (symbol.getProperty() != null) {
                  Property p = symbol.getProperty();
                  DetectedBreak detectedBreak = p.getDetectedBreak();
                  if (detectedBreak != null) {
                    breakString = detectedBreak.getType();
                  }
                }

                PTLog.logDebugTagged("PointUtils", "Word text: " + wordText + ", breakString: " + breakString);
              }
              // The word is followed by its break text; e.g. "Hello" with SPACE becomes "Hello ",
              // and with LINE_BREAK it becomes "Hello\n".
              paraText += wordText + breakTypeToText(breakString);
              PTLog.logDebugTagged("PointUtils", "Para text: " + paraText);
            }
            stringBlockText += paraText;
            PTLog.logDebugTagged("PointUtils", "Block text: " + stringBlockText);
          }


          // Drops the last character, which is the separator produced by the final word's break;
          // with empty block text, substring(0, -1) throws StringIndexOutOfBoundsException and
          // nothing here catches it.
          String subString = stringBlockText.substring(0, stringBlockText.length() - 1);
          block.put("Text", subString);
          PTLog.logDebugTagged("PointUtils", "PointUtils Detected Block: " + subString);
          // The majority code over the block's words, or "und" when no word voted, passed through
          // Utill.normalizeLanguageCode.
          String languageCode = Utill.normalizeLanguageCode(mostFrequentLanguage(languageCodes));
          PTLog.logDebugTagged("PointUtilsDetection_API", "PointUtils Detected Language Code: " + languageCode);
          // Remote detection runs only for "zh" or "und" and only while requestsPaused is true;
          // otherwise the vote stands. Each such call can hold the calling thread for up to 15
          // seconds per block.
          if (languageCode.equals("zh") || languageCode.equals("und")) {
            if (RestRepositoryImpl.requestsPaused) {
              // A new instance is needed each time because responseReceived is only ever set to
              // true; reusing an instance would skip the wait and return the earlier result.
              PointUtils pu = new PointUtils();
              languageCode = pu.detectLanguage(activity, subString);
              PTLog.logDebugTagged("PointUtilsDetection_API", "PointUtils Detected Language Code: " + languageCode);
            }
          }
          // After a failed or timed-out remote detection this is the initial value of
          // detectedLanguage rather than the vote.
          block.put("detectedLanguage", languageCode);
          blocks.put(block);
          // Putting the same array again on every iteration only replaces the key with the same
          // reference.
          json.put("blocks", blocks);
          intBlockIndex = intBlockIndex + 1;
          pageText += subString;
          PTLog.logDebugTagged("PointUtils", "Page text: " + pageText);
        }
      }
    }

    return json;
  }

  /**
   * Maps a break type to the separator inserted after a word: SPACE gives one space, SURE_SPACE
   * two, HYPHEN "-" plus newline, LINE_BREAK and EOL_SURE_SPACE a newline, and null or any other
   * value an empty string. buildLineJson treats any result containing "\n" as the end of a line.
   */
  public static String breakTypeToText(String breakType) {
    if(breakType!=null) {
      if (breakType.equals("SPACE")) {
        PTLog.logDebugTagged("PointUtils","LineJSON: BreakType is SPACE returning space ");
        return " ";
      } else if (breakType.equals("SURE_SPACE")) {
        PTLog.logDebugTagged("PointUtils","LineJSON: BreakType is SPACE returning big space ");
        return "  ";
      } else if (breakType.equals("HYPHEN")) {
        PTLog.logDebugTagged("PointUtils","LineJSON: BreakType is SPACE returning HYPHEN new line ");
        return "-\n";
      } else if (breakType.equals("LINE_BREAK")) {
        PTLog.logDebugTagged("PointUtils","LineJSON: BreakType is LINE BREAK returning new line ");
        return "\n";
      } else if (breakType.equals("EOL_SURE_SPACE")) {
        PTLog.logDebugTagged("PointUtils","LineJSON: BreakType is EOL SURE SPACE returning new line ");
        return "\n";
      }
      else{
        PTLog.logDebugTagged("PointUtils","LineJSON: BreakType is not listed returning empty string");
        return "";
      }
    }
    else{
      PTLog.logDebugTagged("PointUtils","LineJSON: BreakType is null returning empty string");
      return "";
    }
  }

  // Build json for text lines
  public static org.json.JSONObject buildLineJson(Activity activity, FullTextAnnotation fullTextAnnotation, float xFactor, float yFactor, String languageCodeFrom) throws JSONException {
    // Same result shape as buildBlockJson, but each entry in "blocks" is one text line, closed
    // when a symbol's break maps to text containing a newline. A line's box starts as its first
    // symbol's box and is widened to the closing symbol's box.
    JSONObject json = new org.json.JSONObject();
    json.put("languageCodeFrom",languageCodeFrom);
    JSONArray blocks = new org.json.JSONArray();
    JSONObject stringDetectedLine;
    if(fullTextAnnotation != null && fullTextAnnotation.getPages() != null) {
      for (PagesItem pagesItem : fullTextAnnotation.getPages()) {
        String stringPageText = "";
        // Counts emitted lines on this page; it becomes the index stored in the direction flags.
        int intBlockIndex = 0;

        for (BlocksItem block : pagesItem.getBlocks()) {
          String stringBlockText = "";
          for (ParagraphsItem paragraph : block.getParagraphs()) {
            // Votes are gathered per paragraph and cleared each time a line is emitted, so each
            // line votes only on its own words.
            ArrayList<String> languageCodes = new ArrayList<>();
            stringDetectedLine = new org.json.JSONObject();
            String paraText = "";
            // All eight values at zero mean no line is open yet; the first symbol after that sets
            // them.
            int boundingBoxXValue0t = 0, boundingBoxXValue1t = 0, boundingBoxXValue2t = 0, boundingBoxXValue3t = 0,
                    boundingBoxYValue0t = 0, boundingBoxYValue1t = 0, boundingBoxYValue2t = 0, boundingBoxYValue3t = 0;
            for (WordsItem word : paragraph.getWords()) {
              String wordText = "";
              String breakString = "";
              if (word.getProperty() != null) {
                Property property = word.getProperty();
                List<DetectedLanguagesItem> detectedLanguagesItemList = property.getDetectedLanguages();
                if (detectedLanguagesItemList != null && !detectedLanguagesItemList.isEmpty()) {
                  languageCodes.add(detectedLanguagesItemList.get(0).getLanguageCode());
                }
              }
              for (SymbolsItem symbol : word.getSymbols()) {
                // Opens a new line from this symbol's own box. A symbol whose box scales to all
                // zeros leaves the line unopened, so the next symbol sets the box instead.
                if (boundingBoxXValue0t == 0 && boundingBoxYValue0t == 0 && boundingBoxXValue1t == 0 && boundingBoxYValue1t == 0
                        && boundingBoxYValue2t == 0 && boundingBoxXValue2t == 0 && boundingBoxYValue3t == 0 && boundingBoxXValue3t == 0) {
                  if (symbol.getBoundingBox().getVertices().get(0).getX() != null) {
                    boundingBoxXValue0t = (int) (symbol.getBoundingBox().getVertices().get(0).getX() * xFactor);
                    boundingBoxXValue0t = clampNonNegative(boundingBoxXValue0t);
                  }
                  if (symbol.getBoundingBox().getVertices().get(0).getY() != null) {
                    boundingBoxYValue0t = (int) (symbol.getBoundingBox().getVertices().get(0).getY() * yFactor);
                    boundingBoxYValue0t = clampNonNegative(boundingBoxYValue0t);
                  }
                  if (symbol.getBoundingBox().getVertices().get(1).getX() != null) {
                    boundingBoxXValue1t = (int) (symbol.getBoundingBox().getVertices().get(1).getX() * xFactor);
                    boundingBoxXValue1t = clampNonNegative(boundingBoxXValue1t);
                  }
                  if (symbol.getBoundingBox().getVertices().get(1).getY() != null) {
                    boundingBoxYValue1t = (int) (symbol.getBoundingBox().getVertices().get(1).getY() * yFactor);
                    boundingBoxYValue1t = clampNonNegative(boundingBoxYValue1t);
                  }
                  if (symbol.getBoundingBox().getVertices().get(2).getX() != null) {
                    boundingBoxXValue2t = (int) (symbol.getBoundingBox().getVertices().get(2).getX() * xFactor);
                    boundingBoxXValue2t = clampNonNegative(boundingBoxXValue2t);
                  }
                  if (symbol.getBoundingBox().getVertices().get(2).getY() != null) {
                    boundingBoxYValue2t = (int) (symbol.getBoundingBox().getVertices().get(2).getY() * yFactor);
                    boundingBoxYValue2t = clampNonNegative(boundingBoxYValue2t);
                  }
                  if (symbol.getBoundingBox().getVertices().get(3).getX() != null) {
                    boundingBoxXValue3t = (int) (symbol.getBoundingBox().getVertices().get(3).getX() * xFactor);
                    boundingBoxXValue3t = clampNonNegative(boundingBoxXValue3t);
                  }

                  if (symbol.getBoundingBox().getVertices().get(3).getY() != null) {
                    boundingBoxYValue3t = (int) (symbol.getBoundingBox().getVertices().get(3).getY() * yFactor);
                    boundingBoxYValue3t = clampNonNegative(boundingBoxYValue3t);
                  }

                  PTLog.logDebugTagged("PointUtils", "LineJSON: First Symbol points line# " + intBlockIndex + " : " + verticesJson(boundingBoxXValue0t, boundingBoxXValue1t, boundingBoxXValue2t, boundingBoxXValue3t, boundingBoxYValue0t, boundingBoxYValue1t, boundingBoxYValue2t, boundingBoxYValue3t));
                }
                PTLog.logDebugTagged("PointUtils", "LineJSON: First 2 point: (" + boundingBoxXValue0t + "," + boundingBoxYValue0t + ")(" + boundingBoxXValue3t + "," + boundingBoxYValue3t + ")");

                wordText += symbol.getText();
                if (symbol.getProperty() != null) {
                  Property p = symbol.getProperty();
                  DetectedBreak detectedBreak = p.getDetectedBreak();
                  PTLog.logDebugTagged("PointUtils", "LineJSON:BreakType detectedBreak: " + detectedBreak);
                  if (detectedBreak != null) {
                    breakString = detectedBreak.getType();
                    PTLog.logDebugTagged("PointUtils", "LineJSON: BreakType: " + breakString);
                  }
                  PTLog.logDebugTagged("PointUtils", "LineJSON: Getting BreakType : ");
                  // breakString may still hold a break seen on an earlier symbol of the same word,
                  // since it is reset only per word.
                  if (breakTypeToText(breakString).contains("\n")) {
                    PTLog.logDebugTagged("PointUtils", "LineJSON: BreakType contains new line: ");
                    // The closing symbol's vertex 0 (call it P) picks the direction in which the
                    // first symbol's box is stretched.
                    int intBottomX = 0, intBottomY = 0;
                    if (symbol.getBoundingBox().getVertices().get(0).getX() != null) {
                      intBottomX = (int) (symbol.getBoundingBox().getVertices().get(0).getX() * xFactor);
                      intBottomX = clampNonNegative(intBottomX);
                    }
                    if (symbol.getBoundingBox().getVertices().get(0).getY() != null) {
                      intBottomY = (int) (symbol.getBoundingBox().getVertices().get(0).getY() * yFactor);
                      intBottomY = clampNonNegative(intBottomY);
                    }
                    // Area of (v0, v3, P) against area of (v0, v1, P) compares how far P lies from
                    // the line v0-v3 and from the line v0-v1. E.g. first box
                    // (0,0),(10,0),(10,20),(0,20) and P=(90,0) give 900 against 0, so P lies along
                    // the v0->v1 edge and this branch runs.
                    if (triangleArea(boundingBoxXValue0t, boundingBoxYValue0t, boundingBoxXValue3t, boundingBoxYValue3t, intBottomX, intBottomY).compareTo(triangleArea(boundingBoxXValue0t, boundingBoxYValue0t, boundingBoxXValue1t, boundingBoxYValue1t, intBottomX, intBottomY)) == 1) {
                      // P nearer to v0 than to v1 means the line runs against the v0->v1
                      // direction. E.g. v0=(100,0), v1=(110,0), P=(10,0) gives 90 < 100, and the
                      // box becomes P, first v1, first v2, closing v3.
                      if (distance(new PointF(boundingBoxXValue0t, boundingBoxYValue0t), new PointF(intBottomX, intBottomY)) < distance(new PointF(boundingBoxXValue1t, boundingBoxYValue1t), new PointF(intBottomX, intBottomY))) {
                        if (symbol.getBoundingBox().getVertices().get(3).getX() != null) {
                          boundingBoxXValue3t = (int) (symbol.getBoundingBox().getVertices().get(3).getX() * xFactor);
                          boundingBoxXValue3t = clampNonNegative(boundingBoxXValue3t);
                        }
                        if (symbol.getBoundingBox().getVertices().get(3).getY() != null) {
                          boundingBoxYValue3t = (int) (symbol.getBoundingBox().getVertices().get(3).getY() * yFactor);
                          boundingBoxYValue3t = clampNonNegative(boundingBoxYValue3t);
                        }
                      } else {
                        // With v0=(0,0), v1=(10,0) and P=(90,0) the distances are 90 and 80, so
                        // this branch runs: the box keeps the first symbol's v0 and v3 and takes
                        // v1 and v2 from the closing symbol.
                        if (symbol.getBoundingBox().getVertices().get(1).getX() != null) {
                          boundingBoxXValue1t = (int) (symbol.getBoundingBox().getVertices().get(1).getX() * xFactor);
                          boundingBoxXValue1t = clampNonNegative(boundingBoxXValue1t);
                        }
                        if (symbol.getBoundingBox().getVertices().get(1).getY() != null) {
                          boundingBoxYValue1t = (int) (symbol.getBoundingBox().getVertices().get(1).getY() * yFactor);
                          boundingBoxYValue1t = clampNonNegative(boundingBoxYValue1t);
                        }

                        if (symbol.getBoundingBox().getVertices().get(2).getX() != null) {
                          boundingBoxXValue2t = (int) (symbol.getBoundingBox().getVertices().get(2).getX() * xFactor);
                          boundingBoxXValue2t = clampNonNegative(boundingBoxXValue2t);
                        }
                        if (symbol.getBoundingBox().getVertices().get(2).getY() != null) {
                          boundingBoxYValue2t = (int) (symbol.getBoundingBox().getVertices().get(2).getY() * yFactor);
                          boundingBoxYValue2t = clampNonNegative(boundingBoxYValue2t);
                        }

                        intBottomX = boundingBoxXValue0t;
                        intBottomY = boundingBoxYValue0t;
                      }
                    } else {
                      // Here P lies along the v0->v3 edge, so the corners are rotated to make the
                      // new vertex 0 -> vertex 1 edge run along the line. E.g. first box
                      // (0,0),(10,0),(10,20),(0,20) and closing box
                      // (0,90),(10,90),(10,110),(0,110) give the corners
                      // (10,0),(10,110),(0,110),(0,0).
                      int intRightX = boundingBoxXValue1t, intRightY = boundingBoxYValue1t;
                      if (symbol.getBoundingBox().getVertices().get(2).getX() != null) {
                        intRightX = (int) (symbol.getBoundingBox().getVertices().get(2).getX() * xFactor);
                        intRightX = clampNonNegative(intRightX);
                      }
                      if (symbol.getBoundingBox().getVertices().get(2).getY() != null) {
                        intRightY = (int) (symbol.getBoundingBox().getVertices().get(2).getY() * yFactor);
                        intRightY = clampNonNegative(intRightY);
                      }
                      if (symbol.getBoundingBox().getVertices().get(3).getX() != null) {
                        boundingBoxXValue2t = (int) (symbol.getBoundingBox().getVertices().get(3).getX() * xFactor);
                        boundingBoxXValue2t = clampNonNegative(boundingBoxXValue2t);
                      }
                      if (symbol.getBoundingBox().getVertices().get(3).getY() != null) {
                        boundingBoxYValue2t = (int) (symbol.getBoundingBox().getVertices().get(3).getY() * yFactor);
                        boundingBoxYValue2t = clampNonNegative(boundingBoxYValue2t);
                      }

                      // Order matters: the old vertex 1 and vertex 0 must be read into the
                      // corner-0 and vertex-3 slots before vertex 1 is replaced by
                      // intRightX/intRightY.
                      intBottomY = boundingBoxYValue1t;
                      boundingBoxYValue3t = boundingBoxYValue0t;
                      boundingBoxXValue3t = boundingBoxXValue0t;
                      intBottomX = boundingBoxXValue1t;
                      boundingBoxXValue1t = intRightX;
                      boundingBoxYValue1t = intRightY;
                    }
                    String stringBlockPoint = "(x1,y1)(" + intBottomX + "," + intBottomY + ")(x2,y2)(" + boundingBoxXValue1t + "," + boundingBoxYValue1t + ")" +
                            "(x3,y3)(" + boundingBoxXValue2t + "," + boundingBoxYValue2t + ")(x4,y4)(" + boundingBoxXValue3t + "," + boundingBoxYValue3t + ")";
                    // Corner 0 of the stored box is intBottomX/intBottomY, not the first symbol's
                    // vertex 0.
                    stringDetectedLine.put("boundingBox", verticesJson(intBottomX, boundingBoxXValue1t, boundingBoxXValue2t, boundingBoxXValue3t, intBottomY, boundingBoxYValue1t, boundingBoxYValue2t, boundingBoxYValue3t));
                    PTLog.logDebugTagged("PointUtils", "LineJSON: Last 2 point: (" + boundingBoxXValue1t + "," + boundingBoxYValue1t + ")(" + boundingBoxXValue2t + "," + boundingBoxYValue2t + ")");
                    PTLog.logDebugTagged("PointUtils", "LineJSON: Coordinate lines: " + stringBlockPoint);

                    // Orientation and direction flags follow the same rules as in buildBlockJson,
                    // applied to the adjusted corners.
                    if (isVertical(new PointF(intBottomX, intBottomY), new PointF(boundingBoxXValue1t, boundingBoxYValue1t))) {
                      PTLog.logDebugTagged("PointUtils", "LineJSON: Verteces: Block Points Vertical: " + stringBlockPoint);
                      if (isTopGreater(intBottomY, boundingBoxYValue1t)) {
                        stringDetectedLine.put("BottomTopBlock", intBlockIndex);
                      } else {
                        stringDetectedLine.put("BottomTopBlock", -1);
                      }
                      if (isRightLeft(intBottomX, boundingBoxXValue2t)) {
                        PTLog.logDebugTagged("PointUtils", "CameraLog: STRING_RIGHT_LEFT_BLOCK: intBlockIndex: " + intBlockIndex);
                        stringDetectedLine.put("RightLeftBlock", intBlockIndex);
                      } else {
                        PTLog.logDebugTagged("PointUtils", "CameraLog: STRING_RIGHT_LEFT_BLOCK: intBlockIndex: -1");
                        stringDetectedLine.put("RightLeftBlock", -1);
                      }
                    } else {
                      PTLog.logDebugTagged("PointUtils", "LineJSON: Verteces: Block Points Horizontal: " + stringBlockPoint);
                      if (isRightLeft(intBottomX, boundingBoxXValue2t)) {
                        PTLog.logDebugTagged("PointUtils", "CameraLog: STRING_RIGHT_LEFT_BLOCK: intBlockIndex: " + intBlockIndex);
                        stringDetectedLine.put("RightLeftBlock", intBlockIndex);
                      } else {
                        PTLog.logDebugTagged("PointUtils", "CameraLog: STRING_RIGHT_LEFT_BLOCK: intBlockIndex: -1");
                        stringDetectedLine.put("RightLeftBlock", -1);
                      }
                      stringDetectedLine.put("BottomTopBlock", -1);
                    }

                    // Line text is the paragraph text so far plus this word's symbols; the break
                    // text itself is not added, so a HYPHEN break drops its "-".
                    String strB = paraText + wordText;
                    stringDetectedLine.put("Text", strB);
                    PTLog.logDebugTagged("PointUtils", "LineJSON: PointUtils Detected Line: " + strB);
                    String strC = Utill.normalizeLanguageCode(mostFrequentLanguage(languageCodes));
                    PTLog.logDebugTagged("PointUtilsDetection_API", "LineJSON: PointUtils Detected Language Code: " + strC);
                    // Same remote fallback as for blocks, for "zh" or "und" only while
                    // requestsPaused is true, which can hold the thread up to 15 seconds per line.
                    if (strC.equals("zh") || strC.equals("und")) {
                      if (RestRepositoryImpl.requestsPaused) {
                        PointUtils pu = new PointUtils();
                        strC = pu.detectLanguage(activity, strB);
                        PTLog.logDebugTagged("PointUtilsDetection_API", "PointUtils Detected Language Code: " + strC);
                      }
                    }
                    stringDetectedLine.put("detectedLanguage", strC);
                    blocks.put(stringDetectedLine);
                    intBlockIndex = intBlockIndex + 1;
                    // Clears text, votes and corners so the next symbol opens a fresh line through
                    // the all-zero check above.
                    stringDetectedLine = new org.json.JSONObject();
                    languageCodes.clear();
                    wordText = "";

                    paraText = "";
                    boundingBoxXValue0t = 0;
                    boundingBoxXValue1t = 0;
                    boundingBoxXValue2t = 0;
                    boundingBoxXValue3t = 0;
                    boundingBoxYValue0t = 0;
                    boundingBoxYValue1t = 0;
                    boundingBoxYValue2t = 0;
                    boundingBoxYValue3t = 0;
                    // Leaves the symbol loop, so any remaining symbols of this word are not read.
                    break;
                  }
                }
                PTLog.logDebugTagged("PointUtils", "LineJSON: Word text: " + wordText + ", breakString: " + breakString);
              }
              // After a line was emitted breakString still holds its newline break, so the check
              // below adds nothing further for this word.
              String breakText = breakTypeToText(breakString);
              if (!breakText.contains("\n")) {
                paraText += wordText + breakText;
                PTLog.logDebugTagged("PointUtils", "LineJSON: breaktype don't have new line: & Paratext: " + paraText);
              }
              PTLog.logDebugTagged("PointUtils", "LineJSON: Para text: " + paraText);
            }
            // stringBlockText and stringPageText only feed the debug log; entries are created
            // solely at newline breaks.
            stringBlockText += paraText;
            PTLog.logDebugTagged("PointUtils", "LineJSON: Block text: " + stringBlockText);
          }

          // Put once per block, so a page with blocks but no closed lines still yields an empty
          // "blocks" array.
          json.put("blocks", blocks);
          stringPageText += stringBlockText;
          PTLog.logDebugTagged("PointUtils", "LineJSON: Page text: " + stringPageText);


        }
      }
    }

    return json;
  }
  /**
   * Majority vote over language codes. The LinkedHashMap keeps first-seen order and
   * Collections.max keeps the first maximum, so ties go to the earliest code:
   * ["en","ja","ja","en"] gives "en".
   */
  public static String mostFrequentLanguage(ArrayList<String> str)
  {
    // Result for an empty list.
    String strLang = "und";
    PTLog.logDebugTagged("PointUtils","PointUtils Detected Language Code List: "+ Arrays.toString(str.toArray()));
    if(!str.isEmpty()){
      Map<String, Long> wordsCount = str.stream().collect(Collectors.groupingBy(Function.identity(), LinkedHashMap::new, Collectors.counting()));
      strLang = Collections.max(wordsCount.entrySet(), Map.Entry.comparingByValue()).getKey();
    }
    return strLang;
  }
  /**
   * Builds {"vertices":[{x,y},{x,y},{x,y},{x,y}]} from four x values followed by four y values; if
   * a put fails, the error is logged and the object may lack "vertices".
   */
  public static org.json.JSONObject verticesJson(int x1, int x2, int x3, int x4, int y1, int y2, int y3, int y4) {
    JSONObject json = new org.json.JSONObject();
    JSONArray vertices = new org.json.JSONArray();
    try {
      JSONObject vertex = new org.json.JSONObject();
      vertex.put("x", x1);
      vertex.put("y", y1);

      vertices.put(vertex);

      vertex = new org.json.JSONObject();
      vertex.put("x", x2);
      vertex.put("y", y2);
      vertices.put(vertex);
      vertex = new org.json.JSONObject();
      vertex.put("x", x3);
      vertex.put("y", y3);
      vertices.put(vertex);
      vertex = new org.json.JSONObject();
      vertex.put("x", x4);
      vertex.put("y", y4);
      vertices.put(vertex);
      json.put("vertices", vertices);
    } catch (JSONException e) {
      PTLog.logErrorTagged("PointUtils", e.toString());
    }
    return json;
  }

  /*Builds the four corner points of a bounding box*/
  public static ArrayList toPointList( int x1,  int  x2,  int x3,  int x4,  int y1,  int y2,  int  y3, int y4) {
    // Takes arguments in the same x-then-y order as verticesJson and returns the corners in order
    // 1 to 4 as new Point objects.
    ArrayList<Point> list = new ArrayList<>();
    Point point = new Point();
    point.setX(x1);
    point.setY(y1);
    list.add(point);
    point = new Point();
    point.setX(x2);
    point.setY(y2);
    list.add(point);
    point = new Point();
    point.setX(x3);
    point.setY(y3);
    list.add(point);
    point = new Point();
    point.setX(x4);
    point.setY(y4);
    list.add(point);
    return list;
  }

  /**
   * True only when y1 is strictly larger; equal values give false.
   */
  public static boolean isTopGreater(int y1, int y2) {
    return y1 > y2;
  }

  /**
   * Strict comparison, so equal x values give false; the result is also logged.
   */
  public static boolean isRightLeft(int x1, int x2) {
    boolean bIsRightLeft = x1 > x2;
    PTLog.logDebugTagged("PointUtils","CameraLog: isRightLeft: " +bIsRightLeft);
    return bIsRightLeft;
  }

  /**
   * Boundaries count as horizontal: (0,0) to (10,10) is exactly 45 and gives false, while (0,0) to
   * (0,10) is 90 and gives true.
   */
  public static boolean isVertical(PointF point0, PointF point1) {
    float angleOfp = angleOf(point0, point1);
    if ((angleOfp > 45 && angleOfp < 135) || (angleOfp < -45 && angleOfp > -135)) {
      return true;
    }
    return false;
  }

  /**
   * Callback for the detection request. The nested checks (code 0, parsed model, result "OK",
   * non-empty first language code) lead to the only branch that fills detectedLanguage; every
   * branch sets responseReceived so the wait in detectLanguage ends.
   */
  private void onLanguageDetected(ResponseObject response) {
    PTLog.logDebugTagged("PointUtilsDetection_API","Detected text response" + response.getMessage());
    if (response.getCode() == 0) {
      // The message text is parsed as LanguageDetectionModel JSON only when the response code is
      // 0.
      LanguageDetectionModel model = (LanguageDetectionModel) GsonUtil.fromJson(response.getMessage(), LanguageDetectionModel.class);
      if (model != null) {
        if (model.getResultCode().equals("OK")) {
          if (model.getDetectResponse() != null) {
            List<LanguageDetectionModel.Languages> languages = model.getDetectResponse().getLanguages();
            if (languages != null && !languages.isEmpty() && !TextUtils.isEmpty(languages.get(0).getLanguageCode())) {
              detectedLanguage = languages.get(0).getLanguageCode();
              responseReceived=true;

              PTLog.logDebugTagged("PointUtils","Detected Language Result : " + languages.get(0).getLanguageCode());
            } else {
              responseReceived=true;
              PTLog.logDebugTagged("PointUtils","Detected Language Error : " + response.getMessage());
            }
          } else {
            responseReceived=true;
          }
        } else {
          responseReceived=true;
          PTLog.logDebugTagged("PointUtils","Detected Language Error : " + model.getResultCode());
        }
      } else {
        responseReceived=true;
        PTLog.logDebugTagged("PointUtils","Detected Language Error : " + response.getCode());
      }
    } else {
      responseReceived=true;
      PTLog.logDebugTagged("PointUtils","Detected Language Error Code: " + response.getCode());
    }
  }

  /**
   * E.g. -3 gives 0, 0 gives 0, 7 gives 7.
   */
  public static int clampNonNegative(int value) {
    if (value > 0) {
      return value;
    }
    return 0;
  }

  /**
   * Writes textToFile to a file named fileName inside a "response" folder under the app's external
   * files directory; the folder is created when absent and any exception is logged and swallowed.
   */
  public static void writeResponseFile(Context context,String fileName,String textToFile) {
    File path = new File(context.getExternalFilesDir((String) null), "response");
    if (!path.exists()) {
      path.mkdir();
    }

    try
    {
      File file_an = new File(path, fileName);
      // FileWriter without the append flag truncates an existing file, so each call replaces the
      // earlier content.
      Writer writer = new FileWriter(file_an);
      writer.append(textToFile);
      writer.flush();
      writer.close();
    }
    catch(Exception ex)
    {
      PTLog.logDebugTagged("PointUtils","writeFileOnInternalStorage() message: "+ex.toString());
    }
  }

  /**
   * Turns the asynchronous callback into a blocking call: it sends the request, waits on
   * responseReceived and returns detectedLanguage. Because it blocks, the calling thread is held
   * until the answer or the timeout.
   */
  public String detectLanguage(Activity activity,String text) {
    PTLog.logDebugTagged("PointUtils","Detected text " + text);
    PointUtils pu = this;
    // The callback is bound to this instance, so the result lands in this object's fields.
    RemoteRepositoryImpl.getInstance(activity).getLanguageCodeFromDetection(activity,text,response -> pu.onLanguageDetected(response));
    long startTime = System.currentTimeMillis();
    // Timeout in milliseconds: 15 seconds.
    int maxTime=15000;
    // Busy-wait until the detection callback answers or the timeout passes
    while (!responseReceived) {
      // Leaves the loop once more than maxTime has elapsed; the flag is checked again only at the
      // top of the loop.
      if(System.currentTimeMillis() - startTime > maxTime){
        break;
      }

    }
    // Holds the detected code only if the success branch ran before the timeout; otherwise it is
    // the field's initial value.
    return detectedLanguage;
  }
}
