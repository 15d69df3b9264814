/*
 * Shows a live back-camera preview with CameraX and handles tap-to-focus, a zoom seek bar, the
 * torch, and still capture that leads on to the crop screen. onViewCreated creates the output file
 * and a single-thread executor, then posts startCamera so the preview view already has its
 * laid-out size. startCamera binds Preview and ImageCapture to the activity with a viewport of
 * that size and fills in camera, cameraControl, hasFlash and zoomRatio. Focus, zoom and torch
 * calls reach the camera only once cameraControl is set. takePicture writes the JPEG through the
 * executor and, on success, hands a FileProvider URI plus the selected language codes to
 * CropImageActivity. The seek bar's visibility is driven by a main-looper Handler that posts a
 * 3000 ms hide task and is dropped after each show or reset.
 */
package com.aldatix.pocketalk.android.camera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.DisplayOrientedMeteringPointFactory;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.ResolutionInfo;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.core.ZoomState;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.common.util.concurrent.ListenableFuture;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.BaseApplication;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.activity.CustomCameraActivity;
import com.aldatix.pocketalk.android.camera.cropimage.CropImageActivity;
import com.aldatix.pocketalk.android.camera.listener.ImageCaptureFinishListener;
import com.aldatix.pocketalk.android.camera.util.CanvasDrawer;
import com.aldatix.pocketalk.android.databinding.CameraPreviewFragmentLayoutBinding;
import com.aldatix.pocketalk.android.util.FileUtil;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.SharedPrefUtil;
import com.aldatix.pocketalk.android.view.FloatSeekBar;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraPreviewFragment extends Fragment {

    private static final String TAG = "CameraPreviewFragment";
    /**
     * Every capture overwrites this one file name in the app's external files directory; the file
     * is created in onViewCreated.
     */
    private static final String CURRENT_FILE_NAME = "temp.jpg";

    private Preview preview;
    /**
     * Target of every capture; it is set in onViewCreated and nulled in onDestroyView, so
     * takePicture copies it before the asynchronous save begins.
     */
    private File photoFile;
    private CameraPreviewFragmentLayoutBinding binding;
    /**
     * Single background thread on which ImageCapture delivers its save callbacks; it is created in
     * onViewCreated and shut down in onDestroyView.
     */
    private ExecutorService executor;
    /**
     * Laid-out size of the preview view when startCamera ran; it is used as the target resolution
     * and passed again to CropImageActivity after each capture.
     */
    private Size previewSize;

    /**
     * Linear zoom reported by the camera right after binding, used as the low end of the seek-bar
     * mapping. Because it is static, all instances share it, and it keeps the last value until a
     * new binding reports one; before any binding it is 0.
     */
    private static float zoomRatio;
    /**
     * Last raw seek-bar value, stored even before the camera is bound; getZoomScale returns it
     * without normalizing.
     */
    private float zoomScale = 1.0f;


    private PreviewView previewView;
    private ImageCapture imageCapture;


    /**
     * Main-looper handler for the delayed hide; it is created lazily and set to null after each
     * show or reset, so the next post makes a fresh one.
     */
    private Handler handler;

    private Camera camera;
    /**
     * Null until startCamera binds; the touch, zoom and torch handlers check it and skip their
     * camera calls while it is null.
     */
    private CameraControl cameraControl;

    /**
     * Read from hasFlashUnit after binding; it gates every torch call and the flash button the
     * activity shows.
     */
    private boolean hasFlash = false;

    /**
     * Set on a tap and cleared when the focus request's future completes, or at once when metering
     * is not supported. While set, further taps are ignored.
     */
    private boolean focusing = false;

    /**
     * Posted with a 3000 ms delay; it hides the seek bar without resetting its value.
     */
    private final Runnable hideZoomSeekBarTask = new Runnable() {
        @Override
        public void run() {
            binding.seekBar.setVisibility(View.GONE);
        }
    };

    /**
     * Posts the hide task 3000 ms ahead on the main looper, creating the handler if
     * showZoomSeekBar or resetZoomSeekBar dropped it. Earlier posts are not removed here, so
     * several hides can be pending; each one only sets the bar to GONE.
     */
    private void scheduleZoomSeekBarHide() {

        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(hideZoomSeekBarTask, 3000);
        } catch (Exception e) {
            PTLog.logDebugTagged(TAG, "CameraPreviewFragment>>CameraZoom>>hideZoomSeekBar>>error>> " + e.getMessage());
        }
    }

    /**
     * Shows the seek bar and cancels any pending hide on the current handler before dropping it,
     * so a hide posted earlier cannot fire after the bar reappears.
     */
    private void showZoomSeekBar() {
        try {
            binding.seekBar.setVisibility(View.VISIBLE);
            if (handler != null) {
                handler.removeCallbacks(hideZoomSeekBarTask);
            }
        } catch (Exception e) {

            PTLog.logDebugTagged(TAG, "CameraPreviewFragment>>CameraZoom>>lockZoomSeekBar>>error>> " + e.getMessage());
        } finally {
            handler = null;
        }
    }

    public static CameraPreviewFragment newInstance() {
        return new CameraPreviewFragment();
    }


    /**
     * Maps a seek-bar value onto linear zoom so that 1 gives zoomRatio and 3 gives 1.0, whatever
     * zoomRatio is. Example with zoomRatio 0.2: value 2 gives 0.2 + 1 × 0.8 / 2 = 0.6, and value 3
     * gives 0.2 + 2 × 0.8 / 2 = 1.0.
     */
    private float computeNormalizedZoom(final float fOriginalValue) {
        // Maps the seek bar value to a zoom value starting at zoomRatio
        float targetMin = zoomRatio;
        return targetMin + ((fOriginalValue - 1.0f) * (1 - targetMin) / 2.0f);
    }


    /**
     * Language codes read from SettingsManager after each saved capture and forwarded to the crop
     * screen.
     */
    private String fromLanguageCode;
    private String toLanguageCode;

    /**
     * Hides the zoom seek bar and resets its value.
     */
    private void resetZoomSeekBar() {

        try {
            binding.seekBar.setVisibility(View.GONE);
            if (handler != null) {
                handler.removeCallbacks(hideZoomSeekBarTask);
            }
            binding.seekBar.reset();
        } catch (Exception e) {

            PTLog.logDebugTagged(TAG, "CameraPreviewFragment>>CameraZoom>>resetZoomSeekBar>>error>> " + e.getMessage());
        }finally {
            // Dropped so a new handler is created on next use
            handler = null;
        }
    }

    /**
     * Adds the read flag, plus the write flag when isReadWritePermission is set, to the intent. It
     * then grants the same access on uri to the package of every activity that resolves the intent
     * with MATCH_DEFAULT_ONLY. If nothing resolves, only the intent flags are set.
     */
    public static void grantUriPermissionsToIntent(
            @NonNull Context context, @NonNull Intent intent, @NonNull Uri uri, boolean isReadWritePermission) {
        int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        if (isReadWritePermission) flag |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        intent.addFlags(flag);
        List<ResolveInfo> resInfoList;
        // From API 33 the ResolveInfoFlags overload is used; older levels use the int overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            resInfoList =
                    context.getPackageManager().queryIntentActivities(
                            intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY));
        } else {
            resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, flag);
        }
    }

    /**
     * Starts CropImageActivity with the image path and URI, both language codes and whether the
     * image came from the album. Read-write access on the URI is granted first so the crop screen
     * can open it.
     */
    public static void openCropScreen(File photoFile, Uri photoURI, String fromLanguageCode, String toLanguageCode, final Activity activity, boolean isFromAlbum) {
        PTLog.logDebugTagged(TAG, "Album Image >> CameraPreviewFragment >> uri.getPath(): " + photoURI.getPath());
        final Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("image-path", photoFile.getPath());
        intent.putExtra("image-uri", photoURI);
        intent.putExtra("language_type_from_code", fromLanguageCode);
        intent.putExtra("language_type_to_code", toLanguageCode);
        intent.putExtra("KEY_FROM_ALBUM_SCREEN", isFromAlbum);
        CameraPreviewFragment.grantUriPermissionsToIntent(activity, intent, photoURI, true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.e, R.anim.g);
    }

    /**
     * Shows the bar, which cancels and drops the old handler, then posts a fresh 3000 ms hide on a
     * new handler, so each call restarts the countdown.
     */
    private void restartZoomSeekBarTimer() {
        showZoomSeekBar();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(hideZoomSeekBarTask, 3000);
    }

    /**
     * Tells the host CustomCameraActivity whether to show its flash button; when the fragment is
     * detached, getActivity is null and nothing is sent.
     */
    private void notifyActivityFlashState() {
        CustomCameraActivity customCameraActivity = (CustomCameraActivity) getActivity();
        if (customCameraActivity != null) {
            customCameraActivity.setFlashButtonVisibility(hasFlash);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CameraPreviewFragmentLayoutBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // Kept as a field because startCamera reads its size, display and surface provider.
        previewView = binding.previewView;
        return root;
    }

    void clearFocusIndicator() {
        binding.cameraOverlay.onReady();
    }

    /**
     * Moves the overlay's focus marker to the touched view coordinates.
     */
    void showFocusIndicator(int x, int y) {
        binding.cameraOverlay.updatePoint(x, y);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the thread used for capture callbacks; if the view is created again, onViewCreated
        // makes a new executor.
        executor.shutdown();
        // Detaching the listeners and nulling the binding keeps a later view from reusing this
        // view's objects; takePicture holds its own copy of the file.
        binding.seekBar.setSelectedListener(null);
        binding.previewView.setOnTouchListener(null);
        photoFile = null;
        binding = null;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    /**
     * Restores the torch from the stored flash_on_off preference, which defaults to off. It does
     * nothing until binding sets cameraControl, or on cameras without a flash unit.
     */
    public void applyFlashSetting() {
        if (cameraControl != null && hasFlash) {
            boolean isEnabled = SharedPrefUtil.getBooleanPref(getContext(),
                    "flash_on_off", false);
            cameraControl.enableTorch(isEnabled);
        }
    }


    @Override
    public void onPause() {
        PTLog.logDebugTagged(TAG, ">>cameraPreviewFragment onPause() called");
        // Cancels any pending hide and puts the bar back to its reset state before pausing.
        resetZoomSeekBar();
        super.onPause();
    }

    public void setCanvasDrawer(CanvasDrawer canvasDrawer) {
        binding.cameraOverlay.setCanvasDrawer(canvasDrawer);
    }

    /**
     * Gets the camera provider asynchronously, then binds preview and capture to the back camera
     * on the main thread. It relies on the preview view being laid out, because the view's width
     * and height set the target resolution and aspect ratio.
     */
    public void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(requireContext());
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                    previewView.setImplementationMode(PreviewView.ImplementationMode.PERFORMANCE);
                    previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
                    // Example: a 1080×1920 view gives a target size of 1080×1920 and an aspect
                    // ratio of 1080/1920; the selector picks that size, else the closest larger
                    // one, else the closest smaller one.
                    previewSize = new Size(previewView.getWidth(), previewView.getHeight());

                    Rational aspectRatio = new Rational(previewView.getWidth(), previewView.getHeight());
                    PTLog.logDebugTagged(TAG, "startCamera() >> preview target size = " + previewSize.toString());

                    // Preview and ImageCapture share one selector, so both aim at the view's size.
                    ResolutionSelector resolutionSelector = new ResolutionSelector.Builder()
                            .setResolutionStrategy(new ResolutionStrategy(previewSize, ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER)).build();
                    // Both use cases take the display's current rotation, so the preview and saved
                    // images are oriented to match the screen.
                    preview = new Preview.Builder().setResolutionSelector(resolutionSelector).setTargetRotation(previewView.getDisplay().getRotation()).build();
                    // Latency-first capture mode favors shutter speed over image quality.
                    imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                            .setResolutionSelector(resolutionSelector)
                            .setTargetRotation(previewView.getDisplay().getRotation())
                            .build();

                    // The crop ratio and the FILL_CENTER viewport both use the view's aspect
                    // ratio, so the saved image covers the same area the user sees in the
                    // FILL_CENTER preview.
                    imageCapture.setCropAspectRatio(aspectRatio);
                    ViewPort viewPort = new ViewPort.Builder(aspectRatio, preview.getTargetRotation()).setScaleType(ViewPort.FILL_CENTER).build();
                    // The target size is passed to the crop screen here and again after each
                    // capture.
                    CropImageActivity.setRequestedResolution(new Size((previewSize.getWidth()), previewSize.getHeight()));
                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                            .build();
                    // Releases use cases from any earlier binding, so calling startCamera again
                    // rebinds instead of adding to them.
                    cameraProvider.unbindAll();
                    UseCaseGroup useCaseGroup = new UseCaseGroup.Builder()
                            .addUseCase(preview)
                            .addUseCase(imageCapture)
                            .setViewPort(viewPort)
                            .build();
                    // Bound to the activity's lifecycle, so CameraX opens and closes the camera
                    // with the activity rather than with this fragment's view.
                    camera = cameraProvider.bindToLifecycle(requireActivity(), cameraSelector, useCaseGroup);
                    preview.setSurfaceProvider((previewView.getSurfaceProvider()));
                    cameraControl = camera.getCameraControl();

                    final LiveData<ZoomState> zoomStateLiveData = camera.getCameraInfo().getZoomState();
                    // Observes only the first zoom state: the observer removes itself, so
                    // zoomRatio records the zoom at binding time and later seek-bar changes do not
                    // move it.
                    zoomStateLiveData.observe(getViewLifecycleOwner(), new Observer<ZoomState>() {
                        @Override
                        public void onChanged(@Nullable ZoomState zoomState) {
                            zoomStateLiveData.removeObserver(this);
                            if (zoomState != null) {
                                zoomRatio = zoomState.getLinearZoom();
                                PTLog.logDebugTagged(TAG, "startCamera() >> zoom state >> " + zoomRatio);

                            } else {
                                PTLog.logDebugTagged(TAG, "startCamera() >> zoom state  is null >> setting 0");
                                zoomRatio = 0.0f;   // When zoom state is not there
                                cameraControl.setLinearZoom(zoomRatio);
                            }
                        }
                    });

                    // The activity learns about the flash unit before the stored torch preference
                    // is applied.
                    hasFlash = camera.getCameraInfo().hasFlashUnit();
                    notifyActivityFlashState();
                    if (hasFlash) {
                        boolean isEnabled = SharedPrefUtil.getBooleanPref(getContext(), "flash_on_off", false);
                        cameraControl.enableTorch(isEnabled);
                    }
                    // Logs the preview resolution actually chosen, only once the application is
                    // initialized; the resolution info is null-checked because it may be absent.
                    if(BaseApplication.initialized){
                        ResolutionInfo resolutionInfo = preview.getResolutionInfo();
                        if (resolutionInfo != null) {
                            String previewFinalSize = resolutionInfo.getResolution().toString();
                            PTLog.logDebugTagged(TAG, "startCamera() >> preview final size = " + previewFinalSize);
                        }
                    }

                } catch (Exception e) {
                    // Any failure above is only logged; the later steps then don't run, so fields
                    // assigned after the failing step keep their previous values.
                    PTLog.logException(TAG, e);
                    PTLog.logErrorTagged(TAG, "startCamera() >> Use case binding failed " + e.getMessage());
                }
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }


    /**
     * Saves a JPEG to photoFile on the executor thread and, on success, opens the crop screen.
     */
    public void takePicture() {
        // Copied because onDestroyView nulls photoFile while the save may still be running.
        final File savedFile = photoFile;
        ImageCapture.OutputFileOptions outputFileOptions =
                new ImageCapture.OutputFileOptions.Builder(photoFile).build();
        // Null until startCamera binds; the else branch releases the activity's busy state, so a
        // capture requested before binding does not leave it waiting.
        if (imageCapture != null) {
            // Callbacks run on executor, so onError moves its UI work onto the main thread.
            imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onError(@NonNull ImageCaptureException exception) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(this::onCaptureFailed);
                    }
                }

                private void onCaptureFailed() {
                    if (getActivity() instanceof CustomCameraActivity) {
                        ((CustomCameraActivity) getActivity()).setBusy(false);
                    }
                    Toast.makeText(requireContext(), "Failed to capture image", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {

                    // A detached fragment drops the result, though the file is already on disk.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    String photoPath = savedFile.getPath();

                    // The activity receives the plain file path before the content URI is built.
                    if (activity instanceof ImageCaptureFinishListener) {
                        ((ImageCaptureFinishListener) activity).onCaptureFinished(photoPath);
                    }

                    fromLanguageCode = SettingsManager.getCameraSelectedPositionNativeLanguage(activity);
                    toLanguageCode = SettingsManager.getCameraSelectedPositionTargetLanguage(activity);
                    PTLog.logDebugTagged(TAG, String.format("Compressed Image Size: %s", FileUtil.formatFileSize(savedFile.length())));

                    // The authority is the package name plus .fileprovider; the crop screen
                    // receives this content URI, and openCropScreen grants it read-write access.
                    Uri photoURI = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", savedFile);
                    // The image-path extra sent to the crop screen is the URI's path component,
                    // not savedFile's own path.
                    File uriFile = new File(photoURI.getPath());
                    CropImageActivity.setRequestedResolution(new Size((previewSize.getWidth()), previewSize.getHeight()));
                    openCropScreen(uriFile, photoURI, fromLanguageCode, toLanguageCode, activity, false);
                    activity.overridePendingTransition(R.anim.e, R.anim.g);

                }
            });
        } else if (getActivity() instanceof CustomCameraActivity) {
            ((CustomCameraActivity) getActivity()).setBusy(false);
        }
    }

    /**
     * Turns the torch off without changing the stored preference, so applyFlashSetting restores it
     * on the next resume.
     */
    public void disableTorch() {
        if (cameraControl != null && hasFlash) {
            cameraControl.enableTorch(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PTLog.logDebugTagged(TAG, ">>cameraPreviewFragment onResume() called");
        // On the first resume cameraControl is still null, so startCamera applies the preference
        // instead; later resumes restore the torch here.
        applyFlashSetting();
    }

    public void enableTorch() {
        if (cameraControl != null && hasFlash) {
            cameraControl.enableTorch(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PTLog.logDebugTagged(TAG, ">>cameraPreviewFragment onViewCreated() called");
        final Context context = requireActivity();
        // Same fixed path each time, so each capture replaces the previous file.
        photoFile = new File(context.getExternalFilesDir(null), CURRENT_FILE_NAME);
        binding.seekBar.setVisibility(View.GONE);
        // One thread, so save callbacks run in the order they arrive.
        executor = Executors.newSingleThreadExecutor();
        // Posted so startCamera runs after the view has been measured and laid out, when its
        // width, height and display are available.
        binding.previewView.post(this::startCamera);
        // Consumes every touch; down, move and up events each try to focus, but the focusing flag
        // allows only one request in flight.
        binding.previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tap to focus once the camera is bound.
                if (cameraControl != null && camera != null &&
                        // Make sure we don't have a pending focus operation.
                        !focusing) {
                    focusing = true;
                    showFocusIndicator((int) motionEvent.getX(), (int) motionEvent.getY());
                    // Converts view coordinates into a metering point for the camera, accounting
                    // for display rotation and the preview's width and height.
                    DisplayOrientedMeteringPointFactory display = new DisplayOrientedMeteringPointFactory(
                            binding.previewView.getDisplay(),
                            camera.getCameraInfo(),
                            binding.previewView.getWidth(),
                            binding.previewView.getHeight());
                    MeteringPoint afPoint = display.createPoint(motionEvent.getX(), motionEvent.getY());
                    // Built from the point alone, so the builder's defaults meter autofocus,
                    // auto-exposure and auto-white-balance there.
                    FocusMeteringAction action = new FocusMeteringAction
                            .Builder(afPoint)
                            .build();
                    boolean isFocusMeteringSupported = camera.getCameraInfo().isFocusMeteringSupported(action);
                    PTLog.logDebugTagged(TAG, ">>cameraPreviewFragment onViewCreated() focusMeteringSupported= " + isFocusMeteringSupported);
                    if (isFocusMeteringSupported) {
                        PTLog.logDebugTagged(TAG, ">>cameraPreviewFragment onViewCreated() focusing");
                        // focusing is cleared on the main thread once the request's future
                        // completes, whether it succeeded or failed.
                        cameraControl.startFocusAndMetering(action).addListener(new Runnable() {
                            @Override
                            public void run() {
                                focusing = false;
                            }
                        }, ContextCompat.getMainExecutor(view.getContext()));
                    } else {
                        focusing = false;
                    }
                    // The indicator clears itself 3000 ms after it is drawn, not when focusing
                    // finishes.
                    clearFocusIndicator();
                    // A touch that is not a finger lift also shows the zoom bar and restarts its
                    // 3000 ms hide countdown, but only when no focus request was already pending.
                    if (motionEvent.getActionMasked() != MotionEvent.ACTION_UP) {
                        restartZoomSeekBarTimer();
                    }
                }
                return true;
            }
        });
        // Draws the overlay with the default drawer; setCanvasDrawer can swap it while the view
        // exists.
        setCanvasDrawer(new CanvasDrawer.DefaultCanvasDrawer());

        binding.seekBar.setSelectedListener(new FloatSeekBar.OnSelectedListener() {
            @Override
            public void onSelected(float value) {
                // The raw value is kept even before binding; only the camera call waits for
                // cameraControl.
                zoomScale = value;

                if (cameraControl != null) {
                    PTLog.logDebugTagged(TAG, "onSelected() >> zoom scale original value " + value);
                    // Example with zoomRatio 0: value 2 gives linear zoom 0 + 1 × 1 / 2 = 0.5.
                    float normalized = computeNormalizedZoom(value);
                    PTLog.logDebugTagged(TAG, "onSelected() >> zoom scale normalized value " + normalized);
                    cameraControl.setLinearZoom(normalized);
                }
            }

            @Override
            public void onFingerUp() {
                try {
                    PTLog.logDebugTagged(TAG, "CameraPreviewFragment>>CameraZoom>>onViewCreated>>mZoomSeekBar.onFingerUp>> calling to hide zoom seek bar");
                    // Leaves the bar visible for 3000 ms after the finger lifts.
                    scheduleZoomSeekBarHide();
                } catch (Exception e) {
                    PTLog.logDebugTagged(TAG, "CameraPreviewFragment>>CameraZoom>>onViewCreated>>mZoomSeekBar.onFingerUp>>error: " + e.getMessage());
                }
            }
        });
    }

}
