package com.aldatix.pocketalk.android.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.fragment.CameraPreviewFragment;
import com.aldatix.pocketalk.android.camera.listener.ImageCaptureFinishListener;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
import com.aldatix.pocketalk.android.camera.model.CameraTranslationLanguageModel;
import com.aldatix.pocketalk.android.camera.model.ImageHistory;
import com.aldatix.pocketalk.android.camera.util.CameraUtilities;
import com.aldatix.pocketalk.android.databinding.ActivityCustomCameraBinding;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.util.Constants;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

import java.util.List;
import java.util.stream.Collectors;

public class CustomCameraActivity extends LocalizationActivity implements View.OnClickListener, ImageCaptureFinishListener {

    private Bitmap cachedBitmap;
    /**
     * Stays 0 until the first battery broadcast, so a flash tap before then shows the low-battery
     * dialog.
     */
    private int batteryLevel;


    private CameraPreviewFragment getPreviewFragment() {
        return (CameraPreviewFragment) getSupportFragmentManager().findFragmentByTag("cameraPreviewFragment");
    }

    private ActivityCustomCameraBinding binding;
    /**
     * Set before any action that leaves the screen or starts a capture. Cleared in onResume, in
     * the permission and media-picker callbacks, in takePhoto when no fragment exists, and through
     * setBusy.
     */
    private boolean clickLocked = false;

    private void updateLanguageLabels() {
        String LanguageNameFrom, LanguageCodeFrom, mLanguageNameTo, mLanguageCodeTo;

        LanguageCodeFrom = SettingsManager.getCameraSelectedPositionNativeLanguage(this);

        // A comma in the stored source code means several source languages are selected, shown
        // with one generic label.
        if (LanguageCodeFrom.contains(",")) {
            LanguageNameFrom = getString(R.string.multiple_languages);
        } else {
            LanguageNameFrom = CameraUtilities.getLanguageDisplayName(getApplicationContext(), LanguageCodeFrom);
        }

        // Fall back to the language code when no display name is available
        String sourceCodeFallback = SettingsManager.getCameraSelectedPositionNativeLanguage(this);
        if (LanguageNameFrom.equals("")) {
            LanguageNameFrom = sourceCodeFallback;
        }
        binding.labelText.setText(LanguageNameFrom);

        mLanguageCodeTo = SettingsManager.getCameraSelectedPositionTargetLanguage(this);
        mLanguageNameTo = CameraUtilities.getLanguageDisplayName(getApplicationContext(), mLanguageCodeTo);
        // The target falls back to the stored target name, not to the code as the source label
        // does.
        if (mLanguageNameTo.equals("")) {
            mLanguageNameTo = SettingsManager.getCameraSelectedLanguageNameTranslated(this);
        }
        binding.hintText.setText(mLanguageNameTo);

        PTLog.logDebugTagged("TAG", "LanguageNameFrom: " + LanguageNameFrom + ", LanguageCodeFrom: " + LanguageCodeFrom + ", mLanguageNameTo: " + mLanguageNameTo + ", mLanguageCodeTo: " + mLanguageCodeTo);
    }

    /**
     * Determines the maximum selection limit for the photo picker.
     *
     * <p>If the Android version is 30 (Android R) or higher, and the photo picker extension version
     * is 2 or higher, the limit is obtained from the {@link MediaStore#getPickImagesMaxLimit()} method.
     * Otherwise, the default value (100) is used.</p>
     *
     * @return The maximum number of items that can be selected in the photo picker.
     */
    private int getMaxSelectionLimit() {
        final int DEFAULT_MAX_SELECTION_LIMIT = 100;
        // The SDK check must come first: SdkExtensions only exists from Android R, and the
        // short-circuit keeps older devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
            int pickImagesMaxLimit = MediaStore.getPickImagesMaxLimit();
            PTLog.logDebugTagged("CustomCameraActivity", "getMaxSelectionLimit() >> Max selection limit from MediaStore: " + pickImagesMaxLimit);
            return pickImagesMaxLimit; // Return the maximum limit from MediaStore
        } else {
            PTLog.logDebugTagged("CustomCameraActivity", "getMaxSelectionLimit() >> Using default(" + DEFAULT_MAX_SELECTION_LIMIT + ") max selection limit for older Android versions");
        }
        return DEFAULT_MAX_SELECTION_LIMIT; // Return default limit

    }

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_BATTERY_CHANGED is sticky, so registering in onResume delivers the current
            // level at once. A missing extra reads as 0, which counts as low battery.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            PTLog.logDebugTagged("CustomCameraActivity", "mBatteryLabel : " + batteryLevel);

            // Only switches the flash off: toggleFlash is reached only while the stored flag is
            // true, and it also persists false.
            if (batteryLevel <= Constants.LOW_BATTERY_LEVEL) {
                boolean flashOnOff = SharedPrefUtil.getBooleanPref(getApplicationContext(), "flash_on_off", false);
                if (flashOnOff) {
                    PTLog.logDebugTagged("CustomCameraActivity", "mBatteryLabel under or equal 15 & flash is on");
                    toggleFlash();
                }
            }
        }
    };

    private final int xBaseResolution = 640;
    private final int yBaseResolution = 860;

    private void logScaleFactors() {

        // Only logged. For example, a 1080x1920 screen gives xFactor 1080/640 = 1.6875 and yFactor
        // 1920/860 ≈ 2.233.
        float yFactor = Utill.getScreenHeight(this) / (float) yBaseResolution;
        float xFactor = Utill.getScreenWidth(this) / (float) xBaseResolution;
        PTLog.logDebugTagged("CustomCameraActivity", "CustomCameraActivity>>" + "xfactor: " + xFactor + ", yfactor: " + yFactor);

    }


    private void handleBackPress() {
        PTLog.logDebugTagged("CustomCameraActivity", "handleBackPress() called");
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
    }

    private final int defaultSelectionLimit = 100;
    /**
     * Result launchers are registered in field initializers so registration happens before the
     * activity is started, as the Activity Result API requires.
     */
    private final ActivityResultLauncher languageSelectionLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLanguageSelectionResult);

    private void setupViews() {
        Utill.enableMarquee(binding.labelText);
        binding.labelText.setOnClickListener(this);
        Utill.enableMarquee(binding.hintText);
        binding.hintText.setOnClickListener(this);
        binding.backImage.setOnClickListener(this);
        // Set language labels for source and target languages
        updateLanguageLabels();
        // Set click listeners
        binding.flashIcon.setOnClickListener(this);
        binding.captureButton.setOnClickListener(this);
        binding.gridIcon.setOnClickListener(this);
        binding.frontImage.setOnClickListener(this);

        // Retrieve CameraPreviewFragment if available
        CameraPreviewFragment fragment = getPreviewFragment();

        // --- "FLASH" status and button logic ---
        // Check flash on/off preference
        if (SharedPrefUtil.getBooleanPref(this, "flash_on_off", false)) {
            // Configure flash UI element to ON state
            binding.flashIcon.setImageResource(R.drawable.ic_flash_on);
            // On a fresh create the fragment transaction has only been queued, so the fragment can
            // still be null here and the flash state is then only reflected in the button image.
            if (fragment != null) {
                // Force open flash
                fragment.enableTorch();
            }
        } else {
            // Configure flash UI element to OFF state
            binding.flashIcon.setImageResource(R.drawable.ic_flash_off);
            if (fragment != null) {
                // Force close flash
                fragment.disableTorch();
            }
        }
    }

    private void onLanguageSelectionResult(ActivityResult result) {
        boolean ok = result.getResultCode() == Activity.RESULT_OK;
        PTLog.logDebugTagged("CustomCameraActivity", "languageSelectionLauncher >> onActivityResult()  ok " + ok);
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
        if (ok) {
            // Labels are refreshed only on RESULT_OK; the transition plays either way.
            updateLanguageLabels();
        }
    }

    // Define the permission grant listener
    private final PermissionGrantListener permissionGrantListener = (permission, permissionGranted) -> {
        // Reset clickLocked to false to allow further clicks
        clickLocked = false;

        // Check if the granted permission is the camera permission
        if (permissionGranted && permission.equals(Manifest.permission.CAMERA)) {
            // Get the CameraPreviewFragment instance
            CameraPreviewFragment fragment = getPreviewFragment();

            // If the fragment is available, start the camera
            if (fragment != null) {
                fragment.startCamera();
            }
        }
    };
    /**
     * The picker limit is computed once, while the activity is being constructed, and stays fixed
     * for this instance.
     */
    private final ActivityResultLauncher mediaPickerLauncher = this.registerForActivityResult(
            new ActivityResultContracts.PickMultipleVisualMedia(getMaxSelectionLimit()),
            this::onMediaSelected
    );

    /**
     * An empty list means nothing was picked, and the stored URI list is cleared. Several picks
     * are joined with commas for the album view, for example two picks become "uriA,uriB".
     */
    private void onMediaSelected(List<Uri> uris) {
        // Unlock click
        clickLocked = false;

        // Check if the list of selected URIs is not empty
        if (!uris.isEmpty()) {
            PTLog.logDebugTagged("CustomCameraActivity", "Number of items selected: " + uris.size());
            // Join all URIs into a single string
            String uriString = uris.stream().map(Uri::toString).collect(Collectors.joining(","));

            // If there is only one selected URI, call selectPhoto
            if (uris.size() == 1) {
                // A single pick goes straight to the photo and does not write
                // KEY_MEDIA_IMAGES_URI.
                AlbumViewActivity.selectPhoto(CustomCameraActivity.this, uris.get(0).toString());
            } else {
                // Otherwise, save the string in SharedPreferences and open the album view
                SharedPrefUtil.putStringPref(CustomCameraActivity.this, "KEY_MEDIA_IMAGES_URI", uriString);
                openAlbumView(); // Open the album view
            }
        } else {
            PTLog.logDebugTagged("CustomCameraActivity", "No media selected");
            SharedPrefUtil.putStringPref(CustomCameraActivity.this, "KEY_MEDIA_IMAGES_URI", "");
        }
    }

    public void openAlbumView() {
        // Open the album view
        Intent intent = new Intent(this, AlbumViewActivity.class);
        this.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
    }

    private void takePhoto() {
        // Take a picture with the camera
        CameraPreviewFragment fragment = getPreviewFragment();
        // Without a fragment no capture will finish, so the lock is released here instead.
        if (fragment != null) {
            fragment.takePicture();
        } else {
            clickLocked = false;
        }
    }

    private void trackButtonClick(String buttonName) {
        GAnalytics.newBuilder()
                .setContext(this)
                .setMainScreenName("cam_translate")
                .setEventName("press_btn")
                .withBtnName(buttonName)
                .build()
                .sendEvent();

    }

    // Method to toggle the flash state
    private void toggleFlash() {
        CameraPreviewFragment cameraPreviewFragment = getPreviewFragment();

        // Check if the flash is currently on
        if (SharedPrefUtil.getBooleanPref(getApplicationContext(), "flash_on_off", false)) {
            // Turn the flash off and update UI and shared preferences
            SharedPrefUtil.putBooleanPref(getApplicationContext(), "flash_on_off", false);
            binding.flashIcon.setImageResource(R.drawable.ic_flash_off);
            if (cameraPreviewFragment != null) {
                // Close flash
                cameraPreviewFragment.disableTorch();
            }
        } else {
            // Turn the flash on and update UI and shared preferences
            SharedPrefUtil.putBooleanPref(getApplicationContext(), "flash_on_off", true);
            binding.flashIcon.setImageResource(R.drawable.ic_flash_on);
            if (cameraPreviewFragment != null) {
                // Open flash
                cameraPreviewFragment.enableTorch();
            }
        }
    }

    // Method to update the thumbnail of the last captured image
    private void updateHistoryThumbnail() {
        // Retrieve the latest photo from the camera history database
        ImageHistory photo = CameraHistoryDBHandler.getInstance(getApplicationContext()).getLatestHistory();

        // Check if there is a cached bitmap and that it is usable
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            // Recycle the old Bitmap to release memory resources
            cachedBitmap.recycle();
            cachedBitmap = null;  // Reset the reference to avoid memory leaks
        }

        // Check if there is a photo
        if (photo.getImage() != null) {
            // Create a new Bitmap from the photo
            cachedBitmap = CameraUtilities.decodeBase64Bitmap(photo.getImage());
            // Show the ImageButton and set the new Bitmap
            binding.frontImage.setVisibility(View.VISIBLE);
            binding.frontImage.setImageBitmap(cachedBitmap);  // Update the view with the new Bitmap
        } else {
            // If no photo is available, hide the thumbnail button
            binding.frontImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The source picker passes 1 and the target picker passes 0 as "left_button_click". CLEAR_TOP
     * with SINGLE_TOP reuses an existing selection screen instead of stacking another one.
     */
    private void openLanguageSelection(String languageKey, int leftGrayFlag) {
        Intent intent = new Intent(CustomCameraActivity.this, CameraLanguageSelectionActivity.class);
        intent.putExtra("KEY_LANGUAGE", languageKey);
        intent.putExtra("left_button_click", leftGrayFlag);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        languageSelectionLauncher.launch(intent);
    }

    /**
     * Lets other components set or release the click lock from outside this class.
     */
    public void setBusy(boolean busy) {
        clickLocked = busy;
    }

    /**
     * Called when image capture is finished.
     *
     * @param absPath The path of the captured image file.
     */
    @Override
    public void onCaptureFinished(String absPath) {
        PTLog.logDebugTagged("CustomCameraActivity", "onCaptureFinish + " + absPath);
        // Only stores the path; the click lock is not released here.
        SharedPrefUtil.putStringPref(getApplicationContext(), "captured_image_path", absPath);
    }

    public void setFlashButtonVisibility(boolean isVisible) {
        PTLog.logDebugTagged("CustomCameraActivity", "updateFlashButtonVisibility() called with flashSupport " + isVisible);
        if (isVisible) {
            binding.flashIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            binding.flashIcon.setVisibility(View.GONE);
        }
    }

    // Handle click events only when clickLocked is false
    @Override
    public void onClick(View v) {
        // A single guard for every button; the flash button never sets the lock, so it can be
        // tapped while nothing else is pending.
        if (clickLocked) return;

        int id = v.getId();
        // Check if the clicked view is the back button
        if (id == R.id.X) {
            trackButtonClick("back");
            clickLocked = true;
            handleBackPress();
        }
        // Check if the clicked view is the flash button
        else if (id == R.id.o0) {
            // Low battery blocks the button in both directions; while the level is low the
            // receiver has already forced the flash off.
            if (batteryLevel <= Constants.LOW_BATTERY_LEVEL) {
                showBatteryLowDialog(this);
                return;
            }
            toggleFlash();

        }
        // Check if the clicked view is the history button
        else if (id == R.id.l) {
            trackButtonClick("cam_history");
            clickLocked = true;
            this.startActivity(new Intent(this, HistoryViewActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        }
        // Check if the clicked view is the camera button
        else if (id == R.id.i1) {
            // Check if camera permission is granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                requestPermission(Manifest.permission.CAMERA, permissionGrantListener);// Request the camera permission
            else {
                String nativeLangName = CameraTranslationLanguageModel.getInstance(this).lookupNameByCode(SettingsManager.getCameraSelectedPositionNativeLanguage(this));
                String targetLangName = CameraTranslationLanguageModel.getInstance(this).lookupNameByCode(SettingsManager.getCameraSelectedPositionTargetLanguage(this));

                // Sent to analytics as a string; when the fragment exists, its zoom ratio replaces
                // this value.
                String zoomLevel = "1.0"; // Default value in case fragment is null

                // Retrieve the camera preview fragment
                CameraPreviewFragment cameraPreviewFragment = getPreviewFragment();

                // Get the zoom ratio from the fragment if available
                if (cameraPreviewFragment != null) {
                    zoomLevel = String.valueOf(cameraPreviewFragment.getZoomScale());
                }

                // Log the button click event with relevant details
                GAnalytics.newBuilder()
                        .setContext(this)
                        .setMainScreenName("cam_translate")
                        .setEventName("take_pic")
                        .withZoomRatio(zoomLevel)
                        .withCamSrcLangName(nativeLangName)
                        .withCamDstLangName(targetLangName)
                        .build()
                        .sendEvent();

                // Locked before capture. takePhoto unlocks at once only when no fragment exists;
                // otherwise the lock lasts until setBusy or the next onResume.
                clickLocked = true;
                // Take a photo
                takePhoto();
            }

        }
        // Check if the clicked view is the native language button
        else if (id == R.id.W3) {
            trackButtonClick("select_cam_src_lang");
            clickLocked = true;
            // Open the language selection activity
            openLanguageSelection("camera_selected_position_native_language", 1);
        }
        // Check if the clicked view is the target language button
        else if (id == R.id.X3) {
            trackButtonClick("select_cam_dst_lang");
            clickLocked = true;
            // Open the language selection activity
            openLanguageSelection("camera_selected_position_target_language", 0);
        }
        // Check if the clicked view is the gallery button
        else if (id == R.id.N0) {
            GAnalytics.newBuilder().setContext(this).setMainScreenName("cam_translate").setEventName("press_btn").withBtnName("album").build().sendEvent();
            clickLocked = true;
            // The picker is limited to images; the result arrives in onMediaSelected, which
            // releases the lock.
            mediaPickerLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        }
    }

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout and prepare the UI components.
        binding = ActivityCustomCameraBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // From Android 15 the app draws edge to edge, so the header colour and the capture button
        // insets are handled here rather than by fitsSystemWindows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Update the status bar color and icon colors.
            applySystemBarColor(binding.container, SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);

            // Handle window insets for the capture button layout.
            WindowInsetsUtil.applyInsetsAsMargins(binding.bottomLayout);

            // Do not let the root layout fit the system windows.
            binding.container.setFitsSystemWindows(false);
        } else {
            // For Android versions below 35, let the system handle insets.
            binding.container.setFitsSystemWindows(true);
        }


        // If there is no saved state, initialize the CameraPreviewFragment and start it.
        if (savedInstanceState == null) {
            // Only a fresh create adds the preview fragment. After recreation the fragment manager
            // restores the existing one under the same "cameraPreviewFragment" tag, so adding it
            // again would stack a second preview.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.V, CameraPreviewFragment.newInstance(), "cameraPreviewFragment")
                    .commit();
        }

        // Clear the overlay view's click listener.
        binding.overlayFrame.setOnClickListener(null);

        // Set up the UI components and their respective listeners.
        setupViews();

        // Log the screen scale factors and the system language for debugging purposes.
        logScaleFactors();
        PTLog.logDebugTagged("CustomCameraActivity", "System language: " + SettingsManager.getAppLanguageCode(this));

        // Add a callback to handle the Back button press.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });
    }


    // Called when the activity is about to be destroyed.
    @Override
    protected void onDestroy() {
        super.onDestroy();

        PTLog.logDebugTagged("CustomCameraActivity", "onDestroy() called");

        // Cleanup resources to prevent memory leaks.
        Utill.disableMarquee(binding.labelText);
        Utill.disableMarquee(binding.hintText);
        // Plays the same slide-out animation used by the back handler.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            // Recycle the old Bitmap to release memory resources
            cachedBitmap.recycle();
            cachedBitmap = null;  // Reset the reference to avoid memory leaks
        }
        // Request garbage collection to free up memory.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the battery receiver to release resources
        try {
            // Pairs with the registration in onResume. Unregistering a receiver that is not
            // registered throws, so the exception is logged and ignored.
            unregisterReceiver(mBatteryReceiver);
        } catch (Exception e) {
            PTLog.logDebugTagged("CustomCameraActivity", e.getMessage());
        }
        PTLog.logDebugTagged("CustomCameraActivity", "onPause() called");
    }

    private void showBatteryLowDialog(Activity activity) {
        // A null activity just skips the dialog.
        if (activity == null) return; // Ensure the activity is not null

        DialogModel dialogModel = DialogModel.newBuilder()
                .setTitleResId(R.string.low_battery_title)
                .setMessageResId(R.string.low_battery_flash_message)
                .setPositiveResId(R.string.ok)
                .setButtonListener((CommonAlertDialog.OnOkClickListener) () -> {
                })
                .build();

        AlertDialog dialog = dialogModel.show2(activity); // Shows the dialog
    }

    // Called when the activity becomes visible to the user again.
    @Override
    public void onResume() {
        // Unlock click actions when the activity resumes
        clickLocked = false;
        // The lock is cleared on every return to this screen, which is what releases it after
        // history, album, language selection or capture.
        super.onResume();
        // Refresh the history thumbnail
        updateHistoryThumbnail();

        // Register the battery receiver to receive battery status updates
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


    }

}
