/*
 * Paints a grouped bar chart. The setters store the data, gap and label size, then redraw. onDraw
 * splits the width into one slot per label or value, scales each bar to the largest value and
 * writes labels under the slots. startAnimation steps a growth factor per series from 0 to 1, so
 * bars rise from the baseline. colours needs an entry for each series, because onDraw reads
 * colours[i] for every series.
 */
package com.fenrelin.avengerx;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Draws one bar per value, series i in colours[i] side by side, and label j under bar j. Bars
 * scale to the largest value and grow from 0 when startAnimation runs.
 */
public class BarGraphView extends View {
    private int[][] series = new int[0][];
    private int[] colours;
    private ArrayList<String> labels = new ArrayList<String>();
    /**
     * setBarGraphData resets this to 1 for each series, so bars show at full height until
     * startAnimation zeroes them.
     */
    private float[] grown = new float[0];//每组柱子的生长比例
    /**
     * Gap in pixels between slots; onDraw caps it at half a slot width.
     */
    private int distance;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarGraphData(int[][] series, int[] colours, ArrayList<String> labels) {
        this.series = series;
        this.colours = colours;
        this.labels = labels;
        grown = new float[series.length];
        Arrays.fill(grown, 1f);
        invalidate();
    }

    public void setBarGraphDistance(int distance) {
        this.distance = distance;
        invalidate();
    }

    public void setXTextSize(int size) {
        // size is in sp and scaledDensity turns it into pixels; the text size also sets how much
        // height onDraw keeps below the bars for labels.
        paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    /**
     * Series i grows from 0 to its values over durations[i] milliseconds.
     */
    public void startAnimation(int[] durations) {
        // Series without a duration keep their factor, and durations past the last series are
        // ignored.
        for (int i = 0; i < durations.length && i < grown.length; i++) {
            final int s = i;
            // Zeroed at once, so a redraw before the animator's first update already shows empty
            // bars.
            grown[s] = 0;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setDuration(durations[i]);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    grown[s] = (Float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int slots = labels.size();
        // max starts at 1, so all-zero data gives flat bars instead of a division by zero.
        int max = 1;
        for (int[] values : series) {
            slots = Math.max(slots, values.length);
            for (int value : values) {
                max = Math.max(max, value);
            }
        }
        if (slots == 0) {
            return;
        }
        // Example: a width of 600 and 3 slots give 200 px per slot; a distance of 300 is capped to
        // a 100 px gap, leaving 100 px for the series to share.
        float slotWidth = (float) getWidth() / slots;
        float gap = Math.min(distance, slotWidth / 2);
        float barWidth = (slotWidth - gap) / Math.max(series.length, 1);
        // One line of font spacing is kept at the bottom for labels, and bars stand on this
        // baseline.
        float chartHeight = getHeight() - paint.getFontSpacing();
        for (int i = 0; i < series.length; i++) {
            paint.setColor(colours[i]);
            for (int j = 0; j < series[i].length; j++) {
                float left = j * slotWidth + gap / 2 + i * barWidth;
                // With max 20 and full growth, a value of 10 tops out at half of chartHeight and 5
                // at three quarters.
                float top = chartHeight * (1 - grown[i] * series[i][j] / max);
                canvas.drawRect(left, top, left + barWidth, chartHeight, paint);
            }
        }
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int j = 0; j < labels.size(); j++) {
            // The baseline is raised by the descent so that descenders stay inside the view.
            canvas.drawText(labels.get(j), (j + 0.5f) * slotWidth, getHeight() - paint.descent(), paint);
        }
    }
}
