/*
 * Shows a paywall offering a weekly subscription with a free trial and a one-time lifetime
 * purchase, using the RevenueCat Purchases SDK. onCreate styles the status bar, binds views, wires
 * listeners and then starts loading the offering. The offerings callback caches one Package per
 * plan and fills in the price labels. handlePurchase later reads isWeeklySelected to choose
 * between the cached packages. A purchase or restore that ends with the entitlement active sets
 * RESULT_OK and closes the screen, and showLoading greys out the purchase button while any of
 * these async calls is pending. The static checkPremiumStatus lets other code query the same
 * entitlement without opening this screen.
 */
package com.syvinia.moonvpnpro.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreTransaction;
import com.syvinia.moonvpnpro.R;

/**
 * Selection, cached packages and the weekly price are plain fields that the SDK callbacks and
 * click handlers both read and write.
 */
public class SubscriptionActivity extends AppCompatActivity {

    private static final String TAG = "SubscriptionActivity";

    // RevenueCat offering, product and entitlement identifiers
    private static final String OFFERING_ID = "vpn_offering";
    /**
     * This one entitlement decides premium status for purchase, restore and checkPremiumStatus
     * alike.
     */
    private static final String ENTITLEMENT_ID = "vpn_pro";
    /**
     * Product IDs are matched with contains, not equals, so a store ID that merely includes this
     * text, such as one with a suffix, still maps to the weekly plan.
     */
    private static final String PRODUCT_WEEKLY   = "weekly_pro";
    private static final String PRODUCT_LIFETIME = "lifetime_pro";

    // UI references
    private View weeklyPlanCard;
    private View lifetimePlanCard;
    private ImageView weeklyRadio;
    private ImageView lifetimeRadio;
    private TextView weeklyPlanPrice;
    private TextView lifetimePlanPrice;
    private TextView btnPurchase;
    private TextView btnRestore;
    private TextView btnTerms;
    private ImageView btnClose;
    private ProgressBar progressBar;
    /**
     * May be absent from the layout, which is why updateTermsText checks it for null first.
     */
    private TextView subscriptionTermsText;

    // Selection state — true = weekly selected, false = lifetime selected
    private boolean isWeeklySelected = true;

    // Cached packages from RevenueCat offerings
    private Package weeklyPackage;
    /**
     * Both packages stay null until offerings arrive with a matching product, and handlePurchase
     * refuses to buy while the selected one is null.
     */
    private Package lifetimePackage;
    /**
     * An empty value means the price has not loaded yet, and updateTermsText then writes a generic
     * phrase in its place.
     */
    private String weeklyPriceFormatted = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draw system bar backgrounds, surface-coloured status bar with light appearance
        Window window = getWindow();
        // The status bar colour set on the next line only takes effect when the window draws
        // system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.m3_surface));
        WindowInsetsControllerCompat controller =
                new WindowInsetsControllerCompat(window, window.getDecorView());
        // Light status bars give dark icons, keeping them readable on the surface colour.
        controller.setAppearanceLightStatusBars(true);

        setContentView(R.layout.activity_subscription);

        // Views must be bound before listeners are attached and before loadOfferings, whose
        // callback writes into the price views.
        initViews();
        setupClickListeners();
        loadOfferings();
    }

    private void initViews() {
        weeklyPlanCard       = findViewById(R.id.weeklyPlanCard);
        lifetimePlanCard     = findViewById(R.id.lifetimePlanCard);
        weeklyRadio          = findViewById(R.id.weeklyRadio);
        lifetimeRadio        = findViewById(R.id.lifetimeRadio);
        weeklyPlanPrice      = findViewById(R.id.weeklyPlanPrice);
        lifetimePlanPrice    = findViewById(R.id.lifetimePlanPrice);
        btnPurchase          = findViewById(R.id.btnPurchase);
        btnRestore           = findViewById(R.id.btnRestore);
        btnTerms             = findViewById(R.id.btnTerms);
        btnClose             = findViewById(R.id.btnClose);
        progressBar          = findViewById(R.id.progressBar);
        subscriptionTermsText = findViewById(R.id.subscriptionTermsText);
    }

    private void setupClickListeners() {
        weeklyPlanCard.setOnClickListener(v -> selectWeeklyPlan());
        lifetimePlanCard.setOnClickListener(v -> selectLifetimePlan());

        btnPurchase.setOnClickListener(v -> handlePurchase());
        btnRestore.setOnClickListener(v -> restorePurchases());

        btnTerms.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://app-legal.example/terms-and-conditions/"));
            startActivity(intent);
        });

        // No result is set here, so the caller gets the default cancelled result.
        btnClose.setOnClickListener(v -> finish());
    }

    /**
     * Each select method resets both cards, both radios, the button label and the terms, so the
     * two plans never both look selected. The field starts as weekly, but these visuals come from
     * the layout until a card is tapped.
     */
    private void selectWeeklyPlan() {
        isWeeklySelected = true;
        weeklyPlanCard.setBackgroundResource(R.drawable.bg_plan_selected);
        lifetimePlanCard.setBackgroundResource(R.drawable.bg_plan_unselected);
        weeklyRadio.setImageResource(R.drawable.ic_radio_selected);
        lifetimeRadio.setImageResource(R.drawable.ic_radio_unselected);
        btnPurchase.setText("Start Free Trial");
        updateTermsText(true);
    }

    private void selectLifetimePlan() {
        isWeeklySelected = false;
        weeklyPlanCard.setBackgroundResource(R.drawable.bg_plan_unselected);
        lifetimePlanCard.setBackgroundResource(R.drawable.bg_plan_selected);
        weeklyRadio.setImageResource(R.drawable.ic_radio_unselected);
        lifetimeRadio.setImageResource(R.drawable.ic_radio_selected);
        btnPurchase.setText("Get Lifetime Access");
        updateTermsText(false);
    }

    private void updateTermsText(boolean isWeekly) {
        if (subscriptionTermsText == null) return;
        if (isWeekly) {
            // For example, before loading the text reads "charged the subscription price/week".
            // Once a formatted price such as "$4.99" is known, it reads "charged $4.99/week".
            String price = weeklyPriceFormatted.isEmpty() ? "the subscription price" : weeklyPriceFormatted;
            subscriptionTermsText.setText(
                    "Free trial is for 3 days. After the free trial ends, you will be charged "
                    + price + "/week and your subscription will automatically renew every week until you cancel. "
                    + "Cancel at least 24 hours before the end of the current period to avoid being charged. "
                    + "You can cancel anytime from your Google Play Store > Subscriptions settings.");
            subscriptionTermsText.setVisibility(View.VISIBLE);
        } else {
            subscriptionTermsText.setText(
                    "This is a one-time purchase. No subscription, no auto-renewal. "
                    + "You get lifetime access to all premium features with a single payment.");
            subscriptionTermsText.setVisibility(View.VISIBLE);
        }
    }

    private void loadOfferings() {
        showLoading(true);
        // Expects the shared Purchases instance to be configured before this screen opens.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                showLoading(false);
                // If the offering is missing, both packages stay null and a purchase tap only
                // shows "Plan not available".
                Offering offering = offerings.get(OFFERING_ID);
                if (offering == null) {
                    Log.e(TAG, "Offering '" + OFFERING_ID + "' not found");
                    return;
                }

                // When several products contain the same ID text, the last one in the list
                // overwrites the earlier ones.
                for (Package pkg : offering.getAvailablePackages()) {
                    String pid = pkg.getProduct().getId();
                    Log.d(TAG, "Found product: " + pid);
                    if (pid.contains(PRODUCT_WEEKLY)) {
                        weeklyPackage = pkg;
                        String priceStr = pkg.getProduct().getPrice().getFormatted();
                        weeklyPriceFormatted = priceStr;
                        // The terms are refreshed only while weekly is selected, because the
                        // lifetime terms contain no price.
                        runOnUiThread(() -> {
                            weeklyPlanPrice.setText("3-day free trial, then " + priceStr + "/week. Auto-renews.");
                            if (isWeeklySelected) updateTermsText(true);
                        });
                    } else if (pid.contains(PRODUCT_LIFETIME)) {
                        lifetimePackage = pkg;
                        String priceStr = pkg.getProduct().getPrice().getFormatted();
                        runOnUiThread(() ->
                            lifetimePlanPrice.setText(priceStr + " — one-time purchase"));
                    }
                }

                // These only log, and a missing package surfaces later as the null check in
                // handlePurchase.
                if (weeklyPackage == null) {
                    Log.w(TAG, "Weekly package not found in offering");
                }
                if (lifetimePackage == null) {
                    Log.w(TAG, "Lifetime package not found in offering");
                }
            }

            @Override
            public void onError(PurchasesError error) {
                showLoading(false);
                Log.e(TAG, "Error loading offerings: " + error.getMessage());
                Toast.makeText(SubscriptionActivity.this,
                        "Failed to load plans. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handlePurchase() {
        // The package is taken from whichever card was last chosen, defaulting to weekly.
        Package selectedPackage = isWeeklySelected ? weeklyPackage : lifetimePackage;

        if (selectedPackage == null) {
            Toast.makeText(this, "Plan not available. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disables the purchase button until the callback clears loading, so a second purchase
        // cannot start meanwhile.
        showLoading(true);

        // The builder takes this activity because the store billing screen is launched from it.
        PurchaseParams params = new PurchaseParams.Builder(this, selectedPackage).build();
        Purchases.getSharedInstance().purchase(params, new PurchaseCallback() {
            @Override
            public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo) {
                showLoading(false);
                // Success depends on the entitlement, not on the transaction alone. If it is not
                // active, loading is cleared but the screen stays open without a message.
                EntitlementInfo entitlement = customerInfo.getEntitlements().get(ENTITLEMENT_ID);
                if (entitlement != null && entitlement.isActive()) {
                    Toast.makeText(SubscriptionActivity.this,
                            "Welcome to Nimbus Pro! 🎉", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(PurchasesError error, boolean userCancelled) {
                showLoading(false);
                // A user cancellation clears loading silently, with no toast or log.
                if (!userCancelled) {
                    Log.e(TAG, "Purchase error: " + error.getMessage());
                    Toast.makeText(SubscriptionActivity.this,
                            "Purchase failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void restorePurchases() {
        showLoading(true);
        // Restore ends the same way as a purchase, with RESULT_OK and finish, whenever the
        // entitlement is active.
        Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {
                showLoading(false);
                EntitlementInfo entitlement = customerInfo.getEntitlements().get(ENTITLEMENT_ID);
                if (entitlement != null && entitlement.isActive()) {
                    Toast.makeText(SubscriptionActivity.this,
                            "Purchases restored successfully! 🎉", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Covers both a missing entitlement and one that exists but is no longer
                    // active.
                    Toast.makeText(SubscriptionActivity.this,
                            "No active subscription found.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(PurchasesError error) {
                showLoading(false);
                Log.e(TAG, "Restore error: " + error.getMessage());
                Toast.makeText(SubscriptionActivity.this,
                        "Restore failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts to the UI thread, so any callback can call it. Only the purchase button is disabled,
     * while restore stays clickable during loading.
     */
    private void showLoading(boolean loading) {
        runOnUiThread(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
            if (btnPurchase != null) {
                btnPurchase.setEnabled(!loading);
                btnPurchase.setAlpha(loading ? 0.5f : 1.0f);
            }
        });
    }

    /**
     * Static helper — call this from anywhere to check if the user is entitled.
     */
    public static void checkPremiumStatus(PremiumStatusCallback callback) {
        // Uses no activity fields, so it works without an instance of this screen. The callback
        // fires once, with either the entitlement state or false.
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {
                EntitlementInfo entitlement = customerInfo.getEntitlements().get(ENTITLEMENT_ID);
                boolean isPremium = entitlement != null && entitlement.isActive();
                callback.onResult(isPremium);
            }

            @Override
            public void onError(PurchasesError error) {
                Log.e(TAG, "Error checking premium: " + error.getMessage());
                // Treats a lookup error as not premium, so callers cannot tell a failure apart
                // from a free user.
                callback.onResult(false);
            }
        });
    }

    /**
     * Receives the single boolean outcome of checkPremiumStatus.
     */
    public interface PremiumStatusCallback {
        void onResult(boolean isPremium);
    }
}
