/*
 * Lists past VPN connections. onCreateView reads a "vpnConnected" flag from the arguments.
 * onViewCreated then builds the repository and list adapter, observes the full history and shows
 * or hides the connection status bar from that flag. It also loads a banner ad. Null or empty
 * history clears the list. The banner follows the fragment's pause, resume and view destruction,
 * and the repository is shut down with the view.
 */
package com.syvinia.moonvpnpro.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.adapter.ConnectionHistoryAdapter;
import com.syvinia.moonvpnpro.ads.BannerAdManager;
import com.syvinia.moonvpnpro.databinding.FragmentConnectionHistoryBinding;
import com.syvinia.moonvpnpro.model.ConnectionHistory;
import com.syvinia.moonvpnpro.repository.ConnectionHistoryRepository;

import java.util.ArrayList;
import java.util.List;

public class ConnectionHistoryFragment extends Fragment {
    private FragmentConnectionHistoryBinding binding;
    private ConnectionHistoryRepository repository;
    private ConnectionHistoryAdapter adapter;
    private BannerAdManager bannerAdManager;
    /**
     * Defaults to false and is set only from the "vpnConnected" argument, read once in each
     * onCreateView.
     */
    private boolean vpnConnected = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_connection_history, container, false);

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

        // Order matters: the observer set up in loadConnectionHistory uses both the repository and
        // the adapter, so they must exist first.
        initializeRepository();
        initializeRecyclerView();
        loadConnectionHistory();

        // Show/hide the connection status bar based on VPN connection status
        if (vpnConnected && binding.connectionStatusContainer != null) {
            binding.connectionStatusContainer.setVisibility(View.VISIBLE);
        } else if (binding.connectionStatusContainer != null) {
            binding.connectionStatusContainer.setVisibility(View.GONE);
        }

        // Load banner ad
        bannerAdManager = new BannerAdManager();
        if (binding.bannerAdContainer != null && getActivity() != null) {
            bannerAdManager.loadBannerAd(getActivity(), binding.bannerAdContainer);
        }
    }

    private void initializeRepository() {
        repository = new ConnectionHistoryRepository(requireContext());
    }

    private void initializeRecyclerView() {
        binding.historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ConnectionHistoryAdapter();
        binding.historyRecyclerView.setAdapter(adapter);
    }

    private void loadConnectionHistory() {
        // Bound to the view lifecycle owner, so the observer is dropped with the view and added
        // again when the view is recreated.
        repository.getAllConnectionHistory().observe(getViewLifecycleOwner(), new Observer<List<ConnectionHistory>>() {
            @Override
            public void onChanged(List<ConnectionHistory> history) {
                if (history == null || history.isEmpty()) {
                    // Replaces the rows with an empty list, so stale entries from an earlier
                    // emission are not left on screen.
                    showEmptyState();
                    return;
                }

                adapter.setHistory(history);
            }
        });
    }

    private void showEmptyState() {
        // Only empties the adapter; no separate empty-state view is toggled here.
        adapter.setHistory(new ArrayList<>());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdManager != null) {
            // The manager exists only after onViewCreated and is nulled in onDestroyView, hence
            // the check.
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
        if (bannerAdManager != null) {
            // Destroyed and nulled with the view; the next onViewCreated creates a fresh manager.
            bannerAdManager.destroy();
            bannerAdManager = null;
        }
        if (repository != null) {
            // Releases the repository created in initializeRepository for this view.
            repository.shutdown();
        }
    }
}
