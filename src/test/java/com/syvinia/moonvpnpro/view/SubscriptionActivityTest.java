/*
 * Robolectric tests of SubscriptionActivity: plan prices and terms from the billing catalogue,
 * switching between the weekly and lifetime plans, an unpaid purchase failing, restore with and
 * without the vpn_pro entitlement, the terms link and closing. Each step uses TestSupport.advance
 * so posted work runs after every action. The last test reconfigures Purchases with a catalogue
 * path that cannot be read, to check how the screen behaves without plans.
 */
package com.syvinia.moonvpnpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private SubscriptionActivity activity;

    @Before
    public void setUp() {
        TestSupport.device();
    }

    private void open() {
        activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // Posted work waits behind the layout pass until a frame runs.
        TestSupport.advance(100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        TestSupport.advance(100);
    }

    @Test
    public void paywallShowsCataloguePlansAndFailsUnpaidPurchase() {
        open();
        // The weekly terms text shows before any card is tapped, so the weekly plan starts
        // selected.
        assertTrue(text(R.id.weeklyPlanPrice).contains("$4.99"));
        assertTrue(text(R.id.lifetimePlanPrice).contains("$29.99"));
        assertTrue(text(R.id.subscriptionTermsText).contains("$4.99/week"));
        // Selecting the lifetime plan changes the button label and replaces the terms with
        // one-time purchase wording; choosing weekly again restores both.
        tap(R.id.lifetimePlanCard);
        assertEquals("Get Lifetime Access", text(R.id.btnPurchase));
        assertTrue(text(R.id.subscriptionTermsText).startsWith("This is a one-time purchase."));
        tap(R.id.weeklyPlanCard);
        assertEquals("Start Free Trial", text(R.id.btnPurchase));
        assertTrue(text(R.id.subscriptionTermsText).contains("$4.99/week"));
        // Nothing was paid, so the purchase fails, and the button is enabled again so another
        // attempt can be made.
        tap(R.id.btnPurchase);
        assertEquals("Purchase failed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btnPurchase).isEnabled());
        // Without an entitlement, restore reports nothing found and the paywall stays open.
        tap(R.id.btnRestore);
        assertEquals("No active subscription found.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        tap(R.id.btnTerms);
        // The terms button opens the legal page in a browser through ACTION_VIEW.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://app-legal.example/terms-and-conditions/", terms.getDataString());
        // Close finishes the activity.
        tap(R.id.btnClose);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreWithEntitlementFinishesWithResultOk() {
        // The entitlement is granted before the activity opens.
        Purchases.getSharedInstance().grantEntitlementForTesting("vpn_pro");
        open();
        // Restore with the entitlement sets RESULT_OK and finishes the activity.
        tap(R.id.btnRestore);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableCatalogueLeavesPlansUnavailable() {
        // The property is cleared before open(), yet the failure still shows, so the catalogue
        // path is taken while configure runs.
        System.setProperty("billing.catalogue", "stubs/data/missing.json");
        try {
            Purchases.configure(new PurchasesConfiguration.Builder(
                    RuntimeEnvironment.getApplication(), "key").build());
        } finally {
            System.clearProperty("billing.catalogue");
        }
        open();
        // Plans fail to load on open, and a purchase attempt then reports that no plan is
        // available.
        assertEquals("Failed to load plans. Please try again.", ShadowToast.getTextOfLatestToast());
        tap(R.id.btnPurchase);
        assertEquals("Plan not available. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
