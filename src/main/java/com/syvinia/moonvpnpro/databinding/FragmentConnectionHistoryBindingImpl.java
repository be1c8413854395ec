package com.syvinia.moonvpnpro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinia.moonvpnpro.R;

/**
 * Binding for fragment_connection_history in the form the data-binding compiler generates: it maps
 * the views by id and binds no expressions, since the layout declares no variables.
 */
public class FragmentConnectionHistoryBindingImpl extends FragmentConnectionHistoryBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root, found by its "layout/fragment_connection_history_0" tag; each id below
    // has its own slot.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bannerAdContainer, 1);
    sViewsWithIds.put(R.id.connectionStatusContainer, 2);
    sViewsWithIds.put(R.id.historyRecyclerView, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public FragmentConnectionHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentConnectionHistoryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (FrameLayout) bindings[1],
        (LinearLayout) bindings[2],
        (RecyclerView) bindings[3]);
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
