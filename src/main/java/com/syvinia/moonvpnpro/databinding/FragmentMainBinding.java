/*
 * Holds final references to the sixteen id-bearing views of fragment_main and offers static ways
 * to inflate that layout or recover its binding from an inflated view. Each inflate path ends in
 * inflateInternal with R.layout.fragment_main, and bind asks the library for the binding attached
 * to a view. FragmentMainBindingImpl supplies the instance and fills every field once, from slots
 * 1 to 16 of its id map.
 */
package com.syvinia.moonvpnpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.syvinia.moonvpnpro.R;

/**
 * Data-binding class for fragment_main, the home screen: server card, glow rings around the power
 * orb, connection status, action pill and banner slot. MainFragment styles these views itself.
 */
public abstract class FragmentMainBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final TextView changeServerBtn;

  @NonNull
  public final TextView connectionStatusText;

  /**
   * Typed as plain View to match the Impl's cast of slot 4, so the layout may use any view class
   * for this element.
   */
  @NonNull
  public final View glowRingInner;

  @NonNull
  public final View glowRingOuter;

  /**
   * The Impl casts slot 6 to MaterialCardView, which fails with ClassCastException if the layout
   * element is changed to another class.
   */
  @NonNull
  public final MaterialCardView locationSelector;

  @NonNull
  public final TextView proBadge;

  @NonNull
  public final TextView proBtn;

  @NonNull
  public final ImageView selectedServerIcon;

  @NonNull
  public final TextView selectedServerName;

  @NonNull
  public final TextView serverStatusText;

  @NonNull
  public final TextView statusCaption;

  /**
   * Also a plain View, cast from slot 13.
   */
  @NonNull
  public final View statusPulseDot;

  @NonNull
  public final TextView vpnActionBtn;

  @NonNull
  public final ImageView vpnBtn;

  @NonNull
  public final FrameLayout vpnIconContainer;

  /**
   * Arguments arrive in the alphabetical id order of the Impl's slot map, 1 to 16. Adding or
   * removing a view means changing this signature, the field list and the Impl's map and casts
   * together.
   */
  protected FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bannerAdContainer, TextView changeServerBtn, TextView connectionStatusText,
      View glowRingInner, View glowRingOuter, MaterialCardView locationSelector, TextView proBadge,
      TextView proBtn, ImageView selectedServerIcon, TextView selectedServerName,
      TextView serverStatusText, TextView statusCaption, View statusPulseDot, TextView vpnActionBtn,
      ImageView vpnBtn, FrameLayout vpnIconContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerAdContainer = bannerAdContainer;
    this.changeServerBtn = changeServerBtn;
    this.connectionStatusText = connectionStatusText;
    this.glowRingInner = glowRingInner;
    this.glowRingOuter = glowRingOuter;
    this.locationSelector = locationSelector;
    this.proBadge = proBadge;
    this.proBtn = proBtn;
    this.selectedServerIcon = selectedServerIcon;
    this.selectedServerName = selectedServerName;
    this.serverStatusText = serverStatusText;
    this.statusCaption = statusCaption;
    this.statusPulseDot = statusPulseDot;
    this.vpnActionBtn = vpnActionBtn;
    this.vpnBtn = vpnBtn;
    this.vpnIconContainer = vpnIconContainer;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component from DataBindingUtil, which stays null until an app sets
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attachToRoot, so the root comes back detached and without
    // parent-derived layout params.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, null, false, component);
  }

  public static FragmentMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view was inflated from fragment_main.
    return (FragmentMainBinding)bind(component, view, R.layout.fragment_main);
  }
}
