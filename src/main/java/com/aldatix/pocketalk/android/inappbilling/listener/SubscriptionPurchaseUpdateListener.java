package com.aldatix.pocketalk.android.inappbilling.listener;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Callbacks for purchase updates; onUpdateFailed alone carries no product id for the failure.
 */
public interface SubscriptionPurchaseUpdateListener {
    void onPurchaseUpdated(String productId, BillingResult billingResult, List purchases);
    void onUpdateCancelled();
    void onPurchaseCompleted(String productId);
    void onUpdateFailed(BillingResult billingResult);
}
