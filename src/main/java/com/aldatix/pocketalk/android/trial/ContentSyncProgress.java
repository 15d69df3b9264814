/*
 * Tracks three independent running flags for restore, subscription loading and API work, each set
 * by its own setter; isAnyRunning reports whether at least one is still set.
 */
package com.aldatix.pocketalk.android.trial;

public class ContentSyncProgress {

    private boolean isRestoreRunning;
    private boolean isSubscriptionLoadRunning;
    private boolean isApiRunning;

    /**
     * True if any of the three flags is set, so all three must be cleared before this returns
     * false.
     */
    public boolean isAnyRunning() {
        return isRestoreRunning || isSubscriptionLoadRunning || isApiRunning;
    }

    public void setApiRunning(boolean apiRunning) {
        this.isApiRunning = apiRunning;
    }

    public void setRestoreRunning(boolean restoreRunning) {
        isRestoreRunning = restoreRunning;
    }

    public void setSubscriptionLoadRunning(boolean subscriptionLoadRunning) {
        isSubscriptionLoadRunning = subscriptionLoadRunning;
    }

    @Override
    public String toString() {
        return "ContentSyncProgress{" +
                "isRestoreRunning=" + isRestoreRunning +
                ", isSubscriptionLoadRunning=" + isSubscriptionLoadRunning +
                ", isApiRunning=" + isApiRunning +
                '}';
    }
}
