/*
 * Shows the settings tab: two toggles backed by stored preferences, a subscription badge, purchase
 * restore, a review prompt and web links. The kill switch is gated by premium state when tapped: a
 * free user's check is undone and the paywall opens, while a premium user's check is stored and
 * followed by steps that point to the system VPN settings, since in this class the toggle only
 * records the choice. Subscription status is refreshed asynchronously on view creation, on every
 * resume and after a successful restore, with view updates posted to the UI thread. Each setup
 * step looks views up by id and skips any that are absent.
 */
package com.syvinia.moonvpnpro.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.syvinia.moonvpnpro.AppReviewManager;
import com.syvinia.moonvpnpro.BuildConfig;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.ReviewDialog;
import com.syvinia.moonvpnpro.SharedPreference;
import com.syvinia.moonvpnpro.ads.PremiumManager;
import com.syvinia.moonvpnpro.databinding.FragmentSettingsBinding;

public class SettingsFragment extends Fragment {

    private static final String TAG = "SettingsFragment";

    private FragmentSettingsBinding binding;
    private SharedPreference preference;
    private AppReviewManager reviewManager;
    private View rootView;
    /**
     * Taken from the vpnConnected argument that MainActivity.switchFragment adds; false when no
     * arguments were given.
     */
    private boolean vpnConnected = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        Bundle args = getArguments();
        if (args != null) vpnConnected = args.getBoolean("vpnConnected", false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Created here because requireContext succeeds only while the fragment is attached.
        preference = new SharedPreference(requireContext());
        reviewManager = new AppReviewManager(requireContext());
        // Switches get their stored state before listeners are attached, so setting the initial
        // checked state neither writes back to preferences nor opens the paywall.
        initializeViews();
        setupClickListeners();
        refreshSubscriptionStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well, so a purchase made on the paywall shows up when the user
        // returns.
        refreshSubscriptionStatus();
    }

    private void initializeViews() {
        // One exception aborts the rest of initialization and is only logged.
        try {
            TextView versionText = rootView.findViewById(R.id.versionText);
            if (versionText != null) versionText.setText(BuildConfig.VERSION_NAME);

            SwitchCompat autoConnectSwitch = rootView.findViewById(R.id.autoConnectSwitch);
            if (autoConnectSwitch != null)
                autoConnectSwitch.setChecked(preference.getAutoConnect());

            SwitchCompat killSwitch = rootView.findViewById(R.id.killSwitchToggle);
            if (killSwitch != null)
                killSwitch.setChecked(preference.getKillSwitch());

        } catch (Exception e) {
            Log.e(TAG, "Error initializing views", e);
        }
    }

    private void setupClickListeners() {
        try {
            // ── Auto Connect — free ───────────────────────────────────────────
            SwitchCompat autoConnectSwitch = rootView.findViewById(R.id.autoConnectSwitch);
            if (autoConnectSwitch != null) {
                autoConnectSwitch.setOnCheckedChangeListener((btn, checked) ->
                        preference.setAutoConnect(checked));
            }

            // ── Kill Switch — PREMIUM ─────────────────────────────────────────
            SwitchCompat killSwitch = rootView.findViewById(R.id.killSwitchToggle);
            if (killSwitch != null) {
                // Only turning the switch on is gated; turning it off always stores false. For a
                // free user, btn.setChecked(false) fires this listener again with checked false,
                // which stores false before the outer call stores false again and opens the
                // paywall.
                killSwitch.setOnCheckedChangeListener((btn, checked) -> {
                    if (checked && !PremiumManager.getInstance().isPremium()) {
                        btn.setChecked(false);
                        preference.setKillSwitch(false);
                        openPaywall();
                        return;
                    }
                    preference.setKillSwitch(checked);
                    if (checked) showKillSwitchDialog();
                });
            }

            // ── Subscription Status Row — tappable for free users ────────────
            View subscriptionStatusRow = rootView.findViewById(R.id.subscriptionStatusRow);
            if (subscriptionStatusRow != null) {
                // Premium users' taps do nothing.
                subscriptionStatusRow.setOnClickListener(v -> {
                    if (!PremiumManager.getInstance().isPremium()) {
                        openPaywall();
                    }
                });
            }

            // ── Restore Purchases ─────────────────────────────────────────────
            View restoreBtn = rootView.findViewById(R.id.restorePurchasesButton);
            if (restoreBtn != null) {
                restoreBtn.setOnClickListener(v -> restorePurchases());
            }

            // ── Rate Us ───────────────────────────────────────────────────────
            View rateUsButton = rootView.findViewById(R.id.rateUsButton);
            Log.d(TAG, "Rate Us button: " + (rateUsButton != null ? "found" : "not found"));
            if (rateUsButton != null) {
                rateUsButton.setOnClickListener(v -> {
                    if (getActivity() != null) {
                        // Marked as shown before the dialog opens, the same step MainActivity's
                        // timed prompt takes before its own dialog.
                        reviewManager.markReviewShown();
                        new ReviewDialog(getActivity()).show();
                    }
                });
            }

            // ── Privacy Policy ────────────────────────────────────────────────
            View privacyButton = rootView.findViewById(R.id.privacyPolicyButton);
            Log.d(TAG, "Privacy Policy button: " + (privacyButton != null ? "found" : "not found"));
            if (privacyButton != null) {
                privacyButton.setOnClickListener(v ->
                        openWebPage("https://vpn-app.example/privacy-policy/"));
            }

            // ── Terms & Conditions ────────────────────────────────────────────
            View termsButton = rootView.findViewById(R.id.termsButton);
            Log.d(TAG, "Terms button: " + (termsButton != null ? "found" : "not found"));
            if (termsButton != null) {
                termsButton.setOnClickListener(v ->
                        openWebPage("https://vpn-app.example/terms-and-conditions/"));
            }

        } catch (Exception e) {
            Log.e(TAG, "Error setting up click listeners", e);
        }
    }

    // ── Kill Switch ───────────────────────────────────────────────────────────

    private void showKillSwitchDialog() {
        // A detached fragment has no context, so nothing is shown.
        if (getContext() == null) return;
        new AlertDialog.Builder(getContext())
                .setTitle("Kill Switch — How it works")
                .setMessage(
                    "The Kill Switch blocks all internet traffic if your VPN connection drops unexpectedly.\n\n" +
                    "To enable it:\n" +
                    "1. Tap \"Open VPN Settings\" below.\n" +
                    "2. Tap VPN Pro.\n" +
                    "3. Enable \"Always-on VPN\".\n" +
                    "4. Enable \"Block connections without VPN\".\n\n" +
                    "Once enabled, Android will block all traffic if the VPN disconnects."
                )
                .setPositiveButton("Open VPN Settings", (d, w) -> openSystemVpnSettings())
                .setNegativeButton("Close", null)
                .show();
    }

    private void openSystemVpnSettings() {
        try {
            // The VPN settings screen is opened from Android 7.0 (N) on, and older versions fall
            // back to wireless settings; a device with no handler throws, which is logged instead
            // of crashing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startActivity(new Intent(Settings.ACTION_VPN_SETTINGS));
            } else {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not open VPN settings", e);
        }
    }

    // ── Subscription status display ───────────────────────────────────────────

    private void refreshSubscriptionStatus() {
        // Views are looked up before the async call and captured by the callback, so the update
        // goes to the views that existed when the refresh began.
        if (rootView == null || getContext() == null) return;
        TextView badge    = rootView.findViewById(R.id.subscriptionBadge);
        TextView subtitle = rootView.findViewById(R.id.subscriptionSubtitle);

        PremiumManager.getInstance().refreshStatus(isPremium -> {
            // No thread is assumed for the callback: a detached fragment ends it, and view changes
            // are posted to the UI thread.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (badge != null) {
                    if (isPremium) {
                        badge.setText("PRO");
                        badge.setBackgroundResource(R.drawable.bg_status_badge_pro);
                    } else {
                        badge.setText("FREE");
                        badge.setBackgroundResource(R.drawable.bg_status_badge_free);
                    }
                }
                if (subtitle != null) {
                    subtitle.setText(isPremium
                            ? "Active — all features unlocked"
                            : "Upgrade to PRO for full access");
                }
            });
        });
    }

    // ── Restore Purchases ─────────────────────────────────────────────────────

    private void restorePurchases() {
        if (getContext() == null) return;
        // Shown before the request, since the result arrives later through the callback.
        Toast.makeText(getContext(), "Restoring purchases...", Toast.LENGTH_SHORT).show();
        try {
            Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
                @Override
                public void onReceived(@NonNull CustomerInfo customerInfo) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> {
                        // Any active entitlement counts as restored; with none, the user is told
                        // nothing was found and the badge stays as it was.
                        if (!customerInfo.getEntitlements().getActive().isEmpty()) {
                            Toast.makeText(getContext(),
                                    "✓ Purchases restored! Premium unlocked.",
                                    Toast.LENGTH_LONG).show();
                            refreshSubscriptionStatus();
                        } else {
                            Toast.makeText(getContext(),
                                    "No active purchase found for this account.",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onError(@NonNull PurchasesError error) {
                    if (getActivity() == null) return;
                    // The purchases library's error message is shown as is.
                    getActivity().runOnUiThread(() ->
                            Toast.makeText(getContext(),
                                    error.getMessage(), Toast.LENGTH_LONG).show());
                }
            });
        } catch (Exception e) {
            // Covers errors thrown while starting the request, which never reach the callback.
            Log.e(TAG, "Restore error: " + e.getMessage());
            Toast.makeText(getContext(),
                    "Restore failed. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openPaywall() {
        try {
            // Inside MainActivity the paywall goes through its result launcher, so a successful
            // purchase refreshes the home tab; any other host starts the screen without waiting
            // for a result.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openSubscription();
            } else {
                Intent intent = new Intent(requireContext(), SubscriptionActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error opening paywall", e);
        }
    }

    private void openWebPage(String url) {
        try {
            // If no app can open the link, the failure is logged and the tap does nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(TAG, "Error opening web page", e);
        }
    }
}
