package com.zalrabex.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page every 5 seconds while it is on screen, and from the last
 * page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int AUTO_SCROLL_THRESHOLD_IN_MILLI = 5000;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps from the last page to 0: with 4 pages, item 3 goes to (3+1)%4 = 0. No
                // adapter or a single page never moves.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Re-posts itself even when it did not move, so pages added later still start
            // scrolling.
            postDelayed(this, AUTO_SCROLL_THRESHOLD_IN_MILLI);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(scroll, AUTO_SCROLL_THRESHOLD_IN_MILLI);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting loop; each attach posts a new one.
        removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }
}
