/*
 * Shows the server picker list and turns taps into position callbacks. The list, context, listener
 * and selected country are fixed at construction. The click listener is attached once per created
 * holder. Each bind recomputes the text, flag, lock and badge visibility and check mark, so a
 * reused row never keeps a previous server's state. Access comes from PremiumManager's last
 * refreshed premium flag, so a change in premium status shows only after the rows rebind.
 */
package com.syvinia.moonvpnpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvinia.moonvpnpro.ads.PremiumManager;
import com.syvinia.moonvpnpro.databinding.ServerListViewBinding;
import com.syvinia.moonvpnpro.interfaces.NavItemClickListener;
import com.syvinia.moonvpnpro.model.Server;

import java.util.List;

/**
 * Rows of the server picker: flag, country, a lock and PRO badge on servers the user can't use,
 * and a check mark on the selected country. A tap reports the row's position to the listener.
 */
public class ServerListRVAdapter extends RecyclerView.Adapter<ServerListRVAdapter.ServerViewHolder> {

    private final List<Server> serverList;
    private final Context context;
    private final NavItemClickListener listener;
    private final String selectedCountry;

    public ServerListRVAdapter(List<Server> serverList, Context context, NavItemClickListener listener,
                               String selectedCountry) {
        this.serverList = serverList;
        this.context = context;
        this.listener = listener;
        this.selectedCountry = selectedCountry;
    }

    /**
     * Returns the same list the adapter draws from, so a position reported through clickedItem can
     * be mapped back to its Server.
     */
    public List<Server> getServerList() {
        return serverList;
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the stored context; attachToRoot is false because RecyclerView adds the
        // row itself.
        ServerListViewBinding binding = ServerListViewBinding.inflate(LayoutInflater.from(context), parent, false);
        ServerViewHolder holder = new ServerViewHolder(binding);
        binding.serverItemLayout.setOnClickListener(v -> {
            // The holder's current position, since rows are reused for other positions.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.clickedItem(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ServerViewHolder holder, int position) {
        Server server = serverList.get(position);
        ServerListViewBinding binding = holder.binding;

        binding.countryTv.setText(server.getCountry());
        Glide.with(context)
                .load(server.getFlagUrl())
                .into(binding.iconImg);

        // Same rule as the click handler: premium servers are checked by server, others by position.
        PremiumManager premiumManager = PremiumManager.getInstance();
        // For a free user, a non-premium server at position 5 is locked because 5 is not below 4,
        // while one at position 2 is open. A premium server opens only once isPremium is true.
        boolean canAccess = server.isPremium()
                ? premiumManager.canAccessServer(server)
                : premiumManager.canAccessServer(position);
        int lockVisibility = canAccess ? View.GONE : View.VISIBLE;
        binding.lockIcon.setVisibility(lockVisibility);
        binding.proBadge.setVisibility(lockVisibility);

        // Matched by country name, so every server whose country equals the selected one gets the
        // check mark.
        boolean selected = selectedCountry != null && selectedCountry.equals(server.getCountry());
        binding.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Cleared on every bind so a recycled row never shows it in this list.
        binding.connectedLabel.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return serverList.size();
    }

    static class ServerViewHolder extends RecyclerView.ViewHolder {
        final ServerListViewBinding binding;

        ServerViewHolder(@NonNull ServerListViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
