/*
 * Feeds a RecyclerView with ConnectionHistory rows. setHistory replaces the whole list and redraws
 * every row, and each bind copies the item's text fields into the row's binding. The flag is then
 * set either from a drawable resource id packed into the flag string or by a Glide load of that
 * string. The list starts empty, so the item count is zero until the first setHistory.
 */
package com.syvinia.moonvpnpro.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvinia.moonvpnpro.databinding.ItemConnectionHistoryBinding;
import com.syvinia.moonvpnpro.model.ConnectionHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of past VPN sessions: flag, country, time range, duration and status.
 */
public class ConnectionHistoryAdapter extends RecyclerView.Adapter<ConnectionHistoryAdapter.HistoryViewHolder> {

    private static final String DRAWABLE_PREFIX = "drawable://";

    private List<ConnectionHistory> history = new ArrayList<>();

    public void setHistory(List<ConnectionHistory> history) {
        // The caller's list is kept by reference, so later changes the caller makes to it appear
        // only after another notify call.
        this.history = history;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HistoryViewHolder(ItemConnectionHistoryBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        ConnectionHistory item = history.get(position);
        ItemConnectionHistoryBinding binding = holder.binding;

        binding.countryName.setText(item.getCountry());
        binding.connectionTime.setText(item.getTimeRange());
        binding.connectionDuration.setText(item.getDuration());
        binding.connectionStatus.setText(item.getStatus());

        String flag = item.getFlagUrl();
        if (flag != null && flag.startsWith(DRAWABLE_PREFIX)) {
            // Cancels a flag load still pending from the row's previous use before the icon is set.
            Glide.with(binding.flagImage).clear(binding.flagImage);
            try {
                binding.flagImage.setImageResource(Integer.parseInt(flag.substring(DRAWABLE_PREFIX.length())));
            } catch (NumberFormatException e) {
                binding.flagImage.setImageDrawable(null);
            }
        } else {
            // Any other value, null included, goes to Glide; into() replaces the request left from
            // the row's previous use.
            Glide.with(binding.flagImage)
                    .load(flag)
                    .into(binding.flagImage);
        }
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final ItemConnectionHistoryBinding binding;

        HistoryViewHolder(@NonNull ItemConnectionHistoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
