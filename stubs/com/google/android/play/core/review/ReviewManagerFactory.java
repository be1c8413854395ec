// Stand-in for Play Core's review manager factory: without a Play Store the review flow is
// granted and completes at once, and nothing is shown.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Creates ReviewManager instances.
 */
public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new LocalReviewManager();
    }

    /**
     * A review manager with no Play Store behind it: both tasks complete successfully.
     */
    private static final class LocalReviewManager implements ReviewManager {

        private static final String TAG = "ReviewManager";

        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            return Tasks.forResult(new ReviewInfo());
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            // The Play Store would show its rating sheet here; the flow ends without UI, as it
            // does there when the quota is used up.
            Log.d(TAG, "Review flow launched on " + activity.getClass().getSimpleName()
                    + ": no Play Store, nothing shown");
            return Tasks.forResult(null);
        }
    }
}
