/*
 * Binds the onboarding_screen1 layout, a ConstraintLayout root that holds a badge, a headline, a
 * subtitle TextView and an illustration ImageView. Every inflate path goes through bind. bind
 * finds the four children by id in a fixed order, then either returns a binding with all four set
 * or throws a NullPointerException that names the first id it could not find.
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

public final class OnboardingScreen1Binding implements ViewBinding {
  /**
   * Root of the layout, reached only through getRoot.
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
   * Private: only bind creates instances, after it has found every view.
   */
  private OnboardingScreen1Binding(@NonNull ConstraintLayout rootView,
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
  public static OnboardingScreen1Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingScreen1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the addView below does the attaching; parent is still passed
    // so its layout params are applied to the root.
    View root = inflater.inflate(R.layout.onboarding_screen1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingScreen1Binding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out of this block, so the constructor is never reached and id still
    // holds the missing view. Example: with headlineText absent, badgeText is found first and the
    // message names headlineText.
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

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new OnboardingScreen1Binding((ConstraintLayout) rootView, badgeText, headlineText,
          illustrationImage, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName resolves the numeric id to its resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
