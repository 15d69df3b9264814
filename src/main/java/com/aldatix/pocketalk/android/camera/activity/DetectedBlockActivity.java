/*
 * Shows a stored camera-translation record as the captured image, with translated text laid over
 * each detected region, and lets the user switch between block and line groupings. loadHistory
 * reads the record by its table id, picks the block or line detection and translation JSON, builds
 * horizontal and vertical text views, and places them over the image inside a ZoomLayout. A tap on
 * a region comes back through onRegionUpdated and opens a detail panel with source and translated
 * text, speech playback and a share/copy menu. When the chosen mode has no stored translation, a
 * background task translates it; onItemsLoaded merges the result into the record's translated JSON
 * and writes it back, then loadHistory runs again to redraw. Several boolean fields gate these
 * paths and are reset in step with them.
 */
package com.aldatix.pocketalk.android.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.listener.AsyncTaskCallback;
import com.aldatix.pocketalk.android.camera.listener.NotifyObserver;
import com.aldatix.pocketalk.android.camera.model.BlockDetection;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
import com.aldatix.pocketalk.android.camera.model.ImageHistory;
import com.aldatix.pocketalk.android.camera.model.ParseTextDetection;
import com.aldatix.pocketalk.android.camera.util.CameraUtilities;
import com.aldatix.pocketalk.android.camera.view.VerticalTextView;
import com.aldatix.pocketalk.android.camera.view.ZoomLayout;
import com.aldatix.pocketalk.android.databinding.ActivityCameraDetectedTextBinding;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.sdk.listeners.TextToSpeechListener;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.sharetranslation.util.SCREENSHOT_TYPE;
import com.aldatix.pocketalk.android.sharetranslation.util.ShareTranslationManager;
import com.aldatix.pocketalk.android.translation.TranslateLanguageBackgroundTask;
import com.aldatix.pocketalk.android.translation.view.ChatOptionPopup;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.TranslationUtil;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and mode buttons, as the NotifyObserver that
 * ZoomLayout reports tapped regions to, and as the AsyncTaskCallback for both translation tasks,
 * so all of those results arrive on this instance.
 */
public class DetectedBlockActivity
  extends LocalizationActivity
  implements View.OnClickListener, NotifyObserver, AsyncTaskCallback
{
  /**
   * Regions parsed from the active mode's detection JSON. An index here matches the same index in
   * translatedTexts and blockLabels, and ZoomLayout reports taps by this index.
   */
  private ArrayList blockDetections;
  /**
   * Source texts taken from blockDetections. Only its size is used: in onRegionUpdated it must
   * equal the size of translatedTexts before a detail can open.
   */
  private ArrayList blockLabels;
  /**
   * Decoded from the record's base64 image on each load. The previous one is recycled first, and
   * it is recycled again in onDestroy.
   */
  private Bitmap capturedBitmap;
  private ChatOptionPopup chatOptionPopup;
  /**
   * Set while a button click is being handled, so repeated taps are ignored. loadHistory and
   * onResume clear it.
   */
  private boolean clickInProgress = false;
  /**
   * Holds -1 until loadHistory reads the saved result mode. In applyModeData, 0 selects block data
   * and any other value selects line data.
   */
  private int cameraMode = -1;
  /**
   * False while the detail panel is open, which makes both onClick and onRegionUpdated ignore
   * input until dismissDetail sets it back.
   */
  private boolean detailEnabled = true;
  /**
   * True when the next showDetail call is the first since the panel was dismissed. That call
   * reposts itself once, so the panel is filled twice and its listeners are bound on the second
   * pass.
   */
  private boolean detailPending = true;
  /**
   * Detection sub-objects of the record, stored under "Block" and "Line". They are empty objects
   * after initViews until loadHistory fills them.
   */
  private JSONObject detectedBlockJson;
  private JSONObject detectedLineJson;
  /**
   * Freshly translated objects built in onItemsLoaded, waiting for saveTranslationToDb to write
   * them into translatedJson.
   */
  private JSONObject newBlockJson;
  private JSONObject newLineJson;
  /**
   * Set just before a translation task starts and cleared in onItemsLoaded on success, so that
   * method knows which new JSON object to fill.
   */
  private boolean blockTranslationPending = false;
  private boolean lineTranslationPending = false;
  private ActivityCameraDetectedTextBinding binding;
  /**
   * Set from the intent when the record comes from old history. initViews uses it once to pick the
   * mode icon.
   */
  private boolean fromOldHistory = false;
  private ArrayList horizontalTextViews;
  /**
   * Row id of the record. It is set from the intent, then replaced by the id on the loaded record,
   * and reused by every reload and update.
   */
  private int historyTableId = -1;
  private TranslateLanguageBackgroundTask blockTranslationTask;
  private TranslateLanguageBackgroundTask lineTranslationTask;
  private String sourceLanguageCode;
  /**
   * True from a speak tap until playback completes or fails, the same button is tapped again, or
   * the activity pauses. A speak tap while it is true stops playback instead of starting it.
   */
  private boolean ttsPlaying = false;
  private String targetLanguageCode;
  /**
   * Stored translations for each mode. An empty object (length 0) means that mode was never
   * translated, and onClick uses this to choose between reloading and starting a translation.
   */
  private JSONObject translatedBlockJson;
  private JSONObject translatedLineJson;
  /**
   * The record's whole translated JSON. New mode objects are put into it and it is written back as
   * one string.
   */
  private JSONObject translatedJson;
  /**
   * Translated strings indexed like blockDetections. Text views use their own id as the index into
   * this list.
   */
  private ArrayList translatedTexts;
  private ArrayList verticalTextViews;
  private ZoomLayout zoomLayout;

  /**
   * Used only when the record has translations for both modes. It picks block data for mode 0 and
   * line data otherwise, and sets the matching mode icon. If "languageCodeTo" is missing,
   * getString throws after the lists are already replaced, so targetLanguageCode keeps its earlier
   * value and the error is only logged.
   */
  private void applyModeData()
  {
    try
    {
      if (cameraMode == 0)
      {
        // The source language is replaced only when the detection carries it. Otherwise the value
        // from the intent or a previous load stays.
        if (detectedBlockJson.has("languageCodeFrom")) {
          sourceLanguageCode = detectedBlockJson.getString("languageCodeFrom");
        }
        binding.micButton.setImageResource(R.drawable.ic_block_mode);
        blockDetections = ParseTextDetection.parseBlocks(detectedBlockJson);
        translatedTexts = ParseTextDetection.parseTranslatedText(translatedBlockJson);
        targetLanguageCode = translatedBlockJson.getString("languageCodeTo");
      }
      else
      {
        if (detectedLineJson.has("languageCodeFrom")) {
          sourceLanguageCode = detectedLineJson.getString("languageCodeFrom");
        }
        binding.micButton.setImageResource(R.drawable.ic_line_mode);
        blockDetections = ParseTextDetection.parseBlocks(detectedLineJson);
        translatedTexts = ParseTextDetection.parseTranslatedText(translatedLineJson);
        targetLanguageCode = translatedLineJson.getString("languageCodeTo");
      }
    }
    catch (JSONException ex)
    {
      PTLog.logErrorTagged("DetectedBlockActivity", ex.toString());
    }
  }

  /**
   * Writes the newly translated mode into the record. The key comes from the saved result mode,
   * which onClick sets before starting the matching translation, so "Block" gets newBlockJson and
   * "Line" gets newLineJson. The whole translated JSON is stored on the same row, then loadHistory
   * rereads it to show the new mode. A JSONException is only logged, and the reload still runs.
   */
  private void saveTranslationToDb()
  {
    long dbId = 0L;
    try
    {
      if (SettingsManager.getCameraTranslationResultMode(this) == 0)
      {
        PTLog.logDebugTagged("DetectedBlockActivity", "DummyData> updateData Block insert: Json Translated Line size: " + translatedLineJson.length());
        // put replaces any earlier "Block" object in the record, so a retranslation overwrites
        // rather than duplicates.
        translatedJson.put("Block", newBlockJson);
        dbId = insertHistoryData(historyTableId, translatedJson);
      }
      else
      {
        PTLog.logDebugTagged("DetectedBlockActivity", "DummyData> updateData Line insert: Json Translated Line size: " + translatedLineJson.length());
        translatedJson.put("Line", newLineJson);
        dbId = insertHistoryData(historyTableId, translatedJson);
      }
    }
    catch (JSONException ex)
    {
      PTLog.logDebugTagged("DetectedBlockActivity", "updateData() error: " + ex.toString());
    }
    PTLog.logDebugTagged("DetectedBlockActivity", "DB returned id from db: " + dbId);
    PTLog.logDebugTagged("DetectedBlockActivity", "Updated JSON: " + translatedJson);
    hideProgress();
    loadHistory(historyTableId);
  }

  /**
   * Updates the translated-data column of the existing row with the given id. The returned long is
   * only logged.
   */
  private long insertHistoryData(int id, JSONObject translatedJson)
  {
    return CameraHistoryDBHandler.getInstance(this).updateTranslatedData(id, translatedJson.toString());
  }

  /**
   * Resets all per-load state before loadHistory reads a record: empty lists, empty JSON objects,
   * and the target language from the saved preference. Because loadHistory calls this on every
   * reload, anything not read back from the record afterwards falls back to these defaults.
   */
  private void initViews()
  {
    capturedBitmap = null;
    horizontalTextViews = new ArrayList();
    verticalTextViews = new ArrayList();
    translatedTexts = new ArrayList();
    blockDetections = new ArrayList();
    blockLabels = new ArrayList();
    targetLanguageCode = SharedPrefUtil.getStringPrefWithDefault(
      getApplicationContext(),
      "language_type_to_code",
      "en"
    );
    binding.backButton.setOnClickListener(this);
    binding.micButton.setOnClickListener(this);
    binding.popupLayout.getRoot().setVisibility(View.INVISIBLE);
    binding.popupLayout.previewLayout.setClipToOutline(true);
    hideProgress();
    translatedBlockJson = new JSONObject();
    translatedLineJson = new JSONObject();
    detectedBlockJson = new JSONObject();
    detectedLineJson = new JSONObject();
    newBlockJson = new JSONObject();
    newLineJson = new JSONObject();
    binding.popupLayout.flashButton.setVisibility(View.GONE);
    binding.popupLayout.captureButton.setVisibility(View.VISIBLE);
    binding.popupLayout.topImageView.setVisibility(View.VISIBLE);
    // For records opened from old history, the mode icon is set once from the saved mode. The flag
    // is then cleared so later reloads skip this step.
    if (fromOldHistory)
    {
      if (SettingsManager.getCameraTranslationResultMode(this) == 0) {
        binding.micButton.setImageResource(R.drawable.ic_block_mode);
      } else {
        binding.micButton.setImageResource(R.drawable.ic_line_mode);
      }
      fromOldHistory = false;
    }
  }

  /**
   * Clears speech state and closes the detail panel. When the loading spinner is showing, only the
   * spinner is hidden and the panel stays open, so a first back press during loading removes the
   * spinner and a second one closes the panel.
   */
  private void dismissDetail() {
    ttsPlaying = false;
    TranslationUtil.clearTtsCache(this);
    Utill.setKeepScreenOn(this, false);
    if (binding.loadingProgress.getVisibility() == View.VISIBLE) {
      PTLog.logDebugTagged("DetectedBlockActivity", "Progress Visible");
      hideProgress();
      return;
    }
    PTLog.logDebugTagged("DetectedBlockActivity", "Progress Hidden");
    // Resetting detailPending and detailEnabled lets the next region tap go through the two-pass
    // open in showDetail again.
    detailPending = true;
    binding.popupLayout.getRoot().setVisibility(View.INVISIBLE);
    detailEnabled = true;
    Utill.disableMarquee(binding.popupLayout.titleText);
    Utill.disableMarquee(binding.popupLayout.hintText);
  }

  /**
   * Rebuilds the overlay from scratch. The image and every text view go into one RelativeLayout
   * centred inside a new ZoomLayout, which replaces whatever overlayLayout held. Horizontal views
   * keep the sizes applyTranslatedText gave them, while vertical views are first shrunk to fit
   * their preferred box. This runs even when no text views were built, so the image is still
   * shown.
   */
  private void drawLayout() {
    zoomLayout = new ZoomLayout(getApplicationContext(),this);
    final RelativeLayout rlContent = new RelativeLayout(getApplicationContext());
    PTLog.logDebugTagged("DetectedBlockActivity", "Bitmap width: for drawable " + capturedBitmap.getWidth());
    PTLog.logDebugTagged("DetectedBlockActivity", "Bitmap height: for drawable " + capturedBitmap.getHeight());
    BitmapDrawable d = new BitmapDrawable(getResources(), capturedBitmap);
    rlContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    rlContent.setClipChildren(false);
    ImageView imgView = new ImageView(this);
    imgView.setImageDrawable(d);
    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    imgView.setLayoutParams(imageParams);
    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
    rlContent.addView(imgView);
    PTLog.logDebugTagged("DetectedBlockActivity", "ListBlockHorizontalList: "+horizontalTextViews.toString());
    for (Object textView : horizontalTextViews) {
      rlContent.addView((TextView) textView);
    }
    PTLog.logDebugTagged("DetectedBlockActivity", "ListBlockVerticalList: "+verticalTextViews.toString());
    // The text size is read in pixels and divided by scaledDensity to get sp. For example, 48 px
    // at a scaledDensity of 3 starts the loop at 16 sp.
    final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
    int pixel;
    for (Object item : verticalTextViews) {
      VerticalTextView tv = (VerticalTextView) item;
      float size = Math.round(tv.getPaint().getTextSize() / scaledDensity);
      boolean targetSizeReached = false;
      // Shrink the font one sp at a time until the text fits its preferred size
      do {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // Width is unconstrained and height is capped at the preferred height, so the measured
        // width shows how wide the text needs to be at this size.
        tv.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(tv.getPreferredHeight(), View.MeasureSpec.AT_MOST)
        );
        pixel = tv.getMeasuredWidth();
        int pixel1 = tv.getMeasuredHeight();
        int pixel2 = tv.getPreferredWidth();
        int pixel3 = tv.getPreferredHeight();
        PTLog.logDebugTagged("DetectedBlockActivity", "drawLayout() >> tvID " + tv.getId() + " measured width " + pixel + " height " + pixel1 + " target width " + pixel2 + " height " + pixel3 + " font size " + size + " sp");
        // Example: with a preferred box of 100 by 300 px and a measured size of 130 by 300 at 16
        // sp, the next pass tries 15 sp. The loop stops at the first size where both measured
        // sides fit within the box.
        if (pixel > pixel2 || pixel1 > pixel3) {
          size -= 1.0f;
        } else {
          targetSizeReached = true;
        }
      } while (!targetSizeReached);
      rlContent.addView(tv);
    }
    zoomLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    zoomLayout.addView(rlContent);
    binding.overlayLayout.removeAllViews();
    binding.overlayLayout.addView(zoomLayout);
    // The zoom layout gets the same block list, so block positions map to the lists indexed in
    // onRegionUpdated.
    zoomLayout.setBlockList(blockDetections);
    // Centring waits 100 ms so both layouts have been through a layout pass. Before that, getWidth
    // and getHeight return 0.
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
            centerLayout(rlContent);
      },100);
  }

  /**
   * Translates the block detections of the stored record in the background. The result arrives in
   * onItemsLoaded, where blockTranslationPending tells it to store under "Block".
   */
  private void translateBlocks() {
    // Starts empty so that a parse failure falls through to the size check and the no-data branch.
    ArrayList listBlock = new ArrayList();
    try {
      listBlock = ParseTextDetection.parseBlocks(detectedBlockJson);
    } catch (JSONException ex) {
      PTLog.logErrorTagged("DetectedBlockActivity", "Message: " + ex.toString());
    }
    // Both failure paths below set the saved mode back to line (1), undoing the switch onClick
    // made, because the screen still shows line data.
    if (NetworkStateMonitor.getInstance(this).isConnected()) {
      if (listBlock.size() > 0) {
        PTLog.logDebugTagged("TAG", "From Language Code: " + sourceLanguageCode + ", To Language Code: " + targetLanguageCode);
        blockTranslationPending = true;
        blockTranslationTask = new TranslateLanguageBackgroundTask(this, listBlock, sourceLanguageCode, targetLanguageCode, this);
        blockTranslationTask.execute();
      } else {
        PTLog.logErrorTagged("DetectedBlockActivity", " listBlock size = 0");
        SettingsManager.setCameraTranslationResultMode(this, 1);
        hideProgress();
        Utill.showToast(this, "Block mode data not available in server response", 1);
      }
    } else {
      SettingsManager.setCameraTranslationResultMode(this, 1);
      hideProgress();
      showErrorDialog(getString(R.string.no_network_connection));
    }
  }

  /**
   * Puts a translated string into each text view, using the view's id as the index into
   * translatedTexts, so ids must fall within that list. Empty translations show the
   * translation-failed string instead. Horizontal views get a pixel font size derived from their
   * box; vertical views only get text, because drawLayout sizes them later.
   */
  private void applyTranslatedText() {
    PTLog.logDebugTagged("DetectedBlockActivity", "Translated List size getTranslatedLanguage(): " + translatedTexts.size());
    PTLog.logDebugTagged("DetectedBlockActivity", "Translated List getTranslatedLanguage(): " + Arrays.toString(translatedTexts.toArray()));
    float mScale = Utill.getScreenDensity(this);
    for (Object item : horizontalTextViews) {
      TextView textView = (TextView) item;
      int viewHeight = textView.getLayoutParams().height;
      int viewWidth = textView.getLayoutParams().width;
      String text = (String) translatedTexts.get(textView.getId());
      if (text.equals("")) {
        text = getString(R.string.translation_failed);
      }
      // Font size grows with the box area and shrinks with the text length and the display scale
      double textSize = Math.sqrt(viewWidth * viewHeight * 1.8 / (text.length() * mScale));
      // Scale tiers: above 3.25 uses a factor of 3.25, between 2.0 and 3.25 uses 2.7, and
      // otherwise (including exactly 2.0 or 3.25) the 1.8 above is kept. Example: a 200 by 100 px
      // box, 10 characters and a scale of 3.0 give sqrt(200*100*2.7/30) = sqrt(1800) ≈ 42.4, so 42
      // px.
      if (((double) mScale) > 3.25d) {
        textSize = Math.sqrt(viewWidth * viewHeight * 3.25 / (text.length() * mScale));
      } else if (mScale > 2.0f && ((double) mScale) < 3.25d) {
        textSize = Math.sqrt(viewWidth * viewHeight * 2.7 / (text.length() * mScale));
      }
      // The size never goes below 10 px. It then becomes the upper bound for uniform auto-sizing,
      // which can shrink the text in steps of 1 down to 1.
      int finalTextSize = Math.max((int) textSize, 10);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) finalTextSize);
      textView.setText(text);
      TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, finalTextSize, 1, 1);
      PTLog.logDebugTagged("DetectedBlockActivity", "BlockTextView: Translated List getTranslatedLanguage() text: " + text);
      PTLog.logDebugTagged("DetectedBlockActivity", "BlockTextView: Block Textsize: " + finalTextSize);
    }
    for (Object item : verticalTextViews) {
      TextView tv = (TextView) item;
      PTLog.logDebugTagged("DetectedBlockActivity", "VerticalTextViewList Size: " + verticalTextViews.size());
      // Vertical views use the same id-as-index lookup and empty-text fallback as horizontal ones.
      String text2 = (String) translatedTexts.get(tv.getId());
      if (text2.equals("")) {
        text2 = getString(R.string.translation_failed);
      }
      tv.setText(text2);
    }
  }

  /**
   * Follows the same flow as translateBlocks for the line detections: it marks
   * lineTranslationPending and starts the task, whose result arrives in onItemsLoaded.
   */
  private void translateLines() {
    ArrayList listLine = new ArrayList();
    try {
      listLine = ParseTextDetection.parseBlocks(detectedLineJson);
    } catch (JSONException ex) {
      PTLog.logErrorTagged("DetectedBlockActivity", "Message: " + ex.toString());
    }
    if (NetworkStateMonitor.getInstance(this).isConnected()) {
      if (listLine.size() > 0) {
        PTLog.logDebugTagged("TAG", "From Language Code: " + sourceLanguageCode + ", To Language Code: " + targetLanguageCode);
        lineTranslationPending = true;
        lineTranslationTask = new TranslateLanguageBackgroundTask(this, listLine, sourceLanguageCode, targetLanguageCode, this);
        lineTranslationTask.execute();
      } else {
        PTLog.logErrorTagged("DetectedBlockActivity", " listLine size = 0");
        // On failure the saved mode goes back to block (0), undoing the switch made in onClick.
        SettingsManager.setCameraTranslationResultMode(this, 0);
        hideProgress();
        Utill.showToast(this, getString(R.string.line_mode_data_unavailable), 1);
      }
    } else {
      SettingsManager.setCameraTranslationResultMode(this, 0);
      hideProgress();
      showErrorDialog(getString(R.string.no_network_connection));
    }
  }

  /**
   * Handles back in layers. An open option popup is closed first, then an open detail panel. Only
   * when neither is showing are speech and keep-screen-on cleared and the activity finished with
   * the close animation.
   */
  private void closeActivity()
  {
    if ((chatOptionPopup != null) && (chatOptionPopup.isShowing()))
    {
      dismissOptionPopup();
    }
    else if (binding.popupLayout.getRoot().getVisibility() == View.VISIBLE)
    {
      dismissDetail();
    }
    else
    {
      TranslationUtil.clearTtsCache(this);
      Utill.setKeepScreenOn(this, false);
      // Rating tracking is ended only when Play Store authentication is selected.
      if (Utill.isAuthTypeSelected(this, AuthType.PLAY_STORE_AUTH)) {
        RatingHandler.getInstance().endEventTrackingIfEligible(this);
      }
      finish();
      overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
  }

  private void hideProgress()
  {
    binding.loadingProgress.setVisibility(View.GONE);
  }

  /**
   * Builds both kinds of text view from blockDetections in the target language, records the source
   * texts, then fills in the translations. It must run after blockDetections and translatedTexts
   * are set for the same mode.
   */
  private void loadTextViews() {
    verticalTextViews = ParseTextDetection.createVerticalTextViews(getApplicationContext(), blockDetections, targetLanguageCode);
    horizontalTextViews = ParseTextDetection.createHorizontalTextViews(getApplicationContext(), blockDetections, targetLanguageCode);
    blockLabels = ParseTextDetection.getBlockTexts(blockDetections);
    applyTranslatedText();
  }

  /**
   * Gives the zoom layout the offset of the centred content, so taps map onto the blocks.
   * Example: a 1080 px viewer and 1200 px content give a deltaX of -60, so larger content is
   * offset evenly on both sides.
   */
  private void centerLayout(RelativeLayout contentLayout)
  {
    int viewerWidth = zoomLayout.getWidth();
    int viewerHeight = zoomLayout.getHeight(); 

    int imageWidth = contentLayout.getWidth();
    int imageHeight = contentLayout.getHeight(); 

    int deltaX = (viewerWidth - imageWidth) / 2;
    int deltaY = (viewerHeight - imageHeight) / 2;

    zoomLayout.setInitialOffset(deltaX, deltaY);
  }

  /**
   * Every menu event is logged to analytics. Only share and copy act on the translation; cancel
   * only logs.
   */
  private void handleOptionEvent(@NonNull TranslationData chatData, @NonNull ChatOptionPopup.Events event)
  {
    if (event == ChatOptionPopup.Events.SHARE)
    {
      sendAnalyticsEvent("cam_translate_result_detail_menu", "share");
      shareTranslation(chatData);
    }
    else if (event == ChatOptionPopup.Events.CANCEL)
    {
      sendAnalyticsEvent("cam_translate_result_detail_menu", "cancel");
    }
    else if (event == ChatOptionPopup.Events.COPY)
    {
      sendAnalyticsEvent("cam_translate_result_detail_menu", "copy");
      Utill.copyTranslation(this, chatData);
    }
  }

  /**
   * Second pass of showDetail: it hides the panel and shows it again. detailPending is already
   * false at this point, so this pass binds the click listeners.
   */
  private void showDetailDelayed(@NonNull Activity context, @NonNull String poPupTargetLang, @NonNull String sourceText, @NonNull String detectedLanguage, @NonNull String targetLanguage)
  {
    binding.popupLayout.getRoot().setVisibility(View.GONE);
    showDetail(context, poPupTargetLang, sourceText, detectedLanguage, targetLanguage);
  }

  private void onDismissClick(View v)
  {
    dismissDetail();
  }

  private void onBackClick(View v)
  {
    sendAnalyticsEvent("cam_translate_result_detail", "back");
    dismissDetail();
  }

  /**
   * Stops any speech before opening the menu. The translation data carries the source text, the
   * translated text and both language codes for share or copy.
   */
  private void onMenuClick(@NonNull String poPupDetectedLang, @NonNull String poPupTargetLang, @NonNull String detectedLanguage, @NonNull String targetLanguage, @NonNull View v)
  {
    sendAnalyticsEvent("cam_translate_result_detail", "menu");
    ttsPlaying = false;
    TranslationUtil.clearTtsCache(this);
    showOptionPopup(v, new TranslationData(
      poPupDetectedLang,
      poPupTargetLang,
      detectedLanguage,
      targetLanguage,
      SCREENSHOT_TYPE.CAMERA_TRANSLATION_TTS
    ));
  }

  /**
   * Toggles source speech. While ttsPlaying is true, a tap stops playback and clears the cache.
   * Otherwise it shows the spinner, clears any earlier audio and speaks the source text in the
   * detected language.
   */
  private void onSourceSpeakClick(@NonNull String sourceText, @NonNull Activity context, @NonNull String detectedLanguage, @NonNull View v)
  {
    if (ttsPlaying)
    {
      ttsPlaying = false;
      TranslationUtil.clearTtsCache(this);
      Utill.setKeepScreenOn(this, false);
    }
    else
    {
      ttsPlaying = true;
      showProgress();
      TranslationUtil.clearTtsCache(this);
      Utill.setKeepScreenOn(this, false);
      PTLog.logDebugTagged("DetectedBlockActivity", "Detected Language Text: " + sourceText);
      speakText(context, detectedLanguage, sourceText);
    }
  }

  /**
   * Same toggle as onSourceSpeakClick, but it speaks the translated text in the target language.
   * Both buttons share one ttsPlaying flag, so a tap on either stops whichever is playing.
   */
  private void onTargetSpeakClick(@NonNull String targetText, @NonNull Activity context, @NonNull String targetLanguage, @NonNull View v)
  {
    if (ttsPlaying)
    {
      ttsPlaying = false;
      TranslationUtil.clearTtsCache(this);
      Utill.setKeepScreenOn(this, false);
    }
    else
    {
      ttsPlaying = true;
      showProgress();
      TranslationUtil.clearTtsCache(this);
      Utill.setKeepScreenOn(this, false);
      PTLog.logDebugTagged("DetectedBlockActivity", "Detected Language Text: " + targetText);
      speakText(context, targetLanguage, targetText);
    }
  }

  /**
   * Keeps the screen on during playback and hands the text to the speech player. The callbacks
   * below hide the spinner and, when playback ends or fails, reset ttsPlaying and keep-screen-on.
   */
  private void speakText(@NonNull Activity context, @NonNull String poPupTargetLang, @NonNull String poPupTargetText)
  {
    Utill.setKeepScreenOn(this, true);
    // Text for languages with a length limit is cut to 900 characters
    if (CameraUtilities.isThaiLanguage(poPupTargetLang)) {
      if (poPupTargetText.length() > 900) {
        poPupTargetText = poPupTargetText.substring(0, 900);
        PTLog.logDebugTagged("DetectedBlockActivity", "Language: " + poPupTargetLang + ", Text: " + poPupTargetText);
      }
    }
    CameraUtilities.playTextToSpeech(context, poPupTargetLang, poPupTargetText, new TextToSpeechListener() {
      @Override
      public void onStart() {
        hideProgressOnActivity(DetectedBlockActivity.this);
        // If the user stopped playback while it was starting, ttsPlaying is already false, so the
        // audio that just started is cleared at once.
        if (!isTtsPlaying(DetectedBlockActivity.this)) {
          TranslationUtil.clearTtsCache(DetectedBlockActivity.this);
          Utill.setKeepScreenOn(DetectedBlockActivity.this, false);
        }
        PTLog.logDebugTagged("DetectedBlockActivity", "TTS onVoiceStart>>> ");
      }

      @Override
      public void onComplete() {
        hideProgressOnActivity(DetectedBlockActivity.this);
        PTLog.logDebugTagged("DetectedBlockActivity", "TTS onVoiceEnd>>> ");
        setTtsPlaying(DetectedBlockActivity.this, false);
        Utill.setKeepScreenOn(DetectedBlockActivity.this, false);
      }

      @Override
      public void onAudioData(byte[] bytes, int result) {
        PTLog.logDebugTagged("DetectedBlockActivity", "TTS onResult>>> " + result);
      }

      @Override
      public void onError(int i) {
        hideProgressOnActivity(DetectedBlockActivity.this);
        PTLog.logDebugTagged("DetectedBlockActivity", "TTS onError>>> " + i);
        setTtsPlaying(DetectedBlockActivity.this, false);
        Utill.setKeepScreenOn(DetectedBlockActivity.this, false);
      }
    });
    PTLog.logDebugTagged("DetectedBlockActivity", "Language: " + poPupTargetLang + ", Text: " + poPupTargetText);
  }

  /**
   * Logs a button press on the given screen.
   */
  private void sendAnalyticsEvent(String screenName, String btnName)
  {
    GAnalytics.newBuilder().setContext(this).setMainScreenName(screenName).setEventName("press_btn").withBtnName(btnName).build().sendEvent();
  }

  /**
   * Logs a mode switch on the result screen. onClick passes "Line mode" when switching to lines
   * and "not" when switching to blocks.
   */
  private void sendHistoryEvent(String modeName)
  {
    GAnalytics.newBuilder().setContext(this).setMainScreenName("cam_translate_result").setEventName("press_btn").withBtnName("display_history").withDisplayStatus(modeName).build().sendEvent();
  }

  /**
   * The callback only logs; a message equal to "OK" is logged as a success.
   */
  private void shareTranslation(TranslationData translationData) {
    new ShareTranslationManager(this, GAnalytics.MainScreenName.CAM_TRANSLATE_RESULT_DETAIL_MENU.name()).requestShareTranslation(translationData, returnObject -> {
      if (returnObject.getMessage() != null && returnObject.getMessage().equals("OK")) {
        PTLog.logDebugTagged("DetectedBlockActivity", "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>update>>success");
      }
      PTLog.logDebugTagged("DetectedBlockActivity", "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>getResponseMsg: " + returnObject.getMessage() + " getResponseCode: " + returnObject.getCode());
    });
  }

  /**
   * The OK listener is empty, so the dialog only informs the user.
   */
  private void showErrorDialog(String errorMsg) {
    DialogModel
            .newBuilder()
            .setMessageText(errorMsg)
            .setPositiveResId(R.string.ok)
            .setButtonListener((CommonAlertDialog.OnOkClickListener) () -> {
            })
            .build()
            .show2(this);
  }

  /**
   * Any open popup is dismissed first, so only one exists at a time. The new popup routes its
   * events to handleOptionEvent with this translation. Gravity 17 is Gravity.CENTER, so the popup
   * is centred in the anchor's window.
   */
  private void showOptionPopup(@NonNull View anchor, @NonNull TranslationData translationData)
  {
    dismissOptionPopup();
    chatOptionPopup = new ChatOptionPopup(this, false, event -> handleOptionEvent(translationData, event));
    chatOptionPopup.setState(6);
    chatOptionPopup.setOutsideTouchable(false);
    chatOptionPopup.showAtLocation(anchor, 17, 0, 0);
  }

  private void showProgress() {
    binding.loadingProgress.setVisibility(View.VISIBLE);
  }

  /**
   * Central reload: resets state, reads the record for the id, decodes its image, and chooses
   * detection and translation data by what the record holds. With both translations, the saved
   * mode decides; with only one, the saved mode is forced to that one; without a "Block" key in
   * the detection, the record is read as a single block-format list. It then builds text views
   * when data is present and always redraws. A JSONException stops the parse part-way and leaves
   * the defaults from initViews.
   */
  private void loadHistory(int id) {
    ImageHistory imageHistory;
    initViews();
    cameraMode = SettingsManager.getCameraTranslationResultMode(this);
    PTLog.logDebugTagged("DetectedBlockActivity", "Current camera mode: " + (cameraMode == 0 ? "Block Mode" : "Line Mode"));
    imageHistory = CameraHistoryDBHandler.getInstance(this).getHistoryById(id);
    PTLog.logDebugTagged("DetectedBlockActivity", "imageHistory: mDetectedData" + imageHistory.getDetectedData());
    PTLog.logDebugTagged("DetectedBlockActivity", "imageHistory: mTranslatedData" + imageHistory.getTranslatedData());
    // The previous bitmap is recycled before the new one is decoded, because this method also runs
    // on every mode switch and save.
    if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
      capturedBitmap.recycle();
      capturedBitmap = null;
    }
    // Without an image there is nothing to draw, so the activity is closed and the rest is
    // skipped.
    if (imageHistory.getImage() == null || imageHistory.getImage().equals("")) {
      closeActivity();
      return;
    }
    historyTableId = imageHistory.getId();
    PTLog.logDebugTagged("DetectedBlockActivity", "DB returned history id: " + historyTableId);
    capturedBitmap = CameraUtilities.decodeBase64Bitmap(imageHistory.getImage());
    try {
      JSONObject detectedJson = new JSONObject(imageHistory.getDetectedData());
      translatedJson = new JSONObject(imageHistory.getTranslatedData());
      PTLog.logDebugTagged("DetectedBlockActivity", "Detected Data JSON: " + detectedJson);
      PTLog.logDebugTagged("DetectedBlockActivity", "Translated Data JSON: " + translatedJson);
      // A "Block" key means both groupings are stored. "Line" is expected alongside it, and its
      // absence throws into the catch below.
      if (detectedJson.has("Block")) {
        binding.micButton.setVisibility(View.VISIBLE);
        detectedBlockJson = detectedJson.getJSONObject("Block");
        detectedLineJson = detectedJson.getJSONObject("Line");
        // Translated objects are replaced only when present, so a missing one stays empty and
        // onClick treats that mode as untranslated.
        if (translatedJson.has("Block")) {
          translatedBlockJson = translatedJson.getJSONObject("Block");
          PTLog.logDebugTagged("DetectedBlockActivity", "Json Translated Block size: " + translatedBlockJson.length());
        }
        if (translatedJson.has("Line")) {
          translatedLineJson = translatedJson.getJSONObject("Line");
          PTLog.logDebugTagged("DetectedBlockActivity", "Json Translated Line size: " + translatedLineJson.length());
        }
        PTLog.logDebugTagged("DetectedBlockActivity", "STRING_BLOCK>> Json Translated Block size: " + translatedBlockJson.length());
        PTLog.logDebugTagged("DetectedBlockActivity", "STRING_BLOCK>> Json Translated Line size: " + translatedLineJson.length());
        if (translatedJson.has("Block") && translatedJson.has("Line")) {
          applyModeData();
        } else if (translatedJson.has("Block")) {
          binding.micButton.setImageResource(R.drawable.ic_block_mode);
          SettingsManager.setCameraTranslationResultMode(this, 0);
          blockDetections = ParseTextDetection.parseBlocks(detectedBlockJson);
          translatedTexts = ParseTextDetection.parseTranslatedText(translatedBlockJson);
          targetLanguageCode = translatedBlockJson.getString("languageCodeTo");
        } else if (translatedJson.has("Line")) {
          binding.micButton.setImageResource(R.drawable.ic_line_mode);
          SettingsManager.setCameraTranslationResultMode(this, 1);
          blockDetections = ParseTextDetection.parseBlocks(detectedLineJson);
          translatedTexts = ParseTextDetection.parseTranslatedText(translatedLineJson);
          targetLanguageCode = translatedLineJson.getString("languageCodeTo");
        }
      } else {
        // A record in this format is treated as block mode, and the saved mode is set to 0 to
        // match.
        binding.micButton.setImageResource(R.drawable.ic_block_mode);
        SettingsManager.setCameraTranslationResultMode(this, 0);
        blockDetections = ParseTextDetection.parseBlocks(detectedJson);
        translatedTexts = ParseTextDetection.parseTranslatedText(translatedJson);
        targetLanguageCode = translatedJson.getString("languageCodeTo");
        if (detectedJson.has("languageCodeFrom")) {
          sourceLanguageCode = detectedJson.getString("languageCodeFrom");
        }
        PTLog.logDebugTagged("DetectedBlockActivity", "STRING_LINE>> Json Translated Block size: " + translatedBlockJson.length());
        PTLog.logDebugTagged("DetectedBlockActivity", "STRING_LINE>> Json Translated Line size: " + translatedLineJson.length());
      }
      PTLog.logDebugTagged("DetectedBlockActivity", "Translated List size: " + translatedTexts.size());
      PTLog.logDebugTagged("DetectedBlockActivity", "Translated List: " + Arrays.toString(translatedTexts.toArray()));
    } catch (JSONException e) {
      PTLog.logErrorTagged("DetectedBlockActivity", e.toString());
    }
    PTLog.logDebugTagged("DetectedBlockActivity", "Bitmap width: " + capturedBitmap.getWidth());
    PTLog.logDebugTagged("DetectedBlockActivity", "Bitmap height: " + capturedBitmap.getHeight());
    // With no regions or no translations, a toast is shown and no text views are built, but
    // drawLayout below still shows the image.
    if (blockDetections == null || blockDetections.size() <= 0 || translatedTexts.size() <= 0) {
      Utill.showToast(this, getString(R.string.no_translation_data), 0);
      if (translatedTexts.size() <= 0) {
        PTLog.logDebugTagged("DetectedBlockActivity", "Invalid List Size Error");
      }
    } else {
      loadTextViews();
    }
    drawLayout();
    // Clearing the guard here ends the click that triggered the reload.
    clickInProgress = false;
  }

  /**
   * Receives the result of either translation task. Result code 0 means success: the list replaces
   * translatedTexts, the pending flag picks which new JSON object to fill, and saveTranslationToDb
   * stores it and reloads. Codes 101, 102 and any other code hide the spinner and show the same
   * failure dialog, differing only in the log text; the pending flags stay set in those cases.
   */
  @Override
  public void onItemsLoaded(ArrayList list, int resultCode) {
    if (resultCode == 0) {
      translatedTexts = new ArrayList<>();
      translatedTexts.addAll(list);
      try {
        if (blockTranslationPending) {
          // The stored object carries the target code under "languageCodeTo", which loadHistory
          // and applyModeData read back.
          JSONObject jsonObject = ParseTextDetection.buildTranslatedTextObject(translatedTexts);
          jsonObject.put("languageCodeTo", targetLanguageCode);
          PTLog.logDebugTagged("DetectedBlockActivity", "Translated JSON Block: " + jsonObject.toString());
          newBlockJson = jsonObject;
          blockTranslationPending = false;
        }
        if (lineTranslationPending) {
          JSONObject jsonObject2 = ParseTextDetection.buildTranslatedTextObject(translatedTexts);
          jsonObject2.put("languageCodeTo", targetLanguageCode);
          PTLog.logDebugTagged("DetectedBlockActivity", "Translated JSON Line: " + jsonObject2.toString());
          newLineJson = jsonObject2;
          lineTranslationPending = false;
        }
      } catch (JSONException ex) {
        PTLog.logErrorTagged("DetectedBlockActivity", "JSONException: " + ex.toString());
      }
      saveTranslationToDb();
    } else if (resultCode == 101) {
      hideProgress();
      String msg = getString(R.string.translation_failed);
      showErrorDialog(msg);
      PTLog.logDebugTagged("TAG", "Invalid value Error**: " + msg);
    } else if (resultCode == 102) {
      hideProgress();
      String msg2 = getString(R.string.translation_failed);
      showErrorDialog(msg2);
      PTLog.logDebugTagged("TAG", "Invalid size Error**: " + msg2);
    } else {
      hideProgress();
      String msg3 = getString(R.string.translation_failed);
      showErrorDialog(msg3);
      PTLog.logDebugTagged("TAG", "Error*: " + msg3);
    }
  }

  /**
   * Fills the detail panel for one region. The title and hint show the language names, and the
   * source and translated texts are aligned right for right-to-left languages. The source-side and
   * target-side speech layouts are hidden when no speech engine exists for that language. On the
   * first call after a dismissal, it reposts itself 10 ms later through showDetailDelayed and
   * returns before binding listeners; the second call binds the five click handlers.
   */
  void showDetail(@NonNull Activity context, @NonNull String poPupTargetLang, @NonNull String sourceText, @NonNull String detectedLanguage, @NonNull String targetLanguage)
  {
    binding.popupLayout.scrollView.smoothScrollTo(0, 0);
    binding.popupLayout.getRoot().setVisibility(View.VISIBLE);
    Utill.disallowParentInterceptOnTouch(binding.popupLayout.optionsLayout);
    // Blocks further region taps and button clicks until dismissDetail runs.
    detailEnabled = false;
    binding.popupLayout.titleText.setText(CameraUtilities.getLanguageDisplayName(context, detectedLanguage));
    Utill.enableMarquee(binding.popupLayout.titleText);
    binding.popupLayout.hintText.setText(CameraUtilities.getLanguageDisplayName(context, targetLanguage));
    Utill.enableMarquee(binding.popupLayout.hintText);
    if (CameraUtilities.getRtlLanguageCodes().contains(detectedLanguage)) {
      binding.popupLayout.descriptionText.setGravity(Gravity.END);
    } else {
      binding.popupLayout.descriptionText.setGravity(Gravity.START);
    }
    binding.popupLayout.descriptionText.setText(sourceText);
    if (CameraUtilities.getRtlLanguageCodes().contains(targetLanguage)) {
      binding.popupLayout.footerText.setGravity(Gravity.END);
    } else {
      binding.popupLayout.footerText.setGravity(Gravity.START);
    }
    binding.popupLayout.footerText.setText(poPupTargetLang);
    if (!TranslationUtil.hasSpeechEngineFor(context, detectedLanguage)) {
      PTLog.logDebugTagged("DetectedBlockActivity", "Source TTS Engine Name ttsEngineName: null for language: " + detectedLanguage + " context: " + context);
      binding.popupLayout.galleryLayout.setVisibility(View.INVISIBLE);
    } else {
      binding.popupLayout.galleryLayout.setVisibility(View.VISIBLE);
    }
    if (!TranslationUtil.hasSpeechEngineFor(context, targetLanguage)) {
      PTLog.logDebugTagged("DetectedBlockActivity", "Target TTS Engine Name ttsEngineName: null for language: " + targetLanguage);
      binding.popupLayout.settingsLayout.setVisibility(View.INVISIBLE);
    } else {
      binding.popupLayout.settingsLayout.setVisibility(View.VISIBLE);
    }
    if (detailPending) {
      detailPending = false;
      binding.popupLayout.getRoot().postDelayed(() -> showDetailDelayed(context, poPupTargetLang, sourceText, detectedLanguage, targetLanguage), 10);
      return;
    }
    binding.popupLayout.flashButton.setOnClickListener(view -> onDismissClick(view));
    binding.popupLayout.captureButton.setOnClickListener(view ->  onBackClick(view));
    binding.popupLayout.topImageView.setOnClickListener(view -> onMenuClick(sourceText, poPupTargetLang, detectedLanguage, targetLanguage, view));
    binding.popupLayout.captureImageView.setOnClickListener(view -> onSourceSpeakClick(sourceText, context, detectedLanguage, view));
    binding.popupLayout.bottomImageView.setOnClickListener(view -> onTargetSpeakClick(poPupTargetLang, context, targetLanguage, view));
  }

  /**
   * Called with the index of the tapped region; the four other arguments are not used. Nothing
   * happens while a detail is open. When the label and translation lists differ in size, the
   * region cannot be matched and a failure toast appears. An empty translation opens nothing.
   */
  @Override
  public void onRegionUpdated(int position, int i1, int i2, int i3, int i4) {
    PTLog.logDebugTagged("DetectedBlockActivity", "DetectedBlockActivity>>Position: " + position);
    if (detailEnabled) {
      if (blockLabels.size() == translatedTexts.size()) {
        if (!((String) translatedTexts.get(position)).equals("")) {
          showDetail(this, (String) translatedTexts.get(position), ((BlockDetection) blockDetections.get(position)).getDetectedData(), ((BlockDetection) blockDetections.get(position)).getImagePath(), targetLanguageCode);
        }
      } else {
        Utill.showToast(this, getString(R.string.translation_failed), 0);
      }
    }
  }

  /**
   * Closes the option popup only if one exists and is showing, so repeated calls do nothing.
   */
  public void dismissOptionPopup()
  {
    if ((chatOptionPopup != null) && (chatOptionPopup.isShowing())) {
      chatOptionPopup.dismiss();
    }
  }

  /**
   * Ignored while a click is being handled or a detail panel is open. A click on the view with id
   * G0 calls closeActivity. The view with id i1 toggles the mode based on the icon currently
   * shown: the block icon switches to line mode, and any other icon switches to block mode. The
   * new mode is saved first. Then either the stored translation is reloaded or, if that mode's
   * translated JSON is empty, the spinner appears and a translation starts.
   */
  @Override
  public void onClick(View v)
  {
    if ((!clickInProgress) && (detailEnabled)) {
      int id = v.getId();

      if (id == R.id.G0)
      {
        clickInProgress = true;
        closeActivity();
      }
      else if (id == R.id.i1)
      {
        clickInProgress = true;
        if (CameraUtilities.isImageResource(this, binding.micButton, R.drawable.ic_block_mode))
        {
          sendHistoryEvent("Line mode");
          SettingsManager.setCameraTranslationResultMode(this, 1);
          PTLog.logDebugTagged("DetectedBlockActivity", "called Line with id: " + historyTableId);
          if (translatedLineJson.length() > 0) {
            loadHistory(historyTableId);
          }
          else {
            showProgress();
            PTLog.logDebugTagged("DetectedBlockActivity", "ButtonClicked: Json Translated Line size: " + translatedLineJson.length());
            translateLines();
          }
        }
        else
        {
          sendHistoryEvent("not");
          SettingsManager.setCameraTranslationResultMode(this, 0);
          PTLog.logDebugTagged("DetectedBlockActivity", "called Block with id: " + historyTableId);
          if (translatedBlockJson.length() > 0) {
            loadHistory(historyTableId);
          } else {
            showProgress();
            translateBlocks();
          }
        }
        // Reset right after the work starts, so a translation running in the background does not
        // block further clicks.
        clickInProgress = false;
      }
    }
  }

  /**
   * Expects the launching intent to carry extras. The history id is read from up to three keys,
   * and when several are present the later one wins; "old_history_table_id" also marks the record
   * as old history. The target language read here is replaced when loadHistory calls initViews,
   * which takes it from the saved preference. The source language stays unless the record carries
   * its own.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    binding = ActivityCameraDetectedTextBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    // From API level VANILLA_ICE_CREAM up, the system bars get a semi-transparent black scheme and
    // window insets are applied as margins on the content layout.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
    {
      applySystemBarColor(binding.insetsLayout, SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);
      WindowInsetsUtil.applyInsetsAsMargins(binding.contentLayout);
    }

    Bundle bundle = getIntent().getExtras();
    Intent in = getIntent();
    if (bundle.containsKey("history_table_id")) {
      historyTableId = in.getIntExtra("history_table_id", -1);
    }
    if (bundle.containsKey("old_history_table_id")) {
      fromOldHistory = true;
      historyTableId = in.getIntExtra("old_history_table_id", -1);
    }
    if (bundle.containsKey("picture_process")) {
      historyTableId = in.getIntExtra("picture_process", -1);
      PTLog.logDebugTagged("DetectedBlockActivity", "Blockdetected id received: " + historyTableId);
    }
    if (bundle.containsKey("language_type_from_code")) {
      sourceLanguageCode = bundle.getString("language_type_from_code");
    }
    if (bundle.containsKey("language_type_to_code")) {
      targetLanguageCode = bundle.getString("language_type_to_code");
    }
    PTLog.logDebugTagged("DetectedBlockActivity", "Intent got history id: " + historyTableId);
    loadHistory(historyTableId);
    // Back presses go through closeActivity, so they close the popup, then the detail panel,
    // before finishing.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)
    {
      @Override
      public void handleOnBackPressed()
      {
        handleBackPress(DetectedBlockActivity.this);
      }
    });
  }

  /**
   * Releases what the screen holds: the bitmap, the option popup and both translation tasks, which
   * are cancelled. The clearing of lists and views sits in a try block because zoomLayout is still
   * null when loadHistory closed the activity before drawLayout ran.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    PTLog.logDebugTagged("DetectedBlockActivity", "onDestroy() called");
    if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
      capturedBitmap.recycle();
      capturedBitmap = null;
    }
    if (chatOptionPopup != null) {
      chatOptionPopup.release();
      chatOptionPopup = null;
    }
    if (blockTranslationTask != null) {
      blockTranslationTask.cancel(true);
      blockTranslationTask = null;
    }
    if (lineTranslationTask != null) {
      lineTranslationTask.cancel(true);
      lineTranslationTask = null;
    }
    try {
      verticalTextViews.clear();
      horizontalTextViews.clear();
      blockDetections.clear();
      blockLabels.clear();
      translatedTexts.clear();
      binding.overlayLayout.removeAllViews();
      zoomLayout.removeAllViews();
      zoomLayout = null;
    } catch (Exception ignored) {
    }
    System.gc();
  }

  /**
   * Leaving the screen stops speech state. While ttsPlaying is true, the spinner is hidden, cached
   * audio is cleared and keep-screen-on is turned off.
   */
  @Override
  protected void onPause() {
    PTLog.logDebugTagged("DetectedBlockActivity", "onPause() called");
    if (ttsPlaying) {
      hideProgress();
      PTLog.logDebugTagged("DetectedBlockActivity", "onPause(): PockeTalkSdk.getInstance().stopTextToSpeech();");
      TranslationUtil.clearTtsCache(this);
      Utill.setKeepScreenOn(this, false);
      ttsPlaying = false;
    }
    super.onPause();
  }

  /**
   * Clears the click guard so a click started before the activity left the foreground does not
   * block input on return.
   */
  @Override
  public void onResume() {
    clickInProgress = false;
    super.onResume();
  }

  /**
   * Static accessors that the speech listener in speakText uses to read and reset ttsPlaying on
   * the activity.
   */
  static boolean isTtsPlaying(DetectedBlockActivity context) {
    return context.ttsPlaying;
  }

  static void setTtsPlaying(DetectedBlockActivity context, boolean ttsPl) {
    context.ttsPlaying = ttsPl;
  }

  /**
   * Lets the back-press callback registered in onCreate route to closeActivity.
   */
  static void handleBackPress(DetectedBlockActivity context) {
    context.closeActivity();
  }
  /**
   * Lets the speech listener hide the spinner on the activity.
   */
  static void hideProgressOnActivity(DetectedBlockActivity context) { context.hideProgress(); }
}
