/*
 * Decides when to offer a store review prompt, limiting it to two showings, the second only after
 * an event is tracked as completed once 30 days have passed since the first. The show count and
 * first-shown time persist through SettingsManager, while a static State tracks one event in
 * memory. startEventTrackingIfEligible moves it from UNKNOWN to STARTED,
 * endEventTrackingIfEligible moves it to COMPLETED, and showDialog needs COMPLETED for a second
 * showing. Callers reach these methods through the lazily created singleton from getInstance. When
 * the user accepts the app's own dialog, the Play in-app review flow is requested and then
 * launched, and its outcome is only logged.
 */
package com.aldatix.pocketalk.android.rating;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.aldatix.pocketalk.android.R;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.dialog.CommonAlertDialog;
import com.aldatix.pocketalk.android.dialog.DialogModel;
import com.aldatix.pocketalk.android.firebase.GAnalytics;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.concurrent.TimeUnit;

public class RatingHandler {
	/**
	 * Per-instance flag set by updateMenuOpeningState and cleared by resetRatingState.
	 */
	private boolean menuOpen = false;
	/**
	 * Volatile so that a thread in the double-checked locking of getInstance sees a fully
	 * constructed object.
	 */
	private static volatile RatingHandler instance;
	/**
	 * Static and held only in memory, so it is shared by all callers and starts as UNKNOWN on each
	 * process start.
	 */
	private static State state = State.UNKNOWN;

	public enum State {
		UNKNOWN,
		STARTED,
		COMPLETED
	}
	
	private RatingHandler() { }

	/**
	 * The first null check skips locking once the instance exists. The second, inside the lock,
	 * stops two threads that both saw null from each building an instance.
	 */
	public static RatingHandler getInstance() {
		if (instance == null) {
			synchronized (RatingHandler.class) {
				if (instance == null) {
					instance = new RatingHandler();
				}
			}
		}
		return instance;
	}

	public State getStateForEvent() {
		PTLog.logDebugTagged("RatingHandler","getStateForEvent() >> event state "+state);
		return state;
	}
	private boolean isOneMonthPassed(Context context) {
		long lastRatingDialogShown = SettingsManager.getReviewDialogLastShown(context);
		// Example: last shown at day 0 and checked at day 31 gives 31 days, which is at least 30,
		// so true. Exactly 30 days also passes.
		boolean isPassed = System.currentTimeMillis() - lastRatingDialogShown >= TimeUnit.DAYS.toMillis(30);
		PTLog.logDebugTagged("RatingHandler","isOneMonthPassed() >> isPassed >> "+isPassed);
		return isPassed;
	}

	/**
	 * A count of 0 is always reviewable, a count of 1 only after 30 days since the first showing,
	 * and two or more never.
	 */
	private boolean isReviewable(Context context) {
		int reviewDialogShowCount = SettingsManager.getReviewDialogShowCount(context);
		PTLog.logDebugTagged("RatingHandler","isReviewable() >> showCount "+reviewDialogShowCount);
		boolean isOneMonthPassed = isOneMonthPassed(context);
		if(reviewDialogShowCount == 0) {
			return true;
		} else if(reviewDialogShowCount == 1) {
			return isOneMonthPassed;
		}

		return false;
	}

	private boolean isStateCompleted() {
		PTLog.logDebugTagged("RatingHandler","isStateCompleted() >> current state >> "+state);
		return state == State.COMPLETED;
	}

	private void trackReviewButtonPress(Context context, String value) {
		GAnalytics.newBuilder()
				.setContext(context)
				.setMainScreenName("store_review_dialog")
				.setEventName("press_btn")
				.withBtnName(value)
				.build()
				.logEvent();
	}

	private void showInAppReviewDialog(Activity activity) {
		PTLog.logDebugTagged("RatingHandler","showInAppReviewDialog()>> InAppReview called");
		final ReviewManager manager = ReviewManagerFactory.create(activity);
		Task<ReviewInfo>request =  manager.requestReviewFlow();
		// The review flow is launched only when requesting the ReviewInfo succeeded. On failure
		// nothing further happens.
		request.addOnCompleteListener(task -> {
			PTLog.logDebugTagged("RatingHandler","showInAppReviewDialog()>>Task<ReviewInfo>request>>"+task.isSuccessful());
				if (task.isSuccessful()) {
					Task<Void>flow =  manager.launchReviewFlow(activity,task.getResult());
					flow.addOnCompleteListener(taskResult -> {
						PTLog.logDebugTagged("RatingHandler","showInAppReviewDialog()>>Task<Void>flow>>"+taskResult.isSuccessful());
						PTLog.logDebugTagged("RatingHandler","showInAppReviewDialog()>>setShownInAppReviewDialog");
					});
				}
			});
	}

	private void markCompleted() {
		state = State.COMPLETED;
	}

	private void markStarted() {
		state = State.STARTED;
	}

	public void resetState() {
		state = State.UNKNOWN;
	}

	/**
	 * Only a started event is completed. In UNKNOWN or COMPLETED the state is left as it is.
	 */
	public void endEventTrackingIfEligible(Context context) {
		boolean isReviewable = isReviewable(context);
		State stateForEvent = getStateForEvent();
		if ((isReviewable) && (stateForEvent == State.STARTED)) {
			PTLog.logDebugTagged("RatingHandler","endEventTrackingIfEligible() >> Rating event track completed ");
			markCompleted();
		} else {
			PTLog.logDebugTagged("RatingHandler","endEventTrackingIfEligible() >> tracking is not ended ");
		}
	}

	/**
	 * Returns the flag last set by updateMenuOpeningState.
	 */
	public boolean isLocaleChanged() {
		PTLog.logDebugTagged("RatingHandler","isLocaleChanged() >> "+menuOpen);
		return menuOpen;
	}

	public void updateMenuOpeningState(boolean menuState) {
		PTLog.logDebugTagged("RatingHandler","updateMenuOpeningState() >> "+menuState);
		menuOpen = menuState;
	}

	public void resetRatingState() {
		resetState();
		menuOpen = false;
	}

	/**
	 * The stored flag is set only after 30 days since the last showing and is otherwise left
	 * unchanged. isRatingSettingOn reads it back.
	 */
	public void markVoiceTranslationCompleted(Context context) {
		PTLog.logDebugTagged("RatingHandler","setVoiceTranslationCompleted() >> called");
		if (isOneMonthPassed(context))
			SettingsManager.setReviewDialogVoiceCompleted(context,true);
	}

	public boolean isRatingSettingOn(Context context) {
		return SettingsManager.isReviewDialogVoiceCompleted(context);
	}

	/**
	 * A missing, destroyed or finishing activity returns before any state or count is touched.
	 */
	public void showDialog(Activity activity) {
		if ((activity == null) || activity.isDestroyed() || activity.isFinishing()) {
			return;
		}
		int reviewDialogShowCount = SettingsManager.getReviewDialogShowCount(activity);
		// After two showings each call only clears the tracked state.
		if( reviewDialogShowCount >= 2) {
			PTLog.logDebugTagged("RatingHandler","showDialog() >> MAX limit reached.. dialog will not be shown");
			resetRatingState();
			return;
		}

		// A second showing needs a completed event. Otherwise the state is reset, so tracking must
		// start again from UNKNOWN.
		if(reviewDialogShowCount == 1 && !isStateCompleted()) {
			PTLog.logDebugTagged("RatingHandler","showDialog() >> Event is not completed.. dialog will not be shown");
			resetRatingState();
			return;
		}
		PTLog.logDebugTagged("RatingHandler","showDialog() >> Showing rating dialog");
		DialogModel.newBuilder()
			.setTitleResId(R.string.review_dialog_title)
			.setMessageResId(R.string.review_dialog_message)
			.setPositiveResId(R.string.review_dialog_button)
			.setButtonListener(new CommonAlertDialog.OnOkCancelClickListener() {
				@Override
				public void onCancel() {
					trackReviewButtonPress(activity,"no");
				}

				@Override
				public void onOk() {
					trackReviewButtonPress(activity,"yes");
					showInAppReviewDialog(activity);
				}
			})
			.build()
			.show2(activity);
		// The time is stored only on the first showing, so the 30-day wait in isOneMonthPassed
		// counts from it.
		if( reviewDialogShowCount == 0) {
			SettingsManager.setReviewDialogLastShown(activity, System.currentTimeMillis());
		}
		// The count and the reset happen right after show2, whichever button the user later
		// presses.
		SettingsManager.setReviewDialogShowCount(activity,reviewDialogShowCount+1);
		resetRatingState();
	}

	/**
	 * Moves only UNKNOWN to STARTED. endEventTrackingIfEligible moves only STARTED to COMPLETED.
	 */
	public void startEventTrackingIfEligible(Context context) {
		boolean isReviewable = isReviewable(context);
		State stateForEvent = getStateForEvent();
		if ((isReviewable) && (stateForEvent == State.UNKNOWN)) {
			PTLog.logDebugTagged("RatingHandler","startEventTrackingIfEligible() >> Rating event track starting...");
			markStarted();
		} else {
			PTLog.logDebugTagged("RatingHandler","startEventTrackingIfEligible() >> tracking not started ");
		}
	}
}
