/*
 * Draws a filled circle with an optional centre image and, while a finger is held, a ring whose
 * sweep follows a 0-to-1 animator running for HOLD_MS. A press starts the animator; its update
 * listener writes progress, reports it and redraws through onDraw; its end listener raises
 * onFinish when progress reached 1. Lifting or cancelling the gesture earlier cancels the
 * animator, clears progress and reports onCancel. The finished flag, shared by the end listener
 * and the touch handler, makes a release after completion do nothing.
 */
package com.smart.bing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.smart.bing.R;

/**
 * Round button that must be held: while pressed a ring fills around the centre image; when it is
 * full the listener gets onFinish, and letting go earlier gives onCancel (a short tap still clicks).
 */
public class LongClickProgressView extends View {

    private static final long HOLD_MS = 1500;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * One animator is reused for every press; start() runs it again from 0.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(HOLD_MS);
    private Drawable centerDrawable;
    private OnLongClickStateListener onLongClickStateListener;
    /**
     * Fraction of the ring drawn, from 0 to 1; at 0 onDraw draws no ring.
     */
    private float progress;
    /**
     * Cleared on each ACTION_DOWN, so every new hold can finish once.
     */
    private boolean finished;

    public interface OnLongClickStateListener {
        void onProgress(float progress);

        void onFinish();

        void onCancel();
    }

    public LongClickProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getDrawable returns null when the attribute is not set, and onDraw then skips the image.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LongClickProgressView);
        centerDrawable = a.getDrawable(R.styleable.LongClickProgressView_centerDrawable);
        a.recycle();
        circlePaint.setColor(Color.parseColor("#F0506E"));
        ringPaint.setColor(Color.parseColor("#FFA94D"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            if (onLongClickStateListener != null) {
                onLongClickStateListener.onProgress(progress);
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when cancel() is called; the progress check keeps an
                // early release from counting as finished.
                if (progress >= 1f && !finished) {
                    finished = true;
                    if (onLongClickStateListener != null) {
                        onLongClickStateListener.onFinish();
                    }
                }
            }
        });
    }

    public void setCenterImage(int resId) {
        centerDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setOnLongClickStateListener(OnLongClickStateListener onLongClickStateListener) {
        this.onLongClickStateListener = onLongClickStateListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not clickable, touches get the default View handling, with no ring and
        // no callbacks.
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                finished = false;
                progress = 0;
                animator.start();
                // Returning true on ACTION_DOWN keeps the later move and up events of the gesture
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After onFinish the ring stays full and a release reports neither cancel nor
                // click.
                if (!finished) {
                    animator.cancel();
                    progress = 0;
                    invalidate();
                    if (onLongClickStateListener != null) {
                        onLongClickStateListener.onCancel();
                    }
                    // Only a real lift counts as a tap; ACTION_CANCEL reports onCancel without a
                    // click.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke width is a twelfth of the shorter side. For 120x120: ring 10, r 50, the circle
        // has radius 45, the image is a 50x50 square in the centre, and the ring stroke covers
        // radius 45 to 55.
        float ring = Math.min(getWidth(), getHeight()) / 12f;
        float r = Math.min(getWidth(), getHeight()) / 2f - ring;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r - ring / 2, circlePaint);
        if (centerDrawable != null) {
            int half = (int) (r / 2);
            centerDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            centerDrawable.draw(canvas);
        }
        if (progress > 0) {
            ringPaint.setStrokeWidth(ring);
            ringRect.set(cx - r, cy - r, cx + r, cy + r);
            // -90 degrees starts the arc at the top and it sweeps clockwise; progress 0.25 gives
            // 90 degrees, ending at the right.
            canvas.drawArc(ringRect, -90, 360 * progress, false, ringPaint);
        }
    }
}
