/*
 * Holds whether a notification dialog was dismissed and whether it is needed; shouldShow is true
 * only when it is needed and not yet dismissed, and only needed can change after construction.
 */
package com.aldatix.pocketalk.android.notification;

public class NotificationDialogState {

    private boolean dismissed;
    private boolean needed;


    public NotificationDialogState(boolean dismissed, boolean needed) {
        this.dismissed = dismissed;
        this.needed = needed;
    }



    public boolean shouldShow() {
        return !dismissed && needed;
    }

    public boolean getNeeded() {
        return needed;

    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setNeeded(boolean needed) {
        this.needed = needed;
    }
}
