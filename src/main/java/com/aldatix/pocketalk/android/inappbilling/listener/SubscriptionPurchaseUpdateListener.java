package com.aldatix.pocketalk.android.inappbilling.listener;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Callbacks for purchase updates and the acknowledgement that follows a purchase.
 */
public interface SubscriptionPurchaseUpdateListener {
    void onPurchaseUpdateSuccess(String productId, BillingResult billingResult, List purchases);
    void onAcknowledgementStarted();
    void onPurchaseUpdateError(String errMsg);
    void onAcknowledgementEnd(BillingResult billingResult);
}
