/*
 * Robolectric tests of PremiumManager's entitlement check and its server access rules. refresh()
 * grants nothing itself: each test grants an entitlement through Purchases, then refreshes and
 * checks what the callback reported and what isPremium and both canAccessServer overloads answer.
 */
package com.syvinia.moonvpnpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.revenuecat.purchases.Purchases;
import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.model.Server;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * The two servers differ only in the premium flag that setUp sets on paid.
     */
    private final Server free = new Server("Germany", "", "cfg", "u", "p");
    private final Server paid = new Server("Japan", "", "cfg", "u", "p");

    @Before
    public void setUp() {
        TestSupport.device();
        paid.setPremium(true);
    }

    /**
     * Collects each answer passed to the refresh callback; idling the main looper delivers it, and
     * the test expects exactly one.
     */
    private List<Boolean> refresh() {
        List<Boolean> answers = new ArrayList<>();
        PremiumManager.getInstance().refreshStatus(answers::add);
        TestSupport.idle();
        return answers;
    }

    @Test
    public void freeUserGetsOnlyFreeServersAndFirstFourPositions() {
        PremiumManager pm = PremiumManager.getInstance();
        // Only the vpn_pro entitlement counts.
        Purchases.getSharedInstance().grantEntitlementForTesting("vpn_basic");
        assertEquals(List.of(false), refresh());
        assertFalse(pm.isPremium());
        assertFalse(pm.canAccessServer(paid));
        assertTrue(pm.canAccessServer(free));
        // The index-based check allows positions 0 to 3 for a free user and refuses position 4.
        for (int i = 0; i < 4; i++) assertTrue(pm.canAccessServer(i));
        assertFalse(pm.canAccessServer(4));
    }

    @Test
    public void grantedEntitlementUnlocksEverything() {
        PremiumManager pm = PremiumManager.getInstance();
        Purchases.getSharedInstance().grantEntitlementForTesting("vpn_pro");
        assertEquals(List.of(true), refresh());
        assertTrue(pm.isPremium());
        assertTrue(pm.canAccessServer(paid));
        assertTrue(pm.canAccessServer(free));
        // For a premium user, index limits no longer apply, so 4 and 100 both pass.
        assertTrue(pm.canAccessServer(4));
        assertTrue(pm.canAccessServer(100));
    }
}
