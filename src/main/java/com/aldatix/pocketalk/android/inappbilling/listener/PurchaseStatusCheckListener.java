/*
 * Callbacks from a purchase status check: the product is not purchased, or the check failed.
 */
package com.aldatix.pocketalk.android.inappbilling.listener;

import com.android.billingclient.api.BillingResult;

public interface PurchaseStatusCheckListener {
    void onNotPurchased(String productId);
    void onStatusCheckFailed(String productId, BillingResult billingResult);
}
