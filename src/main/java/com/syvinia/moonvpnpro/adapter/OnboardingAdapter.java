package com.syvinia.moonvpnpro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewPager2 adapter with one static page per layout resource; a page's view type is its layout id.
 */
public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.PageViewHolder> {

    private final int[] layouts;

    public OnboardingAdapter(int[] layouts) {
        this.layouts = layouts;
    }

    @Override
    public int getItemViewType(int position) {
        return layouts[position];
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the pager's inner RecyclerView so the page gets the match_parent
        // params ViewPager2 requires.
        View page = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new PageViewHolder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        // Pages are static layouts: nothing to bind.
    }

    @Override
    public int getItemCount() {
        return layouts.length;
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {
        PageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
