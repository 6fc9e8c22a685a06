/*
 * Draws each day cell of a week row for the haibin calendar view. A day can get a filled circle
 * when selected, or a light disc when it is today and not selected. Days with a scheme get a small
 * badge in the top-right corner holding the scheme text and a dot near the bottom. Every day gets
 * its number above its lunar label. Fixed sizes come from dp in the constructor, while mRadius
 * depends on cell size and is set in onPreviewHook. onDrawText recolours the inherited text paints
 * for every cell, so colour choice depends only on the day being drawn.
 */
package com.smart.bing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class SimpleWeekView extends WeekView {

    /**
     * Paint for the scheme text inside the corner badge; its colour is replaced by the day's
     * scheme colour on each draw.
     */
    private Paint mTextPaint = new Paint();
    /**
     * Radius shared by the selected circle and today's disc; it stays 0 until onPreviewHook runs.
     */
    private int mRadius;
    private Paint mSolarTermTextPaint = new Paint();
    private int mPadding;
    private float mPointRadius;
    /**
     * Distance from the cell's top padding to the badge text baseline, computed once from the
     * badge paint's font metrics.
     */
    private float mSchemeBaseLine;
    private Paint mPointPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();
    private float mCircleRadius;
    private Paint mSchemeBasicPaint = new Paint();


    public SimpleWeekView(Context context) {
        super(context);
        // 8dp 大小文本
        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSolarTermTextPaint.setColor(0xff489DFF);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);



        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(Color.WHITE);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xffEAEAEA);


        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context,2);



        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();

        // Starts at the badge centre (one radius down), subtracts the descent and adds half the
        // full line height (bottom minus top), then shifts 1dp lower.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
    }




    @Override
    protected void onPreviewHook() {
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division truncates first: a 110 px short side gives 110 / 11 = 10, times 5 = 50,
        // while 100 px gives 9 * 5 = 45.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The dot paint is shared by all cells, so its colour is set on every call: white on the
        // selected day, gray otherwise.
        if(isSelected(calendar)){
            mPointPaint.setColor(Color.WHITE);
        }
        else {
            mPointPaint.setColor(Color.GRAY);
        }
        // Dot is centred horizontally, three paddings (9dp) above the cell bottom.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - mPadding*3, mPointRadius, mPointPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Negative offset lifts the day number a sixth of the cell height above the base line,
        // while the lunar label sits a tenth below it.
        int top = -mItemHeight / 6;

        // 绘制 今日背景
        if (calendar.isCurrentDay() && !isSelected) {
            // Today's disc is skipped when selected, since onDrawSelected has already filled that
            // cell with the selected circle.
            canvas.drawCircle(cx, mItemHeight / 2, mRadius, mCurrentDayPaint);
        }


        if (hasScheme) {
            // Badge centre sits half a radius in from the right padding: with 3dp padding and 7dp
            // radius it is 6.5dp from the right edge and 10dp from the top.
            float centerX = x + mItemWidth - mPadding - mCircleRadius / 2;
            float centerY = mPadding + mCircleRadius;
            canvas.drawCircle(centerX, centerY, mCircleRadius, mSchemeBasicPaint);

            //绘制自定义日子
            mTextPaint.setColor(calendar.getSchemeColor());


            // Text starts one full radius left of the right padding with the paint's default left
            // alignment, on the baseline precomputed in the constructor.
            canvas.drawText(calendar.getScheme(), x + mItemWidth - mPadding - mCircleRadius, mPadding + mSchemeBaseLine, mTextPaint);

        }

        //自定义周末
        if(calendar.isWeekend() && calendar.isCurrentMonth()){
            mCurMonthTextPaint.setColor(0xff489DFF);
            mCurMonthLunarTextPaint.setColor(0xff489DFF);
            mSchemeTextPaint.setColor(0xff489DFF);
            mSchemeLunarTextPaint.setColor(0xff489DFF);
            mOtherMonthLunarTextPaint.setColor(0xff489DFF);
            mOtherMonthTextPaint.setColor(0xff489DFF);

        }

        else{
            mCurMonthTextPaint.setColor(0xff333333);
            mCurMonthLunarTextPaint.setColor(0xffCfCfCf);
            mSchemeTextPaint.setColor(0xff333333);
            mSchemeLunarTextPaint.setColor(0xffCfCfCf);
            mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
            mOtherMonthTextPaint.setColor(0xffe1e1e1);

        }

        // Paint precedence: selected first; then scheme days, using the current-month or
        // other-month number paint and the solar-term paint when a solar term exists; then plain
        // days, where today's paints win over solar-term and month paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint :mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint :
                                    calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 8 dp gives 22.0 + 0.5 = 22.5, truncated to 22.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }
}
