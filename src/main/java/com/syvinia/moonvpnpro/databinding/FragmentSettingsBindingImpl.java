package com.syvinia.moonvpnpro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syvinia.moonvpnpro.R;

/**
 * Binding for fragment_settings in the form the data-binding compiler generates: it maps the views
 * by id and binds no expressions, since the layout declares no variables.
 */
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root, found by its "layout/fragment_settings_0" tag; each id below
    // has its own slot.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.autoConnectSwitch, 1);
    sViewsWithIds.put(R.id.killSwitchToggle, 2);
    sViewsWithIds.put(R.id.privacyPolicyButton, 3);
    sViewsWithIds.put(R.id.rateUsButton, 4);
    sViewsWithIds.put(R.id.restorePurchasesButton, 5);
    sViewsWithIds.put(R.id.subscriptionBadge, 6);
    sViewsWithIds.put(R.id.subscriptionStatusRow, 7);
    sViewsWithIds.put(R.id.subscriptionSubtitle, 8);
    sViewsWithIds.put(R.id.termsButton, 9);
    sViewsWithIds.put(R.id.versionText, 10);
  }

  @NonNull
  private final ScrollView mboundView0;

  public FragmentSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (SwitchCompat) bindings[1],
        (SwitchCompat) bindings[2],
        (TextView) bindings[3],
        (TextView) bindings[4],
        (TextView) bindings[5],
        (TextView) bindings[6],
        (LinearLayout) bindings[7],
        (TextView) bindings[8],
        (TextView) bindings[9],
        (TextView) bindings[10]);
    this.mboundView0 = (ScrollView) bindings[0];
    // The mapper has matched the "layout/..._0" tag, so it is dropped; setRootTag then links the
    // root view to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Nothing to do: the layout has no binding expressions.
  }
}
