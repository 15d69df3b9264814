/*
 * Static camera-screen helpers with no shared state: bitmaps are encoded to Base64 JPEG and
 * decoded back, loaded from a content Uri scaled to fit a box and turned upright by EXIF, and text
 * is cleaned of HTML character references or newlines before display or speech.
 * encodeBitmapToBase64 and decodeBase64Bitmap form a round trip, since decoding first strips a PNG
 * or JPEG data-URI prefix. replaceHtmlEntities calls getHtmlEntityMap for every key lookup, so the
 * map is rebuilt each time it is read. Language helpers read TranslationLanguageModel,
 * SettingsManager and TranslationUtil.
 */
package com.aldatix.pocketalk.android.camera.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.exifinterface.media.ExifInterface;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.database.appfw.BaseModel;
import com.aldatix.pocketalk.android.database.appfw.DataObject;
import com.aldatix.pocketalk.android.model.TranslationLanguageModel;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.TranslationUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CameraUtilities
{
    /**
     * Compares the two ConstantState objects by identity (==), so the result is true only when
     * both drawables share one state object, as drawables loaded from the same resource normally
     * do. A null context, a null view or a view without a drawable gives false without loading
     * resource i.
     */
    public static boolean isImageResource(Context context, ImageView imageView, int i) {

        Drawable.ConstantState constantState, constantState2 = null;
        boolean result = false;

        if (context != null && imageView != null && imageView.getDrawable() != null) {

            constantState = ResourcesCompat.getDrawable(context.getResources(), i, context.getTheme()).getConstantState();
            constantState2 = imageView.getDrawable().getConstantState();

            if (constantState2 == constantState) {
                result = true;
            }

        }

        PTLog.logDebugTagged("CameraUtilities", " checkImageResource() result: " + result);
        return result;

    }

    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        // When the theme lacks actionBarSize, resolveAttribute returns false and the result stays
        // 0. Otherwise the complex dimension becomes pixels, e.g. 56dp at density 3.0 gives 168.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        PTLog.logDebug("Album Image >> getActionBarHeight>>  actionBarHeight: " + actionBarHeight);
        return actionBarHeight;
    }

    /**
     * Builds a new map on each call, so callers may change it freely. Keys are decimal references
     * for ASCII punctuation 32–47, 58–64, 91–96 and 123–127, plus three named entities; "&#127;"
     * maps to the three-letter text "DEL".
     */
    public static HashMap<String, String> getHtmlEntityMap()
    {
        HashMap<String, String> htmlEntityMap = new HashMap<>();

        htmlEntityMap.put("&#32;", " ");
        htmlEntityMap.put("&#33;", "!");
        htmlEntityMap.put("&#34;", "\"");
        htmlEntityMap.put("&#35;", "#");
        htmlEntityMap.put("&#36;", "$");
        htmlEntityMap.put("&#37;", "%");
        htmlEntityMap.put("&#38;", "&");
        htmlEntityMap.put("&#39;", "'");
        htmlEntityMap.put("&#40;", "(");
        htmlEntityMap.put("&#41;", ")");
        htmlEntityMap.put("&#42;", "*");
        htmlEntityMap.put("&#43;", "+");
        htmlEntityMap.put("&#44;", ",");
        htmlEntityMap.put("&#45;", "-");
        htmlEntityMap.put("&#46;", ".");
        htmlEntityMap.put("&#47;", "/");
        htmlEntityMap.put("&#58;", ":");
        htmlEntityMap.put("&#59;", ";");
        htmlEntityMap.put("&#60;", "<");
        htmlEntityMap.put("&#61;", "=");
        htmlEntityMap.put("&#62;", ">");
        htmlEntityMap.put("&#63;", "?");
        htmlEntityMap.put("&#64;", "@");
        htmlEntityMap.put("&#91;", "[");
        htmlEntityMap.put("&#92;", "\\");
        htmlEntityMap.put("&#93;", "]");
        htmlEntityMap.put("&#94;", "^");
        htmlEntityMap.put("&#95;", "_");
        htmlEntityMap.put("&#96;", "`");
        htmlEntityMap.put("&#123;", "{");
        htmlEntityMap.put("&#124;", "|");
        htmlEntityMap.put("&#125;", "}");
        htmlEntityMap.put("&#126;", "~");
        htmlEntityMap.put("&#127;", "DEL");
        htmlEntityMap.put("&gt;", ">");
        htmlEntityMap.put("&quot;", "\"");
        htmlEntityMap.put("&amp;", "&");

        return htmlEntityMap;
    }

    public static String encodeBitmapToBase64(Bitmap bitmap)
    {
        // A null bitmap yields an empty string, not null.
        if(null!=bitmap) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 60 trades detail for a smaller upload, and JPEG drops any transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            // NO_WRAP keeps the output on one line with no inserted newlines.
            return Base64.encodeToString(byteArray, Base64.NO_WRAP);
        }

        return "";
    }

    /**
     * decode base64 image to bitmap
     *
     * @param inputData - Base64 encoded image string
     * @return Bitmap decoded for display
     */
    public static Bitmap decodeBase64Bitmap(String inputData){

        // inputData must not be null. Only these two prefixes are stripped; any other data-URI
        // header stays and is passed to the Base64 decoder.
        String encodedString = inputData.replace("data:image/png;base64,","").replace("data:image/jpeg;base64,","");

        byte[] decodedString = Base64.decode(encodedString, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }


    /**
     * Returns a new drawable on each call, with corners of 1 pixel radius filled with the color
     * resource h.
     */
    public static GradientDrawable createRoundedDrawable(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setCornerRadius(1.0f);
        gradientDrawable.setColor(context.getColor(R.color.h));
        return gradientDrawable;
    }


    /**
     * Scans the model items in order and uses the first whose "code" equals languageCode, which
     * must not be null. The text is the item's value under the app language code, then "name" in
     * parentheses. With app language "en", "en"="French" and "name"="Français", the result is
     * "French(Français)". If no item matches, the result is an empty string.
     */
    public static String getLanguageDisplayName(Context context, String languageCode) {

        BaseModel model = TranslationLanguageModel.getInstance(context);
        ArrayList<DataObject> items = new ArrayList<>();
        items = model.getItems();

        for (int i = 0; i < items.size(); i++) {
            if (languageCode.equals(items.get(i).getString("code"))) {
                return items.get(i).getString(SettingsManager.getAppLanguageCode(context)) + "(" + items.get(i).getString("name") + ")";
            }
        }

        return "";
    }

    /**
     * Returns null for null input and the input unchanged when no key occurs. The first matching
     * key is applied to the original text, and later keys build on that result. Keys follow
     * HashMap order, so nested text such as "&amp;#60;" may end as either "&#60;" or "<".
     */
    public static String replaceHtmlEntities(String actualString) {

        String replaceString = "";

        if (actualString == null) {
            return null;
        }

        boolean match = false;
        PTLog.logDebugTagged("tag", "originalString:" + actualString);
        // The split only sets how many times the whole pass repeats, once per space-separated
        // word. Each pass tests keys against the original text and applies them to the running
        // result.
        String[] eachWord = actualString.split(" ");
        for (int i = 0; i < eachWord.length; i++) {
            for (String key : CameraUtilities.getHtmlEntityMap().keySet()) {
                // Because the test uses actualString, a key that first appears only after an
                // earlier replacement is not applied.
                if (actualString.contains(key)) {
                    if (match == true) {
                        replaceString = replaceString.replace(key, CameraUtilities.getHtmlEntityMap().get(key));
                    } else {
                        replaceString = actualString.replace(key, CameraUtilities.getHtmlEntityMap().get(key));
                    }
                    match = true;
                }
            }
        }

        PTLog.logDebugTagged("CameraUtilities", "replaceString:" + replaceString);

        // Without this check, the caller would get the empty initial replaceString.
        if (match == false) {
            return actualString;
        }
        return replaceString;
    }


    /**
     * Returns a new raw list of seven codes on each call. Unlike the nine in
     * CameraConstants.rtlLanguageCodes, it has no "ha" or "ku".
     */
    public static ArrayList getRtlLanguageCodes()
    {
        ArrayList<String> rtlLangs = new ArrayList<>();
        rtlLangs.add("ar");
        rtlLangs.add("yi");
        rtlLangs.add("ps");
        rtlLangs.add("ur");
        rtlLangs.add("fa");
        rtlLangs.add("sd");
        rtlLangs.add("iw");
        return rtlLangs;
    }

    /**
     * Decodes the full image once, so options.outWidth and outHeight hold the source size. It
     * shrinks the image to fit reqWidth×reqHeight with its aspect ratio kept, redraws it with
     * filtering in the pref config, then rotates it by EXIF. For example, 4000×3000 into 1080×1920
     * gives ratio 1.33 > 0.56, so width 1080 and height (1080/4000)·3000 = 810. It returns null
     * for an unreadable image, a size that truncates to zero, or OutOfMemoryError.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri imagePath, float reqWidth, float reqHeight, Bitmap.Config pref) {

        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int outHeight;
        int outWidth;

        // An IOException here leaves image null, so the check below returns null.
        try (InputStream inputStreamOriginal = context.getContentResolver().openInputStream(imagePath)) {
            image = BitmapFactory.decodeStream(inputStreamOriginal, null, options);

        } catch (IOException exception) {
            PTLog.logErrorTagged("CameraUtilities", "Exception: " + exception);
        }

        outHeight = options.outHeight;
        outWidth = options.outWidth;

        if (outWidth <= 0 || outHeight <= 0 || image == null) {
            PTLog.logDebugTagged("CameraUtilities", "Invalid image.");
            return null;
        }


        /*  Maintain  the aspect ratio of the image
         *   Aspect ratio =  width/height */

        float originalImageAspectRatio = (float) outWidth / (float) outHeight;
        float reqImageAspectRatio = reqWidth / reqHeight;

        // Images already inside the box keep their size and get scale 1, because nothing is ever
        // enlarged.
        if ((outHeight > reqHeight) || (outWidth > reqWidth)) {

            // A source narrower than the box is limited by height. For example, 3000×4000 into
            // 1080×1080 gives 0.75 < 1, so height 1080 and width (1080/4000)·3000 = 810.
            if (originalImageAspectRatio < reqImageAspectRatio) {
                //calculate required width to maintain aspect ratio
                outHeight = (int) reqHeight;
                // Divides by options.outHeight because outHeight was just overwritten with the
                // target height.
                outWidth = (int) ((reqHeight / (float) options.outHeight) * (float) outWidth);

            } else if (originalImageAspectRatio > reqImageAspectRatio) {
                //calculate required height to maintain aspect ratio
                outWidth = (int) reqWidth;
                // Divides by options.outWidth for the same reason: outWidth already holds the
                // target width.
                outHeight = (int) ((reqWidth / (float) options.outWidth) * (float) outHeight);
            } else {
                outHeight = (int) reqHeight;
                outWidth = (int) reqWidth;
            }
        }

        // Truncation to int can reach zero for extreme shapes. For example, 10000×1 into 1080×1920
        // gives height (1080/10000)·1 = 0.108, which becomes 0, so the method returns null.
        if (outHeight > 0 && outWidth > 0) {
            Bitmap bitmap = null;

            try {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, pref);
            }
            catch (OutOfMemoryError exception){
                PTLog.logErrorTagged("TAG", "Exception: " + exception);
                return null;
            }

            // Scale factors are target over source, so the drawn image exactly fills the new
            // bitmap.
            float scaleWidth = ((float) outWidth) / options.outWidth;
            float scaleHeight = ((float) outHeight) / options.outHeight;


            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight, 0, 0);

            Canvas canvas = new Canvas(bitmap);
            canvas.setMatrix(matrix);
            // FILTER_BITMAP_FLAG smooths the downscaled pixels instead of sampling the nearest
            // pixel.
            canvas.drawBitmap(image, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

            // A second stream is opened because the first was consumed by decoding and closed.
            try (InputStream inputStream1 = context.getContentResolver().openInputStream(imagePath)) {

                ExifInterface ei = new ExifInterface(inputStream1);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Matrix m = new Matrix();

                // Only the three plain rotations are handled. Flipped or undefined orientations
                // leave an identity matrix, and 90 or 270 degrees swap the output width and
                // height.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    m.postRotate(90);
                }
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    m.postRotate(180);
                }
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    m.postRotate(270);
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        m, true);

            } catch (IOException exception) {
                PTLog.logErrorTagged("CameraUtilities", "Exception: " + exception);
            }

            return bitmap;
        }

        PTLog.logDebugTagged("CameraUtilities", "Invalid image size after recalculation.");
        return null;
    }

    public static boolean isThaiLanguage(String fromlLangCode)
    {
        // The match is case-sensitive and exact, so only "th" returns true and "TH" or "th-TH" do
        // not.
        if(fromlLangCode==null) return false;
        ArrayList<String> thaiLangList = new ArrayList<>();
        thaiLangList.add("th");

        if(thaiLangList.contains(fromlLangCode)){
            return true;
        }

        return false;
    }

    public static void playTextToSpeech(Activity activity, String fromLangCode, String text, TextToSpeechListener textToSpeechListener) {

        // Speech is attempted only when all inputs are present and TranslationUtil reports an
        // engine for fromLangCode. Any other case reports onError(0), if a listener was given.
        if (activity != null && fromLangCode != null && text != null && TranslationUtil.hasSpeechEngineFor(activity, fromLangCode) == true) {
            PTLog.logDebugTagged("CameraUtilities", "unwantedtext>>playAudio>>TTS original text: " + text);
            // The first replace handles the two-character text backslash-n, such as escaped
            // newlines from server text. The second handles real line breaks, so both become
            // spaces.
            String strTextToSpeech = text.replace("\\n", " ").replace("\n", " ");
            PTLog.logDebugTagged("CameraUtilities", "unwantedtext>>playAudio>>TTS final text: " + strTextToSpeech);
            TranslationUtil.playTts(activity, fromLangCode, strTextToSpeech, "", textToSpeechListener);
        }
        else
        {
            if (textToSpeechListener != null) {
                textToSpeechListener.onError(0);
            }
        }
    }
}
