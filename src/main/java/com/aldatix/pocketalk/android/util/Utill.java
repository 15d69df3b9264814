/*
 * Collects static helpers for the app's screens: display metrics and dp conversion, settings and
 * URL intents, notification and night-mode checks, audio level math and PCM decoding, TTS audio
 * files, dialog and TextView styling, window insets, locale handling and database table setup.
 * Most methods act only on their arguments. The shared static Random feeds computeNormalizedLevel,
 * and saveAudioData and getTtsAudioFile build the same tts_audio path. Stored values such as the
 * auth type and device UUID go through SettingsManager, and createAllTables opens the database
 * before it touches any table model.
 */
package com.aldatix.pocketalk.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.MediaDrm;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.Insets;
import androidx.core.os.ConfigurationCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.camera.model.CameraHistoryDBHandler;
import com.aldatix.pocketalk.android.camera.model.CameraLanguageSelectionModel;
import com.aldatix.pocketalk.android.camera.util.CameraUtilities;
import com.aldatix.pocketalk.android.database.DatabaseController;
import com.aldatix.pocketalk.android.database.appfw.DatabaseConstants;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.model.LanguageMapModel;
import com.aldatix.pocketalk.android.sdk.asyncs.BackgroundWorker;
import com.aldatix.pocketalk.android.sdk.model.EngineMappingModel;
import com.aldatix.pocketalk.android.sharetranslation.model.TranslationData;
import com.aldatix.pocketalk.android.translation.model.ChatTableModel;
import com.aldatix.pocketalk.android.translation.model.LanguageSelectionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Future;

public class Utill {

    /**
     * Generator that computeNormalizedLevel draws from when the computed percent is zero or below;
     * it is not seeded, so the values differ from run to run.
     */
    static Random random = new Random();
	
	/**
	 * Width in pixels from the resources' current display metrics; the height and density getters
	 * below read the same metrics.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;	
	}
	
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

    /**
     * Opens the system app-details screen for this package through a package: URI. It expects a
     * context that can start activities directly, such as an Activity, because no new-task flag is
     * added.
     */
    public static void openAppSettings(Context context){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(android.net.Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * The launched-from-history flag is one bit of the flags value, so it is isolated with &
     * before the comparison; a null activity or a null intent gives false.
     */
    public static boolean hasRecentFlag(Activity activity){
		boolean hasFlag = false;
		if(activity != null && activity.getIntent() != null) {
			if((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY){
				hasFlag = true;
			}
		}
		PTLog.logDebugTagged("Utill", "hasRecentFlag() >> " + hasFlag);
		return hasFlag;
	}

	/**
	 * Starts a background task and returns at once, before the work is done; the language map
	 * table is recreated only when its row count is zero, so a populated table is left alone.
	 */
	public static void initLanguageMapSilently(Context context){
		new BackgroundWorker<Void, Void>(new Void[0]) {
			@Override
			protected Void doInBackground(Void... params) {
				int rowCount = LanguageMapModel.getInstance(context).getRowCount();
				PTLog.logDebugTagged("BackgroundWorker", "initLanguageMapSilently() >> doInBackground() >> row count= " + rowCount);
				if(rowCount == 0) {
					PTLog.logDebugTagged("BackgroundWorker", "doInBackground() >> initializing");
					LanguageMapModel.getInstance(context).recreateTable();
					PTLog.logDebugTagged("BackgroundWorker", "initLanguageMapSilently() >> doInBackground() >> initialization done");
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Compares the enum constant's name with the stored auth type string exactly and
	 * case-sensitively; a missing stored value gives false.
	 */
	public static boolean isAuthTypeSelected(Context context, AuthType type){
		String authType = SettingsManager.getAuthType(context);
		return type.name().equals(authType);
	}

	/**
	 * Always returns false; no setting or argument affects the result.
	 */
	public static boolean isFeatureDisabled(){
		return false;
	}


    /**
     * Tests whether the asset exists by opening it and closing it at once. Any IOException from
     * open, such as a missing file, is logged and gives false, while a failure on close is only
     * logged and still counts as existing.
     */
    public static boolean assetExists(Context context, String fileName){
		AssetManager assetManager = context.getAssets();
		InputStream stream = null;

		try {
			stream = assetManager.open(fileName);
		} catch (IOException ex) {
			PTLog.logError(ex.getMessage()+"");
			return false;
		}
		finally {
			if(stream != null){
				try {
					stream.close();
				} catch (IOException ex) {
					PTLog.logError(ex.getMessage()+"");
				}
			}
		}

		return true;
    }

	/**
	 * Masking uiMode keeps only the night bits (yes, no or undefined), so only an explicit night
	 * setting returns true.
	 */
	public static boolean isNightMode(Context context){
		int nightModeFlags =
				context.getResources().getConfiguration().uiMode &
						Configuration.UI_MODE_NIGHT_MASK;
		PTLog.logDebugTagged("Utill", "isNightMode() >> nightModeFlags = " + nightModeFlags);
		return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
	}

    /**
     * True when app notifications are on and either no channel exists yet or at least one channel
     * has an importance other than IMPORTANCE_NONE. When notifications are off, the channels are
     * not checked.
     */
    public static boolean isNotificationSettingsEnabled(Context context) {
        boolean result = false;
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean isEnable = notificationManagerCompat.areNotificationsEnabled();
        PTLog.logDebugTagged("Utill", "isNotificationSettingsEnabled() >> isEnable " + isEnable);
        // check notifications are enabled or not
        if (isEnable) {
            // if notifications are enabled, check channel.
            // if the channel's importance is IMPORTANCE_NONE, it means the notification is blocked.
            List<NotificationChannel> channelList = notificationManagerCompat.getNotificationChannels();
            PTLog.logDebugTagged("Utill", "isNotificationSettingsEnabled() >> channel size " + channelList.size());
            for (NotificationChannel channel : channelList) {
                String id = channel.getId();
                CharSequence name = channel.getName();
                int importance = channel.getImportance();
				PTLog.logDebugTagged("Utill", "isNotificationSettingsEnabled() >> channelID: " + id + " name: " + name + " importance: " + importance);
                // One unblocked channel is enough, so the loop stops at the first one.
                if (importance != NotificationManager.IMPORTANCE_NONE) {
                    result = true;
                    break;
                }
            }

            // if notifications are enabled, and channel doesn't exist yet. return true.
            if (channelList.size() == 0)
                result = true;
        }
        return result;
    }

	/**
	 * Scales by densityDpi against the 160 dpi baseline: at 480 dpi, 16 dp becomes 16 * 3 = 48 px.
	 */
	public static float dpToPixels(Context context, float dp) {
		return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);

	}

	/**
	 * Averages the absolute samples as fractions of full scale and returns a floored percent from
	 * 0 to 100: {16384, -16384} gives (0.5 + 0.5) * 100 / 2 = 50. A null array throws inside the
	 * try and gives 0, and an empty array divides 0.0 by zero, which yields NaN.
	 */
	public static double computeAmplitudePercent(short[] audioData) {
        double amplitude = 0.0;
        try {
            // Iterating as double widens each short, so the division below keeps its fraction.
            for (double audioDatum : audioData) {
                // need to divide by short max value (32768)
                amplitude += Math.abs(audioDatum / 32768.0);
            }
            return Math.floor(amplitude * 100.0 / audioData.length);
        } catch (Exception e) {
            PTLog.logDebugTagged("Utill", e.getMessage());
        }
        return 0;
    }

	/**
	 * Decodes 16-bit little-endian PCM: the bytes {0x01, 0x02} become the short 0x0201 = 513. The
	 * output length is input.length / 2, so an odd trailing byte is dropped.
	 */
	public static short[] bytesToShorts(byte[] input) {
		short[] output = new short[input.length/2];
		ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(output);
		return output;
	}

	/**
	 * Does nothing when isEnable is false. Any exception, including a null player from
	 * MediaPlayer.create, is caught and ignored, and no sound plays.
	 */
	public static void playSound(Context context, int resourceId, boolean isEnable) {
		if (isEnable) {
			try {
				MediaPlayer mediaPlayer = MediaPlayer.create(context, resourceId);
				mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
						.build());

				// logarithmic volume scaling
				final float volume = (float) (1 - (Math.log(75) / Math.log(100)));
				// 1 - log(75) / log(100) is about 1 - 0.9375 = 0.0625, so playback runs near 6% of
				// full volume on both channels.
				mediaPlayer.setVolume(volume, volume);

				// The player stops and releases itself when the sound ends, so no caller has to
				// keep or free it.
				mediaPlayer.setOnCompletionListener(player -> {
					player.stop();
					player.release();
				});
				mediaPlayer.start();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Writes the bytes to a file in the app's external tts_audio folder and replaces any file of
	 * the same name. The stream is closed in finally, and an IOException goes to the caller.
	 * getTtsAudioFile builds the same path to read the file back.
	 */
	public static void saveAudioData(Context context, byte[] content, String audioFileName) throws IOException {
		PTLog.logDebugTagged("Utill", "Utill>>saveAudioData() called: ");
		FileOutputStream outputStream = null;
		try {
			File filepath = new File(context.getExternalFilesDir("tts_audio"), audioFileName);
			outputStream = new FileOutputStream(filepath);
			outputStream.write(content);
		}finally {
			if (outputStream != null)
				outputStream.close();
		}
	}

	public static File getTtsAudioFile(Context context, String audioFileName){
		return new File(context.getExternalFilesDir("tts_audio"), audioFileName);
	}

	/**
	 * Sends a press_btn analytics event that carries the screen name and the button label.
	 */
	public static void logButtonPress(Context context, String screenName, String label) {
		GAnalytics.newBuilder().setContext(context)
				.setMainScreenName(screenName)
				.setEventName("press_btn")
				.withBtnName(label)
				.build()
				.sendEvent();
	}

	/**
	 * Passes the flag straight to the insets controller: true asks for light-appearance status
	 * bars, which draw dark icons. A null activity does nothing.
	 */
	public static void setAppearanceLightStatusBars(Activity activity, boolean isDark) {
		if (activity == null) {
			return;
		}
		WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(activity.getWindow(),
				activity.getWindow().getDecorView());
		if (windowInsetsControllerCompat != null) {
			PTLog.logDebugTagged("Utill", "setAppearanceLightStatusBars() >> " + isDark);
			windowInsetsControllerCompat.setAppearanceLightStatusBars(isDark);
		}else{
			PTLog.logDebugTagged("Utill", "setAppearanceLightStatusBars() >> WindowInsetsControllerCompat is null failed to set light statusBar");
		}
	}

	/**
	 * Splits the container height in two with integer division. With textLayoutHeight 401 the half
	 * is 200, so a 250 px translated block gets 250 plus the R.dimen.f extra, and a 150 px native
	 * block is raised to 200. When neither block is taller than half, both get exactly half. Both
	 * views are then bottom-aligned and laid out again.
	 */
	public static void setTranslatedTextHeights(TextView tvTranslate, TextView tvNative, int translateLayoutHeight,
												int nativeLayoutHeight, int textLayoutHeight) {
		if (translateLayoutHeight > (textLayoutHeight / 2) || nativeLayoutHeight > (textLayoutHeight / 2)) {
			PTLog.logDebugTagged("HeightChecker","setNativeTranslatedTextHeight>> if condition accessed");
			if (translateLayoutHeight > (textLayoutHeight / 2)) {
				PTLog.logDebugTagged("HeightChecker","translateLayoutHeight > (textLayoutHeight / divider)");
				tvTranslate.setHeight(translateLayoutHeight + (int) tvTranslate.getContext().getResources().getDimension(R.dimen.f));
			} else {
				PTLog.logDebugTagged("HeightChecker","translateLayoutHeight < (textLayoutHeight / divider)");
				tvTranslate.setHeight((textLayoutHeight / 2));
			}
			if (nativeLayoutHeight > (textLayoutHeight / 2)) {
				PTLog.logDebugTagged("HeightChecker","nativeLayoutHeight > (textLayoutHeight / divider)");
				// The extra height is read through tvTranslate's context here as well, so both
				// views get the same R.dimen.f addition.
				tvNative.setHeight(nativeLayoutHeight + (int) tvTranslate.getContext().getResources().getDimension(R.dimen.f));
			} else {
				PTLog.logDebugTagged("HeightChecker","nativeLayoutHeight < (textLayoutHeight / divider)");
				tvNative.setHeight((textLayoutHeight / 2));
			}
		} else {
			PTLog.logDebugTagged("HeightChecker","setNativeTranslatedTextHeight>> else condition accessed");
			tvTranslate.setHeight((textLayoutHeight / 2));
			tvNative.setHeight((textLayoutHeight / 2));
		}
		tvTranslate.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		tvNative.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		tvTranslate.requestLayout();
		tvNative.requestLayout();
	}

	/**
	 * Applies the same extra spacing to both views with a multiplier of 1, so only the added
	 * spacing changes the line height.
	 */
	public static void setLineSpacing(Context context, TextView tvTranslate, TextView tvNative) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getDimension(R.dimen.s), displayMetrics);
		//Set line spacing to TextView
		tvNative.setLineSpacing(lineSpacing, 1f);
		tvTranslate.setLineSpacing(lineSpacing, 1f);
	}


	/**
	 * Gives the dialog a transparent window background, no title and the requested cancelability.
	 * A null listener leaves any existing key listener in place, and a null dialog is only logged.
	 */
	public static void setupDialog(Dialog dialog, boolean isCancelable, DialogInterface.OnKeyListener listener) {
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			// Android accepts window features only before the dialog's content is set, so this
			// must run before the dialog is shown.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(isCancelable);
			if (listener != null) {
				dialog.setOnKeyListener(listener);
			}
		} else {
			PTLog.logDebugTagged("Utill", "getDialog is null");
		}
	}
	/**
	 * Opens the database at version 1 before any table model is touched, then prepares each table
	 * in turn. The chat table is cleared here, and each of the other models gets createTable.
	 */
	public static void createAllTables(Context context) {
		DatabaseController databaseController = DatabaseController.getInstance();
		PTLog.logDebugTagged("Utill", "calling databaseConterller.createDatabase");
		// create database
		databaseController.open(context, DatabaseConstants.databasePackage, 1);
		PTLog.logDebugTagged("Utill", "calling ChatTableModel.getInstance(getApplicationContext()).createTable()");
		ChatTableModel.getInstance(context).clearTable();

		PTLog.logDebugTagged("Utill", "calling LanguageSelectionModel.getInstance(getApplicationContext()).createTable()");
		LanguageSelectionModel.create(context).createTable();

		PTLog.logDebugTagged("Utill", "calling LanguageMapModel.getInstance(getApplicationContext()).createTable()");
		LanguageMapModel.getInstance(context).createTable();

		PTLog.logDebugTagged("Utill", "calling CameraHistoryDBHandler.getInstance(getApplicationContext()).createTable()");
		CameraHistoryDBHandler.getInstance(context).createTable();

		PTLog.logDebugTagged("Utill", "calling CameraLanguageSelectionModel.getInstance(getApplicationContext()).createTable()");
		CameraLanguageSelectionModel.getInstance(context).createTable();

		PTLog.logDebugTagged("Utill", "calling EngineMappingModel.getInstance(getApplicationContext()).createTable()");
		EngineMappingModel.getInstance(context).createTable();
	}

	/**
	 * This method return true if views are overlapping otherwise false.
	 */
	public static boolean isViewsOverlapping(View view1, View view2) {
		// Builds screen-space rectangles from the on-screen positions and the measured sizes, so
		// both views must already be measured. Rect.intersect is true only when the two share an
		// area, so views that only touch at an edge give false, and a null view gives false.
		boolean isOverlap = false;
		if (view1 != null && view2 != null) {
			int[] location1 = new int[2];
			int[] location2 = new int[2];
			view1.getLocationOnScreen(location1);
			view2.getLocationOnScreen(location2);
			Rect rect1 = new Rect(location1[0], location1[1],
					(location1[0] + view1.getMeasuredWidth()),
					(location1[1] + view1.getMeasuredHeight()));
			Rect rect2 = new Rect(location2[0], location2[1],
					(location2[0] + view2.getMeasuredWidth()),
					(location2[1] + view2.getMeasuredHeight()));
			// intersect also shrinks rect1 to the overlap, which matters to nothing here because
			// rect1 is local.
			isOverlap = rect1.intersect(rect2);
		}
		return isOverlap;
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * Blocks the calling thread until WorkManager returns the work infos for the tag. It is true
	 * if any of them is RUNNING or ENQUEUED, and false when there are none or the wait fails.
	 */
	public static boolean isWorkRunning(Context context, String workTag){
		Future<List<WorkInfo>> listListenableFuture = WorkManager.getInstance(context).getWorkInfosByTag(workTag);
		try {
			List<WorkInfo> workInfos = listListenableFuture.get();
			boolean running = false;
			for(WorkInfo work : workInfos){
				running = running || work.getState() == WorkInfo.State.RUNNING || work.getState() == WorkInfo.State.ENQUEUED;
			}
			return running;
		} catch (Exception e) {
			PTLog.logErrorTagged("Utill", e.getMessage());
		}
		return false;
	}

	/**
	 * Sends an ACTION_VIEW intent for the parsed URL; if no app can handle it, startActivity
	 * throws to the caller.
	 */
	public static void openUrl(Context context, String url){
		PTLog.logDebugTagged("Utill", "loading url: " + url);
		Intent policy = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(policy);
	}

	/**
	 * Finds the positive, negative and neutral buttons by their framework ids. AlertDialog creates
	 * them when it is shown, so a call made before then finds nothing and changes nothing.
	 */
	public static void setDialogButtonGravity(AlertDialog dialog, int gravity) {
		Button positiveButton = dialog.getWindow().findViewById(android.R.id.button1);
		Button negativeButton = dialog.getWindow().findViewById(android.R.id.button2);
		Button neutralButton = dialog.getWindow().findViewById(android.R.id.button3);
		if (positiveButton != null) {
			positiveButton.setGravity(gravity);
		}
		if (negativeButton != null) {
			negativeButton.setGravity(gravity);
		}
		if (neutralButton != null) {
			neutralButton.setGravity(gravity);
		}
	}
	/**
	 * Marquee scrolling needs single-line text and a selected view; a repeat limit of -1 makes it
	 * scroll forever.
	 */
	public static void enableMarquee(TextView textView) {
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView.setSingleLine(true);
		textView.setMarqueeRepeatLimit(-1);
		textView.setSelected(true);
	}

	/**
	 * Puts plain text on the clipboard under the R.string.g label; a null context or null content
	 * is only logged.
	 */
	private static void copyToClipboard(Context context, String content) {
		if (context != null && content != null) {
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.g), content));
		} else {
			PTLog.logDebugTagged("Utill", "copyToClipboard=> context = " + context + " content = " + content);
		}
	}

	/**
	 * Starts from the source message. Voice types add a blank line and the translation. Camera
	 * types add each language's display name under its text, so the copy reads: source, source
	 * language, blank line, translation, target language. Any other type copies the source message
	 * alone, and a null context or null data is only logged.
	 */
	public static void copyTranslation(Context context, TranslationData translationData) {
		if (context != null && translationData != null) {
			StringBuilder builder = new StringBuilder(translationData.getFromMessage());
			switch (translationData.getScreenshotType()) {
				case VOICE_TRANSLATION_TTS:
				case VOICE_TRANSLATION_HISTORY_TTS:
				case VOICE_TRANSLATION_HISTORY_LONG_PRESS:
					builder.append("\n\n");
					builder.append(translationData.getToMessage());
					break;
				case CAMERA_TRANSLATION_TTS:
				case CAMERA_TRANSLATION_HISTORY_TTS:
				case CAMERA_TRANSLATION_HISTORY_LONG_PRESS:
					// camera translations also carry the language names
					builder.append("\n");
					builder.append(CameraUtilities.getLanguageDisplayName(context, translationData.getFromLanguageCode()));
					builder.append("\n\n");
					builder.append(translationData.getToMessage());
					builder.append("\n");
					builder.append(CameraUtilities.getLanguageDisplayName(context, translationData.getToLanguageCode()));
					break;
				default:
					break;
			}
			copyToClipboard(context, builder.toString());
			PTLog.logDebugTagged("Utill", "copyTranslation ()=> \n" + builder);
		} else {
			PTLog.logDebugTagged("Utill", "copyTranslation=> context = " + context + " translation data = " + translationData);
		}
	}

	/**
	 * Stops the scrolling and ellipsizes at the end; the single-line mode set by enableMarquee
	 * stays on.
	 */
	public static void disableMarquee(TextView textView) {
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setMarqueeRepeatLimit(0);
		textView.setSelected(false);
	}

	/**
	 * Replaces the view's padding with the status bar insets on every insets pass. Returning
	 * CONSUMED keeps the insets from reaching the children, and a null view is ignored.
	 */
	public static void applyPaddingOnInsets(View view) {
		if (view != null) {
			ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
				Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
				PTLog.logDebugTagged("Util", "applyPaddingOnViewInsect() >> " + statusBars.toString());
				v.setPadding(statusBars.left, statusBars.top, statusBars.right, statusBars.bottom);
				return WindowInsetsCompat.CONSUMED;
			});
		}
	}

	/**
	 * For a ViewGroup, only its direct children get the listener, not the group itself or deeper
	 * views; any other view gets the listener itself. Each touch asks the parent chain not to
	 * intercept, and returning false lets the view handle the touch as usual. Any touch listener
	 * those views already had is replaced.
	 */
	public static void disallowParentInterceptOnTouch(View rootView) {
		try {
			if (rootView != null) {
				if (rootView instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) rootView;
					for (int i = 0; i < viewGroup.getChildCount(); i++) {
						viewGroup.getChildAt(i).setOnTouchListener((v, event) -> {
							v.getParent().requestDisallowInterceptTouchEvent(true);
							return false;
						});
					}
				} else {
					rootView.setOnTouchListener((v, event) -> {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					});
				}
			}
		} catch (Exception e) {
			PTLog.logDebugTagged("Utill", e.getMessage());
		}
	}

	/**
	 * Returns 100 * 2^(value - 1) as an int: 1 gives 100, 3 gives 400, and zero or a negative
	 * value gives 0. A result past the int range stops at Integer.MAX_VALUE through the
	 * double-to-int conversion.
	 */
	public static int computeExponentialValue(int value) {
		int calculatedPercentage = 0;
		if (value > 0) {
			double exponentialValue = Math.pow(2, (value - 1));
			calculatedPercentage = Double.valueOf(100.0 * exponentialValue).intValue();
		}
		return calculatedPercentage;
	}

	/**
	 * Posts the flag change to the main looper with a 1 ms delay, so it can be called from any
	 * thread and is applied on the main thread.
	 */
	public static void setKeepScreenOn(Activity activity, boolean status) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (status) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}, 1);
	}

	/**
	 * Maps value to an integer percent of the range from min to max, then to a level from 0.6 to
	 * 1.3. With min 0 and max 100, value 10 gives 0.6 + 0.6 * 10 / 10 = 1.2. Value 50 first gives
	 * 3.6, which is over 1.3, so it is recomputed as 0.6 + 1.3 * 50 / 100 = 1.25. Value 100 gives
	 * 6.6, then 1.9, and is capped at 1.3.
	 */
	public static float computeNormalizedLevel(int min, int max, int value){
		int percent = (100 * (value - min)) / (max - min);

		// in case value > max
		if(percent > 100){
			percent = 100;
		}else if(percent <= 0){
			// A percent of zero or below is replaced by a random value from min to 10 inclusive,
			// so an input at or below min still gives a small, changing level; with min 0 that
			// level is between 0.6 and 1.2.
			percent = min + random.nextInt(11 - min);
		}

		// has lower limit of 0.6 and maximum of 1.3f
		float normalizedLevel = ((0.6f + ((0.6f * percent) / 10.0f)));
		if (normalizedLevel > 1.3f) {
			normalizedLevel = ((0.6f + ((1.3f * percent) / 100.0f)));
		}
        return Math.min(normalizedLevel, 1.3f);
	}

	/**
	 * Splits on dashes and keeps the first two parts as language and country, so "pt-BR" becomes
	 * pt_BR; any parts after the second are ignored, and a code without a dash gives a
	 * language-only locale.
	 */
	public static Locale parseLocale(String stringLocale){
		if(stringLocale.contains("-")){
			String[] parts = stringLocale.split("-");
			return new Locale(parts[0], parts[1]);
		}else{
			return new Locale(stringLocale);
		}
	}

	/**
	 * Copies the configuration before setting the locale so the passed context's own configuration
	 * does not change, then returns the resources of a derived context in that locale.
	 */
	public static Resources createLocalizedResources(Context context, String stringLocale) {
		Configuration configuration = context.getResources().getConfiguration();
		Configuration newConfig = new Configuration(configuration);
		newConfig.setLocale(parseLocale(stringLocale));

		// creates a new context with new configuration
		Context localizedContext = context.createConfigurationContext(newConfig);
		return localizedContext.getResources();
	}

	/**
	 * returns device's current locale language
	 */
	public static Locale getSystemLocale() {
		// Reads the system-wide configuration, so a locale set only for the app does not change
		// the result; the first entry is the user's top preferred locale.
		return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
	}

	/**
	 * Read file from asset and return it as a string
	 */
	public static String readAssetText(Context context, String fileName) {
		// Reads available() bytes in one read and decodes them with the platform default charset;
		// an IOException is logged and gives an empty string.
		try {
			InputStream is = context.getAssets().open(fileName);
			try {
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				return new String(buffer);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			PTLog.logDebugTagged("Utill", e.getMessage());
		}
		return "";
	}

	/**
	 * Returns the stored UUID, or creates a random one and stores it when the stored value is null
	 * or empty, so later calls return the same string.
	 */
	public static String getOrCreateUuid(Context context){
		String uuid = SettingsManager.getUuid(context);
		if(TextUtils.isEmpty(uuid)){
			uuid = UUID.randomUUID().toString();
			SettingsManager.setUuid(context, uuid);
		}
		return uuid;
	}
	/**
	 * converting language code from local code like "pt-PT" to "pt"
	 */
	public static String normalizeLanguageCode(String langCode){
		// A null code maps to an empty string, "fil" in any letter case becomes "tl", and a code
		// that is neither listed nor fil comes back unchanged.
		if(langCode == null){
			return "";
		}

		// for listed local codes, take the lang code before the dash
		List<String> localLangCodes = new ArrayList<>(Arrays.asList(Constants.ptPtLocales));
		if(localLangCodes.contains(langCode)){
			return langCode.substring(0, langCode.indexOf('-'));
		}

		// special handling for filipino to tagalog
		if(langCode.equalsIgnoreCase("fil")){
			return "tl";
		}
		return langCode;
	}

	/**
	 * Measures with the screen width as an upper bound and no limit on height, which gives the
	 * height the view needs when wrapped to the screen width; the view's measured size is
	 * overwritten as a side effect.
	 */
	public static int measureViewHeight(View view) {
		Resources resources = view.getResources();
		int width = resources.getDisplayMetrics().widthPixels;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view.getMeasuredHeight();
	}

	/**
	 * Creates a MediaDrm for the fixed scheme UUID, reads its device-unique-ID property and
	 * returns it as URL-safe Base64. Any failure, such as a scheme the device does not support, is
	 * logged and gives an empty string.
	 */
	public static String getWidevineDeviceId() {
		String widvineId = "";
		try {
			UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
			MediaDrm widevineDrm;
			widevineDrm = new MediaDrm(WIDEVINE_UUID);
			byte[] widvineBytes = widevineDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
			widvineId = Base64.getUrlEncoder().encodeToString(widvineBytes);
		} catch (Exception ex) {
			PTLog.logError(ex.getMessage());
		}
		PTLog.logDebugTagged("Utill","Trial()>> Widevine ID: " + widvineId );
		return widvineId;
	}
}
