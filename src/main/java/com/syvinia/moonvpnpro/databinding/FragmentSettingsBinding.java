/*
 * Holds final references to ten views of fragment_settings: two switches, several text rows and a
 * status row. Static helpers inflate the layout or return the binding for an inflated view.
 * FragmentSettingsBindingImpl creates the instance, casting slots 1 to 10 of its id map and
 * passing them to the constructor in the field order used here. The root, a ScrollView in the
 * Impl, stays private there.
 */
package com.syvinia.moonvpnpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.syvinia.moonvpnpro.R;

/**
 * Data-binding class for fragment_settings. SettingsFragment looks these views up by id itself;
 * the fields hold the same views.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * The Impl casts slots 1 and 2 to SwitchCompat, so the layout must keep these elements as
   * SwitchCompat or a subclass.
   */
  @NonNull
  public final SwitchCompat autoConnectSwitch;

  @NonNull
  public final SwitchCompat killSwitchToggle;

  @NonNull
  public final TextView privacyPolicyButton;

  @NonNull
  public final TextView rateUsButton;

  @NonNull
  public final TextView restorePurchasesButton;

  @NonNull
  public final TextView subscriptionBadge;

  /**
   * The only container among the fields, a LinearLayout cast from slot 7.
   */
  @NonNull
  public final LinearLayout subscriptionStatusRow;

  @NonNull
  public final TextView subscriptionSubtitle;

  @NonNull
  public final TextView termsButton;

  @NonNull
  public final TextView versionText;

  /**
   * The ten view arguments follow the Impl's slot order. Changing any id means changing this
   * signature, the field list and the Impl's map together.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat autoConnectSwitch, SwitchCompat killSwitchToggle, TextView privacyPolicyButton,
      TextView rateUsButton, TextView restorePurchasesButton, TextView subscriptionBadge,
      LinearLayout subscriptionStatusRow, TextView subscriptionSubtitle, TextView termsButton,
      TextView versionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoConnectSwitch = autoConnectSwitch;
    this.killSwitchToggle = killSwitchToggle;
    this.privacyPolicyButton = privacyPolicyButton;
    this.rateUsButton = rateUsButton;
    this.restorePurchasesButton = restorePurchasesButton;
    this.subscriptionBadge = subscriptionBadge;
    this.subscriptionStatusRow = subscriptionStatusRow;
    this.subscriptionSubtitle = subscriptionSubtitle;
    this.termsButton = termsButton;
    this.versionText = versionText;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Lets a caller pass its own component instead of the default. The three-argument inflate ends
    // here, and the one-argument inflate ends in the variant below.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  public static FragmentSettingsBinding bind(@NonNull View view) {
    // Uses the default component from DataBindingUtil, which may be null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view was inflated from fragment_settings.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
