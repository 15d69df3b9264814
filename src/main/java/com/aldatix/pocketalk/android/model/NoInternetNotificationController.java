/*
 * Shows a no-internet popup and handles its button events. CONNECT_VIA_WIFI opens the system Wi-Fi
 * settings, and CANCEL dismisses the popup. Every event, handled or not, is then passed to the
 * optional listener set through setListenerAndShow. releasePopup clears the popup's references and
 * drops it, so the next showPopup builds a new one.
 */
package com.aldatix.pocketalk.android.model;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.aldatix.pocketalk.android.dialog.NoInternetConnectionPopup;
import com.aldatix.pocketalk.android.util.PTLog;

public class NoInternetNotificationController {
	private Activity activity;
	private NoInternetConnectionPopup popup;

	private NoInternetConnectionPopup.IChatPopup listener;

	public NoInternetNotificationController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Reached only through the callback given to the popup in showPopup; the listener is called
	 * after the built-in handling, for every event type.
	 */
	private void handleEvent(NoInternetConnectionPopup.Events event) {
		switch (event) {
			case CONNECT_VIA_WIFI:
				PTLog.logDebugTagged("NoInternetNotificationController", "CONNECT_VIA_WIFI");
				// Launch wifi app directly
				PTLog.logDebugTagged("NoInternetNotificationController","Launch wifi app directly");
				Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
				this.activity.startActivity(intentWifi);
				break;

			case CANCEL:
				popup.dismiss();
				break;
			default:
				break;
		}
		if (this.listener != null) {
			this.listener.onEvent(event);
		}
	}

	public void dismissPopup() {
		if(this.popup != null && this.popup.isShowing()) {
			this.popup.dismiss();
		}
	}

	public boolean isPopupShowing() {
		if(this.popup != null && this.popup.isShowing()) {
			return true;
		}else {
			return false;
		}
	}

	public void releasePopup() {
		if(this.popup != null) {
			this.popup.releaseReferences();
			this.popup = null;
		}
	}

	public void showPopup() {
		// A new popup is built only when none is showing, so repeated calls do not stack dialogs;
		// with a null activity nothing happens.
		if(this.activity != null && (this.popup == null || !this.popup.isShowing())) {
			this.popup = new NoInternetConnectionPopup(this.activity, event -> handleEvent(event));
			this.popup.bindListeners();
			this.popup.setCancelable(true);
			this.popup.show();
		}
	}

	/**
	 * The listener field is read when each event arrives, so calling this while a popup is already
	 * showing still redirects that popup's later events.
	 */
	public void setListenerAndShow(NoInternetConnectionPopup.IChatPopup listener) {
		this.listener = listener;
		this.showPopup();
	}
}
