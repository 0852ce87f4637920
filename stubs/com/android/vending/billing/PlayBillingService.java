// Stand-in for Google Play's in-app billing service, which can't be had here. It owns nothing:
// billing is supported for in-app items, no item is owned and a purchase is not made (unpaid).
// Only a test's own call to setOwned marks an item owned; the store then reports it as bought.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PlayBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> owned = new HashSet<String>();

    private PlayBillingService() {
    }

    public static int isBillingSupported(String packageName, String itemType) {
        return "inapp".equals(itemType) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    public static synchronized List<String> getPurchases(String packageName, String itemType) {
        return new ArrayList<String>(owned);
    }

    /** No payment can be made here: only an item already marked owned is reported as bought. */
    public static synchronized int purchase(String packageName, String sku, String itemType) {
        return owned.contains(sku) ? RESULT_OK : RESULT_USER_CANCELED;
    }

    /** For tests only. */
    public static synchronized void setOwned(String sku, boolean isOwned) {
        if (isOwned)
            owned.add(sku);
        else
            owned.remove(sku);
    }
}
