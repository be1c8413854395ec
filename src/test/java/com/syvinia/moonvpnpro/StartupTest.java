/*
 * Checks VpnProApplication startup under Robolectric: billing is configured by the time the test
 * runs, while the app open ad manager exists only after queued main-looper work runs.
 */
package com.syvinia.moonvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.revenuecat.purchases.Purchases;
import com.syvinia.moonvpnpro.ads.AppOpenAdManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void applicationConfiguresBillingAndAdsThenCreatesAppOpenManager() throws Exception {
        VpnProApplication app = (VpnProApplication) RuntimeEnvironment.getApplication();
        assertNotNull(Purchases.getSharedInstance());
        // No public way to reach the manager: read the field the ads callback fills.
        Field field = VpnProApplication.class.getDeclaredField("appOpenAdManager");
        field.setAccessible(true);
        // Null before idle, so the manager is made by posted work and not during the application's
        // onCreate.
        assertNull(field.get(app));
        TestSupport.idle();
        assertEquals(AppOpenAdManager.class, field.get(app).getClass());
    }
}
