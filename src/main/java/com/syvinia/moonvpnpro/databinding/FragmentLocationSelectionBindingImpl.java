package com.syvinia.moonvpnpro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinia.moonvpnpro.R;

/**
 * Binding for fragment_location_selection in the form the data-binding compiler generates: it maps
 * the views by id and binds no expressions, since the layout declares no variables.
 */
public class FragmentLocationSelectionBindingImpl extends FragmentLocationSelectionBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root, found by its "layout/fragment_location_selection_0" tag; each id below
    // has its own slot.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.allServersRecycler, 1);
    sViewsWithIds.put(R.id.backButton, 2);
    sViewsWithIds.put(R.id.bannerAdContainer, 3);
    sViewsWithIds.put(R.id.progressBar, 4);
    sViewsWithIds.put(R.id.searchInput, 5);
    sViewsWithIds.put(R.id.serverCountText, 6);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public FragmentLocationSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentLocationSelectionBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (RecyclerView) bindings[1],
        (ImageView) bindings[2],
        (FrameLayout) bindings[3],
        (ProgressBar) bindings[4],
        (EditText) bindings[5],
        (TextView) bindings[6]);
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
