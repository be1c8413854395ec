// Stand-in for the RevenueCat billing SDK: there is no store or billing backend here, so the
// user is unpaid. Purchases fail, restores and customer info carry only the entitlements a test
// granted, and offerings are read from a catalogue file (system property "billing.catalogue").
package com.revenuecat.purchases;

import android.os.Handler;
import android.util.Log;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.Price;
import com.revenuecat.purchases.models.StoreProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The billing client. configure() once, then use getSharedInstance(). Every answer is delivered
 * on the main thread, like the SDK's.
 */
public final class Purchases {

    private static final String TAG = "Purchases";

    private static LogLevel logLevel = LogLevel.INFO;
    private static volatile Purchases sharedInstance;

    private final Handler mainHandler;
    private final File catalogue;
    private final Set<String> grantedEntitlements = new LinkedHashSet<>();

    private Purchases(PurchasesConfiguration configuration) {
        mainHandler = new Handler(configuration.context.getMainLooper());
        catalogue = new File(System.getProperty("billing.catalogue", "stubs/data/catalogue.json"));
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /**
     * Replaces the shared instance; entitlements granted to an earlier one are gone.
     */
    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases(configuration);
        debug("Configured; offerings come from " + sharedInstance.catalogue.getAbsolutePath());
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        Purchases instance = sharedInstance;
        if (instance == null) {
            throw new IllegalStateException(
                    "Purchases not configured: call Purchases.configure first");
        }
        return instance;
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        try {
            Offerings offerings = readCatalogue();
            debug("Offerings loaded: " + offerings);
            mainHandler.post(() -> callback.onReceived(offerings));
        } catch (IOException | JSONException e) {
            PurchasesError error = new PurchasesError(
                    "Could not read offerings from " + catalogue + ": " + e.getMessage());
            mainHandler.post(() -> callback.onError(error));
        }
    }

    /**
     * Always fails: without a store nothing can be bought, so the user stays unpaid.
     */
    public void purchase(PurchaseParams params, PurchaseCallback callback) {
        String productId = params.packageToPurchase.getProduct().getId();
        debug("Purchase of " + productId + " refused: no store");
        PurchasesError error = new PurchasesError(
                "The store is not available, so " + productId + " could not be purchased.");
        mainHandler.post(() -> callback.onError(error, false));
    }

    /**
     * The store has no purchases to restore; the answer holds only granted entitlements.
     */
    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        CustomerInfo customerInfo = currentCustomerInfo();
        mainHandler.post(() -> callback.onReceived(customerInfo));
    }

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        CustomerInfo customerInfo = currentCustomerInfo();
        mainHandler.post(() -> callback.onReceived(customerInfo));
    }

    /**
     * Stand-in only, for tests: makes the entitlement active for this instance, as a completed
     * purchase would. Nothing in the app or the device calls it.
     */
    public void grantEntitlementForTesting(String entitlementId) {
        synchronized (grantedEntitlements) {
            grantedEntitlements.add(entitlementId);
        }
    }

    private CustomerInfo currentCustomerInfo() {
        Map<String, EntitlementInfo> entitlements = new LinkedHashMap<>();
        synchronized (grantedEntitlements) {
            for (String id : grantedEntitlements) {
                entitlements.put(id, new EntitlementInfo(true));
            }
        }
        return new CustomerInfo(new EntitlementInfos(entitlements));
    }

    /**
     * Catalogue shape: {"offerings":{"<id>":{"packages":[{"product":"<id>","price":"<formatted>"}]}}}
     */
    private Offerings readCatalogue() throws IOException, JSONException {
        String text = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
        JSONObject offeringsJson = new JSONObject(text).getJSONObject("offerings");
        Map<String, Offering> offerings = new LinkedHashMap<>();
        for (Iterator<String> ids = offeringsJson.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONArray packagesJson = offeringsJson.getJSONObject(id).getJSONArray("packages");
            List<Package> packages = new ArrayList<>();
            for (int i = 0; i < packagesJson.length(); i++) {
                JSONObject packageJson = packagesJson.getJSONObject(i);
                packages.add(new Package(new StoreProduct(packageJson.getString("product"),
                        new Price(packageJson.getString("price")))));
            }
            offerings.put(id, new Offering(packages));
        }
        return new Offerings(offerings);
    }

    private static void debug(String message) {
        if (logLevel.compareTo(LogLevel.DEBUG) <= 0) {
            Log.d(TAG, message);
        }
    }
}
