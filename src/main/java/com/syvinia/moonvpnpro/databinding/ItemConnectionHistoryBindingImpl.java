package com.syvinia.moonvpnpro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syvinia.moonvpnpro.R;

/**
 * Binding for item_connection_history in the form the data-binding compiler generates: it maps the
 * views by id and binds no expressions, since the layout declares no variables.
 */
public class ItemConnectionHistoryBindingImpl extends ItemConnectionHistoryBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root, found by its "layout/item_connection_history_0" tag; each id below
    // has its own slot.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.connectionDuration, 1);
    sViewsWithIds.put(R.id.connectionStatus, 2);
    sViewsWithIds.put(R.id.connectionTime, 3);
    sViewsWithIds.put(R.id.countryName, 4);
    sViewsWithIds.put(R.id.flagImage, 5);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public ItemConnectionHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ItemConnectionHistoryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (TextView) bindings[1],
        (TextView) bindings[2],
        (TextView) bindings[3],
        (TextView) bindings[4],
        (ImageView) bindings[5]);
    this.mboundView0 = (LinearLayout) bindings[0];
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
