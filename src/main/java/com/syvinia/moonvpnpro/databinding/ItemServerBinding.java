/*
 * Gives typed access to four views of the item_server layout through the data binding library, so
 * callers use the fields instead of looking views up by id. The overloads without a component
 * argument fetch the default binding component and pass it on to the deprecated overloads. Those
 * overloads hand the layout id to the library, which inflates or attaches the layout and returns
 * the binding.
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

public abstract class ItemServerBinding extends ViewDataBinding {
  @NonNull
  public final TextView countryName;

  @NonNull
  public final ImageView flagImage;

  @NonNull
  public final TextView pingValue;

  @NonNull
  public final ImageView selectedIndicator;

  /**
   * Keeps the views the library already found in the layout as final fields, and passes the first
   * three arguments unchanged to ViewDataBinding.
   */
  protected ItemServerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView countryName, ImageView flagImage, TextView pingValue,
      ImageView selectedIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryName = countryName;
    this.flagImage = flagImage;
    this.pingValue = pingValue;
    this.selectedIndicator = selectedIndicator;
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates item_server into root, attaches it only when attachToRoot is true, and
    // returns the binding typed for this layout.
    return ViewDataBinding.<ItemServerBinding>inflateInternal(inflater, R.layout.item_server, root, attachToRoot, component);
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach false, the view is inflated detached, so the caller must add
    // getRoot() to a view hierarchy itself.
    return ViewDataBinding.<ItemServerBinding>inflateInternal(inflater, R.layout.item_server, null, false, component);
  }

  public static ItemServerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemServerBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast relies on that view coming from item_server.
    return (ItemServerBinding)bind(component, view, R.layout.item_server);
  }
}
