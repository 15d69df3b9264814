/*
 * Shows a picked or captured photo in a crop view, lets the user rotate it and move the crop
 * window, then writes the cropped and resized result to a fixed file and opens
 * PictureProcessActivity with its content Uri. onCreate reads the album flag and calls
 * loadImageFromIntent, which sizes the crop view and sets the image; album images are first
 * downscaled to a temp JPEG by saveTempImage. onCreate then wires the cancel, rotate, next and
 * touch handlers. The output size lives in static fields that setRequestedResolution can preset
 * before launch and that loading fills in or overwrites. isSaving blocks repeated cancel and next
 * taps until onResume clears it.
 */
package com.aldatix.pocketalk.android.camera.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.camera.activity.PictureProcessActivity;
import com.aldatix.pocketalk.android.camera.util.CameraUtilities;
import com.aldatix.pocketalk.android.databinding.ActivityCropImageBinding;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.localizationUtil.ui.LocalizationActivity;
import com.aldatix.pocketalk.android.localizationUtil.ui.SystemBarColorScheme;
import com.aldatix.pocketalk.android.rating.RatingHandler;
import com.aldatix.pocketalk.android.util.AuthType;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.util.Utill;
import com.aldatix.pocketalk.android.util.WindowInsetsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Activity for image cropping.<br>
 */

public class CropImageActivity extends LocalizationActivity {

  private static final String TAG = "CropImageActivity";

  /**
   * Static, so a size set through setRequestedResolution before launch is seen by the next
   * instance. Zero means "use the decoded bitmap's size".
   */
  private static int requestedWidth;
  private static int requestedHeight;
  /**
   * Starts as the Uri of the image to crop. saveCroppedImage replaces it with a FileProvider
   * content Uri of the cropped file, which openPictureProcess then forwards.
   */
  private Uri saveUri;
  /**
   * Output format for the cropped file; nothing in this class changes it from JPEG.
   */
  private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

  private ActivityCropImageBinding binding;
  /**
   * Set by the first cancel or next tap so later taps return early; onResume clears it, so the
   * buttons work again when this screen returns to the front.
   */
  private boolean isSaving = false;
  private Bitmap originalBitmap = null;
  /**
   * Degrees handed to the crop view; seeded from EXIF when that path is taken, then stepped by
   * rotateImage.
   */
  private int rotation = 0;
  private String languageFromCode;
  private String languageToCode;
  private boolean fromAlbumScreen;
  /**
   * Set when the album temp copy or the bitmap decode fails; onCreate checks it after wiring the
   * listeners and finishes the activity.
   */
  private boolean imageLoadFailed = false;


  /**
   * Hands the saved crop, the language pair and the album flag to the processing screen; the
   * rating tracker only runs for the Play Store auth type.
   */
  private void openPictureProcess() {
    Intent mIntent = new Intent(CropImageActivity.this, PictureProcessActivity.class);
    mIntent.putExtra("ImageURI", saveUri);
    mIntent.putExtra("language_type_from_code", languageFromCode);
    mIntent.putExtra("language_type_to_code", languageToCode);
    mIntent.putExtra("KEY_FROM_ALBUM_SCREEN", fromAlbumScreen);
    PTLog.logDebugTagged(TAG, "callPictureProcessActivity mSaveUri: " + saveUri);
    startActivity(mIntent);
    this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_stay);
    if (Utill.isAuthTypeSelected(this, AuthType.PLAY_STORE_AUTH)) {
      RatingHandler.getInstance().startEventTrackingIfEligible(this);
    }
  }

  /**
   * Decodes the full image only to learn its size, reloads it at the screen-fitted size from
   * calculateScaledSize, and writes that as a quality-60 JPEG named temp.jpg in the app's external
   * files dir, replacing any earlier copy. The path is stored under captured_image_path so
   * loadImageFromIntent can read its EXIF on pre-Pie devices. Any exception yields null, which the
   * caller treats as a load failure.
   */
  private Uri saveTempImage(String imagePath) {
    try {
      Bitmap originalBitmap;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Version >= 9.0 (Pie)
        originalBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getApplicationContext().getContentResolver(), Uri.parse(imagePath)));
      } else { // Version < 9.0 (Pie)
        originalBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), Uri.parse(imagePath));
      }

      // Resize the original bitmap image to render it on screen
      // Target size
      Size mBitmapScaledSize = calculateScaledSize(originalBitmap.getWidth(), originalBitmap.getHeight());
      Bitmap scaledBitmap = CameraUtilities.loadScaledBitmap(this, Uri.parse(imagePath), mBitmapScaledSize.getWidth(), mBitmapScaledSize.getHeight(), Bitmap.Config.ARGB_8888);

      File tempFile = new File(getExternalFilesDir(null), "temp.jpg");
      FileOutputStream fos = new FileOutputStream(tempFile);
      scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
      fos.close();
      SharedPrefUtil.putStringPref(getApplicationContext(), "captured_image_path", tempFile.getPath());
      return Uri.fromFile(tempFile);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Calculate the scaled size of the image.
   * The size of the image must be less than the size of screen
   * @param  mBitmapWidth the bitmap original width
   * @param  mBitmapHeight the bitmap original height
   * @return the scaled Size
   */
  private Size calculateScaledSize(int mBitmapWidth, int mBitmapHeight) {

    // Get size of the visible screen. Context needs to be an activity context to be able get the screen size.
    Rect rect = new Rect();
    CropImageActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    int screenHeight = getResources().getDisplayMetrics().heightPixels;
    int screenWidth = getResources().getDisplayMetrics().widthPixels;

    int imageWidth = mBitmapWidth;
    int imageHeight = mBitmapHeight;

    PTLog.logDebugTagged(TAG, "Original image width: " + imageWidth);
    PTLog.logDebugTagged(TAG, "Original image height: " + imageHeight);
    PTLog.logDebugTagged(TAG, "Display width: " + screenWidth);
    PTLog.logDebugTagged(TAG, "Display height: " + screenHeight);

    // Measure the height of rotateButton
    int rotateButtonHeight = measureViewHeight(binding.leftPanel);

    // Measure the height of bottomLayer
    int bottomLayerHeight = measureViewHeight(binding.footerLayout);
    PTLog.logDebugTagged(TAG, "ActionBarHeight: " + CameraUtilities.getActionBarHeight(CropImageActivity.this));
    PTLog.logDebugTagged(TAG, "rotateButtonHeight: " + rotateButtonHeight);
    PTLog.logDebugTagged(TAG, "bottomPanelHeight: " + bottomLayerHeight);

    // The available height is the screen height minus the action bar, left panel and footer
    // heights. Portrait example: a 1080x2340 screen with bars of 168, 200 and 300 leaves 1672, so
    // a 3000x4000 photo exceeds it and becomes 1080x1672.
    if (imageWidth > imageHeight) { // Landscape
      if (imageHeight >= (screenHeight - CameraUtilities.getActionBarHeight(CropImageActivity.this) - rotateButtonHeight - bottomLayerHeight) || imageWidth >= screenWidth) {
        imageWidth = screenHeight - CameraUtilities.getActionBarHeight(CropImageActivity.this) - rotateButtonHeight - bottomLayerHeight;
        imageHeight = screenWidth;
      }
    } else { // Portrait
      if (imageHeight >= (screenHeight - CameraUtilities.getActionBarHeight(CropImageActivity.this) - rotateButtonHeight - bottomLayerHeight) || imageWidth >= screenWidth) {
        imageWidth = screenWidth;
        imageHeight = screenHeight - CameraUtilities.getActionBarHeight(CropImageActivity.this) - rotateButtonHeight - bottomLayerHeight;
      } else {
        if ((imageHeight + CameraUtilities.getActionBarHeight(CropImageActivity.this) + rotateButtonHeight + bottomLayerHeight) > screenHeight) {
          imageHeight = imageHeight - CameraUtilities.getActionBarHeight(CropImageActivity.this) - rotateButtonHeight - bottomLayerHeight;
        }
      }
    }
    PTLog.logDebugTagged(TAG, "Scalled image width: " + imageWidth);
    PTLog.logDebugTagged(TAG, "Scalled image height: " + imageHeight);
    return new Size(imageWidth, imageHeight);
  }


  /**
   * Measures with the screen width as an upper bound and no height limit. It therefore returns the
   * view's natural height even before the first layout pass, which is when onCreate reaches it
   * through loadImageFromIntent.
   */
  private int measureViewHeight(View inflatedView) {
    inflatedView.measure(View.MeasureSpec.makeMeasureSpec(CropImageActivity.this.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return inflatedView.getMeasuredHeight();
  }

  /**
   * Used by the back callback: the screen underneath stays put while this one plays the close-exit
   * animation.
   */
  private void exitWithAnimation() {
    finish();
    CropImageActivity.this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_close_exit);
  }

  private void rotateImage(View v) {
    // Java's % keeps the sign, so starting from 0 the sequence is -90, -180, -270, and then -360 %
    // 360 gives 0 again.
    rotation = (rotation - 90) % 360;
    binding.cropView.setRotatedDegrees(rotation);
    GAnalytics.newBuilder().setContext(this).setMainScreenName("cam_translate_confirm")
            .setEventName("press_btn").withBtnName("rotate").build().sendEvent();
  }

  /**
   * Log click event for Firebase Analytics
   * @param buttonName the name of the button
   * @param resultValue (optional)
   */
  private void trackButtonPress(String buttonName, String resultValue) {
    GAnalytics.newBuilder().setContext(this).setMainScreenName("cam_translate_confirm")
            .setEventName("press_btn").withBtnName(buttonName).withTrimming(resultValue).build().sendEvent();
  }

  /**
   * Reads the image source and the language codes, decodes the bitmap, fills in the target size,
   * sizes the crop view and sets the image. A missing intent or missing extras only log and return
   * early.
   */
  private void loadImageFromIntent() {
    Intent intent = getIntent();
    if (intent == null) {
      PTLog.logErrorTagged(TAG, "getIntent()>> null");
      return;
    }
    Bundle extras = intent.getExtras();
    if (extras == null) {
      PTLog.logErrorTagged(TAG, "intent.getExtras()>> null");
      return;
    }
    if (fromAlbumScreen) {
      // Album images are downscaled to temp.jpg first, and that copy becomes the Uri decoded
      // below.
      saveUri = saveTempImage(intent.getStringExtra("image-path"));
      if (saveUri == null) {
        imageLoadFailed = true;
        return;
      }
    } else {
      // Tiramisu added the typed getParcelable; older versions use the untyped one.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        saveUri = extras.getParcelable("image-uri", Uri.class);
      } else {
        //noinspection deprecation
        saveUri = extras.getParcelable("image-uri");
      }
    }
    PTLog.logDebugTagged(TAG, "Album Image >> CropImageActivity >> mSaveUri.getPath(): " + saveUri.getPath());
    languageFromCode = intent.getStringExtra("language_type_from_code");
    languageToCode = intent.getStringExtra("language_type_to_code");
    ExifInterface exifInterface = null;
    try {
      // Only the pre-Pie branch reads EXIF. exifInterface stays null on Pie and later, so those
      // devices take the plain setImageBitmap path.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Version >= 9.0 (Pie)
        originalBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getApplicationContext().getContentResolver(), saveUri));
      } else { // Version < 9.0 (Pie)
        originalBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), saveUri);
        // Read orientation information of the saved temporary image
        if (saveUri.toString().contains("temp.jpg")) {
          String currentCapturedImagePath = SharedPrefUtil.getStringPref(getApplicationContext(), "captured_image_path");
          exifInterface = new ExifInterface(currentCapturedImagePath);
        }
      }
      PTLog.logDebugTagged(TAG, "Album Image >> Crop >> prepareImage()>>  Height: " + originalBitmap.getHeight() + ", Width: " + originalBitmap.getWidth());
      // Only a zero size falls back to the bitmap's own size; a value left by
      // setRequestedResolution wins.
      requestedWidth = (requestedWidth == 0) ? originalBitmap.getWidth() : requestedWidth;
      requestedHeight = (requestedHeight == 0) ? originalBitmap.getHeight() : requestedHeight;
    } catch (IOException e) {
      PTLog.logErrorTagged(TAG, "Exception: " + e.toString());
      imageLoadFailed = true;
      return;
    }
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    ViewGroup.LayoutParams params = binding.cropView.getLayoutParams();
    int actionBarHeight = CameraUtilities.getActionBarHeight(getApplicationContext());

    // Album images that fit inside the screen width and the height below the action bar keep their
    // own pixel size. Everything else gets the requested width less a 10dp margin, and a height
    // equal to the screen height minus the action bar, the left panel and half the footer.
    // Example: density 3 gives a 30px margin, so a requested width of 1080 becomes 1050.
    if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
      if (originalBitmap.getWidth() < displayMetrics.widthPixels && originalBitmap.getHeight() < (displayMetrics.heightPixels - actionBarHeight) && fromAlbumScreen) {
        params.width = originalBitmap.getWidth();
        params.height = originalBitmap.getHeight();
      } else {
        int sideMarginInPixel = (int) ((displayMetrics.density) * 10); // Add 10dp in Side of Screen
        params.width = requestedWidth - sideMarginInPixel;
        // This also overwrites the static requestedHeight, so the next button resizes the crop to
        // this view height, and the value stays set for later instances.
        requestedHeight = params.height = (displayMetrics.heightPixels) - actionBarHeight - (measureViewHeight(binding.leftPanel)) - (measureViewHeight(binding.footerLayout) / 2);
      }
    } else {
      if (originalBitmap.getWidth() < displayMetrics.widthPixels && originalBitmap.getHeight() < (displayMetrics.heightPixels - actionBarHeight) && fromAlbumScreen) {
        params.width = originalBitmap.getWidth();
        params.height = originalBitmap.getHeight();
      } else {
        int sideMarginInPixel = (int) ((displayMetrics.density) * 10); // Add 10dp in Side of Screen
        params.width = requestedWidth - sideMarginInPixel;
        requestedHeight = params.height = (displayMetrics.heightPixels) - actionBarHeight - (measureViewHeight(binding.leftPanel)) - (measureViewHeight(binding.footerLayout) / 2);
      }
    }
    PTLog.logDebugTagged(TAG, "Album Image >> Crop >> prepareImage()>>  targetHeight: " + requestedHeight + ", targetWidth: " + requestedWidth);
    binding.cropView.setLayoutParams(params);
    PTLog.logDebugTagged(TAG, "Album Image >> Crop >> prepareImage()>>  layoutParams.height: " + params.height + ", layoutParams.width: " + params.width);

    // Update the Image to CropImageView
    if (exifInterface != null) { // Image with EXIF orientation information
      binding.cropView.setImageBitmapWithExif(originalBitmap, exifInterface);
      rotation = exifInterface.getRotationDegrees();
    } else {
      binding.cropView.setImageBitmap(originalBitmap);
    }
  }

  /**
   * Writes the bitmap at full quality to cropped.jpg through a FileProvider content Uri, then
   * opens the processing screen. When saveUri is null nothing is written, and the method only
   * recycles the bitmap and finishes. An IOException finishes the screen without recycling.
   */
  private void saveCroppedImage(Bitmap croppedImage) {
    if (saveUri != null) {
      OutputStream outputStream = null;
      try {
        // From here saveUri names the output file, so the next screen receives the cropped image
        // rather than the source.
        saveUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", getCroppedFile());
        outputStream = getContentResolver().openOutputStream(saveUri);
        if (outputStream != null) {
          croppedImage.compress(compressFormat, 100, outputStream);
        }
      } catch (IOException e) {
        PTLog.logErrorTagged(TAG, "Cannot open file: " + saveUri + " Exception: " + e.toString());
        this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_stay);
        finish();
        return;
      } finally {
        // Without an opened stream there is nothing to close
        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (Throwable ignored) {
          }
        }
      }
      // Without an opened stream nothing more is done. With no stream, the method ends before the
      // next screen opens and before finish().
      if (outputStream == null) {
        return;
      }
      PTLog.logDebugTagged(TAG, "Album Image >> croppedImage Bitmap Size >> Height: " + croppedImage.getHeight() + ", Width: " + croppedImage.getWidth());
      openPictureProcess();
    }
    PTLog.logDebugTagged(TAG, String.format("Cropped Image Size: %s X %s", croppedImage.getHeight(), croppedImage.getWidth()));
    // Frees the pixel memory, since this class makes no further use of the bitmap.
    croppedImage.recycle();
    finish();
  }

  /**
   * Sets the static target size read by the next loadImageFromIntent and by the next-button
   * resize; null leaves the previous values. Non-zero values survive the zero fallback in loading,
   * though crop-view sizing can still overwrite the height.
   */
  public static void setRequestedResolution(Size widthHeight) {
    if(widthHeight != null){
      PTLog.logDebugTagged(TAG,"Album Image >> setRequestedResolution() >> targetWidth: " + widthHeight.getWidth() + ", targetHeight: " + widthHeight.getHeight());
      requestedWidth = widthHeight.getWidth();
      requestedHeight = widthHeight.getHeight();
    }
  }


  /**
   * Get the path and filename where the image will be saved after cropping.
   *
   * @return the path and filename.
   */
  public File getCroppedFile() {
    // Fixed name, so each save replaces the previous crop.
    File pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    return new File(pictureDir, "cropped.jpg");
  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityCropImageBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    // On Vanilla Ice Cream and later the bar colour is applied and the insets become margins, so
    // the crop layout is not drawn under the system bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      applySystemBarColor(binding.container, SystemBarColorScheme.SEMI_TRANSPARENT_BLACK);
      WindowInsetsUtil.applyInsetsAsMargins(binding.cropLayout);
    }

    binding.progress.setVisibility(View.GONE);

    // Whether the image comes from the album screen
    fromAlbumScreen = getIntent().getBooleanExtra("KEY_FROM_ALBUM_SCREEN", false);

    // Load image from the Intent
    loadImageFromIntent();

    // Store CropOverlayView reference for touch event handling.
    CropOverlayView cropOverlay = (CropOverlayView) binding.cropView.findViewById(R.id.cropOverlayView);

    //Event listener for the Cancel Button
    binding.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The cancel tap is logged before the guard, so it is counted even while a save is
        // running.
        trackButtonPress("cancel", null);
        if (isSaving) {
          return;
        }
        isSaving = true;
        finish();
        CropImageActivity.this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_close_exit);
      }
    });

    //Event listener for the Rotate Button
    binding.leftButton.setOnClickListener(this::rotateImage);

    // Event listener for the Next Button to crop the image
    binding.rightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isSaving) {
          return;
        }
        isSaving = true;
        // Any exception while cropping, resizing or saving finishes the screen with the close
        // animation.
        try {
          // Get the cropped image
          Bitmap bitmap = binding.cropView.getCroppedImage();

          int croppedWidth = bitmap.getWidth();
          int croppedHeight = bitmap.getHeight();
          PTLog.logDebugTagged(TAG,"saveImage() >> cropped bitmap width= " +croppedWidth+ " height= " +croppedHeight);

          //get a scaled image
          Bitmap scaledBitmap = BitmapUtils.resizeBitmap(bitmap, getTargetWidth(), getTargetHeight());
          PTLog.logDebugTagged(TAG,"saveImage() >> scaled bitmap width= " +scaledBitmap.getWidth()+ " height= " +scaledBitmap.getHeight());

          // The analytics trimming value is OFF when the crop has the same width and height as the
          // original bitmap and ON otherwise; for example, a 3000x4000 original cropped to
          // 3000x4000 logs OFF.
          if(getOriginalBitmap() != null) {
            PTLog.logDebugTagged(TAG,"saveImage() >> original bitmap width= " +getOriginalBitmap().getWidth()+ " height= " +getOriginalBitmap().getHeight());

            if (getOriginalBitmap().getWidth() == croppedWidth &&
                    getOriginalBitmap().getHeight() == croppedHeight)
            {
              trackButtonPress("next", "off".toUpperCase());
            }
            else {
              trackButtonPress("next", "on".toUpperCase());
            }
          }
          saveCroppedImage(scaledBitmap);
        } catch (Exception e) {
          PTLog.logDebugTagged(TAG, "on save exception >> " + e.getMessage());
          finish();
          CropImageActivity.this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_close_exit);
        }
      }
    });

    // Touches on the surrounding layout are forwarded to the overlay, so the crop window can be
    // dragged from anywhere in it. During a move the ancestors are asked not to intercept, so a
    // scrolling parent cannot take over the drag. ACTION_OUTSIDE and all other actions return
    // false.
    binding.cropLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            cropOverlay.onTouchDown(event.getX(), event.getY());
            return true;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            cropOverlay.onTouchUp();
            return true;
          case MotionEvent.ACTION_MOVE:
            cropOverlay.onTouchMove(event.getX(), event.getY());
            v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
            return true;
          case MotionEvent.ACTION_OUTSIDE:
          default:
            break;
        }
        return false;
      }
    });

    // Checked after the listeners are attached, so a failed load closes the screen before the back
    // callback is registered.
    if (imageLoadFailed) {
      finish();
      return;
    }

    // Back closes the screen through exitWithAnimation, with the same close animation as the other
    // exits.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        onBackPressedExit(CropImageActivity.this);
      }
    });
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the crop view's resources once the activity is gone.
    binding.cropView.release();
  }

  @Override
  public void onResume() {
    // Clearing isSaving here re-enables cancel and next when the user comes back from the
    // processing screen.
    isSaving = false;
    if (Utill.isAuthTypeSelected(this, AuthType.PLAY_STORE_AUTH)) {
      RatingHandler.getInstance().resetRatingState();
    }
    super.onResume();
  }


  private Bitmap getOriginalBitmap() {
    return originalBitmap;
  }

  private static void onBackPressedExit(CropImageActivity activity) {
    activity.exitWithAnimation();
  }

  /**
   * The next-button resize reads its target size from these two static fields.
   */
  private static int getTargetHeight() {
    return requestedHeight;
  }

  private static int getTargetWidth() {
    return requestedWidth;
  }
}
