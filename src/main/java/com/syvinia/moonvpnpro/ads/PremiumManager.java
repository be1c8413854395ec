package com.syvinia.moonvpnpro.ads;

import android.util.Log;

import com.syvinia.moonvpnpro.model.Server;
import com.syvinia.moonvpnpro.view.SubscriptionActivity;

/**
 * Remembers whether the user has the premium entitlement and decides which servers they may use.
 * The answer comes from SubscriptionActivity.checkPremiumStatus; until the first refresh the user
 * counts as free.
 */
public class PremiumManager {
    private static final String TAG = "PremiumManager";

    // Free users get the first four positions: ServerManager.getRecommendedServers offers the first
    // four non-premium servers, and LocationSelectionFragment checks non-premium servers by position.
    private static final int FREE_SERVER_COUNT = 4;

    private static PremiumManager instance;

    private volatile boolean premium;

    private PremiumManager() {
    }

    public static synchronized PremiumManager getInstance() {
        if (instance == null) {
            instance = new PremiumManager();
        }
        return instance;
    }

    /**
     * Asks billing for the entitlement, keeps the answer for isPremium(), then hands it to the
     * callback (on the main thread, where billing answers).
     */
    public void refreshStatus(SubscriptionActivity.PremiumStatusCallback callback) {
        try {
            SubscriptionActivity.checkPremiumStatus(isPremium -> {
                premium = isPremium;
                if (callback != null) callback.onResult(isPremium);
            });
        } catch (IllegalStateException e) {
            // Billing is not configured (its setup failed at start), so nothing is entitled.
            Log.e(TAG, "Premium check failed: " + e.getMessage());
            premium = false;
            if (callback != null) callback.onResult(false);
        }
    }

    /**
     * The last answer of refreshStatus; false before the first one.
     */
    public boolean isPremium() {
        return premium;
    }

    public boolean canAccessServer(Server server) {
        return !server.isPremium() || premium;
    }

    public boolean canAccessServer(int position) {
        return premium || position < FREE_SERVER_COUNT;
    }
}
