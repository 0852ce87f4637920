/*
 * Sets up in-app billing through a caller-supplied IabHelper and drives the single remove_ads
 * purchase. startSetup must run first: it connects the helper, records app-wide whether billing is
 * unsupported, then queries owned items and sets the premium flag from whether remove_ads is
 * owned. launchPurchaseFlow depends on that outcome and refuses with a toast until the query has
 * finished. When a purchase completes, it updates the premium flag and reports to analytics. All
 * results arrive on asynchronous callbacks.
 */
package com.pelnenex.billing.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.application.AppStateFlags;
import com.net.network.AnalyticsManager;

public class InAppBillingManager {

    private final String tag = InAppBillingManager.class.getName();

    private Activity activity;
    private IabHelper helper;

    /**
     * This field indicates whether the inventory has been loaded
     */
    private boolean inventoryLoaded = false;

    /**
     * constructor
     * @param activity - activity
     * @param helper - IabHelper object
     */
    public InAppBillingManager(Activity activity, IabHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    /**
     * This method is used to setup the in-app billing process.
     */
    public void startSetup() {
        try {
            // Users who are already premium skip setup entirely, so inventoryLoaded stays false
            // for them.
            if (!AppStateFlags.isPremium()) {

                if (helper == null) {
                    Log.w(tag, "purchase() : mHelper = " + helper);
                } else {

                    helper.enableDebugLogging(true);
                    helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            if (!result.isSuccess()) {
                                // A failed setup is remembered app-wide, and launchPurchaseFlow
                                // then tells the user that purchases are unsupported instead of
                                // trying.
                                AppStateFlags.purchaseNotSupported = true;
                                Log.w(tag, "onIabSetupFinished(): Problem setting up In-app Billing: " + result);
                            } else {
                                Log.d(tag, "onIabSetupFinished() : " + result);
                                // The query starts only when the helper reports setup done, is not
                                // disposed and has no async operation in progress; otherwise no
                                // query runs and purchases stay blocked.
                                if (helper != null && !helper.disposed && !helper.asyncInProgress && helper.setupDone) {
                                    try {
                                        helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                                            @Override
                                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                                Log.d(tag, "onIabSetupFinished() : Query inventory finished.");
                                                if (helper == null) {
                                                    return;
                                                }
                                                if (result.isFailure()) {
                                                    Log.e(tag, "onIabSetupFinished() : Query inventory failure.");
                                                    return;
                                                }
                                                Log.d(tag, "onIabSetupFinished() : Query inventory was successful.");
                                                // Owning remove_ads is what makes a user premium; a
                                                // successful query without it clears the flag, so
                                                // the stored state follows the queried inventory.
                                                Purchase premiumPurchase = inventory.getPurchase("remove_ads");
                                                Log.d(tag, "onIabSetupFinished() : premiumPurchase = " + premiumPurchase);
                                                if (premiumPurchase != null)
                                                    AppStateFlags.setPremium(true);
                                                else
                                                    AppStateFlags.setPremium(false);
                                                // Only a successful query reaches here, so after a
                                                // failed query launchPurchaseFlow keeps showing the
                                                // wait message.
                                                inventoryLoaded = true;
                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A setup exception drops the helper, after which launchPurchaseFlow only logs a
            // warning.
            helper = null;
        }
    }

    /**
     * This method is used to launch purchase flow
     */
    public void launchPurchaseFlow(int requestCode) {
        try {
            if (helper == null) {
                Log.w(tag, "launchPurchaseFlow() : mHelper = " + helper);
            } else {

                // Checks run in order: unsupported billing is reported before an unfinished
                // inventory, and the purchase starts only after both checks pass.
                if (AppStateFlags.purchaseNotSupported) {
                    Toast.makeText(activity, "Inapp purchase not supported on your device.", Toast.LENGTH_SHORT).show();
                } else if (!inventoryLoaded)
                    Toast.makeText(activity, "Please wait, setting up inapp purchase is in progress...", Toast.LENGTH_SHORT).show();
                else{
                    // Buys the in-app item remove_ads, passing the caller's request code through
                    // to the helper with an empty developer payload.
                    helper.launchPurchaseFlow(activity, "remove_ads", "inapp", requestCode,
                            new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                    Log.d(tag, "onIabPurchaseFinished() : Purchase finished: " + result + ", purchase: " + purchase);
                                    if (helper == null) return;
                                    if (result.isFailure()) {
                                        // Any failed result clears the premium flag and logs the
                                        // response code and message.
                                        AppStateFlags.setPremium(false);
                                        AnalyticsManager.Instance.sendEvent("InApp Purchase", "Failed, Response=" + result.getResponse(), "Msg=" + result.getMessage());
                                    } else {
                                        Log.d(tag, "onIabPurchaseFinished() : Purchase successful.");
                                        // Only a purchase of remove_ads grants premium; a
                                        // successful purchase of any other SKU changes nothing.
                                        if (purchase.getSku().equals("remove_ads")) {
                                            Log.d(tag, "onIabPurchaseFinished() : Purchase success for remove_ads.");
                                            AppStateFlags.setPremium(true);
                                            AnalyticsManager.Instance.sendEvent("InApp Purchase", "Success", "Msg=" + result.getMessage());
                                        }
                                    }
                                }
                            }, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
