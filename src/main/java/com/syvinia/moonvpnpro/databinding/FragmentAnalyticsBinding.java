/*
 * Gives typed access to the analytics screen's views through fields that the generated subclass
 * sets once. The static inflate overloads create the view from fragment_analytics, and the bind
 * overloads wrap a view that already exists. Every overload ends in ViewDataBinding, which picks
 * the concrete subclass for the layout id through the app's binding mapper. After creation,
 * callers only read the fields.
 */
package com.syvinia.moonvpnpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinia.moonvpnpro.R;

/**
 * Data-binding class for fragment_analytics: session totals, live speeds and timer, the history
 * list with its empty text, and the banner slot.
 */
public abstract class FragmentAnalyticsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final TextView downloadSpeedText;

  @NonNull
  public final TextView emptyHistoryText;

  @NonNull
  public final RecyclerView historyRecycler;

  @NonNull
  public final TextView sessionTimer;

  @NonNull
  public final TextView totalConnectionTime;

  @NonNull
  public final TextView uploadSpeedText;

  @NonNull
  public final TextView vpnSessionsCount;

  /**
   * Called by the generated subclass, which passes the views in the slot order of its id map;
   * _localFieldCount is the number of observable fields the binding watches.
   */
  protected FragmentAnalyticsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bannerAdContainer, TextView downloadSpeedText, TextView emptyHistoryText,
      RecyclerView historyRecycler, TextView sessionTimer, TextView totalConnectionTime,
      TextView uploadSpeedText, TextView vpnSessionsCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerAdContainer = bannerAdContainer;
    this.downloadSpeedText = downloadSpeedText;
    this.emptyHistoryText = emptyHistoryText;
    this.historyRecycler = historyRecycler;
    this.sessionTimer = sessionTimer;
    this.totalConnectionTime = totalConnectionTime;
    this.uploadSpeedText = uploadSpeedText;
    this.vpnSessionsCount = vpnSessionsCount;
  }

  @NonNull
  public static FragmentAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The usual entry point; it passes the default DataBindingComponent, which stays null unless
    // the app registered one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only lends its
    // layout params.
    return ViewDataBinding.<FragmentAnalyticsBinding>inflateInternal(inflater, R.layout.fragment_analytics, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    // For a view without a parent: layout attributes on the layout's root element that depend on a
    // parent are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAnalyticsBinding>inflateInternal(inflater, R.layout.fragment_analytics, null, false, component);
  }

  public static FragmentAnalyticsBinding bind(@NonNull View view) {
    // For a view inflated by other means, for example by setContentView or a plain LayoutInflater
    // call.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAnalyticsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view was inflated from fragment_analytics.
    return (FragmentAnalyticsBinding)bind(component, view, R.layout.fragment_analytics);
  }
}
