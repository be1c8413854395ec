/*
 * Robolectric tests of the settings tab for a free user and a premium user. openSettings
 * optionally grants the vpn_pro entitlement through Purchases, refreshes PremiumManager and runs
 * the looper before MainActivity is built, so the screen reads the updated status when it starts.
 * It then selects the settings tab and clears recorded launches. After that, tap() returns only
 * the intent started by that one tap, or null when none was started.
 */
package com.syvinia.moonvpnpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.revenuecat.purchases.Purchases;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.SharedPreference;
import com.syvinia.moonvpnpro.TestSupport;
import com.syvinia.moonvpnpro.ads.PremiumManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.device();
    }

    private void openSettings(boolean premium) {
        // The order matters: grant, refresh, let the refresh finish, and only then build the
        // activity.
        if (premium) Purchases.getSharedInstance().grantEntitlementForTesting("vpn_pro");
        PremiumManager.getInstance().refreshStatus(null);
        TestSupport.run(200);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.run(200);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav))
                .setSelectedItemId(R.id.nav_bottom_settings);
        TestSupport.run(200);
        shadowOf(activity).clearNextStartedActivities();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        TestSupport.run(200);
        // Robolectric's getNextStartedActivity returns null when no activity was started, which
        // the premium test asserts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertPaywall(Intent intent) {
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static void assertBrowser(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void freeUserSettings() {
        openSettings(false);
        SharedPreference prefs = new SharedPreference(activity);
        assertEquals("1.1.3", text(R.id.versionText));
        assertEquals("FREE", text(R.id.subscriptionBadge));
        assertEquals("Upgrade to PRO for full access", text(R.id.subscriptionSubtitle));
        // Each tap flips the switch, and the preference follows it.
        tap(R.id.autoConnectSwitch);
        assertTrue(prefs.getAutoConnect());
        tap(R.id.autoConnectSwitch);
        assertFalse(prefs.getAutoConnect());
        // For a free user, the kill switch tap reverts the toggle, leaves the preference off and
        // opens the paywall instead.
        Intent paywall = tap(R.id.killSwitchToggle);
        assertFalse(((CompoundButton) activity.findViewById(R.id.killSwitchToggle)).isChecked());
        assertFalse(prefs.getKillSwitch());
        assertPaywall(paywall);
        assertPaywall(tap(R.id.subscriptionStatusRow));
        // With no entitlement granted, restore finds nothing.
        tap(R.id.restorePurchasesButton);
        assertEquals("No active purchase found for this account.", ShadowToast.getTextOfLatestToast());
        tap(R.id.rateUsButton);
        // The rate button shows a review dialog with a submit button rather than starting an
        // activity.
        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(review.isShowing());
        assertNotNull(review.findViewById(R.id.submitButton));
        // Both legal links open in a browser through ACTION_VIEW with the expected URL.
        assertBrowser(tap(R.id.privacyPolicyButton), "https://vpn-app.example/privacy-policy/");
        assertBrowser(tap(R.id.termsButton), "https://vpn-app.example/terms-and-conditions/");
    }

    @Test
    public void premiumUserKeepsKillSwitchAndGetsVpnSettings() {
        openSettings(true);
        assertEquals("PRO", text(R.id.subscriptionBadge));
        assertEquals("Active — all features unlocked", text(R.id.subscriptionSubtitle));
        // For a premium user, neither the subscription row nor the kill switch starts an activity.
        assertNull(tap(R.id.subscriptionStatusRow));
        assertNull(tap(R.id.killSwitchToggle));
        // Restore with the granted entitlement reports success.
        tap(R.id.restorePurchasesButton);
        assertEquals("✓ Purchases restored! Premium unlocked.", ShadowToast.getTextOfLatestToast());
        // The earlier kill switch tap checked the toggle and saved it on. The restore only shows a
        // toast, so the latest alert dialog is still the kill switch explainer.
        assertTrue(((CompoundButton) activity.findViewById(R.id.killSwitchToggle)).isChecked());
        assertTrue(new SharedPreference(activity).getKillSwitch());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kill Switch — How it works", shadowOf(dialog).getTitle().toString());
        // The explainer's positive button opens the system VPN settings screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.run(200);
        assertEquals(Settings.ACTION_VPN_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
