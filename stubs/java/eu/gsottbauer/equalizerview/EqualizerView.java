// Stand-in for the EqualizerView library (eu.gsottbauer.equalizerview), which no registry here
// serves: a row of bars that bounce while sound plays (animateBars) and drop flat when it stops.
package eu.gsottbauer.equalizerview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Random;

public class EqualizerView extends LinearLayout {
    private static final int BAR_COUNT = 5;
    private static final float FLAT = 0.1f;
    private static final long STEP_MS = 120;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private boolean animating;

    /** Gives each bar a new height, then comes again after a step while the bars animate. */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setScaleY(FLAT + random.nextFloat() * (1 - FLAT));
            }
            handler.postDelayed(this, STEP_MS);
        }
    };

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < BAR_COUNT; i++) {
            View bar = new View(context);
            bar.setBackgroundColor(Color.rgb(255, 193, 7));
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(gap, 0, gap, 0);
            addView(bar, params);
            bar.setScaleY(FLAT);
            // The bars grow up from their bottom edge.
            bar.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> v.setPivotY(b - t));
        }
    }

    public void animateBars() {
        if (!animating) {
            animating = true;
            handler.post(step);
        }
    }

    public void stopBars() {
        animating = false;
        handler.removeCallbacks(step);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setScaleY(FLAT);
        }
    }
}
