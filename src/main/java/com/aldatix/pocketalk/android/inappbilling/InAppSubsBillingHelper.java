/*
 * Manages one Google Play Billing client for subscription products: connecting, loading plan
 * prices, launching a purchase, acknowledging it, and checking or restoring an existing
 * subscription. Each public entry point first calls isBillingReady. When billing is not ready, the
 * entry point parks a one-shot BillingClientStateListener in billingStateListener and reconnects,
 * and onBillingSetupFinished later resumes that parked request. Purchase-flow results arrive in
 * onPurchasesUpdated and go to the registered SubscriptionPurchaseUpdateListener. Query results
 * are sorted by purchase time, so the newest purchase decides what is written to SettingsManager.
 * The fields context, latestPurchase and the listeners carry state from a request to its later
 * callback, and beginAsyncOperation/endAsyncOperation track one named operation at a time.
 */
package com.aldatix.pocketalk.android.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.aldatix.pocketalk.android.appfw.SettingsManager;
import com.aldatix.pocketalk.android.firstboot.activity.FirstBootScreenState;
import com.aldatix.pocketalk.android.inappbilling.listener.AsyncPurchaseListener;
import com.aldatix.pocketalk.android.inappbilling.listener.HandlePurchaseListener;
import com.aldatix.pocketalk.android.inappbilling.listener.InitiatePurchaseListener;
import com.aldatix.pocketalk.android.inappbilling.listener.PurchaseStatusCheckListener;
import com.aldatix.pocketalk.android.inappbilling.listener.PurchaseStatusListener;
import com.aldatix.pocketalk.android.inappbilling.listener.SubscriptionListListener;
import com.aldatix.pocketalk.android.inappbilling.listener.SubscriptionPurchaseUpdateListener;
import com.aldatix.pocketalk.android.util.PTLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Inapp With subscription billing helper
 */
public class InAppSubsBillingHelper implements PurchasesUpdatedListener,
        BillingClientStateListener, PurchasesResponseListener, AcknowledgePurchaseResponseListener {
    /**
     * field to store class singleton instance
     */
    private static volatile InAppSubsBillingHelper instance;
    /**
     * Copied from isCheckProduct by queryPurchaseAsync and read later in onQueryPurchasesResponse.
     * When true, an active acknowledged subscription is reported as "SUCCESS_SUBS_SKU", and its
     * token is kept only in pendingToken rather than written to settings.
     */
    private boolean checkProductFlag;
    /**
     * The most recent result seen. It is set by a successful setup, by the feature checks in
     * initiatePurchase, by launchBillingFlow and by the purchase queries. onQueryPurchasesResponse
     * and onPurchaseCheckResult branch on the value they have just stored here.
     */
    private BillingResult lastBillingResult;
    /**
     * Set to true only when setup reports OK and never set back to false in this class. That is
     * why isBillingReady also asks the client for its live ready and connection state.
     */
    private boolean billingReady = false;
    /**
     * Null until the first startBillingConnection, and replaced by each later one. Query methods
     * such as queryActivePurchase and queryPurchaseAsync call it without a null check, so a
     * connection attempt must have happened before them.
     */
    private BillingClient billingClient = null;
    /**
     * Replaced through setPurchaseUpdateListener. It is told about purchase-flow outcomes and
     * about the start and end of acknowledgement, and every use checks it for null first.
     */
    private SubscriptionPurchaseUpdateListener purchaseUpdateListener;
    /**
     * Listener of the latest restore check. It is a field because queryPurchaseAsync passes this
     * instance as the query callback, so onQueryPurchasesResponse has no per-call listener of its
     * own to report to.
     */
    private AsyncPurchaseListener asyncPurchaseListener;
    /**
     * Saved by handlePurchases so that onAcknowledgePurchaseResponse, which arrives later on a
     * separate callback, can report the outcome of the acknowledgement.
     */
    private HandlePurchaseListener handlePurchaseListener;
    /**
     * The single request waiting for setup to finish. A newer not-ready call from any entry point
     * overwrites it. Disconnect events are also forwarded to it by onBillingServiceDisconnected.
     */
    private BillingClientStateListener billingStateListener;
    /**
     * Read only by beginAsyncOperation. While it is true, a new begin is logged and leaves
     * currentOperation unchanged, and the caller goes on with its work regardless.
     */
    private boolean operationInProgress = false;
    private String currentOperation = "";
    /**
     * The newest purchase found by handlePurchases or onQueryPurchasesResponse.
     * onAcknowledgePurchaseResponse stores the time, token and product of whatever this field
     * holds when the acknowledgement answer arrives.
     */
    private Purchase latestPurchase = null;
    /**
     * Captured by handlePurchases and queryPurchaseAsync for the SettingsManager writes done in
     * later callbacks. onQueryPurchasesResponse ignores every response while this is still null.
     */
    private Context context;
    /**
     * Token of an active, acknowledged subscription found by a restore check. It is persisted only
     * when flushPendingToken runs, except on the non-check-product path, which also writes the
     * token directly.
     */
    private String pendingToken = "";

    /**
     * Default constructor
     */
    private InAppSubsBillingHelper() {

    }

    /**
     * Method to retrieve object instance
     *
     * @return class instance
     */
    public static InAppSubsBillingHelper getInstance() {
        final String methodName = "getInstance: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // Double-checked locking. The outer test avoids taking the lock once the instance exists.
        // The inner test stops two threads that both saw null from each creating an instance.
        // Because the field is volatile, a thread that reads it sees the fully constructed object.
        if (instance == null) {
            synchronized (InAppSubsBillingHelper.class) {
                if (instance == null) {
                    instance = new InAppSubsBillingHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Method to connect with google play billing client
     *
     * @param context context
     */
    public void connectBilling(final Context context) {
        // Every call builds a fresh client, because startBillingConnection ends any existing one
        // first.
        startBillingConnection(context);
    }

    /**
     * Callback method of billing client connection update
     *
     * @param billingResult billing result
     */
    @Override
    public void onBillingSetupFinished(final BillingResult billingResult) {
        // Closes the "billingClient.startConnection" operation opened in startBillingConnection,
        // whatever response code the setup reports.
        endAsyncOperation();
        final String methodName = "onBillingSetupFinished: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "BillingClinet BillingResponseCode: " + billingResult.getResponseCode());
        // Only an OK code marks billing as ready. On failure the parked request below is still
        // resumed with the failed result. None of the resumed requests inspect the code before
        // calling the client.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingReady = true;
            // Store the latest billing result to itself
            lastBillingResult = billingResult;
        }
        // Only the most recently registered request is resumed. Each not-ready entry point
        // replaces billingStateListener, and a replaced request never runs. It is resumed once:
        // the client's automatic reconnection reports setup again, which must not rerun it.
        if (billingStateListener != null) {
            final BillingClientStateListener pendingRequest = billingStateListener;
            // The field is cleared before the call, so a request that parks a new listener from
            // inside the callback keeps it instead of having it wiped afterwards.
            billingStateListener = null;
            pendingRequest.onBillingSetupFinished(billingResult);
        }
    }

    /**
     * Method to start billing connection
     *
     * @param context context
     */
    public void startBillingConnection(final Context context) {
        final String methodName = "startBillingConnection: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // The previous client's connection is closed before a new client replaces it. The new
        // client registers this instance both as the purchase listener and as the connection
        // listener.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        // Setting the listener to this instance routes every purchase-flow result from the client
        // to onPurchasesUpdated. Automatic service reconnection lets the client re-establish its
        // connection on its own after a disconnect.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection().build();
        // The operation is opened before startConnection, so it is already open when
        // onBillingSetupFinished closes it. If another operation is open at that moment, the
        // earlier name is kept.
        beginAsyncOperation("billingClient.startConnection");
        billingClient.startConnection(this);
    }

    /**
     * Method where purchase update event is called from purchase flow
     *
     * @param billingResult result
     * @param purchases purchase list
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult,
                                   final List<Purchase> purchases) {

        // These log lines read only the first purchase and its first product id. A purchase with
        // no product ids would throw here.
        if (null != purchases && !purchases.isEmpty()) {
            final String methodName = "onPurchasesUpdated: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase Product: " + purchases.get(0).getProducts().get(0));
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase OrderId: " + purchases.get(0).getOrderId());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase State: " + purchases.get(0).getPurchaseState());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase token: " + purchases.get(0).getPurchaseToken());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase time: " + purchases.get(0).getPurchaseTime());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase Original JSON: " + purchases.get(0).getOriginalJson());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase isAcknowledged: " + purchases.get(0).isAcknowledged());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase isAutoRenewing: " + purchases.get(0).isAutoRenewing());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase Product state: " + purchases.get(0).getPurchaseState());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Purchase List: " + purchases);
        }

        // The success branch needs both an OK code and a non-null list. For example, OK with a
        // null list fails the test and every later branch, and ends in the final else, which
        // reports an error to the listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            final String methodNamew = "onPurchasesUpdated: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodNamew + "Response OK ");
            endAsyncOperation();
            if (null != purchaseUpdateListener) {
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodNamew + "Response OK >>calling  setPurchaseUpdateListener");
                purchaseUpdateListener.onPurchaseUpdateSuccess("", billingResult, purchases);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The listener is not told anything at this point. The success call below is made only
            // when the follow-up subscription query answers.
            final String methodNameAlready = "onPurchasesUpdated: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodNameAlready + "Response ITEM_ALREADY_OWNED");
            // An already-owned item is answered by querying subscriptions again. That query's
            // result and list go through the same onPurchaseUpdateSuccess call.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (result, list) -> {
                // The open operation stays open until this query answers. The query's own result
                // code is passed through unchanged, so a non-OK query result can still reach the
                // listener through onPurchaseUpdateSuccess.
                endAsyncOperation();
                if (null != purchaseUpdateListener) {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: Response ITEM_ALREADY_OWNED >>calling  setPurchaseUpdateListener");
                    purchaseUpdateListener.onPurchaseUpdateSuccess("", result, list);
                }
            });
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancellation reports only the numeric response code, rendered by Integer.toString.
            // Every other failure reports "Error " followed by the debug message, and listeners
            // can tell the two cases apart by that text.
            endAsyncOperation();
            if (purchaseUpdateListener != null) {
                purchaseUpdateListener.onPurchaseUpdateError(Integer.toString(billingResult.getResponseCode()));
            }
        } else {
            // This branch covers every remaining code, and also an OK code that came with a null
            // list.
            final String methodNamec = "onPurchasesUpdated: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodNamec + "else Response " + billingResult.getResponseCode());
            endAsyncOperation();
            if (purchaseUpdateListener != null) {
                purchaseUpdateListener.onPurchaseUpdateError("Error " + billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Method to check current billing availability
     *
     * @return true if available else false
     */
    public boolean isBillingReady() {
        // All four conditions must hold. billingReady alone stays true after a disconnect, so the
        // client's own isReady and connection state are checked too. For example, after the
        // service drops, isReady becomes false and each entry point reconnects instead of
        // querying.
        return this.billingClient != null && this.billingClient.isReady() && billingReady
                && this.billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED;
    }

    /**
     * Method to check whether an active auto renewing subscription exists
     * this method will set up a new connection if not ready
     * notify with listener method asynchronously
     *
     * @param context  context
     * @param listener listener
     */
    public void activePurchaseChecking(final Context context,
                                       final PurchaseStatusListener listener) {
        final String methodName = "activePurchaseChecking: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // When ready, the query runs at once. Otherwise the request is parked and a new client is
        // built from the application context.
        if (isBillingReady()) {
            queryActivePurchase(listener);
        } else {
            // The disconnect handler here only logs. If setup never finishes, the
            // PurchaseStatusListener is never called.
            billingStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "activePurchaseChecking > Service Disconnected");
                }

                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {
                    queryActivePurchase(listener);
                }
            };
            // A new connection is started even if an earlier one is still being set up, because
            // startBillingConnection ends the old client before building another.
            connectBilling(context.getApplicationContext());
        }
    }

    /**
     * Method to check purchase validity
     * this method will set up a new connection if not ready
     * notify the current status asynchronously with listener interface
     *
     * @param context  context
     * @param listener listener
     */
    public void checkPurchaseValidity(final Context context,
                                      final PurchaseStatusCheckListener listener) {
        final String methodName = "checkPurchaseValidity: ";
        final String methodNamePurchaseCheck = "onBillingSetupFinished: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // Same parking pattern as activePurchaseChecking. The resumed call receives the caller's
        // own context, and only the client is built from the application context.
        if (isBillingReady()) {
            startCheckingPurchaseValidity(context, listener);
        } else {
            billingStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "checkPurchaseValidity > Service Disconnected");
                }

                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodNamePurchaseCheck + "called");
                    startCheckingPurchaseValidity(context, listener);
                }
            };
            connectBilling(context.getApplicationContext());
        }
    }

    /**
     * Method to auto restoring purchase
     *
     * @param context       context
     * @param asyncListener listener
     * @param isCheckProduct flag
     */
    public void startPurchaseRestoring(final Context context, final AsyncPurchaseListener asyncListener, boolean isCheckProduct) {
        final String methodName = "startPurchaseRestoring: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // isCheckProduct is passed through unchanged to initiateSubscriptionStatusCheck, either
        // now or after setup finishes.
        if (isBillingReady()) {
            initiateSubscriptionStatusCheck(context, asyncListener, isCheckProduct);
        } else {
            billingStateListener = new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "onBillingSetupFinished: " + billingResult.getResponseCode());
                    initiateSubscriptionStatusCheck(context, asyncListener, isCheckProduct);
                }

                // Unlike the other entry points, a disconnect here calls onCompleted, so the
                // caller hears back even if setup fails. The listener stays parked, so a later
                // successful setup still runs the status check.
                @Override
                public void onBillingServiceDisconnected() {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "startPurchaseRestoring > Service Disconnected");
                    if (asyncListener != null) {
                        asyncListener.onCompleted();
                    }
                }
            };
            connectBilling(context.getApplicationContext());
        }
    }

    /**
     * Method to start purchase queuing process, it will check if billing is already ready then
     * in initiate purchase directly else make sure billing is ready then initiate purchase
     *
     * @param productId  productId
     * @param activity   activity
     * @param listener11 initiateListener
     */
    public void startPurchasing(final String productId, final Activity activity, final InitiatePurchaseListener listener11) {
        final String methodName = "startPurchasing: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // The client is built from the application context, but initiatePurchase later launches
        // the flow with the Activity itself. That Activity must therefore still be usable when the
        // deferred setup finishes.
        if (isBillingReady()) {
            initiatePurchase(productId, activity, listener11);
        } else {
            billingStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "startPurchasing > Service Disconnected");
                }

                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "onBillingSetupFinished: " + billingResult.getResponseCode());
                    initiatePurchase(productId, activity, listener11);
                }
            };
            connectBilling(activity.getApplicationContext());
        }
    }

    /**
     * Method to load subscription plans, connecting the billing client first if not ready
     *
     * @param activity activity
     * @param listener subscription listener
     */
    public void loadSubscriptionPlans(final Activity activity, final SubscriptionListListener listener) {
        final String methodName = "loadSubscriptionPlans: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        if (isBillingReady()) {
            getSubscriptionList(listener);
        } else {
            // On the deferred path, even a disconnect still calls getSubscriptionList, which uses
            // the client whatever its state.
            billingStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "loadSubscriptionPlans > Service Disconnected");
                    getSubscriptionList(listener);
                }

                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {
                    // onLoadStarted is sent only on this deferred path. When billing is already
                    // ready, getSubscriptionList runs without this notice.
                    if (listener != null) {
                        listener.onLoadStarted();
                    }
                    getSubscriptionList(listener);
                }
            };
            connectBilling(activity.getApplicationContext());
        }
    }

    /**
     * Method to query active purchase list
     *
     * @param listener listener
     */
    public void queryActivePurchase(final PurchaseStatusListener listener) {
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "queryPurchaseAsync: started");
        // Any open operation is closed here, and none is opened for this query. The listener is
        // not null-checked in the callback.
        endAsyncOperation();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (billingResult, list) -> {
            final String methodNameActivePurchase = "queryActivePurchase: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodNameActivePurchase + "onQueryPurchasesResponse: obtained");
            // Example outcomes: a list holding a PENDING purchase and a PURCHASED one that is not
            // auto-renewing gives "subscription_cancel". An empty list gives "No active
            // subscription available". A non-OK code gives "billing client bad response". The
            // first purchase found that is PURCHASED and auto-renewing ends the loop with
            // "Active".
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (!list.isEmpty()) {
                    for (Purchase item : list) {
                        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "queryActivePurchase purchaseItem state: " + item.getPurchaseState());
                        if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED && item.isAutoRenewing()) {
                            listener.onPurchased("Active");
                            return;
                        }
                    }
                    listener.onStatusError("subscription_cancel", billingResult.getResponseCode());
                } else {
                    listener.onStatusError("No active subscription available", billingResult.getResponseCode());
                }
            } else {
                listener.onStatusError("billing client bad response", billingResult.getResponseCode());
            }
        });
    }

    /**
     * Method to get subscription list
     *
     * @param listener subscription listener
     */
    public void getSubscriptionList(final SubscriptionListListener listener) {
        final String methodName = "getSubscriptionList: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "started");
        // The three plan ids come from PurchasePlan and are queried together as subscription
        // products in one request.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PurchasePlan.WEEKLY_PLAN.getProductId())
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PurchasePlan.MONTHLY_PLAN.getProductId())
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PurchasePlan.YEARLY_PLAN.getProductId())
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(productList)
                        .build();
        // The feature check is synchronous. Its result decides whether the details query runs at
        // all, and it is also handed on to onProductDetailsLoaded.
        final BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        // The operation is opened before the branch. The failure branch below closes it at once.
        // On the query path, onProductDetailsLoaded closes it only on failure, and a non-empty OK
        // result leaves it open.
        beginAsyncOperation("getSubscriptionList: queryProductDetailsAsync");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "isFeatureSupported: Response OK ");
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, (result, productDetailsList) -> onProductDetailsLoaded(listener, billingResult, result,
                    productDetailsList));
        } else {
            final String methodName11 = "onProductDetailsResponse: ";
            endAsyncOperation();
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName11 + "billingResult responsecode: " + billingResult.getResponseCode());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName11 + "BillingClient connectionState: " + billingClient.getConnectionState());
            // Only these three codes produce a message. Any other non-OK feature-check code ends
            // the operation without calling the listener.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                listener.onListFailed("Sorry Subscription not Supported. Please Update Play Store");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                listener.onListFailed("Service Timeout");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.NETWORK_ERROR) {
                listener.onListFailed("Network Error");
            }
        }
    }

    /**
     * Method to initiate subscription status check using Querypurchase flow through Api Client
     *
     * @param context       context
     * @param listener      listener
     * @param isCheckProduct flag
     */
    public void initiateSubscriptionStatusCheck(final Context context,
                                                final AsyncPurchaseListener listener,
                                                final boolean isCheckProduct) {
        final String methodName = "initiateSubscriptionStatusCheckTask: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // The operation is opened before the null check. With a null context or listener no query
        // runs, nothing is reported and the operation stays open.
        beginAsyncOperation("queryPurchaseAsync");
        if (context != null && listener != null) {
            queryPurchaseAsync(context, listener, isCheckProduct);
        }
    }

    /**
     * Method to retrieve first pricing phase of a provided product
     *
     * @param productDetails product
     * @return obtained pricing phase. could be null
     */
    public ProductDetails.PricingPhase getFirstPricingPhase(final ProductDetails productDetails) {
        final ProductDetails.PricingPhase firstPricingPhase;
        final List<ProductDetails.SubscriptionOfferDetails>
                offers = productDetails.getSubscriptionOfferDetails();
        // Only the first offer's first pricing phase is used, in the order the library returns
        // them. Example: a product with no subscription offers, or a first offer with no phases,
        // yields null. Callers either null-check the result or rely on catching the exception.
        if (offers != null && offers.size() > 0) {
            List<ProductDetails.PricingPhase>
                    pricingPhaseList =
                    offers.get(0).getPricingPhases().getPricingPhaseList();
            if (pricingPhaseList.size() > 0) {
                firstPricingPhase = pricingPhaseList.get(0);
            } else {
                firstPricingPhase = null;
            }
        } else {
            firstPricingPhase = null;
        }
        return firstPricingPhase;
    }

    /**
     * Constructing savings value according to given parameters
     *
     * @param normalPrice  original price in micros
     * @param comparePrice price in micros for compare
     * @param multiplier   number of periods of the first plan within the compared plan
     * @param currencyCode currency Code
     * @return savings price, rounded down for JPY
     */
    private double computeSavings(final double normalPrice,
                                  final double comparePrice,
                                  final int multiplier,
                                  final String currencyCode) {
        // Micros are divided by one million to get currency units. Example with multiplier 4: a
        // first price of 2,990,000 micros and a compare price of 9,990,000 micros give 2.99 × 4 −
        // 9.99 = 1.97.
        final double savingPrice = normalPrice / 1E06 * multiplier
                - comparePrice / 1E06;
        int roundVal = 10;
        int priceInInt = (int) savingPrice;
        // The digit test counts the characters of the truncated integer. For example, 6960 has
        // four characters, so it rounds to 6900, while 645 rounds to 640. A minus sign also
        // counts, so −645 is treated as four characters and becomes −600.
        if (String.valueOf(priceInInt).length() > 3) {
            roundVal = 100;
        }
        // Only JPY is rounded down, and the rounded integer is returned as a double. Every other
        // currency returns the unrounded difference.
        return currencyCode.equalsIgnoreCase("JPY")
                ? roundDown(priceInInt, roundVal) : savingPrice;
    }

    /**
     * Method to round down a value to a multiple of the round factor
     *
     * @param input       input value
     * @param roundFactor round factor to round down
     * @return processed value
     */
    private int roundDown(final int input, final int roundFactor) {
        // Java's remainder keeps the sign of the input, so this rounds toward zero: 6960 with
        // factor 100 gives 6900, and −645 with factor 10 gives −640. It is only called with a
        // factor of 10 or 100.
        return input - (input % roundFactor);
    }

    /**
     * Method to formatting price details to display string
     *
     * @param subsPrice subscription price details
     * @param price     price
     * @return display suitable string
     */
    private String formatPrice(final ProductDetails.PricingPhase subsPrice, final double price) {
        final String methodName = "Format price>>>";
        PTLog.logDebugTagged("InAppSubsBillingHelper", "BillingLog: " + methodName + subsPrice.getFormattedPrice() + " Savings>>>" + price);
        // Currency.getInstance throws on an unknown code, and computePriceStrings catches that.
        // getSymbol follows the default locale. If the resulting symbol does not appear in the
        // formatted price, nothing is removed, and its characters count as non-digits in the scan
        // below.
        final String currencySymbol = Currency.getInstance(subsPrice.getPriceCurrencyCode()).getSymbol();
        PTLog.logDebugTagged("InAppSubsBillingHelper", "BillingLog" + ": currencySymbol>>>" + currencySymbol);
        String priceWithoutCuurencySymbol = subsPrice.getFormattedPrice().replaceAll(
                Pattern.quote(currencySymbol), "");
        PTLog.logDebugTagged("InAppSubsBillingHelper", "BillingLog" + ": priceWithoutSymbol>>>" + priceWithoutCuurencySymbol);
        //remove the space character at the beginning as well as at the end
        if (priceWithoutCuurencySymbol.length() > 1 && Character.isSpaceChar(priceWithoutCuurencySymbol.charAt(0))) {
            priceWithoutCuurencySymbol = priceWithoutCuurencySymbol.substring(1);
        }
        if (priceWithoutCuurencySymbol.length() > 2
                && Character.isSpaceChar(priceWithoutCuurencySymbol.charAt(priceWithoutCuurencySymbol.length() - 1))) {
            priceWithoutCuurencySymbol = priceWithoutCuurencySymbol.substring(0,
                    priceWithoutCuurencySymbol.length() - 1);
        }

        PTLog.logDebugTagged("InAppSubsBillingHelper", "BillingLog" + ": priceWithoutSymbol after removing space>>>" + priceWithoutCuurencySymbol);

        final int textLength = priceWithoutCuurencySymbol.length();
        final StringBuilder textStringBuilder = new StringBuilder();
        char builderChar;

        /*
         * Collect up to two non digit characters (the separators), scanning from the end
         * */
        for (int index = textLength - 1; index >= 0; index--) {
            builderChar = priceWithoutCuurencySymbol.charAt(index);
            // Any non-digit counts, and separators are collected from the right. For example,
            // "1.234,56" yields ",." and "9,99" yields ",", while a price with no separators
            // yields an empty string.
            if (!Character.isDigit(builderChar)) {
                textStringBuilder.append(builderChar);
                if (textStringBuilder.length() == 2) {
                    break;
                }
            }
        }

        final String separators = textStringBuilder.toString();
        // The separators and micros both come from the same pricing phase, so the micros can
        // settle whether a single separator is a decimal point or a grouping mark.
        final DecimalFormatSymbols symbols = createFormatSymbols(separators, subsPrice.getPriceAmountMicros());
        final DecimalFormat decimalFormat = createPriceFormat(symbols);
        // Only the computed savings are formatted here, never the plan price. Example: 1.97 with a
        // ',' decimal separator prints as "1,97".
        final String priceInEpochFormat = decimalFormat.format(price);
        return priceInEpochFormat;
    }

    /**
     * Method to create new decimal format symbols objects which will be efficiently populated
     * with different symbols used for formatting texts
     *
     * @param separatorString one or more separator characters
     * @param priceInMicro    price of any plan
     * @return DecimalFormatSymbol object with required populated access
     */
    private DecimalFormatSymbols createFormatSymbols(final String separatorString, final long priceInMicro) {
        final String methodName = "separator>>>";
        final String methodName5 = "priceInMicros>>>";
        PTLog.logDebugTagged("InAppSubsBillingHelper", "BillingLog: " + methodName + separatorString
                + " " + methodName5
                + priceInMicro);
        final int separatorCount = separatorString.length();
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // A single separator is ambiguous, so the price itself decides. For example, 1,200,000,000
        // micros gives a whole part of 1200 and no fraction, so the separator is taken as
        // grouping. 9,990,000 micros gives 9, so it is taken as decimal. In that decimal case the
        // grouping separator keeps the default locale's value.
        if (separatorCount == 1) {
            final long microsPart = priceInMicro / 1000000;
            final long decPart = priceInMicro % 1000000;
            final char decSepUsedAlone = separatorString.charAt(0);
            final String methodName3 = "separatorChar>>>";
            PTLog.logDebugTagged("InAppSubsBillingHelper", "BillingLog: " + methodName3 + decSepUsedAlone);
            if (microsPart > 999 && decPart == 0) {
                symbols.setGroupingSeparator(decSepUsedAlone);
                // The decimal separator is set to the opposite of the grouping character, so the
                // two never clash: '.' grouping gets ',' as decimal, and any other character gets
                // '.'.
                symbols.setDecimalSeparator((decSepUsedAlone == '.') ? ',' : '.');
            } else {
                symbols.setDecimalSeparator(decSepUsedAlone);
            }
        } else if (separatorCount == 2) {
            // The first collected character is the rightmost separator and becomes the decimal.
            // Example: ",." from "1.234,56" gives ',' as decimal and '.' as grouping. A string
            // such as "1,234,567" gives ",," and so sets ',' for both.
            symbols.setDecimalSeparator(separatorString.charAt(0));
            symbols.setGroupingSeparator(separatorString.charAt(1));
        } else {
            // Reached only with no separators, because the scan stops after collecting two.
            symbols.setGroupingSeparator(',');
            symbols.setDecimalSeparator('.');
        }
        return symbols;
    }

    /**
     * Method to prepare decimal format object properly
     *
     * @param symbols format symbols
     * @return DecimalFormat valued resultant object
     */
    private DecimalFormat createPriceFormat(final DecimalFormatSymbols symbols) {
        // The pattern comes from the default locale with these symbols applied. Fraction digits
        // are capped at two and are not padded, so 1.50 prints as "1.5" and 8000.0 prints with
        // grouping and no fraction.
        final DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat;
    }

    /**
     * Method to compute price and savings related string.
     *
     * @param firstProduct  weekly or monthly
     * @param secondProduct monthly or yearly
     * @return String array containing price Details String as Follows:
     * [0] formatted Price String
     * [1] formatted Savings String
     * [2] currency String
     */
    public String[] computePriceStrings(final ProductDetails firstProduct, final ProductDetails secondProduct) {
        String formattedPrice = "";
        String formattedSavingsPrice = "";
        String currency = "";
        // The second product's id is read before the try, so a null secondProduct is not caught.
        // Whatever its period, this id alone selects the multiplier below.
        String monthlyProdId = secondProduct.getProductId();
        try {
            double savedPrice = 0.0;
            double price11 = 0.0;
            final ProductDetails.PricingPhase firstPricing = getFirstPricingPhase(firstProduct);
            final ProductDetails.PricingPhase secondPricing = getFirstPricingPhase(secondProduct);

            // A second product without a pricing phase makes secondPricing null. The exception is
            // caught below, and the method returns three empty strings.
            final String currencyCode = secondPricing.getPriceCurrencyCode();
            PTLog.logDebugTagged("InAppSubsBillingHelperBillingLog", "Price Currency Code: " + currencyCode);
            // For ids in this group, the savings are the first price times 4 minus the second
            // price. Ids in the next group use 52. Any other id leaves the savings string empty,
            // while the price and currency strings are still filled.
            if (monthlyProdId.equalsIgnoreCase("com.pocketalk.android.pt.translation.stg.monthly.0000305070") || monthlyProdId.equalsIgnoreCase("com.pocketalk.android.pt.translation.monthly.0000305070")
                    || monthlyProdId.equalsIgnoreCase("pocketalk.stg.month.nofree.0000310230") || monthlyProdId.equalsIgnoreCase("pocketalk.month.nofree.0000310230")) {

                savedPrice = computeSavings(firstPricing.getPriceAmountMicros(),
                        secondPricing.getPriceAmountMicros(), 4, currencyCode);
                formattedSavingsPrice = formatPrice(secondPricing, savedPrice);

            } else if (monthlyProdId.equalsIgnoreCase("com.pocketalk.android.pt.translation.stg.yearly.0000305080") || monthlyProdId.equalsIgnoreCase("com.pocketalk.android.pt.translation.yearly.0000305080")
                    || monthlyProdId.equalsIgnoreCase("pocketalk.stg.month.nofree.0000310240") || monthlyProdId.equalsIgnoreCase("pocketalk.month.nofree.0000310240")) {

                price11 = firstPricing.getPriceAmountMicros();
                double price1 = secondPricing.getPriceAmountMicros();
                savedPrice = computeSavings(price11, price1, 52, currencyCode);
                formattedSavingsPrice = formatPrice(secondPricing, savedPrice);
            }
            // The price string is the library's formatted text, used unchanged. The currency
            // string is whatever remains once digits, dots and commas are removed.
            formattedPrice = secondPricing.getFormattedPrice();
            currency = extractCurrencySymbol(secondPricing.getFormattedPrice());
            final String methodName = "Format price>>>";
            final String methodName1 = "Format SavingsPrice>>>";
            PTLog.logDebugTagged("InAppSubsBillingHelper", "BillingLog: "
                    + methodName + formattedPrice + " " + methodName1 + formattedSavingsPrice);
        } catch (Exception e) {
            // Any failure keeps the values already assigned. If formatPrice throws, all three
            // strings are still empty, because the price and currency are assigned after it.
            PTLog.logErrorTagged("InAppSubsBillingHelper", e.getMessage());
        }
        return new String[]{formattedPrice, formattedSavingsPrice, currency};
    }

    /**
     * Method to check billing client
     *
     * @return current billing client
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Method to get current billing period
     *
     * @param productId Item SKU
     * @return Billing Period as string
     */
    private String getBillingPeriod(String productId) {
        String BillingPeriod = "";
        // Checked in order, so an id containing both "week" and "month" maps to "week". The two
        // listed ids contain "month" but map to "year". Any id matching neither substring, for
        // example one containing only "year", gives an empty string.
        if (productId.contains("week")) {
            BillingPeriod = "week";
        } else if (productId.contains("month")) {
            if (productId.equals("pocketalk.stg.month.nofree.0000310240") || productId.equals("pocketalk.month.nofree.0000310240")) {
                BillingPeriod = "year";
            } else {
                BillingPeriod = "month";
            }
        }
        return BillingPeriod;
    }

    /**
     * Resolves the newest purchase in the list: it checks the signature, then either requests an
     * acknowledgement or records an already acknowledged purchase, and reports the outcome to the
     * listener. The list is reordered in place by sortPurchasesByTime.
     */
    private void handlePurchases(final List<Purchase> purchasesList,
                                 final Context contextLocal,
                                 final HandlePurchaseListener listener) {
        final String methodName = "handlePurchases: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "started");
        // Both values are saved in fields because the acknowledgement outcome arrives later in
        // onAcknowledgePurchaseResponse, which has no parameters for them.
        context = contextLocal;
        handlePurchaseListener = listener;

        // Resolve the active state
        if (!purchasesList.isEmpty()) {
            final List<Purchase> sortedList = sortPurchasesByTime(purchasesList);
            // After the ascending sort, the newest purchase is the last element. Only the first
            // product id of that purchase is used.
            final Purchase latestPurchase = sortedList.get(sortedList.size() - 1);
            final String latestProductId = latestPurchase.getProducts().get(0);
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "latestProductId: " + latestProductId);
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "LatestPurchase state: " + latestPurchase.getPurchaseState());
            this.latestPurchase = latestPurchase;
            if (latestPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A purchase that fails Security.verifyPurchase is reported as invalid and never
                // acknowledged.
                if (!Security.verifyPurchase(latestPurchase)) {
                    final String methodName1 = "Purchase error: Signature Invalid";
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName1);
                    endAsyncOperation();
                    listener.onPurchaseHandleFailed("Error : invalid Purchase");
                    return;
                }
                if (!latestPurchase.isAcknowledged()) {
                    // The open operation is closed first, so that the begin call below is not
                    // ignored by beginAsyncOperation's in-progress check.
                    endAsyncOperation();
                    beginAsyncOperation("acknowledgePurchase");
                    final AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(latestPurchase.getPurchaseToken())
                            .build();

                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "calling acknowledgePurchase of billing client");
                    // The answer arrives in onAcknowledgePurchaseResponse, which reads
                    // latestPurchase and handlePurchaseListener from the fields set above.
                    // onAcknowledgementStarted below runs right after the request is sent, before
                    // that answer.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);

                    if (null != purchaseUpdateListener) {
                        purchaseUpdateListener.onAcknowledgementStarted();
                    }

                } else {
                    // An already acknowledged purchase is recorded and reported only in the
                    // FIRST_PURCHASE or SUBSEQUENT_PURCHASE first-boot states. In any other state
                    // nothing is stored, the listener is not called, and the operation stays open.
                    final FirstBootScreenState firstBootScreenState = SettingsManager.getFirstBootScreenState(context);
                    if (firstBootScreenState == FirstBootScreenState.FIRST_PURCHASE
                            || firstBootScreenState == FirstBootScreenState.SUBSEQUENT_PURCHASE) {
                        endAsyncOperation();
                        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Item Purchased");
                        SettingsManager.setInAppPurchaseTime(context, latestPurchase.getPurchaseTime());
                        SettingsManager.setInappPurchaseToken(context, latestPurchase.getPurchaseToken());
                        SettingsManager.setCurrentSubscription(context, latestProductId);
                        listener.onPurchaseHandled("Welcome!");
                    }
                }
            } else if (latestPurchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // PENDING and UNSPECIFIED_STATE each end the operation with their own message. No
                // acknowledgement is requested for either.
                endAsyncOperation();
                listener.onPurchaseHandleFailed("Purchase is Pending. Please complete Transaction");
            } else if (latestPurchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                endAsyncOperation();
                listener.onPurchaseHandleFailed("Purchase Status Unknown");
            }
        } else {
            // This path reports failure without closing the operation. onQueryHandlePurchase
            // passes only non-empty lists, so this runs only for other callers.
            listener.onPurchaseHandleFailed("No active subscription available");
        }
    }

    /**
     * Method to initiate the purchase flow for a given product
     *
     * @param productId         product Id for the subscription
     * @param activity          activity hosting the process
     * @param initiateListener_ listener for callbacks
     */
    public void initiatePurchase(final String productId, final Activity activity,
                                 final InitiatePurchaseListener initiateListener_) {
        final String methodName = "initiatePurchase: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "started");
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "productId provided: " + productId);

        // Only the requested id is queried. launchBillingFlow then looks for a matching id in the
        // result.
        final ImmutableList<QueryProductDetailsParams.Product> productList =
                ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
        final QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // The feature-check result overwrites lastBillingResult before the operation is opened.
        lastBillingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        beginAsyncOperation("initiatePurchase: queryProductDetailsAsync");
        if (lastBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "isFeatureSupported: Response OK ");
            // Step 2: get list of product detail for selected subscription product id
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, (result,
                                                             productDetailsList) -> launchBillingFlow(productId, activity, initiateListener_,
                    result, productDetailsList));
        } else {
            final String methodName11 = "onProductDetailsResponse: ";
            endAsyncOperation();
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName11 + "billingResult responsecode: " + lastBillingResult.getResponseCode());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName11 + "BillingClient connectionState: " + billingClient.getConnectionState());
            // As in getSubscriptionList, only three codes produce a message, and
            // onPurchaseInitiated carries that failure text. Any other non-OK code closes the
            // operation silently.
            if (lastBillingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                initiateListener_.onPurchaseInitiated("Sorry Subscription not Supported. Please Update Play Store");
            } else if (lastBillingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                initiateListener_.onPurchaseInitiated("Service Timeout");
            } else if (lastBillingResult.getResponseCode() == BillingClient.BillingResponseCode.NETWORK_ERROR) {
                initiateListener_.onPurchaseInitiated("Network Error");
            }
        }
    }

    /**
     * Method to launch the play store billing flow
     *
     * @param productId         productId
     * @param activity          activity
     * @param initiateListener_ initiate purchase listener object
     * @param billingResult     result
     * @param productDetails    obtained product details
     */
    private void launchBillingFlow(final String productId, final Activity activity,
                                   final InitiatePurchaseListener initiateListener_,
                                   final BillingResult billingResult,
                                   final QueryProductDetailsResult productDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            final String methodName2 = "onProductDetailsResponse: ";
            final String methodName21 = "Response OK ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName2 + methodName21);
            // The result list is filtered by the exact product id. A missing product gives null
            // and takes the "not Found" branch below.
            final ProductDetails currProduct =
                    productDetails.getProductDetailsList()
                            .stream()
                            .filter(product -> product.getProductId().equals(productId))
                            .findFirst()
                            .orElse(null);
            // At least one subscription offer is required. The first offer's token is used below,
            // which is the same offer whose first pricing phase getFirstPricingPhase reads for
            // display.
            if (currProduct != null
                    && currProduct.getSubscriptionOfferDetails() != null && !currProduct.getSubscriptionOfferDetails().isEmpty()) {
                final String methodName23 = "onProductDetailsResponse: ";
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName23 + "Product Found: " + currProduct);
                // Step 3: Get SubscriptionOfferDetails for using offerToken in the BillingFlowParams
                final String offerToken =
                        currProduct.getSubscriptionOfferDetails()
                                .get(0)
                                .getOfferToken();
                final String methodName8 = "offerToken: ";
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName8 + offerToken);
                // Step 4: Launch the billing flow
                final BillingFlowParams.ProductDetailsParams productDetailsParamsList =
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(currProduct)
                                .setOfferToken(offerToken)
                                .build();

                final BillingFlowParams billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setProductDetailsParamsList(ImmutableList.of(productDetailsParamsList))
                        .build();
                if (billingClient != null) {
                    // The returned result is only stored. The operation stays open, and the
                    // purchase outcome arrives in onPurchasesUpdated, which closes it.
                    lastBillingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                } else {
                    // When the client is null this is only logged, and initiateListener_ is not
                    // called.
                    final String methodName4 = "billingClient = null ";
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName4);
                }
            } else {
                final String methodName25 = "ProductDetails not found!";
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName25);
                endAsyncOperation();
                initiateListener_.onPurchaseInitiated("Subscribe Item " + productId + " not Found");
            }
        } else {
            final String methodName2 = "onProductDetailsResponse: ";
            final String methodName22 = "else Response ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName2
                    + methodName22
                    + billingResult.getResponseCode());
            // A failed details query reports the library's debug message, prefixed with " Error ".
            endAsyncOperation();
            initiateListener_.onPurchaseInitiated(" Error " + billingResult.getDebugMessage());
        }

    }

    /**
     * Method to get Subscription list, invoke listener with the obtained data
     *
     * @param listener             subscription listener
     * @param billingResult        feature support result
     * @param result               product details query result
     * @param productDetailsResult obtained product details
     */

    private void onProductDetailsLoaded(final SubscriptionListListener listener,
                                        final BillingResult billingResult,
                                        final BillingResult result,
                                        final QueryProductDetailsResult productDetailsResult) {
        // Only the query result decides the outcome. On a non-empty OK result the full list goes
        // to onListLoaded, and the operation opened in getSubscriptionList is left open.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            final String methodName2 = "Response OK ";
            final String methodName21 = "onProductDetailsResponse: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName21 + methodName2);
            final List<ProductDetails> productDetailsList =
                    productDetailsResult.getProductDetailsList();
            if (!productDetailsList.isEmpty()) {
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog",
                        "onProductDetailsResponse: ProductDetailsList size: " + productDetailsList.size());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog",
                        "onProductDetailsResponse: " + productDetailsList);
                // Logging only. A product without offers logs a single line and is still passed on
                // in the list.
                productDetailsList.forEach(singleProductDetail -> logPriceDetails(singleProductDetail));
                listener.onListLoaded("", productDetailsList);
            } else {
                // An OK result with no products is treated as a failure and reports "Error".
                endAsyncOperation();
                listener.onListFailed("Error");
            }
        } else {
            final String methodName24 = "onProductDetailsResponse: ";
            final String methodName22 = "else Response ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName24
                    + methodName22
                    + result.getResponseCode());
            endAsyncOperation();
            listener.onListFailed("Error " + result.getDebugMessage());
        }

    }

    /**
     * Method to log price details
     *
     * @param product product Details
     */
    private void logPriceDetails(final ProductDetails product) {
        final ProductDetails.PricingPhase firstPricingPhase = getFirstPricingPhase(product);
        if (firstPricingPhase != null) {
            final String methodName1 = "onProductDetailsResponse: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName1 + "Price: " + firstPricingPhase.getFormattedPrice());
            final String methodName15 = "BillingPeriod: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName1 + methodName15 + firstPricingPhase.getBillingPeriod());
            final String methodName16 = "ProductId: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName1 + methodName16 + product.getProductId());
        } else {
            final String methodName18 = "getSubscriptionOfferDetails() = null";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName18);
        }

    }

    /**
     * Method to flush pending token
     *
     * @param context context
     */
    public void flushPendingToken(final Context context) {
        // TextUtils.isEmpty also treats null as empty. The token is cleared after writing, so a
        // second flush writes nothing until another restore check stores a new token.
        if (!TextUtils.isEmpty(pendingToken)) {
            SettingsManager.setInappPurchaseToken(context, pendingToken);
            pendingToken = "";
        }
    }

    /**
     * Method to set purchase update listener
     *
     * @param updateListener listener
     */
    public void setPurchaseUpdateListener(SubscriptionPurchaseUpdateListener updateListener) {
        final String methodName = "setPurchaseUpdateListener: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // Holds one listener at a time. Passing null stops all purchase callbacks, since every use
        // checks for null.
        purchaseUpdateListener = updateListener;
    }

    /**
     * Callback method when acknowledge purchase finished
     *
     * @param billingResult billingResult
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        final String methodName = "onAcknowledgePurchaseResponse: ";
        final String methodName1 = "Response responseCode ";
        final String methodName2 = "onAcknowledgePurchaseResponse: notifying onAcknowledgementEnd";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName
                + methodName1
                + billingResult.getResponseCode());

        // Success needs an OK code, a saved latestPurchase and a saved handlePurchaseListener. If
        // either field is missing, an OK response takes the logging branch below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && latestPurchase != null
                && handlePurchaseListener != null) {
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Response OK ");
            // Verification is repeated on the purchase held now. If it fails, only a log line is
            // written: the handle listener is not told and the operation stays open.
            if (Security.verifyPurchase(latestPurchase)) {
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "Response OK ");
                endAsyncOperation();
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "handlePurchases: Item Purchased");
                // These are the same three writes that handlePurchases makes for an already
                // acknowledged purchase, but they are done without the first-boot state check.
                SettingsManager.setInAppPurchaseTime(context, latestPurchase.getPurchaseTime());
                SettingsManager.setInappPurchaseToken(context, latestPurchase.getPurchaseToken());
                SettingsManager.setCurrentSubscription(context, latestPurchase.getProducts().get(0));
                handlePurchaseListener.onPurchaseHandled("Welcome!");
            } else {
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog",
                        "handlePurchases: PurchaseSignature is not Valid");
            }
        } else {
            final String methodName4 = "Response not OK >> ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + methodName4 + billingResult.getDebugMessage());
            final String methodName5 = "onQueryPurchasesResponse: ERROR_BAD_RESPONSE";
            final String methodName6 = "onQueryPurchasesResponse: Current Purhase: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName5);
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName6
                    + latestPurchase);
            final String methodName7 = "onQueryPurchasesResponse: billingResult.getResponseCode() = ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName7
                    + billingResult.getResponseCode());
            final String methodName8 = "onQueryPurchasesResponse: billingClient connectionState: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName8
                    + billingClient.getConnectionState());
        }

        // onAcknowledgementEnd runs for every response, successful or not, after any handling
        // above.
        if (null != purchaseUpdateListener) {
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName2);
            purchaseUpdateListener.onAcknowledgementEnd(billingResult);
        }
    }

    /**
     * query purchase async method
     *
     * @param context   context
     * @param listener  listener
     * @param isCheckProduct    flag
     */
    private void queryPurchaseAsync(final Context context, final AsyncPurchaseListener listener,
                                    final boolean isCheckProduct) {
        final String methodName = "queryPurchaseAsync: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "started");
        // These fields feed onQueryPurchasesResponse, because this instance is the query callback.
        // A second call made before the first answer overwrites them, so both answers are handled
        // with the newer context, listener and flag.
        this.context = context;
        asyncPurchaseListener = listener;
        checkProductFlag = isCheckProduct;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), this);
    }

    /**
     * Method to process query purchase
     *
     * @param billingResult result
     * @param purchaseList  purchase list
     */
    @Override
    public void onQueryPurchasesResponse(final BillingResult billingResult,
                                         final List<Purchase> purchaseList) {
        // context is set only by queryPurchaseAsync or handlePurchases. Until one of them runs,
        // responses are dropped without calling any listener.
        if (null == context) {
            return;
        }

        lastBillingResult = billingResult;
        final String methodName = "queryPurchaseAsync: ";
        final String methodName1 = "onQueryPurchasesResponse: obtained";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + methodName1);
        if (lastBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            final String methodName21 = "queryPurchaseAsync: onQueryPurchasesResponse: BillingResponseCode.OK";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName21);
            //User Subscription is available
            if (!purchaseList.isEmpty()) {
                final List<Purchase> sortedList = sortPurchasesByTime(purchaseList);
                final Purchase latestPurchase = sortedList.get(sortedList.size() - 1);
                final String latestProductId = latestPurchase.getProducts().get(0);
                // The plan name is stored from the newest purchase before its state is checked, so
                // an inactive purchase still sets it.
                SettingsManager.setPlanName(context, getBillingPeriod(latestProductId));
                this.latestPurchase = latestPurchase;
                final String methodName3 = "onQueryPurchasesResponse: ";
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName3 + "raw Purchase list size: " + purchaseList.size());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName3 + "raw Purchase list items" + purchaseList.toString());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName3 + "sorted Purchase "
                        + "list size: " + sortedList.size());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName3 + "sorted Purchase "
                        + "list items" + sortedList.toString());

                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName3 + "Purchase Products" + latestPurchase.getProducts());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName3 + "Purchase Product size: " + latestPurchase.getProducts().size());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName3 + "Purchase Product Item 0: " + latestProductId);
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName3 + "Purchase Product state: " + latestPurchase.getPurchaseState());
                // Active means a non-blank first product id, the PURCHASED state, and a passing
                // Security.verifyPurchase. Anything else falls through to "No active subscription
                // available".
                if (!latestProductId.trim().isEmpty()
                        && latestPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && Security.verifyPurchase(latestPurchase)) {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName3 + "Premium Subscription is ACTIVE");
                    if (latestPurchase.isAcknowledged()) {
                        // Both branches make the same write. The net rule is that the stored time
                        // is written unless it already equals the purchase time.
                        if (SettingsManager.getInAppPurchaseTime(context) == 0L) {
                            SettingsManager.setInAppPurchaseTime(context, latestPurchase.getPurchaseTime());
                        } else if (SettingsManager.getInAppPurchaseTime(context) !=
                                latestPurchase.getPurchaseTime()) {
                            SettingsManager.setInAppPurchaseTime(context, latestPurchase.getPurchaseTime());
                        }
                        // Each acknowledged active result overwrites pendingToken, whichever way
                        // checkProductFlag is set.
                        pendingToken = latestPurchase.getPurchaseToken();
                        SettingsManager.setCurrentSubscription(context, latestProductId);
                        final String methodName12 = "onQueryPurchasesResponse: isCheckProduct: ";
                        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName12 + checkProductFlag);
                        // Results for an acknowledged active purchase: with the flag set,
                        // onFailed("SUCCESS_SUBS_SKU", result) and the token stays pending.
                        // Without it, the token is written and onFailed("", null) is sent.
                        // onFailed carries active outcomes here, while onPurchased carries the
                        // inactive ones.
                        if (checkProductFlag) {
                            asyncPurchaseListener
                                    .onFailed("SUCCESS_SUBS_SKU", billingResult);
                            endAsyncOperation();
                            return;
                        }
                        SettingsManager.setInappPurchaseToken(context, latestPurchase.getPurchaseToken());
                        asyncPurchaseListener.onFailed("", null);
                        endAsyncOperation();
                        return;
                    }
                    // Active but not acknowledged: the "handle_purchase" code passes the query
                    // result to the listener and leaves acknowledgement to whoever handles it.
                    asyncPurchaseListener.onFailed("handle_purchase", billingResult);
                    endAsyncOperation();
                    return;
                }
                asyncPurchaseListener.onPurchased("No active subscription available");
                endAsyncOperation();
                return;
            }
            asyncPurchaseListener.onPurchased("No active subscription available");
            endAsyncOperation();
            return;
        }
        // The bad-response path closes the operation before notifying, and it is the only path
        // here that null-checks asyncPurchaseListener.
        endAsyncOperation();
        final String methodName4 = "onQueryPurchasesResponse: ";
        final String methodName5 = "ERROR_BAD_RESPONSE";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName4 + methodName5);
        if (asyncPurchaseListener != null) {
            asyncPurchaseListener.onPurchased("billing client bad response");
        }
        final String methodName7 = "onQueryPurchasesResponse: billingResult.getResponseCode() = ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName7
                + lastBillingResult.getResponseCode());
        final String methodName8 = "onQueryPurchasesResponse: billingClient connectionState: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName8
                + billingClient.getConnectionState());
    }

    /**
     * sort purchaseList item ordered by purchase Time
     *
     * @param purchaseListTobeSorted List to be Sorted
     * @return sorted List
     */
    private List<Purchase> sortPurchasesByTime(final List<Purchase> purchaseListTobeSorted) {
        // The list passed in is sorted in place in ascending purchase time, and that same list
        // object is returned. List.sort is stable, so purchases with equal times keep their order.
        // Lists of zero or one element are returned untouched.
        if (purchaseListTobeSorted.size() > 1) {
            purchaseListTobeSorted.sort(Comparator
                    .comparingLong(Purchase::getPurchaseTime));
        }
        final String methodName1 = "Sorted PurchaseList: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName1 + purchaseListTobeSorted);
        return purchaseListTobeSorted;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBillingServiceDisconnected() {
        final String methodName = "onBillingServiceDisconnected: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // The parked listener is forwarded the event but is not cleared. A later successful setup,
        // for example after automatic reconnection, still resumes it.
        if (billingStateListener != null) {
            billingStateListener.onBillingServiceDisconnected();
        }
    }

    /**
     * Method to extract currency symbol from purchase price string
     *
     * @param priceWithSymbol price text originally provided by google play billing client
     * @return processed currency symbol
     */
    private String extractCurrencySymbol(final String priceWithSymbol) {
        final String methodName = "CURRENCY_SYMBOL_FROM_PRICE: ";
        PTLog.logDebugTagged("InAppSubsBillingHelperBillingLog: ",
                methodName + priceWithSymbol.replaceAll("[\\d.,]+", ""));
        // Runs of digits, dots and commas are removed. Everything else stays, including spaces:
        // "$9.99" gives "$", and "9,99 €" gives " €".
        return priceWithSymbol.replaceAll("[\\d.,]+", "");
    }

    /**
     * Method to notify callback of starting of an async operation
     *
     * @param operation name or id of the operation
     */
    private void beginAsyncOperation(final String operation) {
        // An operation that is already open is neither queued nor rejected for the caller. The new
        // name is only logged, and the caller continues as normal.
        if (operationInProgress) {
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "Operation trying to initiate: " + operation);
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "Another async operation in progress: " + currentOperation);
            return;
        }
        currentOperation = operation;
        operationInProgress = true;
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "Starting async operation: " + operation);
    }

    /**
     * Method to notify callback of ending of an async operation
     */
    private void endAsyncOperation() {
        // Closes whatever operation is open, even one begun by a different flow, because no name
        // is checked.
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "Ending async operation: " + currentOperation);
        currentOperation = "";
        operationInProgress = false;
    }

    /**
     * Method to check purchase validity through the api client
     *
     * @param context  context
     * @param listener listener
     */
    public void startCheckingPurchaseValidity(final Context context,
                                              final PurchaseStatusCheckListener listener) {
        final String methodName = "startCheckingPurchaseValidity: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "called");
        // As in initiateSubscriptionStatusCheck, the operation is opened before the null check. A
        // null argument leaves it open and reports nothing.
        beginAsyncOperation("queryPurchaseCheckAsync");
        if (context != null && listener != null) {
            queryPurchaseCheckAsync(context, listener);
        }
    }

    /**
     * query purchase checking async method
     *
     * @param context  context
     * @param listener listener
     */
    private void queryPurchaseCheckAsync(final Context context,
                                         final PurchaseStatusCheckListener listener) {
        final String methodName = "queryPurchaseAsync: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "started");
        // The lambda captures this call's context and listener, so overlapping checks each reach
        // their own listener. Restore checks, by contrast, share fields.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, list) -> onPurchaseCheckResult(context, listener, billingResult, list));
    }

    /**
     * Method to handle purchase process for a successfully obtained list of purchases
     *
     * @param billingResult query result
     * @param context       context
     * @param listener      listener
     */
    public void queryHandlePurchase(
            final Context context,
            final BillingResult billingResult,
            final HandlePurchaseListener listener) {
        final String methodName = "queryHandlePurchase: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "started");
        // The code checked here comes from the caller's earlier result, not from a query. A non-OK
        // code is only logged, and with a null client nothing runs; in both cases the listener is
        // not called.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingClient currentClient = getBillingClient();
            if (null != currentClient) {
                currentClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                        (_result, list) -> onQueryHandlePurchase(context, listener, _result, list));
            }
        } else {
            final String methodNamee = "onQueryPurchasesResponse: ";
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodNamee + "ERROR_BAD_RESPONSE");
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodNamee
                    + "billingResult.getResponseCode() = " + billingResult.getResponseCode());
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodNamee
                    + "billingClient connectionState: " + billingClient.getConnectionState());
        }
    }

    private void onQueryHandlePurchase(final Context context,
                                       final HandlePurchaseListener listener,
                                       BillingResult result1, List<Purchase> purchasesList) {
        // Only the list size decides the path here; the query's result code is not consulted.
        if (purchasesList.size() > 0) {
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "handlePurchases calling from queryHandlePurchase()");
            handlePurchases(purchasesList, context, listener);
        } else {
            listener.onPurchaseHandleFailed("Something went to wrong");
        }
    }

    /**
     * Method to process the result obtained from a query purchase call
     *
     * @param context       context
     * @param listener      listener
     * @param billingResult result
     * @param list          purchase list
     */
    private void onPurchaseCheckResult(
            final Context context,
            final PurchaseStatusCheckListener listener,
            final BillingResult billingResult,
            final List<Purchase> list) {
        // Mirrors onQueryPurchasesResponse. It does not store a plan name or a pending token, and
        // it writes the purchase token whenever the active purchase is acknowledged.
        lastBillingResult = billingResult;
        final String methodName = "queryPurchaseCheckAsync: ";
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "queryPurchaseAsync: onQueryPurchasesResponse: obtained");
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "onQueryPurchasesResponse: obtained");
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "onQueryPurchasesResponse: Purchase List: " + list);
        if (lastBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", methodName + "onQueryPurchasesResponse: BillingResponseCode.OK");
            if (!list.isEmpty()) {
                final List<Purchase> sortedList = sortPurchasesByTime(list);
                final Purchase latestPurchase = sortedList.get(sortedList.size() - 1);
                final String latestProductId = latestPurchase.getProducts().get(0);
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: raw Purchase list size: "
                        + list.size());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: raw Purchase list items" + list.toString());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: sorted Purchase list size: " + sortedList.size());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: sorted Purchase list items" + sortedList.toString());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: Purchase Products" + latestPurchase.getProducts());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: Purchase Product size: " + latestPurchase.getProducts().size());
                PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: Purchase Product Item 0: " + latestProductId);
                if (!latestProductId.trim().isEmpty()
                        && latestPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && Security.verifyPurchase(latestPurchase)) {
                    PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog",
                            "onQueryPurchasesResponse: Premium Subscription is ACTIVE");

                    // An acknowledged active purchase updates the time, product and token in
                    // settings, then reports onStatusCheckFailed("", null). An unacknowledged one
                    // reports "handle_purchase" together with the query result instead.
                    if (latestPurchase.isAcknowledged()) {
                        if (SettingsManager.getInAppPurchaseTime(context) == 0L) {
                            SettingsManager.setInAppPurchaseTime(context, latestPurchase.getPurchaseTime());
                        } else if (SettingsManager.getInAppPurchaseTime(context) !=
                                latestPurchase.getPurchaseTime()) {
                            SettingsManager.setInAppPurchaseTime(context, latestPurchase.getPurchaseTime());
                        }
                        SettingsManager.setCurrentSubscription(context, latestProductId);
                        SettingsManager.setInappPurchaseToken(context, latestPurchase.getPurchaseToken());
                        listener.onStatusCheckFailed("", null);
                        endAsyncOperation();
                        return;
                    }
                    listener.onStatusCheckFailed("handle_purchase", billingResult);
                    endAsyncOperation();
                    return;
                }
                // Reached for a blank product id, a non-PURCHASED state or a failed verification
                // of the newest purchase.
                listener.onNotPurchased("No active subscription available");
                endAsyncOperation();
                return;
            }
            listener.onNotPurchased("No active subscription available");
            endAsyncOperation();
            return;
        }

        // The listener is notified before the diagnostic logs. The operation is closed last on
        // this path.
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: ERROR_BAD_RESPONSE");
        listener.onNotPurchased("billing client bad response");
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse:"
                + " billingResult.getResponseCode() = " + lastBillingResult.getResponseCode());
        PTLog.logDebugTagged("InAppSubsBillingHelper BillingLog", "onQueryPurchasesResponse: "
                + "billingClient connectionState: " + billingClient.getConnectionState());
        endAsyncOperation();
    }

}
