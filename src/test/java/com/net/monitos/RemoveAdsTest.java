/*
 * Robolectric tests that start the remove-ads purchase from the main screen's "pro_version"
 * preference and from the graph screen's remove-ads menu item. Each test then checks
 * AppStateFlags.isPremium(), the banner area and the failed-purchase analytics hits.
 * PlayBillingService.setOwned alone decides the outcome: an item not marked owned is refused, and
 * a marked one counts as bought. Every step that starts work is followed by MainScreenTest.idle()
 * before the next check.
 */
package com.net.monitos;

import static com.net.monitos.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.PlayBillingService;
import com.application.AppStateFlags;
import com.net.network.AnalyticsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;

/** The remove-ads purchase from the main screen and the graph screen's dialog. */
public class RemoveAdsTest extends AppTestBase {

    /**
     * Counts the tracker's kept hits with category "InApp Purchase" and action "Failed,
     * Response=1", the code PlayBillingService.purchase returns for an item not marked owned. The
     * count is cumulative, so purchaseStaysUnpaid expects 1 after the first refusal and 2 after
     * the second.
     */
    private static int failedPurchases() {
        int count = 0;
        for (Map<String, String> hit : AnalyticsManager.Instance.getTracker(RuntimeEnvironment.getApplication()).getHits()) {
            if ("InApp Purchase".equals(hit.get("category")) && "Failed, Response=1".equals(hit.get("action"))) count++;
        }
        return count;
    }

    @Test
    public void purchaseStaysUnpaid() {
        NetworkMainActivity main = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        idle();
        MainScreenTest.pref(main, "pro_version").performClick();
        idle();
        assertFalse(AppStateFlags.isPremium());
        assertEquals(1, failedPurchases());

        NetworkGraphActivity graph = Robolectric.buildActivity(NetworkGraphActivity.class).setup().get();
        // Returning true shows the graph activity handled the item itself. Its dialog must be
        // confirmed with pressOk before the second failed hit is expected.
        assertTrue(graph.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove_ads)));
        idle();
        MainScreenTest.pressOk();
        assertFalse(AppStateFlags.isPremium());
        assertEquals(2, failedPurchases());
    }

    @Test
    public void ownedPurchaseRemovesBannerAndProRow() {
        // The item is marked owned before the activity exists, so once setup and idle finish the
        // app is already premium. The banner parent is GONE and pref finds no "pro_version" row.
        PlayBillingService.setOwned("remove_ads", true);
        NetworkMainActivity main = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        idle();
        assertTrue(AppStateFlags.isPremium());
        assertEquals(View.GONE, main.findViewById(R.id.bannerAdParent).getVisibility());
        assertNull(MainScreenTest.pref(main, "pro_version"));
    }

    @Test
    public void purchaseFromGraphDropsMenuItemAndLaterAds() {
        NetworkGraphActivity graph = Robolectric.buildActivity(NetworkGraphActivity.class).setup().get();
        idle();
        Toolbar bar = (Toolbar) graph.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().findItem(R.id.action_remove_ads) != null);

        // Owned is set only after the menu was checked, so this purchase succeeds. The item then
        // leaves that same toolbar menu, and a graph activity built afterwards adds nothing to its
        // banner parent.
        PlayBillingService.setOwned("remove_ads", true);
        graph.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove_ads));
        idle();
        MainScreenTest.pressOk();
        assertTrue(AppStateFlags.isPremium());
        assertNull(bar.getMenu().findItem(R.id.action_remove_ads));

        NetworkGraphActivity later = Robolectric.buildActivity(NetworkGraphActivity.class).setup().get();
        idle();
        assertEquals(0, ((ViewGroup) later.findViewById(R.id.bannerAdParent)).getChildCount());
    }
}
