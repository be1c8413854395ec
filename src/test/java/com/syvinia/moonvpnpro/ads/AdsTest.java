/*
 * Robolectric tests for the interstitial, banner and app-open ad managers, each checked against
 * the premium state held by PremiumManager. Every test first calls premium(), which changes the
 * Purchases entitlement, refreshes PremiumManager and advances the clock so that posted work has
 * run. The interstitial tests count callback runs in the shared done counter, which shows whether
 * a callback ran at once or only after a shown ad closed. The app-open test reads the manager's
 * private appOpenAd field by reflection to see when an ad is loaded, taken for showing, or kept.
 */
package com.syvinia.moonvpnpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.syvinia.moonvpnpro.TestSupport;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Counts completion callbacks within one test; JUnit builds a new instance per test, so each
     * test starts at zero.
     */
    private final AtomicInteger done = new AtomicInteger();
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.device();
        // setup() takes the activity through create, start and resume, so it is a resumed host for
        // the show calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets the user's premium state: true grants the vpn_pro entitlement, false configures
     * Purchases again, which the tests rely on to get back to a free user.
     */
    private static void premium(boolean on) {
        if (on) {
            Purchases.getSharedInstance().grantEntitlementForTesting("vpn_pro");
        } else {
            Purchases.configure(new PurchasesConfiguration.Builder(
                    RuntimeEnvironment.getApplication(), "key").build());
        }
        // A null callback means the refresh only updates PremiumManager's own state.
        PremiumManager.getInstance().refreshStatus(null);
        // Posted work waits behind the layout pass until a frame runs.
        TestSupport.advance(100);
    }

    @Test
    public void interstitialShowsLoadedAdAndRunsCallbackWhenItCloses() {
        premium(false);
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        // The load finishes only once the clock is advanced on the next line.
        ads.preload(activity);
        TestSupport.advance(100);
        // With a loaded ad the callback is held until the ad closes, so the count is 0 here and 1
        // after the next advance.
        ads.forceShowAd(activity, done::incrementAndGet);
        assertEquals(0, done.get());
        TestSupport.advance(100);
        assertEquals(1, done.get());
        // The closed ad was replaced by a new one; once dropped, the callback runs at once.
        ads.destroyCachedAd();
        ads.forceShowAd(activity, done::incrementAndGet);
        assertEquals(2, done.get());
        TestSupport.advance(100);
        // A count of 3 right after the next forceShowAd means no ad was ready at that moment, and
        // 3 again after the advance means nothing here adds a later run.
        ads.showAdIfReady(activity, null);
        ads.forceShowAd(activity, done::incrementAndGet);
        assertEquals(3, done.get());
        TestSupport.advance(100);
        assertEquals(3, done.get());
    }

    @Test
    public void premiumUserGetsNoInterstitial() {
        premium(true);
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        ads.preload(activity);
        // For a premium user, neither recording an action nor forcing a show displays anything, so
        // the callback runs at once and the count is 1.
        ads.recordAction();
        TestSupport.advance(100);
        ads.forceShowAd(activity, done::incrementAndGet);
        assertEquals(1, done.get());
        // Back to free: nothing was loaded meanwhile, so the callback again runs at once.
        premium(false);
        // With no ad loaded, showAdIfReady also runs its callback at once, giving 2.
        ads.showAdIfReady(activity, done::incrementAndGet);
        assertEquals(2, done.get());
    }

    @Test
    public void bannerShownForFreeUsersHiddenForPremium() {
        premium(false);
        FrameLayout container = new FrameLayout(activity);
        // The container starts GONE, so the VISIBLE check proves loadBannerAd revealed it.
        container.setVisibility(View.GONE);
        BannerAdManager banner = new BannerAdManager();
        banner.loadBannerAd(activity, container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // destroy() removes the AdView it added, leaving the container empty.
        banner.destroy();
        assertEquals(0, container.getChildCount());

        premium(true);
        FrameLayout hidden = new FrameLayout(activity);
        // For a premium user the container is left as it was: still GONE and with no child.
        new BannerAdManager().loadBannerAd(activity, hidden);
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(0, hidden.getChildCount());
    }

    /**
     * Reads the private appOpenAd field by name, so renaming that field breaks these tests.
     */
    private static Object loadedAd(AppOpenAdManager manager) throws Exception {
        Field field = AppOpenAdManager.class.getDeclaredField("appOpenAd");
        field.setAccessible(true);
        return field.get(manager);
    }

    @Test
    public void appOpenAdShownWhenAppReturnsToForeground() throws Exception {
        premium(false);
        AppOpenAdManager manager = new AppOpenAdManager(RuntimeEnvironment.getApplication());
        // The load is started before any activity exists; the advance after the first activity
        // starts lets it finish.
        manager.loadAd();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        TestSupport.advance(100);
        Object ad = assertLoaded(manager);
        // A second activity starting while the first is visible is no return.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The same object is still held, so starting a second activity on top of a visible one did
        // not take the ad.
        assertSame(ad, loadedAd(manager));
        // Stopping both activities sends the app to the background; restarting the first brings it
        // back, which takes the ad and leaves the field null.
        second.pause().stop();
        first.pause().stop();
        first.restart();
        // The ad was taken to be shown; after it closes, the next one loads.
        assertEquals(null, loadedAd(manager));
        TestSupport.advance(100);
        Object next = assertLoaded(manager);
        assertNotSame(ad, next);

        // Once the user is premium, a return to the foreground leaves the loaded ad in place.
        premium(true);
        first.pause().stop();
        first.restart();
        assertSame(next, loadedAd(manager));
    }

    /**
     * Fails the test when no app-open ad is held, and otherwise returns it for identity checks.
     */
    private static Object assertLoaded(AppOpenAdManager manager) throws Exception {
        Object ad = loadedAd(manager);
        assertNotNull(ad);
        return ad;
    }
}
