/*
 * Subclasses the billing client so InAppSubsBillingHelper can run a whole subscription purchase
 * without the store. install builds one for a sold product id and writes it, with a ready flag,
 * into the helper's private fields by reflection. The three-product catalogue is fixed at
 * construction. launchBillingFlow appends a purchase for the sold id to the purchases list and
 * passes a copy to the helper's onPurchasesUpdated; acknowledgePurchase rewrites the matching
 * entry, and queryPurchasesAsync returns a copy. The supported calls answer at once with OK.
 * Consuming and the alternative-billing, external-offer, in-app-message and config calls throw
 * UnsupportedOperationException.
 */
package com.aldatix.pocketalk.android.inappbilling;

import android.app.Activity;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test double of the Play billing client, for the tests alone: a connected store that sells the three plans and
 * records a paid subscription when the purchase flow is launched. {@link #install()} hands it to the app's billing
 * helper in place of the client the helper would connect. {@link PaidSignature} is the matching lie about the
 * purchase's signature.
 */
public class PlayBillingDouble extends BillingClient {

    /**
     * Carried by every purchase the double creates and compared by PaidSignature, so a purchase
     * signed with anything else fails verification.
     */
    static final String SIGNATURE = "signed-by-the-test-double";
    /**
     * One OK result, reused for every answer the double gives.
     */
    private static final BillingResult OK = BillingResult.newBuilder()
            .setResponseCode(BillingResponseCode.OK).build();

    /**
     * Built once in the constructor; queryProductDetailsAsync returns all of it whatever products
     * are asked for.
     */
    private final List<ProductDetails> catalogue = new ArrayList<>();
    /**
     * Grows by one on each launchBillingFlow and is not cleared by the double, so a second flow
     * would report both purchases.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * The product id every purchase gets, whichever plan the flow was launched for.
     */
    private final String soldProductId;

    private PlayBillingDouble(String soldProductId) throws Exception {
        this.soldProductId = soldProductId;
        // One weekly, one monthly and one yearly plan, all in dollars. Prices are in micros, so
        // 2,990,000 is $2.99.
        catalogue.add(product("pocketalk.week.nofree.0000310250", "$2.99", 2_990_000L, "USD", "P1W"));
        catalogue.add(product("pocketalk.month.nofree.0000310230", "$9.99", 9_990_000L, "USD", "P1M"));
        catalogue.add(product("pocketalk.month.nofree.0000310240", "$59.99", 59_990_000L, "USD", "P1Y"));
    }

    /** Puts a connected double into the billing helper; a purchase flow sells soldProductId. */
    public static PlayBillingDouble install(String soldProductId) throws Exception {
        PlayBillingDouble store = new PlayBillingDouble(soldProductId);
        // getInstance returns the helper the app itself uses, so writing its fields is what points
        // the app at this double.
        InAppSubsBillingHelper helper = InAppSubsBillingHelper.getInstance();
        set(helper, "billingClient", store);
        set(helper, "billingReady", true);
        return store;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the target's own class, not its superclasses. Both names
        // must be declared on InAppSubsBillingHelper itself; otherwise NoSuchFieldException is
        // thrown.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A subscription product as Play describes it, one offer with one pricing phase. */
    public static ProductDetails product(String id, String formattedPrice, long micros, String currency,
                                         String period) throws Exception {
        // Builds the JSON for a subscription with one base plan, one offer and one pricing phase
        // at the given price and period; the id also fills title and name. Arguments are inserted
        // unescaped, so they must not contain quotes or backslashes.
        String json = "{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"" + id + "\",\"name\":\"" + id
                + "\",\"description\":\"\",\"subscriptionOfferDetails\":[{\"basePlanId\":\"base\",\"offerIdToken\":\"offer-"
                + id + "\",\"offerTags\":[],\"pricingPhases\":[{\"formattedPrice\":\"" + formattedPrice
                + "\",\"priceAmountMicros\":" + micros + ",\"priceCurrencyCode\":\"" + currency
                + "\",\"billingPeriod\":\"" + period + "\",\"billingCycleCount\":0,\"recurrenceMode\":1}]}]}";
        // The JSON constructor isn't accessible, so it is opened by reflection. A parsing failure
        // comes out of newInstance wrapped in an InvocationTargetException.
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(json);
    }

    public List<Purchase> getPurchases() {
        // Returns the live list, so callers see later acknowledgements.
        return purchases;
    }

    @Override
    public int getConnectionState() {
        // Reports connected, and isReady below answers true, matching the billingReady flag
        // install sets.
        return ConnectionState.CONNECTED;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Answers synchronously on the caller's thread, before startConnection returns.
        listener.onBillingSetupFinished(OK);
    }

    /**
     * Nothing to release; the double stays usable afterwards.
     */
    @Override
    public void endConnection() {
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature reads as supported.
        return OK;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // Returns the whole catalogue regardless of the ids requested, with an empty list of
        // products that couldn't be fetched.
        listener.onProductDetailsResponse(OK, QueryProductDetailsResult.create(catalogue, Collections.emptyList()));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        try {
            // The product id is soldProductId, not the plan in params. The token is "token-"
            // followed by that id, which is what acknowledgePurchase matches on, and acknowledged
            // starts false so the helper has to acknowledge it.
            purchases.add(new Purchase("{\"orderId\":\"GPA.0001\",\"packageName\":\"" + activity.getPackageName()
                    + "\",\"productId\":\"" + soldProductId + "\",\"purchaseTime\":" + System.currentTimeMillis()
                    + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + soldProductId
                    + "\",\"acknowledged\":false,\"autoRenewing\":true}", SIGNATURE));
        } catch (Exception e) {
            // Purchase's constructor parses its JSON and can throw a checked exception, which is
            // rethrown unchecked because this override can't declare it.
            throw new IllegalStateException(e);
        }
        // the store answers the flow through the listener the helper registered on the client, itself
        activity.runOnUiThread(() -> InAppSubsBillingHelper.getInstance().onPurchasesUpdated(OK, new ArrayList<>(purchases)));
        // On the main thread runOnUiThread runs its action at once, so the helper already has the
        // purchase when OK is returned; from another thread the action would be posted instead.
        return OK;
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // Hands over a copy of the list, so the helper holding it and later changes here don't
        // affect each other.
        listener.onQueryPurchasesResponse(OK, new ArrayList<>(purchases));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Each entry whose token matches is replaced by a new Purchase parsed from its JSON, with
        // the acknowledged text flipped to true. This relies on the exact "acknowledged":false
        // text written by launchBillingFlow. An unknown token changes nothing but still answers
        // OK.
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                try {
                    purchases.set(i, new Purchase(purchase.getOriginalJson().replace("\"acknowledged\":false",
                            "\"acknowledged\":true"), SIGNATURE));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        listener.onAcknowledgePurchaseResponse(OK);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Unsupported here, like the calls below it, so any use of them fails the test at once.
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity,
            AlternativeBillingOnlyInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity,
            ExternalOfferInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params,
            InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    /** The lie that goes with the double: its purchases pass the app's signature check, nothing else does. */
    @Implements(Security.class)
    public static class PaidSignature {
        @Implementation
        protected static boolean verifyPurchase(Purchase purchase) {
            // Used in place of the app's Security.verifyPurchase for the whole test class through
            // @Config. Only the signature is compared; the JSON itself is not checked.
            return SIGNATURE.equals(purchase.getSignature());
        }
    }
}
