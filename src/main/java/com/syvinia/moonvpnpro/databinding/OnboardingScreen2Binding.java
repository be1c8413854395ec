/*
 * Binds the onboarding_screen2 layout, a ConstraintLayout root that holds a badge, a headline, a
 * subtitle TextView and an illustration ImageView. Both inflate overloads end in bind. bind looks
 * up the four children by id in a fixed order and returns a binding only when all are present;
 * otherwise it throws a NullPointerException naming the first id it could not find.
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

public final class OnboardingScreen2Binding implements ViewBinding {
  /**
   * Root of the layout, exposed only through getRoot.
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
   * Private, so instances come only from bind once all four views have been found.
   */
  private OnboardingScreen2Binding(@NonNull ConstraintLayout rootView,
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
  public static OnboardingScreen2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller owns attaching the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingScreen2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the addView below does that when asked, while parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.onboarding_screen2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingScreen2Binding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the constructor and leaves
    // id set to the failing view. Example: if only subtitleText is missing, the first three
    // lookups succeed and the message names subtitleText.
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

      // Throws ClassCastException if the bound view's root is not a ConstraintLayout.
      return new OnboardingScreen2Binding((ConstraintLayout) rootView, badgeText, headlineText,
          illustrationImage, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The numeric id is resolved to its resource name so the message is readable.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
