/*
 * Callbacks giving a product's purchased status or an int error type.
 */
package com.aldatix.pocketalk.android.inappbilling.listener;

public interface PurchaseStatusListener {
    void onPurchased(String productId);
    void onStatusError(String productId, int errorType);

}
