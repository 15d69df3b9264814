/*
 * Callbacks for a purchase flow finishing, a product being bought, or failing with its billing
 * result.
 */
package com.aldatix.pocketalk.android.inappbilling.listener;

import com.android.billingclient.api.BillingResult;

public interface AsyncPurchaseListener {
    void onCompleted() ;
    void onPurchased(String productId);
    void onFailed(String productId, BillingResult billingResult);
}
