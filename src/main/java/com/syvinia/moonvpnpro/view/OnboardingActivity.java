/*
 * Gates first launch: a stored completion flag sends returning users straight to MainActivity,
 * otherwise a pager is driven only by its button because swiping is disabled. The page-change
 * callback is the one place that redraws the dots and relabels the button, so both follow whatever
 * page the button selects.
 */
package com.syvinia.moonvpnpro.view;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.syvinia.moonvpnpro.AppReviewManager;
import com.syvinia.moonvpnpro.R;
import com.syvinia.moonvpnpro.SharedPreference;
import com.syvinia.moonvpnpro.adapter.OnboardingAdapter;

/**
 * Four-screen onboarding flow for first-time users.
 *
 * Manages a ViewPager2 with screen1 to screen4.
 * A single "Continue" button (nextButton) advances through slides.
 * The last slide button reads "Get Started".
 * Dot indicators update on every page change.
 * On Get Started: onboarding flag set, a Play review requested,
 * MainActivity started and OnboardingActivity finished.
 */
public class OnboardingActivity extends AppCompatActivity {

    /**
     * Must equal the number of layouts in setupOnboardingItems; it bounds both the button's
     * advance and the dot count.
     */
    private static final int PAGE_COUNT = 4;

    private ViewPager2 onboardingViewPager;
    private Button nextButton;
    private LinearLayout indicatorLayout;
    private OnboardingAdapter onboardingAdapter;

    private SharedPreference preference;
    private AppReviewManager reviewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        preference    = new SharedPreference(this);
        reviewManager = new AppReviewManager(this);

        // Checked before any pager setup, so a returning user goes straight to MainActivity and
        // this activity leaves the back stack.
        if (preference.getOnboardingCompleted()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        onboardingViewPager = findViewById(R.id.onboardingViewPager);
        nextButton          = findViewById(R.id.nextButton);
        indicatorLayout     = findViewById(R.id.indicatorLayout);
        indicatorLayout.setVisibility(View.VISIBLE);

        setupOnboardingItems();
        // The first page's dots are drawn directly, because the page callback is registered only
        // after this.
        buildDotIndicators(0);

        // Swiping is off, so pages change only through the button below.
        onboardingViewPager.setUserInputEnabled(false);
        onboardingViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                buildDotIndicators(position);
                if (position == PAGE_COUNT - 1) {
                    nextButton.setText(R.string.get_started);
                } else {
                    nextButton.setText(R.string.onboarding_continue);
                }
            }
        });

        nextButton.setOnClickListener(v -> {
            int currentItem = onboardingViewPager.getCurrentItem();
            // With PAGE_COUNT 4, pages 0 to 2 advance; on page 3, currentItem + 1 equals 4 and the
            // tap finishes onboarding.
            if (currentItem + 1 < PAGE_COUNT) {
                onboardingViewPager.setCurrentItem(currentItem + 1);
            } else {
                finishOnboarding();
            }
        });
    }

    private void setupOnboardingItems() {
        int[] layouts = new int[]{
                R.layout.onboarding_screen1,
                R.layout.onboarding_screen2,
                R.layout.onboarding_screen3,
                R.layout.onboarding_screen4
        };
        onboardingAdapter = new OnboardingAdapter(layouts);
        onboardingViewPager.setAdapter(onboardingAdapter);
    }

    /**
     * Rebuilds the dot indicators for the current active page.
     * The active dot is wider (24 dp) using m3_primary_container.
     * Inactive dots are 8 dp using m3_outline_variant.
     * Margin: 4 dp horizontal on each dot.
     */
    private void buildDotIndicators(int active) {
        if (indicatorLayout == null) return;
        indicatorLayout.removeAllViews();

        for (int i = 0; i < PAGE_COUNT; i++) {
            View dot = new View(this);
            // At density 2.0 the active dot is 48 by 16 px and others 16 by 16 px, each with 8 px
            // side margins; the 8 px corner radius is half the height, so the dots have fully
            // rounded ends.
            int widthDp = (i == active) ? 24 : 8;
            int widthPx = dpToPx(widthDp);
            int heightPx = dpToPx(8);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(widthPx, heightPx);
            int marginPx = dpToPx(4);
            params.setMargins(marginPx, 0, marginPx, 0);
            dot.setLayoutParams(params);

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(dpToPx(4));

            if (i == active) {
                shape.setColor(ContextCompat.getColor(this, R.color.m3_primary_container));
            } else {
                shape.setColor(ContextCompat.getColor(this, R.color.m3_outline_variant));
            }

            dot.setBackground(shape);
            indicatorLayout.addView(dot);
        }
    }

    private void finishOnboarding() {
        // The flag is saved before MainActivity starts, so the next launch skips onboarding.
        preference.setOnboardingCompleted(true);
        reviewManager.requestGooglePlayReview(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 8 dp at density 1.5 gives 12 px, and 4 dp gives 6 px.
        return Math.round(dp * scale);
    }
}
