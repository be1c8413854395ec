package com.syvinia.moonvpnpro;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.syvinia.moonvpnpro.ads.AppOpenAdManager;

/**
 * Application class
 * 
 * Initializes:
 * - RevenueCat SDK for in-app subscriptions
 * - Google Mobile Ads SDK for AdMob ads
 * - App Open ad for app resume
 */
public class VpnProApplication extends MultiDexApplication {
    private static final String TAG = "VpnProApplication";
    
    // RevenueCat API Key
    private static final String REVENUECAT_API_KEY = "REVENUECAT_API_KEY_PLACEHOLDER";
    
    // App Open ad manager
    private AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize RevenueCat SDK - wrapped to catch any initialization errors
        try {
            // The level is set before configure so that it already applies while the SDK is being
            // configured.
            Purchases.setLogLevel(LogLevel.DEBUG); // Make sure debugging is enabled
            // A failure here is only logged, so application startup continues.
            Purchases.configure(new PurchasesConfiguration.Builder(this, REVENUECAT_API_KEY).build());
            Log.d(TAG, "RevenueCat SDK initialized");
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize RevenueCat: " + e.getMessage(), e);
        }
        
        // Initialize Google Mobile Ads SDK - wrapped to catch any initialization errors
        try {
            // The callback runs after onCreate returns, so appOpenAdManager stays null until then.
            // Exceptions thrown inside the callback are not caught by this try. Inside the lambda,
            // "this" is the Application.
            MobileAds.initialize(this, initializationStatus -> {
                Log.d(TAG, "AdMob SDK initialized");
                // Initialize the App Open ad manager after SDK initialization
                appOpenAdManager = new AppOpenAdManager(this);
                // Load the first app open ad
                appOpenAdManager.loadAd();
            });
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize AdMob: " + e.getMessage(), e);
        }
    }
}
