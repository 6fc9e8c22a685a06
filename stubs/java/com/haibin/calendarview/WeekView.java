// Stand-in for the CalendarView library (not served here): a small working replacement of the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of seven days of a CalendarView. Subclasses draw the cells; the paints and cell size are
 * set up here. A tap selects the day under it, a sideways swipe turns the month.
 */
public abstract class WeekView extends View {
    /**
     * Every paint gets a fixed colour and text size here, whereas the library takes these colours
     * and sizes from the attributes of the CalendarView that hosts the row.
     */
    protected Paint mCurMonthTextPaint = paint(0xff333333, 15), mOtherMonthTextPaint = paint(0xffe1e1e1, 15),
            mCurMonthLunarTextPaint = paint(0xffcfcfcf, 10), mOtherMonthLunarTextPaint = paint(0xffe1e1e1, 10),
            mSchemeTextPaint = paint(0xff333333, 15), mSchemeLunarTextPaint = paint(0xffcfcfcf, 10),
            mSelectTextPaint = paint(0xffffffff, 15), mSelectedLunarTextPaint = paint(0xffffffff, 10),
            mCurDayTextPaint = paint(0xffff4d4f, 15), mCurDayLunarTextPaint = paint(0xffff4d4f, 10),
            mSelectedPaint = paint(0xff489dff, 0), mSchemePaint = paint(0xff40db25, 0);
    protected int mItemWidth, mItemHeight;
    protected float mTextBaseLine;
    CalendarView calendarView;
    final List<Calendar> days = new ArrayList<>();
    private float downX;

    public WeekView(Context context) {
        super(context);
        mItemHeight = dp(56);
    }

    private Paint paint(int color, int sp) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(sp * getContext().getResources().getDisplayMetrics().scaledDensity);
        return p;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mItemWidth = w / 7;
        Paint.FontMetrics m = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - m.descent + (m.bottom - m.top) / 2;
    }

    /** Called before each draw, after the cell size is known. */
    protected void onPreviewHook() {
    }

    /** Draws the selected-day background; returns whether the scheme should still be drawn. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    protected boolean isSelected(Calendar calendar) {
        return calendarView != null && calendarView.isSelected(calendar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onPreviewHook();
        for (int i = 0; i < days.size(); i++) {
            Calendar c = days.get(i);
            int x = i * mItemWidth;
            boolean hasScheme = calendarView != null && calendarView.hasScheme(c);
            boolean selected = isSelected(c);
            boolean drawScheme = !selected || onDrawSelected(canvas, c, x, hasScheme);
            if (hasScheme && drawScheme) {
                mSchemePaint.setColor(c.getSchemeColor() != 0 ? c.getSchemeColor() : 0xff40db25);
                onDrawScheme(canvas, c, x);
            }
            onDrawText(canvas, c, x, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && calendarView != null && mItemWidth > 0) {
            float dx = event.getX() - downX;
            // A horizontal drag longer than two cells turns the month from inside this row. In the
            // library the row only takes taps, and month swipes are handled by the CalendarView's
            // pager.
            if (Math.abs(dx) > mItemWidth * 2) {
                calendarView.turnMonth(dx < 0 ? 1 : -1);
            } else {
                int i = (int) (event.getX() / mItemWidth);
                if (i >= 0 && i < days.size()) {
                    calendarView.onDayClick(days.get(i));
                }
            }
        }
        return true;
    }
}
