/*
 * Counts app sessions and VPN connects in a private SharedPreferences file, then uses those counts
 * and stored timestamps to decide when to ask for a review. There are two separate gates.
 * shouldShowReview uses a one-time flag, a 15-day interval and a session count; the flag is set by
 * markReviewShown and cleared by resetReviewShown. The Google Play path is gated by
 * canShowPlayReview, which allows at most three attempts with a 7-day cooldown, and
 * requestGooglePlayReview records each attempt before calling the Play review API. Counters only
 * change when callers invoke the increment methods.
 */
package com.syvinia.moonvpnpro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class AppReviewManager {
    private static final String TAG = "AppReviewManager";
    private static final String PREF_NAME = "review_prefs";
    private static final String KEY_SESSION_COUNT = "session_count";
    private static final String KEY_VPN_CONNECT_COUNT = "vpn_connect_count";
    private static final String KEY_LAST_REVIEW_TIME = "last_review_time";
    private static final String KEY_REVIEW_SHOWN = "review_shown";
    private static final String KEY_LAST_PLAY_REVIEW_TIME = "last_play_review_time";
    private static final String KEY_PLAY_REVIEW_SHOWN_COUNT = "play_review_shown_count";

    /**
     * 15*24*60*60 is evaluated as an int (1,296,000) and only then multiplied by 1000L, giving
     * 1,296,000,000 ms as a long without int overflow.
     */
    private static final long REVIEW_INTERVAL = 15 * 24 * 60 * 60 * 1000L; // 15 days
    private static final int SESSION_THRESHOLD = 5;
    private static final int VPN_CONNECT_THRESHOLD = 3;
    private static final long PLAY_REVIEW_COOLDOWN = 7 * 24 * 60 * 60 * 1000L; // 7 days cooldown between play reviews
    private static final int MAX_PLAY_REVIEW_ATTEMPTS = 3; // Max times to show play review

    private final Context context;
    /**
     * All counters, flags and timestamps below live in this one preferences file, so every
     * instance built from the same Context shares them.
     */
    private final SharedPreferences preferences;

    public AppReviewManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void incrementSessionCount() {
        int count = preferences.getInt(KEY_SESSION_COUNT, 0);
        preferences.edit().putInt(KEY_SESSION_COUNT, count + 1).apply();
    }

    public void incrementVpnConnectCount() {
        int count = preferences.getInt(KEY_VPN_CONNECT_COUNT, 0);
        preferences.edit().putInt(KEY_VPN_CONNECT_COUNT, count + 1).apply();
    }

    /**
     * Returns true if VPN connect count is a multiple of the threshold and
     * Google Play review is allowed (not in cooldown / max attempts reached).
     */
    public boolean shouldShowReviewAfterVpnConnect() {
        // The Play gate is checked first, so a due connect count is ignored during cooldown; for
        // example, count 6 returns false if the last Play attempt was 2 days ago.
        if (!canShowPlayReview()) return false;
        // The default 0 is excluded by the > 0 test; counts 3, 6 and 9 pass, while 4 or 5 do not.
        int vpnConnectCount = preferences.getInt(KEY_VPN_CONNECT_COUNT, 0);
        // Show every VPN_CONNECT_THRESHOLD connects (3, 6, 9 ...)
        return vpnConnectCount > 0 && (vpnConnectCount % VPN_CONNECT_THRESHOLD) == 0;
    }

    public boolean shouldShowReview() {
        // Once markReviewShown sets this flag, the method returns false until resetReviewShown
        // clears it.
        if (preferences.getBoolean(KEY_REVIEW_SHOWN, false)) {
            return false;
        }

        // The default 0 means that on a fresh install the interval test compares against the epoch
        // and passes, so only the 5-session threshold applies.
        long lastReviewTime = preferences.getLong(KEY_LAST_REVIEW_TIME, 0);
        int sessionCount = preferences.getInt(KEY_SESSION_COUNT, 0);
        long currentTime = System.currentTimeMillis();

        return (currentTime - lastReviewTime) >= REVIEW_INTERVAL && 
               sessionCount >= SESSION_THRESHOLD;
    }

    public boolean canShowPlayReview() {
        // Check if max attempts reached
        int playReviewCount = preferences.getInt(KEY_PLAY_REVIEW_SHOWN_COUNT, 0);
        // After three recorded attempts this returns false permanently, because nothing in this
        // class lowers the count.
        if (playReviewCount >= MAX_PLAY_REVIEW_ATTEMPTS) {
            return false;
        }

        // Check cooldown period
        long lastPlayReviewTime = preferences.getLong(KEY_LAST_PLAY_REVIEW_TIME, 0);
        long currentTime = System.currentTimeMillis();

        // The test uses >=, so a last attempt at day 0 is blocked on day 6 and allowed at exactly
        // day 7. If the clock moves backwards, the difference is negative and the result is false.
        return (currentTime - lastPlayReviewTime) >= PLAY_REVIEW_COOLDOWN;
    }

    /**
     * Only records the in-app prompt as shown; it does not start the Play flow.
     */
    public void requestReview(Activity activity) {
        markReviewShown();
    }

    public void markReviewShown() {
        // Both values go into one editor, so the timestamp and flag are applied together.
        preferences.edit()
                .putLong(KEY_LAST_REVIEW_TIME, System.currentTimeMillis())
                .putBoolean(KEY_REVIEW_SHOWN, true)
                .apply();
    }

    /**
     * Request Google Play In-App Review
     */
    public void requestGooglePlayReview(Activity activity) {
        // Returns before anything is stored, so a null or finishing activity does not use up an
        // attempt or start the cooldown.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Update last play review time and attempt count
        int playReviewCount = preferences.getInt(KEY_PLAY_REVIEW_SHOWN_COUNT, 0);
        // The attempt is counted before the API call, so a failed request or a dialog that never
        // appears still counts toward the limit and starts the 7-day cooldown.
        preferences.edit()
                .putLong(KEY_LAST_PLAY_REVIEW_TIME, System.currentTimeMillis())
                .putInt(KEY_PLAY_REVIEW_SHOWN_COUNT, playReviewCount + 1)
                .apply();

        try {
            ReviewManager manager = 
                ReviewManagerFactory.create(context);

            // Request review flow
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // Runs asynchronously; launchReviewFlow needs the ReviewInfo from a successful
            // request, so it can only start inside this listener.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    // Launch review flow - shows native Google Play dialog
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    // The flow result is only logged; nothing is written back to preferences.
                    flow.addOnCompleteListener(flowTask -> {
                        Log.d(TAG, "Review flow completed");
                    });
                } else {
                    // Error occurred
                    Log.e(TAG, "Review flow failed: " + task.getException());
                }
            });
        } catch (Exception e) {
            // Only catches exceptions thrown while creating the manager or registering the
            // listener; errors inside the listeners happen later and are not caught here.
            Log.e(TAG, "Error launching Google Play review", e);
        }
    }

    /**
     * Shows Google Play review unless in cooldown or max attempts reached
     */
    public void tryShowPlayReview(Activity activity) {
        // Callers that use this method instead of requestGooglePlayReview get the attempt limit
        // and cooldown enforced automatically.
        if (canShowPlayReview()) {
            requestGooglePlayReview(activity);
        } else {
            Log.d(TAG, "Play review skipped: cooldown or max attempts reached");
        }
    }

    public void resetReviewShown() {
        // Only the flag is cleared; the last review time stays, so shouldShowReview then also
        // waits 15 days from the last markReviewShown.
        preferences.edit().putBoolean(KEY_REVIEW_SHOWN, false).apply();
    }
}
