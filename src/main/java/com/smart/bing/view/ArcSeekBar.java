/*
 * Reads colours, stroke widths and the starting progress from XML attributes once in the
 * constructor. Whenever the size changes it recomputes the arc's square and its rotated sweep
 * gradient, and onDraw then paints the track followed by the progress. setProgress clamps its
 * value to 0–100 and requests a redraw.
 */
package com.smart.bing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.smart.bing.R;

/**
 * Progress arc of 270 degrees, open at the bottom: a background track and a progress arc shaded
 * from the start colour through the first colour to the progress colour. Progress is 0 to 100.
 */
public class ArcSeekBar extends View {

    /**
     * Angles run clockwise from three o'clock: starting at 135° (lower left) and sweeping 270°
     * ends at 45° (lower right), which leaves a 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135, SWEEP_ANGLE = 270;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final int[] progColors;
    private int progress;

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcSeekBar);
        backPaint.setColor(a.getColor(R.styleable.ArcSeekBar_backColor, Color.parseColor("#E8E8E8")));
        backPaint.setStrokeWidth(a.getDimension(R.styleable.ArcSeekBar_backWidth, 8 * density));
        progPaint.setStrokeWidth(a.getDimension(R.styleable.ArcSeekBar_progWidth, 8 * density));
        int progColor = a.getColor(R.styleable.ArcSeekBar_progColor, Color.parseColor("#3396FB"));
        // The start and first colours fall back to the progress colour, so without those
        // attributes the arc is a single colour.
        progColors = new int[]{a.getColor(R.styleable.ArcSeekBar_progStartColor, progColor),
                a.getColor(R.styleable.ArcSeekBar_progFirstColor, progColor), progColor};
        progress = a.getInt(R.styleable.ArcSeekBar_progressSeek, 0);
        a.recycle();
        for (Paint p : new Paint[]{backPaint, progPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Half of the wider stroke is kept inside the bounds so that the stroke is not clipped at
        // the edges.
        float inset = Math.max(backPaint.getStrokeWidth(), progPaint.getStrokeWidth()) / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Example: a 300×200 view with no padding and 8px strokes gives size 200, left 50 and top
        // 0, so arcRect becomes (54, 4, 246, 196).
        arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        // the gradient turns with the arc so that its start colour sits at the arc's start
        SweepGradient shader = new SweepGradient(arcRect.centerX(), arcRect.centerY(), progColors,
                new float[]{0f, SWEEP_ANGLE / 720f, SWEEP_ANGLE / 360f});
        // Gradient positions are fractions of a full turn. Once the gradient is rotated by
        // START_ANGLE, 0, 0.375 and 0.75 put the start colour at the arc's start, the first colour
        // at its midpoint and the progress colour at its end.
        Matrix m = new Matrix();
        m.setRotate(START_ANGLE, arcRect.centerX(), arcRect.centerY());
        shader.setLocalMatrix(m);
        progPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, backPaint);
        if (progress > 0) {
            // Example: progress 40 sweeps 270 × 40 / 100 = 108°.
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progPaint);
        }
    }
}
