/*
 * Binds the onboarding_screen3 layout, a ConstraintLayout root that holds a badge, a headline, a
 * subtitle TextView and an illustration ImageView. Each inflate overload ends in bind. bind
 * searches the four children by id in a fixed order and returns a binding holding all of them, or
 * throws a NullPointerException naming the first id that was not found.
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

public final class OnboardingScreen3Binding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot.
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
   * Private; bind is the only caller, and it passes only views it has found.
   */
  private OnboardingScreen3Binding(@NonNull ConstraintLayout rootView,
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
  public static OnboardingScreen3Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingScreen3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the addView below attaches the root at
    // most once; parent is passed only for layout params.
    View root = inflater.inflate(R.layout.onboarding_screen3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingScreen3Binding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // A null result breaks out of this block, skipping the constructor, so id names the view that
    // was missing. Example: if illustrationImage is missing, badgeText and headlineText are found
    // and the message names illustrationImage.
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

      // The root must be a ConstraintLayout; any other type throws ClassCastException.
      return new OnboardingScreen3Binding((ConstraintLayout) rootView, badgeText, headlineText,
          illustrationImage, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Resolves the numeric id to its resource name for the exception text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
