/*
 * Binds the onboarding_screen4 layout, a ConstraintLayout root that holds a badge, a headline, a
 * subtitle TextView and an illustration ImageView. Both inflate overloads finish in bind. bind
 * checks the four children by id in a fixed order and returns a binding only when every one
 * exists; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.syvinia.moonvpnpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvinia.moonvpnpro.R;

public final class OnboardingScreen4Binding implements ViewBinding {
  /**
   * Root of the layout, only reachable through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final ImageView illustrationImage;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private, so every instance comes from bind with all four views found.
   */
  private OnboardingScreen4Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView badgeText, @NonNull TextView headlineText,
      @NonNull ImageView illustrationImage, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.badgeText = badgeText;
    this.headlineText = headlineText;
    this.illustrationImage = illustrationImage;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingScreen4Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add the root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingScreen4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching is left to the addView below; the parent still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.onboarding_screen4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingScreen4Binding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // The first lookup that returns null breaks out of this block, so the constructor is skipped
    // and id still names that view. Example: if badgeText is absent, nothing else is searched and
    // the message names badgeText.
    missingId: {
      id = R.id.badgeText;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.headlineText;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.illustrationImage;
      ImageView illustrationImage = ViewBindings.findChildViewById(rootView, id);
      if (illustrationImage == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ConstraintLayout.
      return new OnboardingScreen4Binding((ConstraintLayout) rootView, badgeText, headlineText,
          illustrationImage, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id is turned into its resource name so the message shows which view was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
