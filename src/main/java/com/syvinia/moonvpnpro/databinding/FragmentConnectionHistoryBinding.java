/*
 * Gives typed access to the connection history screen's views through fields that the generated
 * subclass sets once. The static inflate overloads create the view from
 * fragment_connection_history, and the bind overloads wrap a view that already exists. Each
 * overload ends in ViewDataBinding, which chooses the concrete subclass by layout id.
 */
package com.syvinia.moonvpnpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinia.moonvpnpro.R;

/**
 * Data-binding class for fragment_connection_history: the connected bar, the history list and the
 * banner slot.
 */
public abstract class FragmentConnectionHistoryBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final LinearLayout connectionStatusContainer;

  @NonNull
  public final RecyclerView historyRecyclerView;

  /**
   * The fields are final and set only here, so a binding keeps the same views for its whole
   * lifetime; a subclass supplies them from its view lookup.
   */
  protected FragmentConnectionHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout bannerAdContainer, LinearLayout connectionStatusContainer,
      RecyclerView historyRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerAdContainer = bannerAdContainer;
    this.connectionStatusContainer = connectionStatusContainer;
    this.historyRecyclerView = historyRecyclerView;
  }

  @NonNull
  public static FragmentConnectionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which is null unless one was registered through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConnectionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root or whether root only lends
    // its layout params.
    return ViewDataBinding.<FragmentConnectionHistoryBinding>inflateInternal(inflater, R.layout.fragment_connection_history, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConnectionHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConnectionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, layout attributes on the layout's root element that depend on a parent are
    // not applied.
    return ViewDataBinding.<FragmentConnectionHistoryBinding>inflateInternal(inflater, R.layout.fragment_connection_history, null, false, component);
  }

  public static FragmentConnectionHistoryBinding bind(@NonNull View view) {
    // For a view inflated by other means, for example by setContentView or a plain LayoutInflater
    // call.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConnectionHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view was inflated from fragment_connection_history.
    return (FragmentConnectionHistoryBinding)bind(component, view, R.layout.fragment_connection_history);
  }
}
