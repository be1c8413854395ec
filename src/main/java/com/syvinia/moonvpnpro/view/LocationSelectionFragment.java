/*
 * Lets the user choose a server. onViewCreated prepares the list, attaches a search watcher and
 * asks ServerManager for all servers asynchronously. The result callbacks move to the UI thread to
 * rebuild the list, reapply any typed query, hide the progress bar and show the count. Every
 * rebuild creates a new adapter marked with the country of the saved server. A click checks
 * premium access. A denied click opens SubscriptionActivity. An allowed click saves the server,
 * goes through the interstitial manager, then returns to the main fragment and hands it the
 * server.
 */
package com.syvinia.moonvpnpro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.SharedPreference;
import com.syvinia.moonvpnpro.adapter.ServerListRVAdapter;
import com.syvinia.moonvpnpro.ads.BannerAdManager;
import com.syvinia.moonvpnpro.ads.InterstitialAdManager;
import com.syvinia.moonvpnpro.ads.PremiumManager;
import com.syvinia.moonvpnpro.databinding.FragmentLocationSelectionBinding;
import com.syvinia.moonvpnpro.interfaces.NavItemClickListener;
import com.syvinia.moonvpnpro.model.Server;
import com.syvinia.moonvpnpro.service.ServerManager;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectionFragment extends Fragment implements NavItemClickListener {

    private FragmentLocationSelectionBinding binding;
    /**
     * Replaced on every rebuild, so clickedItem positions index whatever list is currently shown,
     * filtered or not.
     */
    private ServerListRVAdapter allServersAdapter;
    private ServerManager serverManager;
    /**
     * Full unfiltered list. Every filter starts from it, and it is replaced wholesale on each
     * successful load.
     */
    private ArrayList<Server> allServers;
    private boolean vpnConnected = false;
    private BannerAdManager bannerAdManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_location_selection, container, false);

        // Get VPN connection status from arguments
        Bundle args = getArguments();
        if (args != null) {
            vpnConnected = args.getBoolean("vpnConnected", false);
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeAll();
        setupSearch();
        loadServers();

        // Setup back button
        if (binding.backButton != null) {
            binding.backButton.setOnClickListener(v -> {
                // Navigate back to main fragment
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }

        // Load banner ad
        bannerAdManager = new BannerAdManager();
        if (binding.bannerAdContainer != null && getActivity() != null) {
            bannerAdManager.loadBannerAd(getActivity(), binding.bannerAdContainer);
        }
    }

    private void initializeAll() {
        // Built from getContext() here, so it depends on the fragment being attached when the view
        // is created.
        serverManager = new ServerManager(getContext());
        allServers = new ArrayList<>();

        binding.allServersRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.allServersRecycler.setItemAnimator(null);
    }

    private void loadServers() {
        if (binding != null) {
            // Stays visible until either callback hides it.
            binding.progressBar.setVisibility(View.VISIBLE);
        }

        serverManager.getAllServers(new ServerManager.ServerListCallback() {
            @Override
            public void onSuccess(List<Server> servers) {
                // Copied into a new list so that later changes to the caller's list do not affect
                // this fragment's list. The copy happens even when the fragment is detached and
                // the UI update is skipped.
                allServers = new ArrayList<>(servers);

                if (getActivity() != null) {
                    // The callbacks may arrive off the main thread, so all view work is posted to
                    // the UI thread.
                    getActivity().runOnUiThread(() -> {
                        updateAdapter();
                        // A query typed while the list loaded still applies to it.
                        if (binding != null && binding.searchInput.length() > 0) {
                            filterServers(binding.searchInput.getText().toString());
                        }

                        if (binding != null) {
                            binding.progressBar.setVisibility(View.GONE);
                            if (binding.serverCountText != null) {
                                // Shows the size of the full list, not of any filtered subset.
                                binding.serverCountText.setText(allServers.size() + " servers");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // The progress bar is hidden on failure as well, and the list stays as it
                        // was.
                        Toast.makeText(getContext(), "Error loading servers: " + error, Toast.LENGTH_SHORT).show();
                        if (binding != null) {
                            binding.progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void updateAdapter() {
        // A saved server whose country is "Select a server", or any exception while reading, means
        // nothing is highlighted.
        String selectedCountry = null;
        try {
            SharedPreference sharedPreference = new SharedPreference(getContext());
            Server selectedServer = sharedPreference.getServer();
            if (selectedServer != null && !"Select a server".equals(selectedServer.getCountry())) {
                selectedCountry = selectedServer.getCountry();
            }
        } catch (Exception e) {
            // Keep no selection
        }

        // Passing this fragment as the listener routes item clicks to clickedItem.
        allServersAdapter = new ServerListRVAdapter(allServers, getContext(), this, selectedCountry);
        binding.allServersRecycler.setAdapter(allServersAdapter);
    }

    private void setupSearch() {
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each keystroke builds and attaches a new adapter.
                filterServers(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void filterServers(String query) {
        ArrayList<Server> filtered = new ArrayList<>();

        // Case-insensitive substring match on the country, lowercased in the default locale. For
        // example, "ger" matches "Germany", and an empty query matches every server.
        for (Server server : allServers) {
            if (server.getCountry().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(server);
            }
        }

        // Same saved-server lookup as in updateAdapter, so the filtered list keeps the same
        // highlight.
        String selectedCountry = null;
        try {
            SharedPreference sharedPreference = new SharedPreference(getContext());
            Server selectedServer = sharedPreference.getServer();
            if (selectedServer != null && !"Select a server".equals(selectedServer.getCountry())) {
                selectedCountry = selectedServer.getCountry();
            }
        } catch (Exception e) {
            // Keep no selection
        }

        allServersAdapter = new ServerListRVAdapter(filtered, getContext(), this, selectedCountry);
        binding.allServersRecycler.setAdapter(allServersAdapter);
    }

    @Override
    public void clickedItem(int position) {
        // Premium server check
        Server clickedServer = allServersAdapter.getServerList().get(position);

        PremiumManager premiumManager = PremiumManager.getInstance();
        boolean canAccess;

        // Premium servers are checked by server, others by position
        if (clickedServer.isPremium()) {
            canAccess = premiumManager.canAccessServer(clickedServer);
        } else {
            canAccess = premiumManager.canAccessServer(position);
        }

        // A denied click leaves the saved server unchanged.
        if (!canAccess) {
            Toast.makeText(getContext(), "This server is for Premium users. Upgrade to unlock all servers!", Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                Intent premiumIntent = new Intent(getActivity(), SubscriptionActivity.class);
                startActivity(premiumIntent);
            }
            return;
        }

        // Server available - save it and show ad before going back
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();

            Server selectedServer = allServersAdapter.getServerList().get(position);

            SharedPreference sharedPreference = new SharedPreference(getContext());
            // The choice is persisted before the interstitial, independent of what the ad does.
            sharedPreference.saveServer(selectedServer);

            // Navigation and the hand-off to the main fragment happen only inside this callback.
            InterstitialAdManager.getInstance().showAdIfReady(mainActivity, () -> {
                mainActivity.getSupportFragmentManager().popBackStack();
                // The pop runs now so that home is attached again when it takes the server; newServer
                // stops a running tunnel and shows the new server.
                mainActivity.getSupportFragmentManager().executePendingTransactions();
                mainActivity.getMainFragment().newServer(selectedServer);
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed and nulled with the view, so onResume and onPause skip it until a new view
        // creates another manager.
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
            bannerAdManager = null;
        }
    }
}
