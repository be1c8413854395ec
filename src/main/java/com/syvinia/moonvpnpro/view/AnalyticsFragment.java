/*
 * Shows connection statistics and a live speed readout. onViewCreated wires the history list,
 * observes the repository's history LiveData for the view's lifetime and loads a banner ad. It
 * then copies the last duration and byte counts from the main fragment when the host is
 * MainActivity. Each history emission recomputes the session count and total time. updateSpeedData
 * is public, so the host can also push live figures into the view. The banner follows pause,
 * resume and view destruction, and the repository is shut down with the view.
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.adapter.ConnectionHistoryAdapter;
import com.syvinia.moonvpnpro.ads.BannerAdManager;
import com.syvinia.moonvpnpro.databinding.FragmentAnalyticsBinding;
import com.syvinia.moonvpnpro.model.ConnectionHistory;
import com.syvinia.moonvpnpro.repository.ConnectionHistoryRepository;

import java.util.List;
import java.util.Locale;

public class AnalyticsFragment extends Fragment {

    /**
     * Set in onCreateView. onHistoryChanged and updateSpeedData check it for null because either
     * may run before a view exists.
     */
    private FragmentAnalyticsBinding binding;
    private ConnectionHistoryRepository historyRepository;
    private ConnectionHistoryAdapter historyAdapter;
    private BannerAdManager bannerAdManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_analytics, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        historyAdapter = new ConnectionHistoryAdapter();
        binding.historyRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.historyRecycler.setAdapter(historyAdapter);
        // Stops the list from dispatching nested scrolling to a scrolling parent, so the parent
        // drives the scroll.
        binding.historyRecycler.setNestedScrollingEnabled(false);

        historyRepository = new ConnectionHistoryRepository(requireContext());
        // Bound to the view lifecycle owner, so updates stop with this view and a recreated view
        // registers a fresh observer.
        historyRepository.getAllConnectionHistory().observe(getViewLifecycleOwner(), this::onHistoryChanged);

        bannerAdManager = new BannerAdManager();
        if (binding.bannerAdContainer != null && getActivity() != null) {
            bannerAdManager.loadBannerAd(getActivity(), binding.bannerAdContainer);
        }

        // Fills the speed fields immediately with the last known values instead of waiting for the
        // next push.
        pullLiveDataFromMain();
    }

    private void onHistoryChanged(List<ConnectionHistory> historyList) {
        if (binding == null) return;

        // An empty or null list hides the recycler and resets both counters. The adapter keeps its
        // previous rows, but they are hidden.
        if (historyList == null || historyList.isEmpty()) {
            binding.emptyHistoryText.setVisibility(View.VISIBLE);
            binding.historyRecycler.setVisibility(View.GONE);
            binding.vpnSessionsCount.setText("0");
            binding.totalConnectionTime.setText("0h 0m");
        } else {
            binding.emptyHistoryText.setVisibility(View.GONE);
            binding.historyRecycler.setVisibility(View.VISIBLE);
            historyAdapter.setHistory(historyList);

            binding.vpnSessionsCount.setText(String.valueOf(historyList.size()));

            long totalMs = 0;
            for (ConnectionHistory history : historyList) {
                // Each session's length falls back in order: stored total, then end minus start,
                // then the parsed duration string. For example, total 0, start 1000 and end 61000
                // gives 60000 ms.
                long duration = history.getTotalDuration();
                if (duration <= 0 && history.getEndTime() > history.getStartTime()) {
                    duration = history.getEndTime() - history.getStartTime();
                }
                if (duration <= 0 && history.getDuration() != null) {
                    duration = parseDurationStringToMs(history.getDuration());
                }
                totalMs += duration;
            }
            binding.totalConnectionTime.setText(formatTotalTime(totalMs));
        }
    }

    /**
     * Does nothing unless a view exists and the fragment is attached. A null or "00:00:00"
     * duration leaves the previous timer text in place.
     */
    public void updateSpeedData(String duration, String byteIn, String byteOut) {
        if (binding != null && isAdded()) {
            if (duration != null && !duration.equals("00:00:00")) {
                binding.sessionTimer.setText("Current: " + duration);
            }
            try {
                // Converts bytes to megabits: value times 8, divided by 1048576. For example,
                // "131072" gives 1.0, shown as "1.0"; the decimal separator follows the default
                // locale. Text that is not a number resets both fields to "0.0".
                float downloadMbps = (Float.parseFloat(byteIn) * 8f) / (1024f * 1024f);
                float uploadMbps = (Float.parseFloat(byteOut) * 8f) / (1024f * 1024f);
                binding.downloadSpeedText.setText(String.format(Locale.getDefault(), "%.1f", downloadMbps));
                binding.uploadSpeedText.setText(String.format(Locale.getDefault(), "%.1f", uploadMbps));
            } catch (NumberFormatException e) {
                binding.downloadSpeedText.setText("0.0");
                binding.uploadSpeedText.setText("0.0");
            }
        }
    }

    /**
     * Acts only when the host is MainActivity and it returns a main fragment; otherwise the fields
     * stay unchanged.
     */
    private void pullLiveDataFromMain() {
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            MainFragment mainFragment = mainActivity.getMainFragment();
            if (mainFragment != null) {
                updateSpeedData(mainFragment.getLastDuration(),
                        mainFragment.getLastByteIn(),
                        mainFragment.getLastByteOut());
            }
        }
    }

    /**
     * For example, 3900000 ms is 3900 s, which is 65 min, so 1 h remains 5 min and the result is
     * "1h 5m". 59000 ms has 0 minutes and gives "59s". Seconds are not reduced modulo 60 because
     * they are shown only when under a minute.
     */
    private String formatTotalTime(long ms) {
        long seconds = ms / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        minutes = minutes % 60;

        if (hours > 0) {
            return hours + "h " + minutes + "m";
        } else if (minutes > 0) {
            return minutes + "m";
        } else {
            return seconds + "s";
        }
    }

    /**
     * Strips a "Duration: " prefix and requires exactly three colon-separated numbers. For
     * example, "Duration: 01:02:03" gives 3723 s, which is 3723000 ms. Any other shape or
     * non-numeric part yields 0.
     */
    private long parseDurationStringToMs(String durationStr) {
        try {
            durationStr = durationStr.replace("Duration: ", "").trim();
            String[] parts = durationStr.split(":");
            if (parts.length == 3) {
                long hours = Long.parseLong(parts[0]);
                long minutes = Long.parseLong(parts[1]);
                long seconds = Long.parseLong(parts[2]);
                return (hours * 3600 + minutes * 60 + seconds) * 1000;
            }
        } catch (Exception e) {
            // Ignore
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
        // Refreshes the speed fields on return, since the main fragment's values may have changed
        // while this one was paused.
        pullLiveDataFromMain();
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
            bannerAdManager.destroy();
            // Nulled so that onResume and onPause skip it until the next onViewCreated creates a
            // new manager.
            bannerAdManager = null;
        }
        if (historyRepository != null) {
            // A repository is created per view in onViewCreated, so it is released per view here.
            historyRepository.shutdown();
        }
    }
}
