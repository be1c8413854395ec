/*
 * Robolectric tests of AppReviewManager and ReviewDialog against the "review_prefs" store on a
 * plain activity. They cover when the in-app review may show, from the session count and the time
 * since the last one; the Play review cooldown and cap; the trigger after every third VPN connect;
 * and how the dialog routes by star rating. Tests pass time gates by writing timestamps and counts
 * straight into the preferences rather than waiting.
 */
package com.syvinia.moonvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * Milliseconds in one day, so ago(16) is sixteen days before now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Activity activity;
    private AppReviewManager manager;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.device();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new AppReviewManager(activity);
        prefs = activity.getSharedPreferences("review_prefs", Context.MODE_PRIVATE);
    }

    // A layout pass holds posted work back until the next paced frame.
    private long ago(long days) {
        // ago(6) and ago(8) fall on either side of the Play review cooldown checked below.
        return System.currentTimeMillis() - days * DAY;
    }

    @Test
    public void inAppReviewNeedsFiveSessionsAndFifteenDays() {
        // Four sessions are not enough; the fifth turns the check true.
        for (int i = 0; i < 4; i++) manager.incrementSessionCount();
        assertFalse(manager.shouldShowReview());
        manager.incrementSessionCount();
        assertTrue(manager.shouldShowReview());
        manager.markReviewShown();
        assertFalse(manager.shouldShowReview());
        // After reset the prompt still waits on time: only a last_review_time sixteen days back
        // makes it showable again.
        manager.resetReviewShown();
        assertFalse(manager.shouldShowReview());
        prefs.edit().putLong("last_review_time", ago(16)).apply();
        assertTrue(manager.shouldShowReview());
    }

    @Test
    public void playReviewHasCooldownAndCap() {
        assertTrue(manager.canShowPlayReview());
        manager.requestGooglePlayReview(activity);
        TestSupport.run(200);
        // One request completes under Robolectric, counts one attempt and logs completion; right
        // after it the cooldown blocks another.
        assertEquals(1, prefs.getInt("play_review_shown_count", 0));
        assertEquals("Review flow completed", ShadowLog.getLogsForTag("AppReviewManager").get(0).msg);
        assertFalse(manager.canShowPlayReview());
        prefs.edit().putLong("last_play_review_time", ago(6)).apply();
        assertFalse(manager.canShowPlayReview());
        prefs.edit().putLong("last_play_review_time", ago(8)).apply();
        assertTrue(manager.canShowPlayReview());
        // Three shown reviews reach the cap even with the cooldown passed.
        prefs.edit().putInt("play_review_shown_count", 3).apply();
        assertFalse(manager.canShowPlayReview());
        // A finishing activity uses up no attempt.
        prefs.edit().putInt("play_review_shown_count", 1).apply();
        // With the activity finishing, the request returns without counting, so the count stays at
        // 1.
        activity.finish();
        manager.requestGooglePlayReview(activity);
        assertEquals(1, prefs.getInt("play_review_shown_count", 0));
    }

    @Test
    public void playReviewAfterEveryThirdVpnConnect() {
        for (int n = 1; n <= 6; n++) {
            manager.incrementVpnConnectCount();
            // True only on connects 3 and 6, when the count is a multiple of three.
            assertEquals("connects " + n, n % 3 == 0, manager.shouldShowReviewAfterVpnConnect());
        }
        manager.requestGooglePlayReview(activity);
        // A Play review request clears the pending connect trigger.
        assertFalse(manager.shouldShowReviewAfterVpnConnect());
    }

    /**
     * Shows a fresh dialog, taps the given star (1-based, 0 taps none) and then the button, and
     * requires the dialog to be closed.
     */
    private Dialog rate(int stars, int button) {
        new ReviewDialog(activity).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (stars > 0) dialog.findViewById(new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4,
                R.id.star5}[stars - 1]).performClick();
        dialog.findViewById(button).performClick();
        TestSupport.run(200);
        assertFalse(dialog.isShowing());
        return dialog;
    }

    // 4 and 3 stars are the two sides of the rule's boundary.
    @Test
    public void reviewDialogRoutesByStars() {
        // Counts the dialog's completion logs; the count stays at one across the test, so only the
        // 4-star submit reached the Play flow.
        IntPredicate completed = n -> ShadowLog.getLogsForTag("ReviewDialog").stream()
                .filter(l -> l.msg.equals("Review flow completed")).count() == n;
        manager.markReviewShown();
        rate(4, R.id.submitButton);
        assertTrue(completed.test(1));
        assertTrue(prefs.getBoolean("review_shown", false));
        // 3 stars with submit skips the Play flow and clears review_shown, letting the in-app
        // prompt come back.
        rate(3, R.id.submitButton);
        assertTrue(completed.test(1));
        assertFalse(prefs.getBoolean("review_shown", false));
        manager.markReviewShown();
        // Later with no star keeps review_shown as set and starts no Play flow.
        rate(0, R.id.laterButton);
        assertTrue(prefs.getBoolean("review_shown", false));
        assertTrue(completed.test(1));
    }
}
