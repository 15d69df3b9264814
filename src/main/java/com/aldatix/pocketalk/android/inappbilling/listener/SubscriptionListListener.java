/*
 * Callbacks around loading a product's details: started, loaded as a raw List, or failed.
 */
package com.aldatix.pocketalk.android.inappbilling.listener;

import java.util.List;

public interface SubscriptionListListener {
    void onListLoaded(String productId, List skuDetailList);
    void onListFailed(String productId);
    void onLoadStarted();
}
