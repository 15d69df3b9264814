/*
 * Shows saved camera translations as a two-column grid, paged in from CameraHistoryDBHandler as
 * the user scrolls toward the end. onCreate inflates the binding and calls setupViews, then reads
 * the total row count and the first page and builds the HistoryRecyclerViewAdapter. loadMoreItems
 * appends further pages to historyList and tells the adapter which range was inserted; both the
 * scroll listener and the delete action call it. A tap opens DetectedBlockActivity for the entry's
 * id, and a long press shows a ChatOptionPopup with open, share and delete actions. The
 * detailOpened flag stops a second detail screen or a second finish until onResume clears it.
 */
package com.aldatix.pocketalk.android.camera.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.camera.adapter.HistoryRecyclerViewAdapter;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
import com.aldatix.pocketalk.android.camera.model.ImageHistory;
import com.aldatix.pocketalk.android.database.appfw.NotifyObserver;
import com.aldatix.pocketalk.android.database.appfw.ResponseObject;
import com.aldatix.pocketalk.android.databinding.ActivityCameraHistoryBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.sharetranslation.util.CameraDataManager;
import com.aldatix.pocketalk.android.sharetranslation.util.SCREENSHOT_TYPE;
import com.aldatix.pocketalk.android.sharetranslation.util.ShareTranslationManager;
import com.aldatix.pocketalk.android.translation.view.ChatOptionPopup;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

import java.util.ArrayList;

/**
 * HistoryViewActivity
 * <p>
 *Show all history view
 */
public class HistoryViewActivity extends LocalizationActivity
        implements HistoryRecyclerViewAdapter.ItemClickListener, HistoryRecyclerViewAdapter.ItemLongClickListener {


    private static final String TAG = "HistoryViewActivity";


    /**
     * Entries loaded so far; its size is the offset passed to getHistoryPage for the next page.
     * setupViews creates it empty and onCreate replaces it with the first page.
     */
    ArrayList historyList;

    private ActivityCameraHistoryBinding binding;

    private HistoryRecyclerViewAdapter adapter;
    /**
     * Row count read once in onCreate; loadMoreItems stops fetching once historyList.size() equals
     * it.
     */
    private int totalCount;
    private ChatOptionPopup optionPopup;
    /**
     * Id of the last tapped entry, which openDetectedBlock sends as the "history_table_id" extra.
     */
    private int historyTableId;
    /**
     * Set when the detail screen opens or the back button starts finishing, so repeated taps and
     * presses are ignored; setupViews and onResume set it back to false.
     */
    private boolean detailOpened = false;
    private boolean refreshPending = false;
    /**
     * Recorded by a long press; the popup's OPEN action does nothing while this is null.
     */
    private View pressedView = null;
    private int pressedPosition = -1;

    private void setupViews() {
        detailOpened = false;
        historyList = new ArrayList();
        //History view
        binding.historyList.setLayoutManager(new GridLayoutManager(this, 2));
        // A zero change duration keeps the full refresh after a delete from cross-fading the
        // cells.
        binding.historyList.getItemAnimator().setChangeDuration(0L);

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the guards, so every press is counted, even
                // one that is then ignored.
                GAnalytics.newBuilder().setContext(HistoryViewActivity.this)
                        .setMainScreenName("cam_translate_history")
                        .setEventName("press_btn")
                        .withBtnName("back").build().logEvent();
                // Ignored while a detail screen is opening or the screen is already closing.
                if (detailOpened) {
                    return;
                }
                // With the popup showing, back only closes the popup and the screen stays.
                if ((optionPopup != null) && (optionPopup.isShowing())) {
                    optionPopup.dismiss();
                    return;
                }
                // Set before finishing so further presses during the exit animation return early.
                detailOpened = true;
                dismissOptionOrFinish();
            }
        });

        binding.loadingProgress.setVisibility(View.GONE);
        binding.historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event; loadMoreItems does nothing once every row is loaded,
                // so repeated calls are harmless.
                GridLayoutManager layoutManager =
                        GridLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // Prefetches three items ahead: with 20 items and item 17 the last one visible, 17
                // + 3 >= 20, so the next page is requested.
                boolean isLastItemVisible =
                        (layoutManager.findLastVisibleItemPosition()) + 3 >= totalItemCount;
                // An empty list never triggers a page load.
                if (totalItemCount > 0 && isLastItemVisible) {
                    loadMoreItems();
                }
            }
        });
    }

    private void openDetectedBlock() {
        Intent intent = new Intent(HistoryViewActivity.this, DetectedBlockActivity.class);
        intent.putExtra("history_table_id", historyTableId);
        startActivity(intent);
        // The new screen plays open_enter while this one holds in place.
        overridePendingTransition(R.anim.open_enter, R.anim.hold);
    }


    /**
     * Returns null when the adapter has no entry at the position. Otherwise it passes the entry's
     * id to CameraDataManager.setCameraParams and then reads the detected and translated text and
     * both languages back from CameraDataManager, so the getters run only after the params for
     * this entry are set.
     */
    private TranslationData buildTranslationData(int position) {
        ImageHistory imageHistory = adapter.getItem(position);
        TranslationData ctData = null;
        if (imageHistory != null) {
            int mID = imageHistory.getId();
            PTLog.logDebugTagged(TAG, "ShareTranslationData>>getShareTranslationData>>imageHistory is not null");
            PTLog.logDebugTagged(TAG, "ShareTranslationData>>getShareTranslationData>>mID " + mID);
            CameraDataManager.setCameraParams(mID, HistoryViewActivity.this);

            String ocrText = CameraDataManager.getDetectedText();
            String trnText = CameraDataManager.getTranslatedText();
            String ocrLang = CameraDataManager.getSourceLanguage();
            String trnLang = CameraDataManager.getTargetLanguage();

            PTLog.logDebugTagged(TAG, "ShareTranslationData>>getShareTranslationData>> Detected Text : " + ocrText);
            PTLog.logDebugTagged(TAG, "ShareTranslationData>>getShareTranslationData>> From Language : " + ocrLang);
            PTLog.logDebugTagged(TAG, "ShareTranslationData>>getShareTranslationData>> Translated Text : " + trnText);
            PTLog.logDebugTagged(TAG, "ShareTranslationData>>getShareTranslationData>> To Language : " + trnLang);

            ctData = new TranslationData(
                    ocrText, trnText, ocrLang, trnLang,
                    SCREENSHOT_TYPE.CAMERA_TRANSLATION_HISTORY_LONG_PRESS
            );

        }

        return ctData;
    }




    /**
     * Shared by the system back callback and the back button: a visible popup is closed first,
     * otherwise the screen finishes with the close animation.
     */
    private void dismissOptionOrFinish() {
        if ((optionPopup != null) && (optionPopup.isShowing())) {
            optionPopup.dismiss();
        } else {
            finish();
            overridePendingTransition(R.anim.hold, R.anim.close_exit);
        }
    }

    /**
     * Fetches one page from the offset equal to the number of entries already loaded. For example,
     * with 50 rows and 20 loaded it fetches from 20, appends the rows and reports an insert of
     * that many items at position 20. When the counts match, nothing happens.
     */
    private void loadMoreItems() {
        int lastInsertItem = historyList.size();
        ArrayList updatedDBHistoryList = new ArrayList();

        if (lastInsertItem != totalCount) {
            updatedDBHistoryList = CameraHistoryDBHandler.getInstance(this).getHistoryPage(lastInsertItem);
            historyList.addAll(updatedDBHistoryList);
            int itemCount = updatedDBHistoryList.size();
            adapter.notifyItemRangeInserted(lastInsertItem, itemCount);
        }
    }


    private void handleItemClick(View view, int position) {
        // The id is stored even when a detail screen is already open; openDetectedBlock reads this
        // field, so it must be set first.
        historyTableId = adapter.getItem(position).getId();
        if (!detailOpened) {
            openDetectedBlock();
            detailOpened = true;
        }
        // Logs the tapped entry and its cell position.
        PTLog.logDebugTagged(TAG, "Clicked number " + adapter.getItem(position) + ", which is at cell position " + position);
    }

    private void shareTranslationData(TranslationData translationData) {

        // The result is only logged; a message of "OK" counts as success.
        new ShareTranslationManager(HistoryViewActivity.this, GAnalytics.MainScreenName.CAM_TRANSLATE_HISTORY.name()).requestShareTranslation(translationData, new NotifyObserver() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject.getMessage() != null && responseObject.getMessage().equals("OK")) {
                    PTLog.logDebugTagged(TAG, "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>update>>success");
                }
                PTLog.logDebugTagged(TAG, "ShareTranslationData>>shareTranslationPopup>>requestApiForShareTranslation>>getResponseMsg: " + responseObject.getMessage() + " getResponseCode: " + responseObject.getCode());

            }
        });
    }


    /**
     * Show pop-up window
     */
    private void showOptionPopup(View view, final int position) {
        // Any popup already showing is closed before the field is replaced, so only one stays on
        // screen.
        dismissOptionPopup();
        optionPopup = new ChatOptionPopup(this, false, new ChatOptionPopup.IChatPopup() {
            @Override
            public void onEvent(final ChatOptionPopup.Events events) {
                switch (events) {
                    case OPEN:
                        // Opens the entry only if a long press recorded a view and a valid
                        // position.
                        if (pressedView != null && position != -1) {
                            handleItemClick(view, position);
                        }

                        break;

                    case SHARE:
                        // A null from buildTranslationData is passed on unchanged.
                        shareTranslationData(buildTranslationData(position));

                        break;

                    case DELETE:
                        // The row is deleted from the database by id before the adapter removes it
                        // and redraws every cell.
                        int currentId = adapter.getItem(position).getId();
                        CameraHistoryDBHandler.getInstance(HistoryViewActivity.this).deleteById(currentId);
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                        // Removing the last entry closes the screen; otherwise loadMoreItems may
                        // fetch another page to fill the list.
                        if (adapter.getItemCount() == 0) {
                            finish();
                            overridePendingTransition(R.anim.hold, R.anim.close_exit);
                        } else {
                            loadMoreItems();
                        }
                        break;
                    default:

                }
            }
        });
        optionPopup.setState(5);
        // Touches outside the popup do not dismiss it; it closes through back or
        // dismissOptionPopup.
        optionPopup.setOutsideTouchable(false);
        optionPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void dismissOptionPopup() {
        if ((optionPopup != null) && (optionPopup.isShowing())) {
            optionPopup.dismiss();
        }
    }

////////////////////interface///////////////////////////

    @Override
    public void onItemClick(View view, int position) {
        handleItemClick(view, position);
    }


    @Override
    public void onItemLongClick(View view, int position) {
        // Stores the view and position so the popup's OPEN action can check that a press was
        // recorded.
        pressedView = view;
        pressedPosition = position;
        showOptionPopup(view, position);
    }


    /////////Override methods////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCameraHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Edge-to-edge configuration for Android SDK 35+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Apply custom status bar color
            applySystemBarColor(binding.insetsLayout,
                    SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);

            // Apply insets manually to the content view
            WindowInsetsUtil.applyInsetsAsMargins(binding.contentLayout);
        }
        setupViews();
        // The count is read before the first page and is what loadMoreItems compares against.
        totalCount = CameraHistoryDBHandler.getInstance(this).getRowCount();
        // setupViews has just created an empty list, so the first page starts at offset 0.
        historyList = CameraHistoryDBHandler.getInstance(this).getHistoryPage(historyList.size());

        adapter = new HistoryRecyclerViewAdapter(this, historyList);    // create adapter
        adapter.setItemClickListener(this);  // set click listener
        adapter.setItemLongClickListener(this);  // set long click listener

        // set adapter
        binding.historyList.setAdapter(adapter);

        // Always enabled, so system back is routed to dismissOptionOrFinish and closes the popup
        // before the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                dismissOptionOrFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clean-up runs inside a try so an exception here is only logged and does not stop the
        // destroy.
        try {

            if (historyList != null) {
                historyList.clear();
                historyList = null;
            }

            if (adapter != null) {
                adapter.release(true);
            }
            binding.historyList.removeAllViews();
            if (optionPopup != null) {
                optionPopup.release();
                optionPopup = null;
            }
        } catch (Exception e) {
            PTLog.logDebugTagged(TAG,"Exception >> Message: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reset before the rest of resume so the screen reacts to taps again after returning from
        // the detail screen.
        detailOpened = false;
        super.onResume();
        if (refreshPending) {
            refreshPending = false;
        }
    }



}
