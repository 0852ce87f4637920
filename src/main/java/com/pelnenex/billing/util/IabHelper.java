package com.pelnenex.billing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;

/**
 * Talks to Google Play's in-app billing. Every answer reaches its listener later, on the main
 * thread, as the store's answers do.
 */
public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final String tag = IabHelper.class.getName();
    private final String packageName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging = false;

    boolean setupDone = false;
    boolean disposed = false;
    boolean asyncInProgress = false;

    public IabHelper(Context context) {
        packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final int response = PlayBillingService.isBillingSupported(packageName, "inapp");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = response == 0;
                IabResult result = new IabResult(response, setupDone ? "Setup successful." : "Billing not supported.");
                debug(result.toString());
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        asyncInProgress = true;
        final Inventory inventory = new Inventory();
        for (String sku : PlayBillingService.getPurchases(packageName, "inapp"))
            inventory.addPurchase(new Purchase("inapp", sku));
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                IabResult result = new IabResult(0, "Inventory refresh successful.");
                debug(result.toString());
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, final String itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final int response = PlayBillingService.purchase(packageName, sku, itemType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(response, response == 0 ? "Success" : "User canceled.");
                debug(result.toString());
                listener.onIabPurchaseFinished(result, response == 0 ? new Purchase(itemType, sku) : null);
            }
        });
    }

    private void debug(String message) {
        if (debugLogging)
            Log.d(tag, message);
    }
}
