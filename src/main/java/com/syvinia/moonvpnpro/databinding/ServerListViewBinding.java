/*
 * Binds the server_list_view layout, whose root is a MaterialCardView holding three ImageViews
 * (checkIcon, iconImg, lockIcon) and three TextViews (connectedLabel, countryTv, proBadge). bind
 * looks up the six children in order and throws a NullPointerException naming the first missing
 * one. The card itself is exposed twice, through getRoot and through serverItemLayout, and both
 * refer to the same object. The inflate overloads differ only in whether a parent is given and
 * whether the root is added to it.
 */
package com.syvinia.moonvpnpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvinia.moonvpnpro.R;

public final class ServerListViewBinding implements ViewBinding {
  /**
   * The same card object as serverItemLayout.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView connectedLabel;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final TextView proBadge;

  /**
   * Refers to the root card itself, not a child, so bind never searches for it.
   */
  @NonNull
  public final MaterialCardView serverItemLayout;

  private ServerListViewBinding(@NonNull MaterialCardView rootView, @NonNull ImageView checkIcon,
      @NonNull TextView connectedLabel, @NonNull TextView countryTv, @NonNull ImageView iconImg,
      @NonNull ImageView lockIcon, @NonNull TextView proBadge,
      @NonNull MaterialCardView serverItemLayout) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.connectedLabel = connectedLabel;
    this.countryTv = countryTv;
    this.iconImg = iconImg;
    this.lockIcon = lockIcon;
    this.proBadge = proBadge;
    this.serverItemLayout = serverItemLayout;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the card; the addView below does, and only when asked. The
    // parent is still passed so the card gets layout params that suit it.
    View root = inflater.inflate(R.layout.server_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerListViewBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // Each null lookup breaks out of this block with id still set. Example: if lockIcon is
    // missing, the first four lookups succeed, proBadge is never searched, and the exception names
    // lockIcon.
    missingId: {
      id = R.id.checkIcon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.connectedLabel;
      TextView connectedLabel = ViewBindings.findChildViewById(rootView, id);
      if (connectedLabel == null) {
        break missingId;
      }

      id = R.id.countryTv;
      TextView countryTv = ViewBindings.findChildViewById(rootView, id);
      if (countryTv == null) {
        break missingId;
      }

      id = R.id.iconImg;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.lockIcon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.proBadge;
      TextView proBadge = ViewBindings.findChildViewById(rootView, id);
      if (proBadge == null) {
        break missingId;
      }

      // The root itself is the card, so it is cast rather than searched for among the children; a
      // root that is not a MaterialCardView throws ClassCastException here.
      MaterialCardView serverItemLayout = (MaterialCardView) rootView;

      return new ServerListViewBinding((MaterialCardView) rootView, checkIcon, connectedLabel,
          countryTv, iconImg, lockIcon, proBadge, serverItemLayout);
    }
    // The numeric id is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
