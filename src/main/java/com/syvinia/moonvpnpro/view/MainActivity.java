/*
 * Hosts the app's three tab screens in one container and routes between them. Most tab switches
 * and back-stack pops are passed to the interstitial ad manager's forceShowAd, and the swap runs
 * in its callback. Tabs are single reused instances, recovered after recreation by their
 * class-name tag. Other screens are pushed onto the back stack by switchFragment, carrying the
 * home screen's VPN connection state in their arguments. Start-up also asks for notification
 * permission, sets up notifications, acts on notification extras and schedules a delayed review
 * prompt that onDestroy cancels.
 */
package com.syvinia.moonvpnpro.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvinia.moonvpnpro.AppReviewManager;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.ReviewDialog;
import com.syvinia.moonvpnpro.ads.InterstitialAdManager;
import com.syvinia.moonvpnpro.ads.PremiumManager;
import com.syvinia.moonvpnpro.service.VpnNotificationManager;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Delay in milliseconds before the review prompt runs: 60000 ms is one minute after onCreate.
     */
    private static final long REVIEW_POPUP_DELAY = 60000;

    private BottomNavigationView bottomNav;
    /**
     * The tab most recently passed to switchToFragment; screens pushed by switchFragment do not
     * update it.
     */
    private Fragment currentMainFragment;
    private MainFragment mainFragment;
    private AnalyticsFragment analyticsFragment;
    private SettingsFragment settingsFragment;
    private InterstitialAdManager adManager;
    private AppReviewManager reviewManager;
    private VpnNotificationManager notificationManager;

    /**
     * Matched in onRequestPermissionsResult to recognise the notification permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;

    /**
     * Bound to the main looper, so the delayed review task runs on the UI thread and can show
     * dialogs; onDestroy clears every pending callback on it.
     */
    private final Handler reviewHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * activity result API requires; only RESULT_OK refreshes the home screen's premium UI, and any
     * other result leaves it unchanged.
     */
    private final ActivityResultLauncher<Intent> subscriptionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            if (mainFragment != null) mainFragment.applyPremiumUi();
                        }
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad manager is a shared instance; preloading at creation gives it a chance to have an
        // ad ready before the first tab switch.
        adManager = InterstitialAdManager.getInstance();
        adManager.preload(this);

        // Each tab fragment is created once and reused, so switching tabs swaps these same
        // instances in and out of the container. After a recreation the fragment manager has
        // restored the shown screen and the back stack, and the tabs it holds are taken over.
        // A home that it does not hold gets the state saved below as its arguments.
        MainFragment home = new MainFragment();
        if (savedInstanceState != null) home.setArguments(savedInstanceState.getBundle("home"));
        mainFragment     = restoredOr(home);
        analyticsFragment = restoredOr(new AnalyticsFragment());
        settingsFragment  = restoredOr(new SettingsFragment());

        // Only a fresh start commits the home tab; after recreation the fragment manager already
        // shows the restored screen, and committing again would replace it.
        if (savedInstanceState == null) switchToFragment(mainFragment);

        bottomNav = findViewById(R.id.bottom_nav);
        // Without the view no tab listener is attached, but the rest of setup still runs.
        if (bottomNav == null) {
            Log.e(TAG, "bottom_nav not found — stale activity_main.xml? Reinstall app.");
        } else {
        // The fragment changes only when the ad manager invokes the callback, while returning true
        // marks the item selected at once; unknown items return false and stay unselected.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();

            if (id == R.id.nav_bottom_home) {
                adManager.forceShowAd(this, () -> switchToFragment(mainFragment));
                return true;
            }
            if (id == R.id.nav_bottom_analytics) {
                adManager.forceShowAd(this, () -> switchToFragment(analyticsFragment));
                return true;
            }
            if (id == R.id.nav_bottom_settings) {
                adManager.forceShowAd(this, () -> switchToFragment(settingsFragment));
                return true;
            }
            return false;
        });
        }

        View mainRoot = findViewById(R.id.main_root);
        if (mainRoot != null) {
            // The top inset pads the root and the bottom inset pads the navigation bar, so content
            // clears the status bar while the bar's background runs to the screen edge. For
            // example a 24 px status bar and a 48 px gesture bar give top padding 24 and
            // bottom-nav padding 48. CONSUMED stops the insets from reaching child views.
            ViewCompat.setOnApplyWindowInsetsListener(mainRoot, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(0, systemBars.top, 0, 0);
                if (bottomNav != null) bottomNav.setPadding(0, 0, 0, systemBars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        requestPermissions();

        reviewManager = new AppReviewManager(this);
        // Counted on every onCreate, which includes recreations such as rotation, not only app
        // launches.
        reviewManager.incrementSessionCount();

        notificationManager = new VpnNotificationManager(this);
        notificationManager.initializeNotifications();
        notificationManager.subscribeToTopics();

        // Only the launching intent is handled here; intents delivered to an existing instance
        // arrive through onNewIntent.
        handleNotificationIntent(getIntent());
        scheduleReviewPopup();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looks up what actually occupies the container rather than using mainFragment, so the
        // call happens only while home is displayed.
        Fragment current =
                getSupportFragmentManager().findFragmentById(R.id.container);
        if (current instanceof MainFragment) {
            ((MainFragment) current).isServiceRunning();
        }
    }

    /**
     * Keeps ad preloading in step with the current premium state:
     * free users get an ad preloaded, premium users have any cached ad dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the subscription screen, so a purchase
        // made there drops the cached ad in this callback.
        PremiumManager.getInstance().refreshStatus(isPremium -> {
            if (!isPremium && adManager != null) {
                // Free user — preload an ad
                adManager.preload(this);
            }
            if (isPremium && adManager != null) {
                // Premium user — discard any preloaded ad
                adManager.destroyCachedAd();
            }
        });
    }

    /**
     * Tab switches add no back-stack entry and first pop any pushed screen, so Back from a tab
     * goes through the home-selection branch of onBackPressed, not a pop.
     */
    private void switchToFragment(Fragment fragment) {
        currentMainFragment = fragment;
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // Only enter and exit animations are set, since this transaction adds no back-stack entry
        // to pop.
        tx.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The class name is the tag restoredOr searches for after recreation, so both must keep
        // using the same key.
        tx.replace(R.id.container, fragment, fragment.getClass().getName());
        tx.commit();
    }

    /**
     * The fragment manager saves only the screens that it holds. While another tab is shown, the
     * home tab's state (its running session) is saved here, with any state it was handed.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // An added home tab is saved by the fragment manager itself, so this runs only while
        // another tab or a pushed screen is shown. Earlier arguments are copied first so state
        // handed over by a previous recreation survives another one, with freshly saved keys
        // overwriting them.
        if (!mainFragment.isAdded()) {
            Bundle home = new Bundle();
            if (mainFragment.getArguments() != null) home.putAll(mainFragment.getArguments());
            // The fragment's save hook is called directly; the resulting bundle becomes the new
            // home's arguments in onCreate.
            mainFragment.onSaveInstanceState(home);
            outState.putBundle("home", home);
        }
    }

    /** The tab of this class that the fragment manager restored, else the given new one. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restoredOr(T tab) {
        // Tags are set only by switchToFragment, so an untagged screen pushed by switchFragment is
        // never returned here.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tab.getClass().getName());
        return restored != null ? (T) restored : tab;
    }

    public void switchFragment(Fragment fragment) {
        // Reads the connection state from the home tab even when it is not added; with no home
        // instance the flag is false.
        boolean vpnConnected = mainFragment != null && mainFragment.isVpnConnected();
        Bundle extras = fragment.getArguments();
        // The flag is merged into existing arguments, so other keys survive and a repeated push
        // overwrites only vpnConnected.
        if (extras == null) extras = new Bundle();
        extras.putBoolean("vpnConnected", vpnConnected);
        fragment.setArguments(extras);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // Pop animations are given too, so the pop run by onBackPressed also fades; the back-stack
        // entry lets Back return to the replaced screen.
        tx.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        tx.replace(R.id.container, fragment);
        tx.addToBackStack(null);
        tx.commit();
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    public void notifySpeedUpdate(String duration, String byteIn, String byteOut) {
        // Updates reach only an added analytics tab; while it is detached the values are dropped,
        // not queued.
        if (analyticsFragment != null && analyticsFragment.isAdded()) {
            analyticsFragment.updateSpeedData(duration, byteIn, byteOut);
        }
    }

    /**
     * Runs once per onCreate, and is dropped when this instance is destroyed (a recreated one
     * schedules its own). The in-app dialog takes precedence. The Play review is tried only
     * when the in-app dialog is not due and at least 3 sessions are recorded.
     */
    private void scheduleReviewPopup() {
        // Worked case: if the in-app dialog is not due, canShowPlayReview is true and
        // session_count is 2, nothing is shown; at 3 or more the Play review is requested.
        reviewHandler.postDelayed(() -> {
            // Catches an activity that is closing but not yet destroyed; a destroyed one never
            // gets here because onDestroy removes this task.
            if (isFinishing()) return;
            if (reviewManager != null && reviewManager.shouldShowReview()) {
                try {
                    // Marked before the dialog is built, so an exception while creating or showing
                    // it still counts the review as shown.
                    reviewManager.markReviewShown();
                    ReviewDialog dialog = new ReviewDialog(MainActivity.this);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!isFinishing() && reviewManager != null && reviewManager.canShowPlayReview()) {
                SharedPreferences prefs = getSharedPreferences("review_prefs", MODE_PRIVATE);
                // Read straight from the review_prefs file, defaulting to 0 when the key is
                // absent.
                if (prefs.getInt("session_count", 0) >= 3) {
                    reviewManager.tryShowPlayReview(this);
                }
            }
        }, REVIEW_POPUP_DELAY);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every callback and message, so the pending review task cannot touch
        // this activity after destruction.
        reviewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A pushed screen pops only in the ad callback. Another tab returns home by selecting its
        // item, which fires the nav listener and its ad. On home the task moves to the background
        // instead of finishing, so the activity stays alive.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            adManager.forceShowAd(this, () ->
                    getSupportFragmentManager().popBackStack()
            );
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof MainFragment)) {
            bottomNav.setSelectedItemId(R.id.nav_bottom_home);
        } else {
            moveTaskToBack(true);
        }
    }

    public InterstitialAdManager getAdManager() {
        return adManager;
    }

    public void openSubscription() {
        // Goes through the registered launcher so the result reaches subscriptionLauncher's
        // callback.
        subscriptionLauncher.launch(new Intent(this, SubscriptionActivity.class));
    }

    private void requestPermissions() {
        // Notification permission is requested at runtime only from Android 13 (TIRAMISU); older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is checked, matching the one permission requested; an empty
            // array, as after a cancelled request, shows nothing.
            if (grantResults.length > 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showNotificationPermissionDialog();
            }
        }
    }

    private void showNotificationPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Notification Permission")
                .setMessage("Notifications are required for VPN service status updates.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    // Opens this app's system details page, where the user can grant the
                    // permission after refusing the prompt.
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void handleNotificationIntent(Intent intent) {
        // Only two action values do anything; any other action, or none, is ignored, and
        // action_url is passed only to the maintenance case.
        if (intent == null || intent.getExtras() == null) return;
        String notificationAction = intent.getStringExtra("action");
        String actionUrl = intent.getStringExtra("action_url");
        if (notificationAction != null) {
            switch (notificationAction) {
                case "check_server_status":
                    // The check runs only if home is in the container right now; otherwise the
                    // notification has no effect.
                    Fragment current = getSupportFragmentManager()
                            .findFragmentById(R.id.container);
                    if (current instanceof MainFragment) {
                        ((MainFragment) current).isServiceRunning();
                    }
                    break;
                case "view_maintenance_details":
                    showMaintenanceDetails(actionUrl);
                    break;
            }
        }
    }

    private void showMaintenanceDetails(String url) {
        new AlertDialog.Builder(this)
                .setTitle("Maintenance Information")
                .setMessage("Please check our website for detailed maintenance information.")
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is not replaced, so a later recreation still handles the original launching
        // intent.
        handleNotificationIntent(intent);
    }
}
