/*
 * Lets a holder read and replace the current NotificationDialogState object.
 */
package com.aldatix.pocketalk.android.notification;

public  interface NotificationDialogStateChangeListener {
    public void setDialogState(NotificationDialogState newState);

    public NotificationDialogState getDialogState();
}
