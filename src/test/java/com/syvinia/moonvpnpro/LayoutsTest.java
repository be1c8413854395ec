/*
 * Robolectric checks that the binding classes and resource ids match the app's layouts and
 * resources. One test inflates each listed binding through its static inflate method under the app
 * theme and requires every public view field to be non-null. The other maps a handful of R
 * constants back to their type and entry names, so a constant that resolves to the wrong resource
 * fails.
 */
package com.syvinia.moonvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;

import com.syvinia.moonvpnpro.databinding.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyBindingInflatesWithAllItsViews() throws Exception {
        // Inflation runs under AppTheme rather than the bare application context, so theme
        // attributes the layouts refer to resolve as in the app.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        Class<?>[] bindings = {FragmentMainBinding.class, FragmentAnalyticsBinding.class,
                FragmentConnectionHistoryBinding.class, FragmentLocationSelectionBinding.class,
                FragmentSettingsBinding.class, ItemConnectionHistoryBinding.class, ItemServerBinding.class,
                ServerListViewBinding.class, ToolBarBinding.class, LayoutNavigationBinding.class,
                OnboardingScreen1Binding.class, OnboardingScreen2Binding.class,
                OnboardingScreen3Binding.class, OnboardingScreen4Binding.class};
        for (Class<?> c : bindings) {
            // Data bindings go through DataBinderMapperImpl; view bindings' bind() throws on a missing view.
            Object b = c.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            // Only data bindings are checked for the generated Impl subclass, e.g.
            // FragmentMainBinding must come back as FragmentMainBindingImpl; a view binding's
            // inflate returns its own class.
            if (b instanceof ViewDataBinding) {
                assertEquals(c.getName() + "Impl", b.getClass().getName());
            }
            for (Field f : c.getDeclaredFields()) {
                // Public fields are the views the binding exposes, so a null one means the
                // inflated layout lacks a view with that id.
                if (Modifier.isPublic(f.getModifiers())) {
                    assertNotNull(c.getSimpleName() + "." + f.getName(), f.get(b));
                }
            }
        }
    }

    @Test
    public void handWrittenRIdsResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] ids = {R.layout.fragment_main, R.id.vpnBtn, R.drawable.ic_globe, R.anim.pulse_scale_outer,
                R.style.AppTheme, R.color.m3_primary_container, R.string.get_started, R.menu.bottom_nav_menu};
        String[] names = {"layout/fragment_main", "id/vpnBtn", "drawable/ic_globe", "anim/pulse_scale_outer",
                "style/AppTheme", "color/m3_primary_container", "string/get_started", "menu/bottom_nav_menu"};
        // Each position pairs an id with its expected "type/entry" text, e.g. R.id.vpnBtn must
        // resolve to "id/vpnBtn".
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], res.getResourceTypeName(ids[i]) + "/" + res.getResourceEntryName(ids[i]));
        }
    }
}
