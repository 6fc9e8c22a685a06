/*
 * Draws a sleep timeline on a fixed dark background, with each SleepChartValueBean drawn as one
 * rounded bar. A bar's width is its timeLong share of mTotalTime across the inner width, and its
 * row comes from the bean's element level. Bars are laid left to right by advancing
 * currDrawLeftPoint, so list order is time order. onSizeChanged derives the inner size and row
 * heights that onDraw relies on. setData swaps in the list and requests a redraw, while
 * setTotalTime only stores the divisor, so a new total shows at the next redraw, such as the one
 * setData posts.
 */
package com.smart.bing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lm.library.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepChartView extends View {

    /**
     * 获取屏幕分辨率
     */
    private float mWidthPixels = 0;
    /**
     * Screen size in pixels, read only by onMeasure when the parent does not fix a dimension.
     */
    private float mHeightPixels = 0;
    /**
     * 设置总数
     */
    private float mTotalTime = 100;
    /**
     * Segments in drawing order; null until setData, which turns null or empty input into an empty
     * list.
     */
    private List<SleepChartValueBean> mDataList;
    private int width = 0;
    private int height = 0;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Paddings are raw pixels, not dp.
     */
    private int leftPadding = 5;
    private int rightPadding = 10;
    private int topPadding = 15;
    private int bottomPadding = 15;
    /**
     * Placeholders until onSizeChanged makes a row a sixth of the inner height and the gap below
     * it half that.
     */
    private int elementHeight = 20;
    private int elementLineHeight = 30;


    private Paint mMainPaint = new Paint();
    private Paint mLinePaint = new Paint();
    private Paint mVerticalLinePaint = new Paint();
    private Paint mDashPathEffectLinePaint = new Paint();


    /**
     * Corner radius of each bar, 2dp converted once at construction.
     */
    int roundRectR = ConvertUtils.dp2px(getContext(), 2);

    /**
     * Running x where the next bar starts; reset to leftPadding at the start of every onDraw.
     */
    private float currDrawLeftPoint = leftPadding;

    public SleepChartView(Context context) {
        this(context, null);
    }

    public SleepChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取分辨率
        mWidthPixels = getResources().getDisplayMetrics().widthPixels;
        mHeightPixels = getResources().getDisplayMetrics().heightPixels;

        // Bar fill paint; only its shader changes per segment, and its colour stays the Paint
        // default.
        mMainPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMainPaint.setStrokeWidth(5);
        mMainPaint.setAntiAlias(true);


        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(5);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#A374F7"));


        mVerticalLinePaint.setStyle(Paint.Style.STROKE);
        mVerticalLinePaint.setStrokeWidth(ConvertUtils.dp2px(getContext(), 2));
        mVerticalLinePaint.setAntiAlias(true);
        mVerticalLinePaint.setColor(Color.parseColor("#CDE4E4"));

        mDashPathEffectLinePaint.setStyle(Paint.Style.STROKE);
        mDashPathEffectLinePaint.setStrokeWidth(ConvertUtils.dp2px(getContext(), 2));
        mDashPathEffectLinePaint.setAntiAlias(true);
        mDashPathEffectLinePaint.setColor(Color.parseColor("#806AA544"));
        // Dash pattern of 12 px drawn, 10 px skipped.
        mDashPathEffectLinePaint.setPathEffect(new DashPathEffect(new float[]{12, 10}, 0));


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Widths that are not exact (wrap_content or unspecified) fall back to the full screen
        // width.
        if (mWidthMode != MeasureSpec.EXACTLY) {
            mWidthSize = (int) mWidthPixels;
        }
        if (mHeightMode != MeasureSpec.EXACTLY) {
            // Fallback height is a third of the screen plus 40 px: a 1920 px tall screen gives
            // 680.
            mHeightSize = (int) (mHeightPixels / 3) + 40;
        }
        setMeasuredDimension(mWidthSize, mHeightSize);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Inner drawing area after removing the fixed paddings.
        this.mViewWidth = width - leftPadding - rightPadding;
        this.mViewHeight = height - topPadding - bottomPadding;
        // With 600 px inner height, rows are 100 px and gaps 50 px, so level 3 spans 465 to 565
        // from the 15 px top padding.
        this.elementHeight = this.mViewHeight / 6;
        this.elementLineHeight = ((this.mViewHeight / 6) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawColor(Color.parseColor("#363D69"));
        // Without this reset each redraw would start where the previous pass ended, pushing bars
        // further right every time.
        currDrawLeftPoint = leftPadding;
        // Nothing is drawn without segments, so an empty list leaves only the
        // background.
        if (mDataList != null && mDataList.size() > 0) {
            //画图
            for (int i = 0; i < mDataList.size(); i++) {
                SleepChartValueBean bean = mDataList.get(i);

                // Share of the inner width: with mTotalTime 100, timeLong 20 and mViewWidth 1065,
                // the bar is 213 px wide; valueHeight holds this horizontal width.
                final double valueHscale = (bean.getTimeLong() * 1.0) / mTotalTime;
                final float valueHeight = (float) ((mViewWidth) * valueHscale);

                final int elementLevel = bean.getElementLevel();
                int[] colors;
                float[] positions;
                LinearGradient shader;
                // Shaders are cleared per segment so a status outside 0 to 4 draws with the
                // paint's plain colour rather than the previous bar's gradient.
                mMainPaint.setShader(null);
                mLinePaint.setShader(null);
                int status = bean.getStatus();
                if (i == 0) {
                    Path path = new Path();
                    // Each level moves down by one row plus one gap from the top padding.
                    final float top = topPadding + (elementHeight * elementLevel) + (elementLevel * elementLineHeight);
                    final float bottom = top + elementHeight;
                    RectF rect = new RectF(currDrawLeftPoint, top, currDrawLeftPoint + valueHeight, bottom);
                    path.addRoundRect(rect, roundRectR, roundRectR, Path.Direction.CCW);
                    // Status 0 is the only three-colour gradient; the other statuses repeat one
                    // colour three times and so draw solid.
                    if (0 == status) {
                        colors = new int[]{
                                Color.parseColor("#FD886C"),
                                Color.parseColor("#C49879"),
                                Color.parseColor("#A1A281")};
                        positions = new float[]{0.0f, 0.7f, 1.0f};
                        shader = new LinearGradient(currDrawLeftPoint, top, currDrawLeftPoint, bottom, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }
                    if (1 == status) {
                        colors = new int[]{
                                Color.parseColor("#F5C853"),
                                Color.parseColor("#F5C853"),
                                Color.parseColor("#F5C853")
                        };
                        positions = new float[]{0.0f, 0.7f, 1.0f};
                        shader = new LinearGradient(currDrawLeftPoint, top, currDrawLeftPoint, bottom, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }
                    if (2 == status) {
                        colors = new int[]{
                                Color.parseColor("#BB5AE7"),
                                Color.parseColor("#BB5AE7"),
                                Color.parseColor("#BB5AE7")
                        };
                        positions = new float[]{0.0f, 0.5f, 1.0f};
                        shader = new LinearGradient(currDrawLeftPoint, top, currDrawLeftPoint, bottom, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }
                    if (3 == status) {
                        colors = new int[]{
                                Color.parseColor("#4623F3"),
                                Color.parseColor("#4623F3"),
                                Color.parseColor("#4623F3")
                        };
                        positions = new float[]{0.0f, 0.7f, 1.0f};
                        // Statuses 3 and 4 run their gradient from bottom to top; with one
                        // repeated colour the result looks the same either way.
                        shader = new LinearGradient(currDrawLeftPoint, bottom, currDrawLeftPoint, top, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }
                    if (4 == status) {
                        colors = new int[]{
                                Color.parseColor("#EB8B73"),
                                Color.parseColor("#EB8B73"),
                                Color.parseColor("#EB8B73")
                        };
                        positions = new float[]{0.0f, 0.7f, 1.0f};
                        shader = new LinearGradient(currDrawLeftPoint, bottom, currDrawLeftPoint, top, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }

                    canvas.drawPath(path, mMainPaint);
                } else {
                    Path path = new Path();
                    // Same geometry and colour choice as for the first segment.
                    final float top = topPadding + (elementHeight * elementLevel) + (elementLevel * elementLineHeight);
                    final float bottom = top + elementHeight;
                    RectF rect = new RectF(currDrawLeftPoint, top, currDrawLeftPoint + valueHeight, bottom);
                    path.addRoundRect(rect, roundRectR, roundRectR, Path.Direction.CCW);
                    if (0 == status) {
                        colors = new int[]{
                                Color.parseColor("#FD886C"),
                                Color.parseColor("#C49879"),
                                Color.parseColor("#A1A281")};
                        positions = new float[]{0.0f, 0.7f, 1.0f};
                        shader = new LinearGradient(currDrawLeftPoint, top, currDrawLeftPoint, bottom, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }
                    if (1 == status) {
                        colors = new int[]{
                                Color.parseColor("#F5C853"),
                                Color.parseColor("#F5C853"),
                                Color.parseColor("#F5C853")
                        };
                        positions = new float[]{0.0f, 0.7f, 1.0f};
                        shader = new LinearGradient(currDrawLeftPoint, top, currDrawLeftPoint, bottom, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }
                    if (2 == status) {
                        colors = new int[]{
                                Color.parseColor("#BB5AE7"),
                                Color.parseColor("#BB5AE7"),
                                Color.parseColor("#BB5AE7")
                        };
                        positions = new float[]{0.0f, 0.5f, 1.0f};
                        shader = new LinearGradient(currDrawLeftPoint, top, currDrawLeftPoint, bottom, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }
                    if (3 == status) {
                        colors = new int[]{
                                Color.parseColor("#4623F3"),
                                Color.parseColor("#4623F3"),
                                Color.parseColor("#4623F3")
                        };
                        positions = new float[]{0.0f, 0.7f, 1.0f};
                        shader = new LinearGradient(currDrawLeftPoint, bottom, currDrawLeftPoint, top, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }
                    if (4 == status) {
                        colors = new int[]{
                                Color.parseColor("#EB8B73"),
                                Color.parseColor("#EB8B73"),
                                Color.parseColor("#EB8B73")
                        };
                        positions = new float[]{0.0f, 0.7f, 1.0f};
                        shader = new LinearGradient(currDrawLeftPoint, bottom, currDrawLeftPoint, top, colors, positions, Shader.TileMode.CLAMP);
                        mMainPaint.setShader(shader);
                    }

                    canvas.drawPath(path, mMainPaint);

                }
                // Advance by this bar's width so the next segment starts flush against it.
                currDrawLeftPoint += valueHeight;

            }


            canvas.restore();

        }


    }


    public void setData(List<SleepChartValueBean> list) {
        // Null or empty input becomes an empty list, so onDraw paints only the background.
        if (list == null || list.isEmpty()) {
            this.mDataList = new ArrayList<>();
        } else {
            this.mDataList = list;
        }
        // postInvalidate schedules the redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    public void setTotalTime(float totalTime) {
        // Stored without invalidating; it takes effect on the next draw.
        this.mTotalTime = totalTime;
    }

}
