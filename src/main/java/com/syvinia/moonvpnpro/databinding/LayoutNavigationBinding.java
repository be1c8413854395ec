/*
 * Binds the five navigation entries of the layout_navigation layout, each a LinearLayout, so
 * callers reach them as typed fields instead of repeating lookups. Both inflate overloads end in
 * bind. bind looks up each id under the root and returns a binding only when all five are found;
 * otherwise it throws and names the first missing id. getRoot returns the inflated LinearLayout,
 * which the caller can add to a screen.
 */
package com.syvinia.moonvpnpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvinia.moonvpnpro.R;

public final class LayoutNavigationBinding implements ViewBinding {
  /**
   * The layout's top view, reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout navHistory;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final LinearLayout navLocations;

  @NonNull
  public final LinearLayout navPremium;

  @NonNull
  public final LinearLayout navSettings;

  /**
   * Private, so every instance comes from bind, and bind only calls it once every view has been
   * found.
   */
  private LayoutNavigationBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout navHistory,
      @NonNull LinearLayout navHome, @NonNull LinearLayout navLocations,
      @NonNull LinearLayout navPremium, @NonNull LinearLayout navSettings) {
    this.rootView = rootView;
    this.navHistory = navHistory;
    this.navHome = navHome;
    this.navLocations = navLocations;
    this.navPremium = navPremium;
    this.navSettings = navSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when the caller asks to attach, then adds the view by
    // hand below. Passing parent still lets the inflater build the root's layout params for that
    // parent.
    View root = inflater.inflate(R.layout.layout_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavigationBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block, which skips the constructor and falls
    // through to the throw while id still holds the failing view. Example: if nav_home is absent,
    // nav_history has already been found, and the message names nav_home.
    missingId: {
      id = R.id.nav_history;
      LinearLayout navHistory = ViewBindings.findChildViewById(rootView, id);
      if (navHistory == null) {
        break missingId;
      }

      id = R.id.nav_home;
      LinearLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.nav_locations;
      LinearLayout navLocations = ViewBindings.findChildViewById(rootView, id);
      if (navLocations == null) {
        break missingId;
      }

      id = R.id.nav_premium;
      LinearLayout navPremium = ViewBindings.findChildViewById(rootView, id);
      if (navPremium == null) {
        break missingId;
      }

      id = R.id.nav_settings;
      LinearLayout navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }

      // The cast assumes the root of the layout is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new LayoutNavigationBinding((LinearLayout) rootView, navHistory, navHome,
          navLocations, navPremium, navSettings);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
