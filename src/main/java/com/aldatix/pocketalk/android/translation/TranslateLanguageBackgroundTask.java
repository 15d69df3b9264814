/*
 * Translates the detected text of each block into the target language through the shared remote
 * repository's web socket, then hands a list of translations, in block order, to a callback on the
 * UI thread. doInBackground walks the blocks, storing same-language text unchanged and sending
 * requests for the rest; the listener callbacks store results and count them. Delivery happens
 * once every block is counted, or when a 17-second timer fires with no responses since its last
 * run. translatedMap is keyed by block text, so equal texts share one entry and one request.
 */
package com.aldatix.pocketalk.android.translation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aldatix.pocketalk.android.camera.listener.AsyncTaskCallback;
import com.aldatix.pocketalk.android.camera.model.BlockDetection;
import com.aldatix.pocketalk.android.camera.util.CameraUtilities;
import com.aldatix.pocketalk.android.network.RemoteRepository;
import com.aldatix.pocketalk.android.network.RemoteRepositoryImpl;
import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;
import com.aldatix.pocketalk.android.translation.listener.TextToTextListener;
import com.aldatix.pocketalk.android.util.PTLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class TranslateLanguageBackgroundTask extends BackgroundWorker<Void, Void> implements TextToTextListener {
    private WeakReference activityRef;

    private AsyncTaskCallback callback;

    private ArrayList<BlockDetection> inputBlockList;

    /**
     * Maps block text to its translation; an empty value means the request is pending, failed or
     * got no answer.
     */
    private ConcurrentHashMap<String, String> translatedMap = new ConcurrentHashMap<>();

    private WeakReference repositoryRef;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by each response and cleared by the timer; while set, the timer waits another 17 seconds
     * instead of delivering.
     */
    private boolean isReceivingResponse = false;
    /**
     * Number of blocks accounted for: duplicates, same-language blocks and answered requests.
     * Blank blocks are never counted, so a list with one ends only through the timer.
     */
    private int processedResultCount;
    /**
     * Guarded by this object's lock together with processedResultCount, so the count check and the
     * claim happen as one step.
     */
    private boolean resultsClaimed;
    private String sourceLanguageCode;
    private final String targetLanguageCode;
    // Waits while responses keep arriving, then delivers whatever has been translated
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "executing mRunnable >> processedResultCount= " + TranslateLanguageBackgroundTask.this.processedResultCount + " isReceivingResponse= " + TranslateLanguageBackgroundTask.this.isReceivingResponse);
            // Example: a response arrives 5 s after arming. At 17 s the flag is seen, cleared and
            // the timer re-armed for 34 s; with no further response, the run at 34 s disconnects
            // and posts what is in the map. This path posts without claimResults.
            if (TranslateLanguageBackgroundTask.this.isReceivingResponse) {
                TranslateLanguageBackgroundTask.this.isReceivingResponse = false;
                TranslateLanguageBackgroundTask.this.handler.postDelayed(TranslateLanguageBackgroundTask.this.timeoutRunnable, 17000L);
                return;
            }
            TranslateLanguageBackgroundTask.this.releaseRepository();
            TranslateLanguageBackgroundTask.this.postResultsToUi();
        }
    };

    public TranslateLanguageBackgroundTask(Activity activity, ArrayList<BlockDetection> inputBlockList, String sourceLanguageCode, String targetLanguageCode, AsyncTaskCallback callback) {
        super(new Void[0]);
        this.inputBlockList = inputBlockList;
        this.callback = callback;
        this.activityRef = new WeakReference<>(activity);
        this.repositoryRef = new WeakReference<>(RemoteRepositoryImpl.getInstance(activity));
        this.sourceLanguageCode = sourceLanguageCode;
        this.targetLanguageCode = targetLanguageCode;
        PTLog.logDebugTagged("cameraTranslation", " >> Source Language Code: " + this.sourceLanguageCode);
        PTLog.logDebugTagged("cameraTranslation", " >> Target Language Code: " + this.targetLanguageCode);
    }

    /**
     * Disconnects the web socket and drops the reference, so later calls here, and later sends in
     * doInBackground, are skipped.
     */
    private void releaseRepository() {
        if (this.repositoryRef != null && this.repositoryRef.get() != null) {
            ((RemoteRepository) this.repositoryRef.get()).getWebSocketRepository().disconnect();
            this.repositoryRef = null;
        }
    }

    private synchronized void countResult() {
        this.processedResultCount++;
    }

    /**
     * Returns true at most once, only when every block is counted. Example: with 3 blocks, the
     * third count makes this true; any later call finds resultsClaimed set and gets false.
     */
    private synchronized boolean claimResults() {
        if (this.resultsClaimed || this.processedResultCount != this.inputBlockList.size()) {
            return false;
        }
        this.resultsClaimed = true;
        return true;
    }

    /**
     * Runs on the UI thread. "STRING_TEXT_EXIST" with a size mismatch gives 102; an empty list, or
     * a first entry equal to "100", gives 101 with a null list; otherwise 0. No translated text
     * gives 101. Clearing callback afterwards makes postResultsToUi skip any later delivery.
     */
    private void deliverResult(String result, ArrayList translatedValueList) {
        if (result.equals("STRING_TEXT_EXIST")) {
            PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "TTT result : isTextExist: block execution");
            if (this.inputBlockList.size() != translatedValueList.size()) {
                PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "TTT result : INVALID_SIZE");
                this.callback.onItemsLoaded(translatedValueList, 102);
            } else if (translatedValueList.size() <= 0 || ((String) translatedValueList.get(0)).equals(String.valueOf(100))) {
                PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "TTT result : INVALID_VALUE");
                this.callback.onItemsLoaded(null, 101);
            } else {
                PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "TTT result : SUCCESS");
                this.callback.onItemsLoaded(translatedValueList, 0);
            }
        } else {
            PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "TTT result : isTextExist: false block execution");
            this.callback.onItemsLoaded(translatedValueList, 101);
        }
        this.callback = null;
    }

    /**
     * Builds one entry per block in input order, using "" where the map has nothing, and marks
     * text as present once any entry is non-empty.
     */
    private void postResultsToUi() {
        int progressFlag;
        String transText;
        String isTextExist;
        if (this.callback == null) {
            return;
        }
        PTLog.logDebugTagged("cameraTranslation", "mTranslatedMapSize = " + this.translatedMap.size());
        ArrayList<String> translatedValueList = new ArrayList<>();
        int progressFlag2 = 0;
        String isTextExist2 = "";
        int i = 0;
        while (i < this.inputBlockList.size()) {
            String blockText = this.inputBlockList.get(i).getDetectedData();
            String translation = this.translatedMap.get(blockText);
            if (translation == null) {
                PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "TTT result : can not get result from translation: setting transText to empty");
                transText = "";
            } else {
                transText = translation;
            }
            // The flag only latches: for translations "", "Hola", "" it is set at index 1 and
            // stays set, and the list still holds 3 entries.
            if (!transText.isEmpty() && progressFlag2 == 0) {
                progressFlag = 1;
                isTextExist = "STRING_TEXT_EXIST";
            } else {
                progressFlag = progressFlag2;
                isTextExist = isTextExist2;
            }
            PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "TTT result : mapping: blockText = " + blockText + " translation = " + transText);
            translatedValueList.add(transText);
            i++;
            isTextExist2 = isTextExist;
            progressFlag2 = progressFlag;
        }
        PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "TTT result : isTextExist: " + isTextExist2);
        PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "final mInputBlockList size : " + this.inputBlockList.size());
        PTLog.logDebugTagged("TranslateLanguageBackgroundTask", "final translatedValueList size : " + translatedValueList.size());
        // The activity is weakly held; if it is gone, nothing is delivered and the callback is
        // kept.
        final Activity activity = (Activity) this.activityRef.get();
        final String isBlockTextExist = isTextExist2;
        if (activity != null) {
            activity.runOnUiThread(() -> deliverResult(isBlockTextExist, translatedValueList));
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null || this.inputBlockList == null) {
            return null;
        }
        PTLog.logDebugTagged("cameraTranslation", "mInputBlockListSize = " + this.inputBlockList.size());
        // Reset before the loop, because callbacks for requests sent below add to this count.
        this.processedResultCount = 0;
        for (int i = 0; i < this.inputBlockList.size(); i++) {
            String blockText = this.inputBlockList.get(i).getDetectedData();
            // A repeated text was already stored or requested by an earlier block, so it is only
            // counted.
            if (this.translatedMap.containsKey(blockText)) {
                PTLog.logDebugTagged("cameraTranslation", "duplicate key found = " + blockText);
                countResult();
            } else {
                if (!TextUtils.isEmpty(blockText) && !blockText.trim().isEmpty()) {
                    // The source code comes per block from getImagePath, replacing the constructor
                    // value; null becomes "".
                    this.sourceLanguageCode = this.inputBlockList.get(i).getImagePath();
                    if (this.sourceLanguageCode == null) {
                        this.sourceLanguageCode = "";
                    }
                    PTLog.logDebugTagged("cameraTranslation", "mSourceLanguageCode = " + this.sourceLanguageCode + ", mTargetLanguageCode = " + this.targetLanguageCode);
                    // Same source and target: the text stands as its own translation, with no
                    // request.
                    if (this.sourceLanguageCode.equals(this.targetLanguageCode)) {
                        countResult();
                        this.translatedMap.put(blockText, blockText);
                    } else {
                        try {
                            PTLog.logDebugTagged("cameraTranslation", "unwantedText>>TranslateLanguageBackgroundTask>>TTT original text: " + blockText);
                            // The placeholder goes in before sending, so a later block with the
                            // same text is treated as a duplicate and not sent again.
                            this.translatedMap.put(blockText, "");
                            PTLog.logDebugTagged("cameraTranslation", "Encoded text: " + blockText);
                            // After releaseRepository, or if the repository was collected, no
                            // request is sent, and this block is never counted.
                            if (this.repositoryRef != null && this.repositoryRef.get() != null) {
                                ((RemoteRepository) this.repositoryRef.get()).getWebSocketRepository().translateText(blockText, this.sourceLanguageCode, this.targetLanguageCode, true, this);
                            }
                        } catch (Exception exception) {
                            PTLog.logErrorTagged("cameraTranslation", "TranslateLanguageBackgroundTask >> URLEncoder Exception: " + exception.getMessage());
                        }
                    }
                }
            }
        }
        // Covers lists made only of duplicates and same-language blocks, and responses that
        // already came in during the loop.
        if (claimResults()) {
            PTLog.logDebugTagged("cameraTranslation", "mInputBlockListSize == mTranslatedMap.size  = " + this.inputBlockList.size());
            postResultsToUi();
        } else {
            PTLog.logDebugTagged("cameraTranslation", "mInputBlockListSize != mTranslatedMap.size  = " + this.inputBlockList.size());
            // Re-checked under the lock, so a callback that claimed and posted since claimResults
            // above does not leave a timer armed.
            synchronized (this) {
                if (!this.resultsClaimed) {
                    this.handler.postDelayed(this.timeoutRunnable, 17000L);
                }
            }
        }
        return null;
    }

    @Override
    public void onTextResult(String originalText, int requestCode) {
        // The error is counted only while the activity is alive; the block keeps an empty
        // translation.
        Context context = (Context) this.activityRef.get();
        if (context != null) {
            countResult();
            this.isReceivingResponse = true;
            this.translatedMap.put(originalText, "");
        }
        PTLog.logDebugTagged("cameraTranslation", "onError : requestCode = " + requestCode);
        // The last response stops the timer, disconnects and posts; otherwise the timer decides
        // when to deliver.
        if (claimResults()) {
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.isReceivingResponse = false;
            releaseRepository();
            postResultsToUi();
        }
        PTLog.logDebugTagged("cameraTranslation", "ttt error.");
    }

    @Override
    public void onTranslationResult(final String originalText, final String targetText, final int requestCode) {
        PTLog.logDebugTagged("TranslateLanguageBackgroundTask", ">>cameraTranslationonResult()>>TTT result: " + targetText + ", requestCode:" + requestCode);
        countResult();
        this.isReceivingResponse = true;
        // HTML entities in the returned text are replaced before it is stored.
        this.translatedMap.put(originalText, CameraUtilities.replaceHtmlEntities(targetText));
        if (claimResults()) {
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.isReceivingResponse = false;
            releaseRepository();
            postResultsToUi();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        releaseRepository();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.handler = null;
        }
        this.callback = null;
        this.inputBlockList.clear();
        this.inputBlockList = null;
        this.translatedMap.clear();
        this.translatedMap = null;
        this.activityRef = null;
    }
}
