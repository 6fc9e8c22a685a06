// Stand-in for the MPAndroidChart library (not served here): a small working replacement of the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars with an x axis, optional left / right y axes and a legend. When a visible x range is set the
 * bars can be dragged sideways; zooming is not supported.
 */
public class BarChart extends Chart {
    /**
     * Draws the bars of one BarData with an x axis, optional y axes and a legend, and lays them
     * all out again on every onDraw. The only pan state is the x translation in the view port
     * matrix, which onTouchEvent shifts and onDraw clamps to the data.
     */
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private boolean drawGridBackground, drawBorders, drawBarShadow, fitBars, dragEnabled = true;
    private float visibleXRange, pendingMoveX = Float.NaN, lastTouchX;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** Widens the x range by half a bar on each side so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Zooming is not supported by this chart, so these settings have nothing to change. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * MPAndroidChart applies these minimum scales to its view port and so zooms the chart in, but
     * this stub ignores both values.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
    }

    /** At most this many x units are shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    /** Scrolls so that x is at the left edge (clamped to the data). */
    public void moveViewToX(float x) {
        pendingMoveX = x;
        invalidate();
    }

    /**
     * Only horizontal dragging is handled here. MPAndroidChart's touch listener also handles pinch
     * and double-tap zoom, fling deceleration and tapping a bar to highlight it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !dragEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            viewPortHandler.getMatrixTouch().postTranslate(event.getX() - lastTouchX, 0);
            invalidate();
        }
        lastTouchX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawNoData(canvas)) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float half = fitBars ? data.getBarWidth() / 2 : 0;
        float xMin = Float.isNaN(xAxis.axisMinimum) ? data.getXMin() - half : xAxis.axisMinimum;
        float xMax = Float.isNaN(xAxis.axisMaximum) ? data.getXMax() + half : xAxis.axisMaximum;
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        // This stub ignores any axis minimum or maximum set on the y axes and adds no space above
        // the tallest bar. In MPAndroidChart those settings fix the y bounds, and the y axis
        // leaves a top margin by default.
        float yMin = Math.min(data.getYMin(), 0), yMax = Math.max(data.getYMax(), 0);
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        RectF plot = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float valueSpace = 0;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            if (set.isDrawValuesEnabled()) {
                valueSpace = Math.max(valueSpace, set.getValueTextSize() * density * 1.3f);
            }
        }
        plot.top += valueSpace;
        if (legend.enabled) {
            plot.bottom -= legend.textSize * density * 1.8f;
        }
        if (xAxis.enabled) {
            plot.bottom -= xAxis.textSize * density * 1.6f;
        }
        if (axisLeft.enabled) {
            plot.left += yAxisWidth(axisLeft, yMax, density);
        }
        if (axisRight.enabled) {
            plot.right -= yAxisWidth(axisRight, yMax, density);
        }

        float range = visibleXRange > 0 && visibleXRange < xMax - xMin ? visibleXRange : xMax - xMin;
        float pxPerX = plot.width() / range;
        Matrix touch = viewPortHandler.getMatrixTouch();
        float[] m = new float[9];
        touch.getValues(m);
        float offset = Float.isNaN(pendingMoveX) ? -m[Matrix.MTRANS_X] : (pendingMoveX - xMin) * pxPerX;
        pendingMoveX = Float.NaN;
        offset = Math.max(0, Math.min(offset, (xMax - xMin) * pxPerX - plot.width()));
        touch.setTranslate(-offset, 0);
        float x0 = plot.left - offset - xMin * pxPerX;
        float pxPerY = plot.height() / (yMax - yMin);
        float y0 = plot.bottom + yMin * pxPerY;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        drawYAxis(canvas, axisLeft, plot, plot.left, Paint.Align.RIGHT, yMin, yMax, y0, pxPerY, density);
        drawYAxis(canvas, axisRight, plot, plot.right, Paint.Align.LEFT, yMin, yMax, y0, pxPerY, density);

        // Bars and their values, clipped to the plot so dragged-out bars disappear.
        canvas.save();
        canvas.clipRect(plot.left, 0, plot.right, getHeight());
        float revealTo = xMin + phaseX * (xMax - xMin);
        float bw = data.getBarWidth() / 2;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            List<BarEntry> values = set.getValues();
            for (int j = 0; j < values.size(); j++) {
                BarEntry e = values.get(j);
                if (e.getX() > revealTo) {
                    continue;
                }
                float left = x0 + (e.getX() - bw) * pxPerX, right = x0 + (e.getX() + bw) * pxPerX;
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, plot.top, right, plot.bottom, paint);
                }
                float top = y0 - Math.max(e.getY(), 0) * pxPerY;
                paint.setColor(set.getColor(j));
                canvas.drawRect(left, top, right, y0 - Math.min(e.getY(), 0) * pxPerY, paint);
                if (set.isDrawValuesEnabled()) {
                    ValueFormatter f = set.getValueFormatter();
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(set.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(f != null ? f.getFormattedValue(e.getY()) : xAxis.getFormattedLabel(e.getY()),
                            (left + right) / 2, top - 3 * density, paint);
                }
            }
        }
        canvas.restore();

        if (xAxis.enabled) {
            paint.setTextSize(xAxis.textSize * density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (float v : labelValues(xAxis, xMin, xMax)) {
                float x = x0 + v * pxPerX;
                if (x < plot.left - 1 || x > plot.right + 1) {
                    continue;
                }
                if (xAxis.drawGridLines) {
                    gridPaint(xAxis);
                    canvas.drawLine(x, plot.top, x, plot.bottom, paint);
                    paint.setPathEffect(null);
                }
                String label = xAxis.getFormattedLabel(v);
                if (xAxis.avoidFirstLastClipping) {
                    float w = paint.measureText(label) / 2;
                    x = Math.max(w, Math.min(x, getWidth() - w));
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.textColor);
                canvas.drawText(label, x, plot.bottom + paint.getTextSize() * 1.3f, paint);
            }
            if (xAxis.drawAxisLine) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(plot, paint);
        }
        // This stub never draws the Description, even when it is enabled, while MPAndroidChart
        // draws its text in the bottom-right corner.
        if (legend.enabled) {
            drawLegend(canvas, density);
        }
    }

    private float yAxisWidth(YAxis axis, float yMax, float density) {
        paint.setTextSize(axis.textSize * density);
        return paint.measureText(axis.getFormattedLabel(yMax)) + 6 * density;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, RectF plot, float x, Paint.Align align, float yMin, float yMax,
                           float y0, float pxPerY, float density) {
        if (!axis.enabled) {
            return;
        }
        paint.setTextSize(axis.textSize * density);
        for (float v : labelValues(axis, yMin, yMax)) {
            float y = y0 - v * pxPerY;
            if (axis.drawGridLines) {
                gridPaint(axis);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
                paint.setPathEffect(null);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.textColor);
            paint.setTextAlign(align);
            canvas.drawText(axis.getFormattedLabel(v), align == Paint.Align.RIGHT ? x - 3 * density : x + 3 * density,
                    y + paint.getTextSize() / 3, paint);
        }
        if (axis.drawAxisLine) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
        }
    }

    private void gridPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.gridColor);
        paint.setPathEffect(axis.gridDashPathEffect);
    }

    /** Label positions: forced ones spread evenly, otherwise round steps of at least the granularity. */
    private static List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> out = new ArrayList<>();
        int count = Math.max(axis.labelCount, 2);
        float step = axis.forceLabels ? (max - min) / (count - 1) : Math.max(axis.granularity, (max - min) / (count - 1));
        float start = axis.forceLabels ? min : (float) Math.ceil(min / step) * step;
        float shift = axis.centerAxisLabels ? step / 2 : 0;
        for (int i = 0; i < (axis.forceLabels ? count : 1000); i++) {
            float v = start + i * step + shift;
            if (v > max + step / 1000) {
                break;
            }
            out.add(v);
        }
        return out;
    }

    private void drawLegend(Canvas canvas, float density) {
        float size = legend.textSize * density;
        float x = getPaddingLeft(), y = getHeight() - getPaddingBottom() - size * 0.4f;
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            x += size * 1.2f;
            paint.setColor(legend.textColor);
            canvas.drawText(set.getLabel(), x, y, paint);
            x += paint.measureText(set.getLabel()) + size;
        }
    }
}
