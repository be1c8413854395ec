/*
 * Robolectric tests of MainActivity's navigation, state restore, notification permission,
 * notification intents and review prompts. Each test calls start() to build the activity,
 * optionally seeding the session counter in "review_prefs" first, then drives clicks, back
 * presses, recreations and device time through TestSupport and reads the shown fragment from the
 * container. setUp resets the device and the premium singleton before every test, since both keep
 * state between tests. Time moves in 20 ms steps through TestSupport.run so that work held back by
 * a frame also runs.
 */
package com.syvinia.moonvpnpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvinia.moonvpnpro.ads.PremiumManager;
import com.syvinia.moonvpnpro.view.AnalyticsFragment;
import com.syvinia.moonvpnpro.view.ConnectionHistoryFragment;
import com.syvinia.moonvpnpro.view.LocationSelectionFragment;
import com.syvinia.moonvpnpro.view.MainActivity;
import com.syvinia.moonvpnpro.view.MainFragment;
import com.syvinia.moonvpnpro.view.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so rotate() can recreate the same activity; the activity field is reassigned to the new
     * instance after each rotation.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.device();
        // The singleton may hold another test's premium answer; billing now answers unpaid.
        PremiumManager.getInstance().refreshStatus(null);
        TestSupport.idle();
    }

    // A layout pass holds posted work back until the next paced frame, which one long advance can miss.
    private void start(int sessions) {
        // commit() finishes the write before the activity is built, so onCreate reads the seeded
        // count; 0 leaves the counter untouched.
        if (sessions > 0) reviewPrefs().edit().putInt("session_count", sessions).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestSupport.run(200);
    }

    private SharedPreferences reviewPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("review_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The fragment now attached to the container view, or null if there is none.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void tab(int id) {
        // Clicking the bottom navigation item view goes through the same listener a user's tap
        // does.
        activity.findViewById(id).performClick();
        TestSupport.run(200);
    }

    @Test
    public void tabsAndBackNavigate() {
        start(0);
        assertTrue(shown() instanceof MainFragment);
        tab(R.id.nav_bottom_analytics);
        assertTrue(shown() instanceof AnalyticsFragment);
        tab(R.id.nav_bottom_settings);
        assertTrue(shown() instanceof SettingsFragment);
        tab(R.id.nav_bottom_home);
        assertTrue(shown() instanceof MainFragment);

        // The back press that follows removes this screen and leaves no back stack entry, as the
        // count of zero below shows.
        activity.switchFragment(new ConnectionHistoryFragment());
        TestSupport.run(200);
        assertTrue(shown() instanceof ConnectionHistoryFragment);
        activity.onBackPressed();
        TestSupport.run(200);
        assertTrue(shown() instanceof MainFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Back from a non-home tab returns to home and moves the selected nav item back to home
        // instead of leaving the activity.
        tab(R.id.nav_bottom_settings);
        activity.onBackPressed();
        TestSupport.run(200);
        assertTrue(shown() instanceof MainFragment);
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        assertEquals(R.id.nav_bottom_home, nav.getSelectedItemId());

        // Back on home moves the task to the back without finishing the activity.
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFromATabAfterServerSelectionShowsHomeAlone() {
        start(0);
        activity.findViewById(R.id.changeServerBtn).performClick();
        TestSupport.run(200);
        assertTrue(shown() instanceof LocationSelectionFragment);
        tab(R.id.nav_bottom_settings);
        activity.onBackPressed();
        // The longer run lets both the tab change and the return to home settle; a container with
        // one child shows no earlier screen's view is left behind home.
        TestSupport.run(400);
        assertTrue(shown() instanceof MainFragment);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        assertEquals(R.id.nav_bottom_home, nav.getSelectedItemId());
    }

    @Test
    public void recreationKeepsTheShownTabOrPushedScreen() {
        start(0);
        tab(R.id.nav_bottom_analytics);
        // rotate returns the recreated activity; the old reference would point at the destroyed
        // instance.
        activity = TestSupport.rotate(controller);
        assertTrue(shown() instanceof AnalyticsFragment);
        activity.onBackPressed();
        TestSupport.run(200);
        assertTrue(shown() instanceof MainFragment);

        activity.findViewById(R.id.changeServerBtn).performClick();
        TestSupport.run(200);
        activity = TestSupport.rotate(controller);
        assertTrue(shown() instanceof LocationSelectionFragment);
        activity.onBackPressed();
        TestSupport.run(200);
        // assertSame requires that back after recreation shows the very fragment instance the
        // activity holds as its main fragment, not a new one.
        assertSame(activity.getMainFragment(), shown());
    }

    @Test
    public void deniedNotificationPermissionOffersAppSettings() {
        start(0);
        // Starting the activity requests POST_NOTIFICATIONS, which Robolectric records as a
        // started permission-request intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, perms[0]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // A granted result must show no dialog; only the denied result leads to one.
        activity.onRequestPermissionsResult(code, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onRequestPermissionsResult(code, perms, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notification Permission", shadowOf(dialog).getTitle().toString());
        // The positive button opens the app's details page in system settings, addressed by a
        // package URI.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.run(200);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.syvinia.moonvpnpro", settings.getDataString());
    }

    @Test
    public void notificationActionsReachTheActivity() {
        start(0);
        // Log count taken before the intent, because the server status check is seen only through
        // new MainFragment log lines.
        int checks = ShadowLog.getLogsForTag("MainFragment").size();
        // newIntent delivers the notification action to the running activity, as tapping a
        // notification would while it is open.
        controller.newIntent(new Intent().putExtra("action", "check_server_status"));
        TestSupport.run(200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowLog.getLogsForTag("MainFragment").size() > checks);
        controller.newIntent(new Intent().putExtra("action", "view_maintenance_details")
                .putExtra("action_url", "https://example.com/maintenance"));
        TestSupport.run(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance Information", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void reviewDialogShowsAMinuteAfterStartAtFiveSessions() {
        // onCreate counts this start as the fifth session.
        start(4);
        // At 59 s nothing is shown yet; the last second brings the wait to 60 s, when the dialog
        // appears.
        TestSupport.advance(59_000);
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.advance(1_000);
        TestSupport.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int star : new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}) {
            assertNotNull(dialog.findViewById(star));
        }
        // Showing the in-app dialog sets review_shown and leaves the Play review count at 0, so
        // only one of the two prompts runs.
        assertTrue(reviewPrefs().getBoolean("review_shown", false));
        assertEquals(0, reviewPrefs().getInt("play_review_shown_count", 0));
    }

    @Test
    public void reviewDialogOfARecreatedActivityShowsOnItsOwnWindow() {
        start(4);
        // Rotating halfway through the minute must still let the dialog appear, tied to the new
        // activity.
        TestSupport.advance(30_000);
        activity = TestSupport.rotate(controller);
        TestSupport.advance(60_000);
        TestSupport.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's theme wraps the activity it was made for.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void playReviewInsteadAtThreeSessions() {
        // onCreate counts this start as the third session.
        start(2);
        // At three sessions the Play review flow runs instead: no dialog, and its shown count goes
        // from 0 to 1.
        TestSupport.advance(60_000);
        TestSupport.run(200);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, reviewPrefs().getInt("play_review_shown_count", 0));
    }
}
