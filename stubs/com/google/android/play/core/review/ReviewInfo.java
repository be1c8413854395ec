// Stand-in for Play Core's review info: the token that requestReviewFlow hands out for one launch.
package com.google.android.play.core.review;

/**
 * Obtained from ReviewManager.requestReviewFlow and passed to launchReviewFlow.
 */
public final class ReviewInfo {

    ReviewInfo() {
    }
}
