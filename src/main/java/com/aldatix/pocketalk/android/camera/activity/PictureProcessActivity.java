/*
 * Turns one photo into a saved translation result, then hands off to the result screen. onCreate
 * runs initialize and then loadImageFromIntent, which decodes the image from the intent's URI and
 * starts ImageResponseTask for text detection. The detection reply is split into block and line
 * texts, and one of them is translated as chosen by translationMode. The translation is stored
 * with the image in camera history, and DetectedBlockActivity opens with the new row id.
 * Background callbacks return to the UI thread through runOnUiThread, and any failure shows a
 * single dialog whose OK button sends the user back to the crop screen.
 */
package com.aldatix.pocketalk.android.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.fragment.CameraPreviewFragment;
import com.aldatix.pocketalk.android.camera.listener.AsyncTaskCallback;
import com.aldatix.pocketalk.android.camera.listener.ImageResponseTaskCallback;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
import com.aldatix.pocketalk.android.camera.model.BlockDetection;
import com.aldatix.pocketalk.android.camera.model.ParseTextDetection;
import com.aldatix.pocketalk.android.camera.util.CameraUtilities;
import com.aldatix.pocketalk.android.camera.util.ImageResponseTask;
import com.aldatix.pocketalk.android.databinding.ActivityCameraPictureBinding;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.network.RestRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.util.NetworkStateMonitor;
import com.aldatix.pocketalk.android.translation.TranslateLanguageBackgroundTask;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureProcessActivity extends LocalizationActivity implements View.OnClickListener,
        AsyncTaskCallback, ImageResponseTaskCallback {

    private static final String TAG = "PictureProcessActivity";
    /**
     * Decoded photo, used for display, detection and the Base64 history copy; it is recycled
     * before a reload and in onDestroy.
     */
    private Bitmap photoBitmap;
    private TranslateLanguageBackgroundTask blockTranslationTask;
    private TranslateLanguageBackgroundTask lineTranslationTask;
    private ImageResponseTask imageResponseTask;
    /**
     * Chooses which crop screen returnToCaller goes back to.
     */
    private boolean isFromAlbum;
    /**
     * Set by the first close tap so later taps do nothing; onPause clears it.
     */
    private boolean isClickHandled = false;
    /**
     * Id of the inserted history row; stays -1 when nothing was saved, and that -1 is what the
     * result screen then receives.
     */
    private long historyId = -1;
    private ArrayList<BlockDetection> blockTexts;
    private ArrayList<BlockDetection> lineTexts;
    /**
     * Source languages sent for detection, one entry per comma-separated code in fromLanguageCode.
     */
    private ArrayList<String> detectedLanguageCodes;
    /**
     * May hold several codes joined by commas until parseDetectionResult narrows it to the
     * language detected for the blocks.
     */
    private String fromLanguageCode;
    /**
     * When true, startImageDetection skips detection and opens the result screen; initialize sets
     * it false.
     */
    private boolean isDetectionComplete;
    private String toLanguageCode;
    /**
     * The two pending flags tell parseTranslatedText which JSON object the returned translation
     * belongs in.
     */
    private boolean isBlockTranslationPending = false;
    private boolean isLineTranslationPending = false;
    /**
     * 0 selects block translation and the "Block" result key; any other value selects lines and
     * "Line".
     */
    private int translationMode = -1;
    private ArrayList<String> translatedBlockTexts;
    /**
     * Raw detection response, stored as-is in the history row.
     */
    private JSONObject detectedJson;
    private JSONObject blockJson;
    private JSONObject lineJson;
    private JSONObject translatedBlockJson;
    private JSONObject translatedLineJson;
    private JSONObject resultJson;
    /**
     * Keeps at most one error dialog per activity instance.
     */
    private boolean isDialogShown;
    private String message;
    private Uri photoUri;
    private ActivityCameraPictureBinding viewBinding;

    /**
     * Reads viewBinding, so it must run after the binding is inflated, and it must run before
     * loadImageFromIntent, which appends to detectedLanguageCodes.
     */
    private void initialize() {
        photoBitmap = null;
        isDetectionComplete = false;
        blockTexts = new ArrayList<>();
        detectedLanguageCodes = new ArrayList<>();
        translatedBlockTexts = new ArrayList<>();
        blockJson = new JSONObject();
        lineJson = new JSONObject();
        detectedJson = new JSONObject();
        resultJson = new JSONObject();
        translatedBlockJson = new JSONObject();
        translatedLineJson = new JSONObject();
        viewBinding.imageButton.setOnClickListener(this);
        hideProgress();
        translationMode = SettingsManager.getCameraTranslationResultMode(PictureProcessActivity.this);
        RestRepositoryImpl.requestsPaused = true; // Pause REST Requests
    }

    /**
     * When offline, it hides the progress bar and shows the error dialog without starting any
     * task.
     */
    private void startImageDetection() {

        if (isDetectionComplete) {
            PTLog.logDebugTagged(TAG, "callImageDetection");
            openDetectedBlockScreen();
        } else {
            if (NetworkStateMonitor.getInstance(PictureProcessActivity.this).isConnected()) {
                showProgress();
                PTLog.logDebugTagged(TAG, "Image Detection Language List: " + Arrays.toString(detectedLanguageCodes.toArray()));
                // The activity acts as callback, so the result comes back through onResponseParsed
                // or onResponseError.
                imageResponseTask = new ImageResponseTask(this, getApplicationContext(), photoBitmap, detectedLanguageCodes, this);
                imageResponseTask.execute();
            } else {
                hideProgress();
                showErrorDialog(getString(R.string.q));
            }
        }
    }

    /**
     * Needs both "Block" and "Line" objects; if either is missing, the JSONException path shows a
     * toast and closes the activity.
     */
    private void parseDetectionResult(JSONObject detectedJson) {
        blockTexts = new ArrayList<>();
        lineTexts = new ArrayList<>();
        try {
            blockJson = detectedJson.getJSONObject("Block");
            lineJson = detectedJson.getJSONObject("Line");

            PTLog.logDebugTagged(TAG, "PictureProcessActivity>>Block JSON: " + blockJson.toString());
            PTLog.logDebugTagged(TAG, "PictureProcessActivity>>Line JSON: " + lineJson.toString());
            // With several source languages, take the one detected for the blocks
            if (fromLanguageCode.contains(",")) {
                // Example: fromLanguageCode "en,ja" with block languageCodeFrom "ja" becomes "ja";
                // an empty value or "und" keeps "en,ja".
                if (blockJson.has("languageCodeFrom")) {
                    String blockJsonInnerLanguage = blockJson.getString("languageCodeFrom");
                    if (!TextUtils.isEmpty(blockJsonInnerLanguage)
                            && !blockJsonInnerLanguage.equals("und")) {
                        fromLanguageCode = blockJsonInnerLanguage;
                    }
                }
            }
            // Both the block and line objects go through the same parser and yield the same
            // element type.
            blockTexts = ParseTextDetection.parseBlocks(blockJson);
            lineTexts = ParseTextDetection.parseBlocks(lineJson);
            // Only one translation starts per run, so only one pending flag is ever set at a time.
            if (translationMode == 0) {
                if (blockTexts != null && blockTexts.size() > 0) {
                    PTLog.logDebugTagged(TAG, " getTranslatedBlockText()");
                    startBlockTranslation();
                } else {
                    Utill.showToast(PictureProcessActivity.this, getString(R.string.s), Toast.LENGTH_SHORT);
                    finish();
                }
            } else {
                // Line mode also gates on blockTexts being non-empty.
                if (blockTexts.size() > 0) {

                    PTLog.logDebugTagged(TAG, " getTranslatedLineText()");
                    startLineTranslation();

                } else {
                    Utill.showToast(PictureProcessActivity.this, getString(R.string.s), Toast.LENGTH_SHORT);
                    finish();
                }
            }


        } catch (JSONException e) {
            PTLog.logErrorTagged(TAG, "PictureProcessActivity>>getBlockRectangleAndText() " + "JSONException: " + e.toString());
            Utill.showToast(PictureProcessActivity.this, getString(R.string.s), Toast.LENGTH_SHORT);
            finish();
        }
    }

    private void startBlockTranslation() {
        if (NetworkStateMonitor.getInstance(PictureProcessActivity.this).isConnected()) {
            if (blockTexts.size() == 0) {
                Utill.showToast(PictureProcessActivity.this, getString(R.string.s), Toast.LENGTH_SHORT);
            } else {
                PTLog.logDebugTagged(TAG, "From Language Code: " + fromLanguageCode + ", To Language Code: " + toLanguageCode);
                // The flag is set before execute so that parseTranslatedText stores the result as
                // the block translation.
                isBlockTranslationPending = true;
                PTLog.logDebugTagged("TAG", "From Language Code: " + fromLanguageCode + ", To Language Code: " + toLanguageCode);

                blockTranslationTask = new TranslateLanguageBackgroundTask(this, blockTexts, fromLanguageCode, toLanguageCode, this);
                blockTranslationTask.execute();
            }
        } else {
            hideProgress();
            showErrorDialog(getString(R.string.q));
        }
    }

    /**
     * Translates lineTexts but checks blockTexts for emptiness, the same list that
     * parseDetectionResult checked.
     */
    private void startLineTranslation() {
        if (NetworkStateMonitor.getInstance(PictureProcessActivity.this).isConnected()) {
            if (blockTexts.size() == 0) {
                Toast.makeText(PictureProcessActivity.this, getString(R.string.s), Toast.LENGTH_SHORT).show();
            } else {
                PTLog.logDebugTagged(TAG, "From Language Code: " + fromLanguageCode + ", To Language Code: " + toLanguageCode);
                isLineTranslationPending = true;
                lineTranslationTask = new TranslateLanguageBackgroundTask(this, lineTexts, fromLanguageCode, toLanguageCode, this);
                lineTranslationTask.execute();
            }
        } else {
            hideProgress();
            showErrorDialog(getString(R.string.q));
        }
    }

    /**
     * Finishes this activity after the launch so that Back on the result screen does not come back
     * here.
     */
    private void openDetectedBlockScreen() {
        Intent preViewIntent = new Intent(PictureProcessActivity.this, DetectedBlockActivity.class);
        PTLog.logDebugTagged(TAG, "DB returned id to pass: " + historyId);
        preViewIntent.putExtra("picture_process", Integer.parseInt(String.valueOf(historyId)));
        hideProgress();
        startActivity(preViewIntent);
        overridePendingTransition(R.anim.e, R.anim.g);
        finish();
    }

    private void closeWithTransition() {
        finish();
        // The exit animation is set after finish so it applies to this activity's close.
        overridePendingTransition(R.anim.g, R.anim.f);
    }

    /**
     * The bottom bar acts as the progress indicator: hidden when idle or failed, shown while
     * detection runs.
     */
    private void hideProgress() {
        viewBinding.bottomBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        viewBinding.bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * The raw ArrayList is passed on as a list of strings; parsing runs on the UI thread because
     * it touches views and launches activities.
     */
    @Override
    public void onItemsLoaded(ArrayList data, int responseCode) {
        runOnUiThread(() -> parseTranslatedText(responseCode, data));

    }

    private void parseTranslatedText(int responseCode, ArrayList<String> data) {
        // Drops results that arrive after the activity began closing, for example after onDestroy
        // cancelled the tasks.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 0 is success; 101, 102 and every other code show the same message and differ only in
        // what is logged.
        if (responseCode == 0) {
            translatedBlockTexts = new ArrayList<>();
            // data must be non-null here, since addAll on null throws.
            translatedBlockTexts.addAll(data);
            try {

                if (isBlockTranslationPending) {
                    JSONObject translatedTextBlocks = ParseTextDetection.buildTranslatedTextObject(translatedBlockTexts);
                    translatedTextBlocks.put("languageCodeTo", toLanguageCode);
                    PTLog.logDebugTagged(TAG, "Translated JSON Block: " + translatedTextBlocks.toString());
                    translatedBlockJson = translatedTextBlocks;
                    isBlockTranslationPending = false;
                }
                if (isLineTranslationPending) {

                    JSONObject translatedTextLine = ParseTextDetection.buildTranslatedTextObject(translatedBlockTexts);
                    translatedTextLine.put("languageCodeTo", toLanguageCode);
                    PTLog.logDebugTagged(TAG, "Translated JSON Line: " + translatedTextLine.toString());
                    translatedLineJson = translatedTextLine;
                    isLineTranslationPending = false;
                }
            } catch (JSONException jsonException) {
                PTLog.logErrorTagged(TAG, "JSONException: " + jsonException.toString());
            }
            // Runs even if building the JSON failed; the translated object then stays the empty
            // one made in initialize.
            saveResultAndOpen();
        } else if (responseCode == 101) {
            hideProgress();
            message = getString(R.string.t);
            showErrorDialog(message);
            PTLog.logDebugTagged("TAG", "Invalid value Error**: " + message);
        } else if (responseCode == 102) {
            hideProgress();
            message = getString(R.string.t);
            showErrorDialog(message);
            PTLog.logDebugTagged("TAG", "Invalid size Error**: " + message);
        } else {
            hideProgress();
            message = getString(R.string.t);
            showErrorDialog(message);
            PTLog.logDebugTagged("TAG", "Error*: " + message);
        }
    }

    /**
     * finish is called before starting the crop screen so this activity leaves the back stack.
     */
    private void returnToCaller(File file) {
        finish();
        if (isFromAlbum) {
            // Uses the saved "image-path" preference, or the photo URI's path when that preference
            // is not set.
            AlbumViewActivity.openCropImage(this, SharedPrefUtil.getStringPrefWithDefault(this, "image-path", photoUri.getPath()));
        } else {
            CameraPreviewFragment.openCropScreen(file, photoUri, fromLanguageCode, toLanguageCode, PictureProcessActivity.this, isFromAlbum);
        }
        overridePendingTransition(R.anim.e, R.anim.g);
    }

    /**
     * Expects intent extras to exist; the language codes and URI are read only when "ImageURI" is
     * present, and fromLanguageCode is dereferenced later.
     */
    private void loadImageFromIntent() {
        Bundle bundleExtra = getIntent().getExtras();
        Intent photoUriIntent = getIntent();

        if (bundleExtra.containsKey("ImageURI")) {
            fromLanguageCode = photoUriIntent.getStringExtra("language_type_from_code");
            toLanguageCode = photoUriIntent.getStringExtra("language_type_to_code");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                photoUri = photoUriIntent.getParcelableExtra("ImageURI", Uri.class);
            } else {
                photoUri = photoUriIntent.getParcelableExtra("ImageURI");
            }
            isFromAlbum = photoUriIntent.getBooleanExtra("KEY_FROM_ALBUM_SCREEN", false);

            PTLog.logDebugTagged(TAG, "LanguageCodeFrom: " + fromLanguageCode
                    + ", mLanguageCodeTo: " + toLanguageCode
                    + ", PhotoUri: " + photoUri);
        }

        try {
            // Recycles any earlier bitmap before decoding a new one to free its pixel memory.
            if (photoBitmap != null) {
                photoBitmap.recycle();
                photoBitmap = null;
            }
            // ImageDecoder is used from API 28; older devices fall back to MediaStore.getBitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                photoBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getApplicationContext().getContentResolver(), photoUri));
            } else {
                photoBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), photoUri);
            }

        } catch (IOException e) {
            PTLog.logErrorTagged(TAG, "PictureProcessActivity>>prepareImage() " + "IOException: " + e.toString());
            Utill.showToast(PictureProcessActivity.this, getString(R.string.s), Toast.LENGTH_SHORT);
            finish();
            // Returning here stops the code below from using a null bitmap.
            return;
        }
        PTLog.logDebugTagged(TAG, "Bitmap width: " + photoBitmap.getWidth());
        PTLog.logDebugTagged(TAG, "Bitmap height: " + photoBitmap.getHeight());
        viewBinding.imageView.setImageBitmap(photoBitmap);
        // Example: "en,ja" becomes ["en", "ja"], and "en" becomes ["en"].
        if (fromLanguageCode.contains(",")) {
            final String[] splitArr = fromLanguageCode.split(",");
            Collections.addAll(detectedLanguageCodes, splitArr);
        } else {
            detectedLanguageCodes.add(fromLanguageCode);
        }

        startImageDetection();

    }

    /**
     * translationMode picks the key, matching the translation that was started.
     */
    private void saveResultAndOpen() {

        try {

            if (translationMode == 0) {
                resultJson.put("Block", translatedBlockJson);
            } else {
                resultJson.put("Line", translatedLineJson);
            }
            String imageBase64 = CameraUtilities.encodeBitmapToBase64(photoBitmap);
            // An empty encoding skips the insert, so historyId stays -1; the result screen still
            // opens.
            if (!TextUtils.isEmpty(imageBase64)) {
                historyId = saveToHistory(detectedJson, resultJson, imageBase64);
            }
        } catch (JSONException jsonException) {
            PTLog.logErrorTagged(TAG, jsonException.getMessage());
        }
        PTLog.logDebugTagged(TAG, "DB returned id from db: " + historyId);
        PTLog.logDebugTagged(TAG, "onTranslateLanguageAsyncTaskResult");
        openDetectedBlockScreen();
    }

    private long saveToHistory(JSONObject detectedJson, JSONObject resultJson, String imageBase64) {
        // Stores both JSON objects as strings together with the Base64 image and returns the new
        // row id.
        return CameraHistoryDBHandler.getInstance(PictureProcessActivity.this).insertHistory(detectedJson.toString(), resultJson.toString(), imageBase64);
    }

    @Override
    public void onResponseParsed(JSONObject response) {
        PTLog.logDebugTagged(TAG, "ImageResponse: processedJsonObject: " + response);
        runOnUiThread(() -> onImageDetected(response));
    }

    private void onImageDetected(JSONObject response) {
        // A null response only hides the progress bar; no dialog is shown and the screen stays
        // open.
        if (response != null) {
            PTLog.logDebugTagged(TAG, "Detected JSONObject: " + response);
            detectedJson = response;
            parseDetectionResult(detectedJson);
        } else {
            viewBinding.bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog's OK button calls returnToCaller with a File built from the photo URI's path;
     * exceptions are logged and not rethrown.
     */
    public void showErrorDialog(String message) {
        PTLog.logDebugTagged(TAG, "Album Image >> " + "showDialogue() >> mPhotoUri.getPath(): " + photoUri.getPath());
        try {
            final File tempImageFile = new File(photoUri.getPath());
            if (!isDialogShown) {

                DialogModel.newBuilder()
                                .setMessageText(message)
                                .setPositiveResId(R.string.Z)
                                .setButtonListener((CommonAlertDialog.OnOkClickListener) () -> returnToCaller(tempImageFile))
                                .build()
                                .show2(PictureProcessActivity.this);
                // show2 shows the dialog it builds, not the one it returns
                isDialogShown = true;
            }
        } catch (Exception exception) {
            PTLog.logDebugTagged(TAG, "Album Image >> " + "showDialogue() >> Exception: " + exception.getMessage());
            PTLog.logDebugTagged(TAG, exception.getMessage());
        }
    }

    @Override
    public void onResponseError(String responseMessage) {
        PTLog.logDebugTagged(TAG, "onITTGoogleAsyncTaskError() >> response: " + responseMessage);
        runOnUiThread(() -> showErrorForCode(responseMessage));
    }

    /**
     * Maps "888" to s, "889" to p, and "890" or "Exception" to t; any other text keeps r. A null
     * message shows no dialog and only hides the progress bar.
     */
    private void showErrorForCode(String responseMessage) {
        if (responseMessage != null) {
            String errorMessage = getString(R.string.r);
            if (responseMessage.equals("888")) {
                errorMessage = getString(R.string.s);
            } else if (responseMessage.equals("889")) {
                errorMessage = getString(R.string.p);

            } else if (responseMessage.equals("890")) {
                errorMessage = getString(R.string.t);
            } else if (responseMessage.equals("Exception")) {
                errorMessage = getString(R.string.t);
            }
            showErrorDialog(errorMessage);
        }
        hideProgress();
    }

    /**
     * Only the view with id i1 closes the screen; the flag stops a second tap from calling finish
     * again.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (!isClickHandled) {
            if (id == R.id.i1) {
                isClickHandled = true;
                closeWithTransition();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before initialize runs, since initialize uses it.
        viewBinding = ActivityCameraPictureBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        // On API 35 and above, the system bar color and window insets are applied by hand to the
        // container and top layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            applySystemBarColor(viewBinding.container, SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);
            WindowInsetsUtil.applyInsetsAsMargins(viewBinding.topLayout);
        }
        initialize();
        loadImageFromIntent();
        // Back uses the same animated close as the close button.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeWithTransition();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Cancels all three background tasks with interruption and recycles the bitmap, so late
     * results find the activity finishing.
     */
    @Override
    protected void onDestroy() {
        overridePendingTransition(R.anim.g, R.anim.f);
        if (blockTranslationTask != null) {
            blockTranslationTask.cancel(true);
            blockTranslationTask = null;
        }
        if (lineTranslationTask != null) {
            lineTranslationTask.cancel(true);
            lineTranslationTask = null;
        }
        if (imageResponseTask != null) {
            imageResponseTask.cancel(true);
            imageResponseTask = null;
        }
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Re-arms the close button for when the activity comes back to the foreground.
        isClickHandled = false;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pause is set again each time the screen becomes visible, since onStop lifts it.
        RestRepositoryImpl.requestsPaused = true; // Pause REST Requests
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lifts the pause set in initialize() and onStart().
        RestRepositoryImpl.requestsPaused = false; // Resume REST Requests
    }
}
