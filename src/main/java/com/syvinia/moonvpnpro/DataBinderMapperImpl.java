/*
 * Maps layout resource ids and root view tags to binding classes for seven layouts. A layout id is
 * first translated through INTERNAL_LAYOUT_ID_LOOKUP into an internal number from 1 to 7.
 * getDataBinder switches on that number, checks that the root view's tag matches
 * "layout/<name>_0", and then constructs the matching binding. getLayoutId performs the reverse
 * lookup from tag to resource id, convertBrIdToString turns binding ids into names, and
 * collectDependencies adds the base-adapters mapper to the set of mappers.
 */
package com.syvinia.moonvpnpro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syvinia.moonvpnpro.databinding.FragmentAnalyticsBindingImpl;
import com.syvinia.moonvpnpro.databinding.FragmentConnectionHistoryBindingImpl;
import com.syvinia.moonvpnpro.databinding.FragmentLocationSelectionBindingImpl;
import com.syvinia.moonvpnpro.databinding.FragmentMainBindingImpl;
import com.syvinia.moonvpnpro.databinding.FragmentSettingsBindingImpl;
import com.syvinia.moonvpnpro.databinding.ItemConnectionHistoryBindingImpl;
import com.syvinia.moonvpnpro.databinding.ItemServerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * mean "unknown layout".
   */
  private static final int LAYOUT_FRAGMENTANALYTICS = 1;

  private static final int LAYOUT_FRAGMENTCONNECTIONHISTORY = 2;

  private static final int LAYOUT_FRAGMENTLOCATIONSELECTION = 3;

  private static final int LAYOUT_FRAGMENTMAIN = 4;

  private static final int LAYOUT_FRAGMENTSETTINGS = 5;

  private static final int LAYOUT_ITEMCONNECTIONHISTORY = 6;

  private static final int LAYOUT_ITEMSERVER = 7;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_analytics, LAYOUT_FRAGMENTANALYTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_connection_history, LAYOUT_FRAGMENTCONNECTIONHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_location_selection, LAYOUT_FRAGMENTLOCATIONSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_connection_history, LAYOUT_ITEMCONNECTIONHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_server, LAYOUT_ITEMSERVER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Gives 0 for any layout outside the table, so those ids skip the switch and return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Only known layouts reach this check; for them a missing tag throws instead of returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTANALYTICS: {
          // The tag must match exactly; for example, a root tagged "layout/fragment_main_0" passed
          // with the fragment_analytics id throws IllegalArgumentException.
          if ("layout/fragment_analytics_0".equals(tag)) {
            return new FragmentAnalyticsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_analytics is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONNECTIONHISTORY: {
          if ("layout/fragment_connection_history_0".equals(tag)) {
            return new FragmentConnectionHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_connection_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONSELECTION: {
          if ("layout/fragment_location_selection_0".equals(tag)) {
            return new FragmentLocationSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONNECTIONHISTORY: {
          if ("layout/item_connection_history_0".equals(tag)) {
            return new ItemConnectionHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_connection_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSERVER: {
          if ("layout/item_server_0".equals(tag)) {
            return new ItemServerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_server is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup or tag access.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for a known layout this overload throws if views[0] has no tag and
      // otherwise falls through to return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag missing from the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for every id except 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // This is the only dependency; its mapper is returned alongside this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The nested holder is initialized on first use, so the map is built only when
   * convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Its keys are the same tag strings that getDataBinder compares against, so tag-to-layout and
   * layout-to-binding lookups agree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/fragment_analytics_0", R.layout.fragment_analytics);
      sKeys.put("layout/fragment_connection_history_0", R.layout.fragment_connection_history);
      sKeys.put("layout/fragment_location_selection_0", R.layout.fragment_location_selection);
      sKeys.put("layout/fragment_main_0", R.layout.fragment_main);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/item_connection_history_0", R.layout.item_connection_history);
      sKeys.put("layout/item_server_0", R.layout.item_server);
    }
  }
}
