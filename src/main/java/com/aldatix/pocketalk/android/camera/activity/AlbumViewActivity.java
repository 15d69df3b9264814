/*
 * Shows the photos delivered by a PhotoPickerWorker in a four-column grid and hands a tapped
 * photo's path to CropImageActivity. onCreate builds the views and the adapter, then starts the
 * worker. The worker's listener callbacks are moved onto the UI thread, where they either fill the
 * adapter or stop the spinner, and then refresh the empty-state view. The itemClicked flag is
 * shared by the back button and grid taps, so only the first of them acts until onResume clears
 * it. The chosen path is also written to shared preferences under "image-path".
 */
package com.aldatix.pocketalk.android.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.GridLayoutManager;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.adapter.AlbumViewAdapter;
import com.aldatix.pocketalk.android.camera.album.PhotoPickerWorker;
import com.aldatix.pocketalk.android.camera.cropimage.CropImageActivity;
import com.aldatix.pocketalk.android.camera.listener.ImagePickerListener;
import com.aldatix.pocketalk.android.databinding.ActivityAlbumViewBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlbumViewActivity extends LocalizationActivity implements AlbumViewAdapter.ItemClickListener, AlbumViewAdapter.ItemLongClickListener, ImagePickerListener {

    private ActivityAlbumViewBinding binding;
    /**
     * itemClicked blocks repeat taps and back presses from a first action until the next onResume.
     * loading is set when picking starts or the picker is cancelled, and cleared by both result
     * paths. firstLaunch is true only when onCreate received no saved state.
     */
    private boolean itemClicked = false, loading = false, firstLaunch = false;

    /**
     * Kept as a field so onDestroy can cancel a pick still in progress.
     */
    private PhotoPickerWorker photoPickerWorker;
    private AlbumViewAdapter adapter;

    private void setUpViews() {

        itemClicked = false;

        binding.albumList.setLayoutManager(new GridLayoutManager(this, 4));
        // A zero change duration makes item change animations finish instantly instead of
        // cross-fading rebound cells.
        binding.albumList.getItemAnimator().setChangeDuration(0L);

        binding.titleText.setText(getString(R.string.a));

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a second press, or a press after a grid tap, does nothing until
                // onResume resets the flag.
                if (itemClicked) return;
                GAnalytics.newBuilder().setContext(AlbumViewActivity.this)
                        .setMainScreenName("cam_photo_album").setEventName("press_btn").withBtnName("back").build().sendEvent();
                itemClicked = true;
                finishActivity();


            }
        });
    }

    /**
     * Static so any Activity can open the crop screen. The extras carry the path, a flag marking
     * the album screen as origin, and the currently stored camera source and target language
     * settings.
     */
    public static void openCropImage(Activity activity, String imagePath) {
        PTLog.logDebugTagged("AlbumViewActivity", "Album Image >> AlbumViewActivity >> imagePath: "+imagePath);
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("KEY_FROM_ALBUM_SCREEN", true);
        intent.putExtra("language_type_from_code", SettingsManager.getCameraSelectedPositionNativeLanguage(activity));
        intent.putExtra("language_type_to_code", SettingsManager.getCameraSelectedPositionTargetLanguage(activity));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.e, R.anim.g);
    }

    private void finishActivity() {
        finish();
        // Called after finish() so the closing transition uses these animations instead of the
        // default.
        overridePendingTransition(R.anim.g, R.anim.f);
    }

    /**
     * The response string is only logged. The grid keeps whatever it already holds, and the empty
     * view is recomputed from the adapter count.
     */
    private void onPickError(final String response) {

        loading = false;
        PTLog.logDebugTagged("AlbumViewActivity", "onImagePickTaskError: response: " + response);
        binding.loadingProgress.setVisibility(View.GONE);
        binding.loadingProgress.stopSpinning();
        updateEmptyView();

    }

    private void onPickSuccess(final List photos) {

        loading = false;
        PTLog.logDebugTagged("AlbumViewActivity", "onImagePickTaskSuccess: photos size: " + photos);
        binding.loadingProgress.setVisibility(View.GONE);
        binding.loadingProgress.stopSpinning();

        // An empty result adds nothing, so with no earlier items the count stays 0 and
        // updateEmptyView shows the empty layout.
        if (!photos.isEmpty()) adapter.addItems(photos);

        PTLog.logDebugTagged("AlbumViewActivity", "onImagePickTaskSuccess: adapter photos size: " + adapter.getItemCount());
        updateEmptyView();

    }

    private void showLoading() {
        loading = true;
        PTLog.logDebugTagged("AlbumViewActivity", "startLoading: ");
        binding.loadingProgress.spin();
        binding.loadingProgress.setVisibility(View.VISIBLE);
    }

    private void startPicking() {
        loading = true;
        // The worker gets a WeakReference to the activity, so that reference alone does not keep a
        // destroyed activity reachable. The activity is also passed as the ImagePickerListener
        // that receives the results.
        photoPickerWorker = new PhotoPickerWorker(new WeakReference<>(this), this);
        photoPickerWorker.execute();
    }

    /**
     * Order: analytics event, then the crop screen is started, then the path is stored under the
     * same "image-path" key used as the intent extra.
     */
    public static void selectPhoto(Activity activity, final String imagePath) {

        GAnalytics.newBuilder().setContext(activity)
                .setMainScreenName("cam_photo_album").setEventName("press_btn").withBtnName("select_photo").build().sendEvent();

        openCropImage(activity, imagePath);
        SharedPrefUtil.putStringPref(activity, "image-path", imagePath);

    }


    @Override
    public void onImagesPicked(final List photos) {
        // Posted to the UI thread because onPickSuccess touches views, whatever thread the worker
        // calls back on.
        runOnUiThread(() -> onPickSuccess(photos));
    }

    @Override
    public void onPickerCancelled() {
        // A cancellation shows the spinner and sets loading; it does not hide anything.
        runOnUiThread(this::showLoading);
    }

    public void updateEmptyView() {
        // Checks the adapter count, so it is correct both after a pick result and when onResume
        // calls it again.
        if (adapter.getItemCount() == 0) binding.emptyLayout.setVisibility(View.VISIBLE);
        else binding.emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {

        // Only the first tap selects; later taps are ignored until onResume, which stops a double
        // tap from opening two crop screens.
        if (itemClicked) return;

        itemClicked = true;

        selectPhoto(this, adapter.getItem(position));

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onImagePathSelected(String nextPath) {

        // The received string goes to onPickError on the UI thread, which logs it, hides the
        // spinner and refreshes the empty view.
        runOnUiThread(() -> onPickError(nextPath));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PTLog.logDebugTagged("AlbumViewActivity", "AlbumViewActivity >> onCreate");

        binding = ActivityAlbumViewBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            applySystemBarColor(binding.insetsLayout, SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);
            WindowInsetsUtil.applyInsetsAsMargins(binding.contentLayout);
        }


        firstLaunch = savedInstanceState == null;

        setUpViews();

        adapter = new AlbumViewAdapter(this);
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);

        binding.albumList.setAdapter(adapter);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishActivity();
            }
        });

        // Picking starts last, after the adapter is attached, because onPickSuccess adds results
        // straight into it.
        startPicking();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception during teardown is swallowed so it cannot crash the closing activity. The
        // worker cancel is attempted only if the earlier steps did not throw.
        try {

            if (adapter != null) adapter.release(true);
            binding.albumList.removeAllViews();

            if (photoPickerWorker != null) photoPickerWorker.cancel(true);

        } catch (Exception ignore) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared here so that, after returning from the crop screen, the user can pick another
        // photo or press back again.
        itemClicked = false;

        updateEmptyView();
    }


}
