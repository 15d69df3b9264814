/*
 * Callbacks reporting whether handling a product id's purchase succeeded or failed.
 */
package com.aldatix.pocketalk.android.inappbilling.listener;

public interface HandlePurchaseListener {
    void onPurchaseHandled(String productId);

    void onPurchaseHandleFailed(String productId);
}
