/*
 * Robolectric tests of the onboarding flow. A first-time user steps through the four pager pages
 * with the next button, and the last tap stores the completed flag, records one Play review
 * request and starts MainActivity while finishing onboarding. A user whose flag is already stored
 * is forwarded to MainActivity at once.
 */
package com.syvinia.moonvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.syvinia.moonvpnpro.view.MainActivity;
import com.syvinia.moonvpnpro.view.OnboardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    @Before
    public void setUp() {
        TestSupport.device();
    }

    @Test
    public void fourPagesThenGetStartedSavesFlagAsksReviewAndOpensMain() {
        Activity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // Frames are paced: let one lay the pager out.
        TestSupport.advance(50);
        ViewPager2 pager = activity.findViewById(R.id.onboardingViewPager);
        Button next = activity.findViewById(R.id.nextButton);
        LinearLayout dots = activity.findViewById(R.id.indicatorLayout);
        RecyclerView.Adapter<?> adapter = pager.getAdapter();
        // The adapter's view type is the page's layout id, which lets the loop compare each page
        // with its layout.
        assertEquals(4, adapter.getItemCount());
        int[] pages = {R.layout.onboarding_screen1, R.layout.onboarding_screen2,
                R.layout.onboarding_screen3, R.layout.onboarding_screen4};
        assertNotNull(activity.findViewById(R.id.headlineText));
        for (int page = 0; page < 4; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertEquals(pages[page], adapter.getItemViewType(page));
            assertEquals(4, dots.getChildCount());
            // The dot after the current page, wrapping from 3 to 0, is inactive and gives the
            // reference width; only the current dot may be wider, e.g. on page 3 dot 0 is the
            // reference.
            int inactive = dots.getChildAt((page + 1) % 4).getLayoutParams().width;
            for (int i = 0; i < 4; i++) {
                assertEquals(i == page, dots.getChildAt(i).getLayoutParams().width > inactive);
            }
            assertEquals(page == 3 ? "Get Started" : "Continue", next.getText().toString());
            // Nothing may start before the last tap; each earlier tap only moves the pager.
            assertTrue(shadowOf(activity).getNextStartedActivity() == null);
            next.performClick();
            // Runs the page change posted by the click before the next round checks the current
            // item and button text.
            TestSupport.idle();
        }
        assertTrue(new SharedPreference(activity).getOnboardingCompleted());
        assertEquals(1, activity.getSharedPreferences("review_prefs", Context.MODE_PRIVATE)
                .getInt("play_review_shown_count", 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningUserGoesStraightToMain() {
        // The flag is stored before the activity is built, so onCreate sees it and forwards
        // without showing any page.
        new SharedPreference(RuntimeEnvironment.getApplication()).setOnboardingCompleted(true);
        Activity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
