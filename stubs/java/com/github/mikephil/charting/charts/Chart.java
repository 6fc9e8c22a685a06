// Stand-in for the MPAndroidChart library (not served here): a small working replacement of the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Base of the chart views: data, description, legend, no-data text, entry animation. */
public abstract class Chart extends View {
    protected BarData data;
    protected Description description = new Description();
    protected Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean touchEnabled = true;
    /** Share of the x range revealed by animateX, 1 when not animating. */
    protected float phaseX = 1f;
    /**
     * No text shows until setNoDataText is called, unlike the library, which has a default
     * message.
     */
    private String noDataText = "";
    private int noDataTextColor = Color.rgb(247, 189, 51);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Removes the data, so the no-data text is drawn. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Bounds are read from the data on every draw, so a redraw is all that is needed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** This chart does not fling. */
    public void setDragDecelerationEnabled(boolean enabled) {
    }

    /**
     * Ignored here, as is setDragDecelerationEnabled; the library uses both to slow a fling.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Reveals the data from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Draws the no-data text and returns true when there is nothing else to draw. */
    protected boolean drawNoData(Canvas canvas) {
        if (data != null && data.getEntryCount() > 0) {
            return false;
        }
        paint.setColor(noDataTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
        return true;
    }
}
