/*
 * Shows a five-star rating dialog and sends the user one of two ways depending on the rating they
 * pick. The constructor inflates the layout, wires each star to updateStars, which records
 * currentRating and redraws the stars, and wires the submit button, which dismisses the dialog and
 * branches on that rating. Four or more stars starts the Play in-app review flow; anything lower
 * calls resetReviewShown on the AppReviewManager. Callers build the object and then call show,
 * which does nothing while the activity is finishing.
 */
package com.syvinia.moonvpnpro;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ReviewDialog {
    private static final String TAG = "ReviewDialog";
    private final Dialog dialog;
    private final Activity activity;
    /**
     * Stays 0 until a star is tapped, so submitting without picking a star takes the below-four
     * branch.
     */
    private int currentRating = 0;
    private final ImageView[] stars = new ImageView[5];
    private final AppReviewManager appReviewManager;

    public ReviewDialog(Activity activity) {
        this.activity = activity;
        this.appReviewManager = new AppReviewManager(activity);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_review);
        
        // Make the dialog window background transparent
        if (dialog.getWindow() != null) {
            // A transparent window background means only the layout's own background is drawn,
            // without the default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // Initialize stars
        stars[0] = dialog.findViewById(R.id.star1);
        stars[1] = dialog.findViewById(R.id.star2);
        stars[2] = dialog.findViewById(R.id.star3);
        stars[3] = dialog.findViewById(R.id.star4);
        stars[4] = dialog.findViewById(R.id.star5);

        // Initialize buttons
        Button laterButton = dialog.findViewById(R.id.laterButton);
        Button submitButton = dialog.findViewById(R.id.submitButton);

        // Set up star click listeners
        for (int i = 0; i < stars.length; i++) {
            // Copied into a final local so each lambda captures its own value; index 0..4 becomes
            // rating 1..5.
            final int rating = i + 1;
            if (stars[i] != null) {
                stars[i].setOnClickListener(v -> updateStars(rating));
            }
        }

        // Set up button listeners
        if (laterButton != null) {
            laterButton.setOnClickListener(v -> dialog.dismiss());
        }

        if (submitButton != null) {
            submitButton.setOnClickListener(v -> {
                // The rating dialog is closed before either follow-up runs.
                dialog.dismiss();
                // For example, 4 or 5 stars opens the Play review, while 1 to 3 stars or no star
                // goes to showFeedbackThankYou.
                if (currentRating >= 4) {
                    showGooglePlayReview();
                } else {
                    showFeedbackThankYou();
                }
            });
        }
    }

    /**
     * Fills every star whose index is below the rating, e.g. rating 3 lights indices 0, 1 and 2
     * and clears 3 and 4.
     */
    private void updateStars(int rating) {
        currentRating = rating;
        for (int i = 0; i < stars.length; i++) {
            if (stars[i] != null) {
                if (i < rating) {
                    stars[i].setImageResource(android.R.drawable.btn_star_big_on);
                } else {
                    stars[i].setImageResource(android.R.drawable.btn_star_big_off);
                }
            }
        }
        // The button is looked up again rather than kept in a field, and is enabled once any star
        // has been picked.
        Button submitButton = dialog.findViewById(R.id.submitButton);
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
    }

    private void showGooglePlayReview() {
        try {
            // Launching needs the ReviewInfo returned by a successful requestReviewFlow, so the
            // launch happens inside the request's completion listener.
            ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(flowTask -> {
                        // Logged on any completion; the task's result is not inspected.
                        Log.d(TAG, "Review flow completed");
                    });
                } else {
                    Log.e(TAG, "Review flow failed: " + task.getException());
                }
            });
        } catch (Exception e) {
            // Catches only synchronous errors from creating the manager or registering the
            // listener; a failed asynchronous request is handled in the else branch above.
            Log.e(TAG, "Error showing Google Play review", e);
        }
    }

    private void showFeedbackThankYou() {
        if (appReviewManager != null) {
            appReviewManager.resetReviewShown();
        }
    }

    public void show() {
        try {
            // Showing a dialog over a finishing activity can fail with a window error, and the
            // catch logs any other exception instead of crashing.
            if (dialog != null && !activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error showing dialog", e);
        }
    }
}
