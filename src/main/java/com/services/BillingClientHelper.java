/*
 * Wraps a Play Billing client for subscription products. The constructor connects and, once setup
 * succeeds, loads the details of productSkus; these are cached and sent as JSON to the
 * SkuDetailsListener. Both checkPro and store purchase updates go through handlePurchases, which
 * acknowledges an unacknowledged owned product and reports the first matching one to the
 * ProListener. launchBillingFlow only acts after the details query has filled skuDetails; before
 * that it does nothing.
 */
package com.services;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/**
 * The app's wrapper over Play Billing: connects, loads the details of the given products, tells
 * whether one of them is owned and launches a purchase. Answers arrive on the main thread.
 */
public class BillingClientHelper implements PurchasesUpdatedListener {
    public final BillingClient billingClient;
    public final SkuDetailsListener skuDetailsListener;
    public final ProListener proListener;
    public final ArrayList<String> productSkus;
    /**
     * Filled by querySkuDetails and read by launchBillingFlow; each successful query replaces it
     * as a whole.
     */
    public final List<SkuDetails> skuDetails = new ArrayList<>();

    public interface SkuDetailsListener {
        /**
         * Receives the product details as a JSON array, or an empty string when none could be had.
         */
        void onSkuError(String skuDetails);
    }

    public interface ProListener {
        /**
         * isPro tells whether a product is owned; the triple holds its (sku, purchase token,
         * acknowledged), or is null. An error leaves the answer open.
         */
        void onProCheckResult(boolean isPro, Triple triple, Throwable e);
    }

    public BillingClientHelper(Activity activity, SkuDetailsListener skuDetailsListener, ProListener proListener, ArrayList<String> productSkus) {
        this.skuDetailsListener = skuDetailsListener;
        this.proListener = proListener;
        this.productSkus = productSkus;
        // The helper itself is the purchases-updated listener, so purchases finished through
        // launchBillingFlow reach onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                } else {
                    // A failed setup is reported as an error with isPro false, and no details
                    // query runs.
                    proListener.onProCheckResult(false, null, new Exception("Billing setup: " + result.getResponseCode() + " " + result.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public final void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productSkus).setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            JSONArray json = new JSONArray();
            // A failed query or a null list leaves the cache as it was and yields an empty array,
            // which is reported as an empty string.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {
                skuDetails.clear();
                skuDetails.addAll(details);
                try {
                    // A detail whose JSON cannot be parsed ends the loop, so the array holds only
                    // the details that came before it.
                    for (SkuDetails detail : details) json.put(new JSONObject(detail.getOriginalJson()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            skuDetailsListener.onSkuError(json.length() == 0 ? "" : json.toString());
        });
    }

    /**
     * Asks the store for the owned subscriptions; the answer goes to the ProListener.
     */
    public final void checkPro() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            // A failed query is reported as an error, not as "not owned".
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                proListener.onProCheckResult(false, null, new Exception("Purchases: " + result.getResponseCode() + " " + result.getDebugMessage()));
                return;
            }
            handlePurchases(purchases);
        });
    }

    public final void launchBillingFlow(Activity activity, String sku) {
        // An sku that is not among the cached details launches nothing and gives no callback.
        for (SkuDetails detail : skuDetails) {
            if (detail.getSku().equals(sku)) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(detail).build());
                return;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Cancelled or failed purchases produce no callback.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        }
    }

    final void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped, so they count as not owned until they turn purchased.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            for (String sku : purchase.getSkus()) {
                if (!productSkus.contains(sku)) continue;
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    // The acknowledgement result is not checked; the reported triple carries the
                    // acknowledged flag as it was read before this call.
                    billingClient.acknowledgePurchase(params, ackResult -> {
                    });
                }
                proListener.onProCheckResult(true, new Triple(sku, purchase.getPurchaseToken(), purchase.isAcknowledged()), null);
                // Only the first owned product from productSkus is reported. For example, with
                // purchases A (pending) and B (purchased, in productSkus), B is reported and the
                // loop ends.
                return;
            }
        }
        // Reached when no purchased item matches, including for an empty list: it answers "not
        // owned" with no error.
        proListener.onProCheckResult(false, null, null);
    }
}
