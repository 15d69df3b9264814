/*
 * Single callback signalling that a purchase for a product id has started.
 */
package com.aldatix.pocketalk.android.inappbilling.listener;

public interface InitiatePurchaseListener {
    void onPurchaseInitiated(String productId);
}
