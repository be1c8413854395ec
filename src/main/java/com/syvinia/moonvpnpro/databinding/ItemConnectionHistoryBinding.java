/*
 * Holds final references to the five views of one item_connection_history row and offers static
 * helpers to inflate that row or recover its binding. ItemConnectionHistoryBindingImpl builds the
 * instance from slots 1 to 5 of its id map and passes them in the constructor's order. Its
 * LinearLayout root stays private there.
 */
package com.syvinia.moonvpnpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.syvinia.moonvpnpro.R;

/**
 * Data-binding class for one row of the connection history: flag, country, time range, duration
 * and status.
 */
public abstract class ItemConnectionHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView connectionDuration;

  @NonNull
  public final TextView connectionStatus;

  @NonNull
  public final TextView connectionTime;

  @NonNull
  public final TextView countryName;

  /**
   * The only image field: the Impl casts slot 5 to ImageView, while the four text fields come from
   * slots 1 to 4.
   */
  @NonNull
  public final ImageView flagImage;

  /**
   * Parameter order is alphabetical by id and must stay in step with the Impl's slot numbers and
   * casts.
   */
  protected ItemConnectionHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView connectionDuration, TextView connectionStatus, TextView connectionTime,
      TextView countryName, ImageView flagImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectionDuration = connectionDuration;
    this.connectionStatus = connectionStatus;
    this.connectionTime = connectionTime;
    this.countryName = countryName;
    this.flagImage = flagImage;
  }

  @NonNull
  public static ItemConnectionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot false gives the root layout params from that parent
    // without adding it to the parent. Passing true adds it to the parent as well.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemConnectionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemConnectionHistoryBinding>inflateInternal(inflater, R.layout.item_connection_history, root, attachToRoot, component);
  }

  @NonNull
  public static ItemConnectionHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemConnectionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemConnectionHistoryBinding>inflateInternal(inflater, R.layout.item_connection_history, null, false, component);
  }

  public static ItemConnectionHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemConnectionHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view was inflated from item_connection_history.
    return (ItemConnectionHistoryBinding)bind(component, view, R.layout.item_connection_history);
  }
}
