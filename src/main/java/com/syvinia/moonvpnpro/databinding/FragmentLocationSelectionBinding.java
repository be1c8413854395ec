/*
 * Holds final references to six views of fragment_location_selection and offers static entry
 * points that create a binding for that layout or recover one. The inflate overloads route through
 * inflateInternal with R.layout.fragment_location_selection, and bind looks up the binding of an
 * already inflated view. The concrete instance comes from FragmentLocationSelectionBindingImpl,
 * which fills these fields once from its id map.
 */
package com.syvinia.moonvpnpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinia.moonvpnpro.R;

/**
 * Data-binding class for fragment_location_selection: back button, server count, search field,
 * server list with its progress spinner, and the banner slot.
 */
public abstract class FragmentLocationSelectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView allServersRecycler;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView serverCountText;

  /**
   * Parameter order must match the slot numbers in FragmentLocationSelectionBindingImpl, which
   * passes bindings[1] to bindings[6] here in this order. Swapping two ids there without swapping
   * them here would hand a view to the wrong field or fail its cast.
   */
  protected FragmentLocationSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView allServersRecycler, ImageView backButton,
      FrameLayout bannerAdContainer, ProgressBar progressBar, EditText searchInput,
      TextView serverCountText) {
    // The Impl passes 0 as the local field count because the layout observes no variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.allServersRecycler = allServersRecycler;
    this.backButton = backButton;
    this.bannerAdContainer = bannerAdContainer;
    this.progressBar = progressBar;
    this.searchInput = searchInput;
    this.serverCountText = serverCountText;
  }

  @NonNull
  public static FragmentLocationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component DataBindingUtil holds as its default, which may be null when none
    // has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationSelectionBinding>inflateInternal(inflater, R.layout.fragment_location_selection, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocationSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and the caller
    // must attach it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationSelectionBinding>inflateInternal(inflater, R.layout.fragment_location_selection, null, false, component);
  }

  public static FragmentLocationSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationSelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view was inflated from fragment_location_selection.
    return (FragmentLocationSelectionBinding)bind(component, view, R.layout.fragment_location_selection);
  }
}
