package com.syvinia.moonvpnpro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.syvinia.moonvpnpro.R;

/**
 * Binding for fragment_main in the form the data-binding compiler generates: it maps the views by
 * id and binds no expressions, since the layout declares no variables.
 */
public class FragmentMainBindingImpl extends FragmentMainBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root, found by its "layout/fragment_main_0" tag; each id below
    // has its own slot.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bannerAdContainer, 1);
    sViewsWithIds.put(R.id.changeServerBtn, 2);
    sViewsWithIds.put(R.id.connectionStatusText, 3);
    sViewsWithIds.put(R.id.glowRingInner, 4);
    sViewsWithIds.put(R.id.glowRingOuter, 5);
    sViewsWithIds.put(R.id.locationSelector, 6);
    sViewsWithIds.put(R.id.proBadge, 7);
    sViewsWithIds.put(R.id.proBtn, 8);
    sViewsWithIds.put(R.id.selectedServerIcon, 9);
    sViewsWithIds.put(R.id.selectedServerName, 10);
    sViewsWithIds.put(R.id.serverStatusText, 11);
    sViewsWithIds.put(R.id.statusCaption, 12);
    sViewsWithIds.put(R.id.statusPulseDot, 13);
    sViewsWithIds.put(R.id.vpnActionBtn, 14);
    sViewsWithIds.put(R.id.vpnBtn, 15);
    sViewsWithIds.put(R.id.vpnIconContainer, 16);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public FragmentMainBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private FragmentMainBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (FrameLayout) bindings[1],
        (TextView) bindings[2],
        (TextView) bindings[3],
        (View) bindings[4],
        (View) bindings[5],
        (MaterialCardView) bindings[6],
        (TextView) bindings[7],
        (TextView) bindings[8],
        (ImageView) bindings[9],
        (TextView) bindings[10],
        (TextView) bindings[11],
        (TextView) bindings[12],
        (View) bindings[13],
        (TextView) bindings[14],
        (ImageView) bindings[15],
        (FrameLayout) bindings[16]);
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
