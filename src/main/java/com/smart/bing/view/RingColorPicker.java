/*
 * A custom Android view that draws a hue ring from a sweep gradient, a draggable mark on the ring,
 * and an image in the center that acts as a toggle button. The mark's position is held as an angle
 * in degrees, measured clockwise from the top. onDraw turns that angle into mark coordinates and
 * reports changes to OnRingColorPickerChangeListener. onTouchEvent sets the angle from touches,
 * runs a Timer for the center long press, and turns the angle back into currentColor on release.
 * onMeasure (or setColorPickerStyle) must set the center, the radii and the ring shader before any
 * drawing or hit test is meaningful.
 */
package com.smart.bing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.smart.bing.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RingColorPicker extends View {
    private static final String TAG = "RingColorPicker";
    private int width;
    private int height;
    private float circleX;
    private float circleY;
    private float innerRadius;
    private float outerRadius;
    /**
     * Ring thickness in pixels; the 100 here is read as dp and converted in the constructor when
     * the attribute is absent.
     */
    private int RingWidth = 100;
    private float markPointX;
    private float markPointY;
    private PickerStyle colorPickerStyle = PickerStyle.MARK_RING_INNER;

    private Paint paintCircleRing;
    private Paint centerPaint;
    private Paint paintSelecter;
    private Paint paintSelecterStroke;
    /**
     * Mark fill color; with markAutoColor set, onDraw overrides the paint with the ring color
     * under the mark.
     */
    private int colorMarkFill = 0xafffffff;
    private boolean markStroke = false;
    private int colorMarkStroke = Color.BLACK;
    /**
     * Degrees clockwise from 12 o'clock. The ring gradient starts at 3 o'clock, so hue = angle -
     * 90, wrapped into 0..360.
     */
    private float angle = 0;

    private boolean markAutoColor = true;
    private int spreadAlpha = 128;
    private int markStrokeWidth = 1;

    private Bitmap centerBitmap = null;
    private Paint centerBitmapPaint;

    private int tintColor = Color.BLACK;
    private boolean isTint = false;
    //0~255
    private int centerImageAlpha = 255;

    private Shader shader;
    private static final int CENTER_CIRCLE_WIDTH = 5;


    private boolean checked = false;
    private OnRingColorPickerChangeListener onRingColorPickerChangeListener;
    private OnCheckedChangeListener onCheckedChangeListener;



    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    /**
     * Seven evenly spaced stops, each 60 degrees of sweep apart; the first and last are the same
     * so the gradient closes with no seam at 3 o'clock.
     */
    private final int[] mCircleColors = new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};


    private boolean isRingDown = false;
    private boolean isMarkPointRangeDown = false;
    /**
     * Tells the next angle report whether a touch caused it; setInitMarkToXY clears it after each
     * report.
     */
    private boolean isFromUser = false;
    /**
     * True between a press on the center button and the long press firing, a release, or a move of
     * more than 20 px.
     */
    private boolean isButtonClick = false;
    /**
     * Last angle passed to onChangeListener, so a redraw with an unchanged angle reports nothing.
     */
    private float oleAngle = 0;
    private TimerTask timerTaskLongDown;
    private Timer timer;
    private static final int LONGPRESSTIME = 300;
    /**
     * Press position for the center button, used to cancel the long press once the finger drifts.
     */
    private float lastX;
    private float lastY;
    /**
     * Set when the long-click listener returns true, so the release that follows neither toggles
     * checked nor fires the click listener.
     */
    private boolean isLongClick = false;
    /**
     * Kept in step with angle: on release and in setAngle(float) only the hue is replaced, so
     * saturation and value carry over.
     */
    private int currentColor;

    /**
     * Gradient colors for the center image; onDraw uses it only when it holds more than one color.
     */
    private int[] tintArrayColor;

    public RingColorPicker(Context context) {
        this(context, null);
    }

    public RingColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before init() because init copies fill, stroke and alpha values into
        // the paints.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingColorPicker);
        angle = a.getFloat(R.styleable.RingColorPicker_angle, angle);
        colorMarkFill = a.getColor(R.styleable.RingColorPicker_markBackground, colorMarkFill);
        colorMarkStroke = a.getColor(R.styleable.RingColorPicker_markStrokeColor, colorMarkStroke);
        markStroke = a.getBoolean(R.styleable.RingColorPicker_isMarkStroke, markStroke);
        // getDimensionPixelOffset returns pixels and truncates; the fallback is converted from dp
        // so both paths give pixels.
        RingWidth = a.getDimensionPixelOffset(R.styleable.RingColorPicker_ringWidth, dp2px(context, RingWidth));
        markAutoColor = a.getBoolean(R.styleable.RingColorPicker_isMarkAutoColor, markAutoColor);
        spreadAlpha = a.getInt(R.styleable.RingColorPicker_spreadAlpha, spreadAlpha);
        markStrokeWidth = a.getDimensionPixelOffset(R.styleable.RingColorPicker_markStrokeWidth, dp2px(context, markStrokeWidth));

        centerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_image_bm);
        centerImageAlpha = a.getInt(R.styleable.RingColorPicker_centerImageAlpha, centerImageAlpha);

        //tint
        isTint = a.hasValue(R.styleable.RingColorPicker_tint);
        if (isTint) {
            tintColor = a.getColor(R.styleable.RingColorPicker_tint, tintColor);
        }

        checked = a.getBoolean(R.styleable.RingColorPicker_checked, checked);

        // A currentColor attribute takes precedence over the angle attribute. Color.parseColor
        // throws on a string it cannot parse, and nothing here catches it. Example: "#00FF00"
        // gives hue 120, so angle 210, which is lower left of the bottom.
        String color = a.getString(R.styleable.RingColorPicker_currentColor);
        if (color != null) {
            currentColor = Color.parseColor(color);
            float[] hsv = new float[3];
            ColorUnit.colorToHSV(currentColor, hsv);
            angle = hsv[0] + 90;
            if (angle > 360) {
                angle -= 360;
            }
        } else {
            // With no color given, the color comes from the angle instead. The default angle 0
            // gives hue -90, wrapped to 270, at full saturation and value.
            float hue = angle - 90;
            if (hue < 0) {
                hue += 360;
            }
            currentColor = ColorUnit.HSVToColor(255, hue, 1, 1);
        }
        // Attribute integers other than 0, 1 and 2 leave the default MARK_RING_INNER.
        int style = a.getInteger(R.styleable.RingColorPicker_colorPickerStyle, 0);
        if (style == 0) {
            colorPickerStyle = PickerStyle.MARK_RING_INNER;
        } else if (style == 1) {
            colorPickerStyle = PickerStyle.MARK_RING_OUTER;
        } else if (style == 2) {
            colorPickerStyle = PickerStyle.MARK_RING_DOWN_OUTER;
        }


        init();
        a.recycle();

    }

    /**
     * The int of each constant equals the colorPickerStyle attribute value the constructor maps to
     * it.
     */
    public enum PickerStyle {
        MARK_RING_INNER(0),
        MARK_RING_OUTER(1),
        MARK_RING_DOWN_OUTER(2);

        private int style;

        PickerStyle(int style) {
            this.style = style;
        }

        public int getStyle() {
            return style;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // A nonzero start padding wins over left padding (and end over right). Four extra pixels
        // keep anti-aliased edges from being clipped.
        int paddingLeft = getPaddingStart() == 0 ? getPaddingLeft() : getPaddingStart();
        paddingLeft += 4;
        int paddingRight = getPaddingEnd() == 0 ? getPaddingRight() : getPaddingEnd();
        paddingRight += 4;
        int paddingTop = getPaddingTop() + 4;
        int paddingBottom = getPaddingBottom() + 4;
        // In the outer styles the mark is a circle of radius RingWidth centered mid-ring, so it
        // overhangs the ring by RingWidth/2; the extra padding keeps it inside the view.
        if (colorPickerStyle == PickerStyle.MARK_RING_OUTER || colorPickerStyle == PickerStyle.MARK_RING_DOWN_OUTER) {
            paddingLeft += RingWidth / 2;
            paddingRight += RingWidth / 2;
            paddingTop += RingWidth / 2;
            paddingBottom += RingWidth / 2;
        }

        // Example: 600x400 view, no padding, MARK_RING_INNER, RingWidth 100: w=592, h=392,
        // size=392, center (300, 200), outerRadius 196, innerRadius 96.
        int w = width - paddingLeft - paddingRight;
        int h = height - paddingTop - paddingBottom;

        int size;
        if (w > h) {
            size = h;
        } else {
            size = w;
        }

        circleX = paddingLeft + (width - paddingLeft - paddingRight) / 2;
        circleY = paddingTop + (height - paddingTop - paddingBottom) / 2;

        outerRadius = size / 2;
        innerRadius = outerRadius - RingWidth;

        // SweepGradient starts at the positive x axis (3 o'clock) and runs clockwise on screen;
        // interpCircleColor assumes the same layout.
        shader = new SweepGradient(circleX, circleY, mCircleColors, null);
        paintCircleRing.setShader(shader);


    }


    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);

        Path topPath = new Path();
        RectF ovalOut = new RectF(circleX - outerRadius, circleY - outerRadius, circleX + outerRadius, circleY
                + outerRadius);

        RectF ovalIn = new RectF(circleX - innerRadius, circleY - innerRadius, circleX + innerRadius, circleY
                + innerRadius);

        // The outer circle is added clockwise and the inner one traced counterclockwise (sweep
        // -360). Under the default winding fill rule the center then winds to zero and stays
        // empty, leaving a band.
        topPath.addArc(ovalOut, 0, 360);
        topPath.arcTo(ovalIn, 359, -360);
        topPath.close();

        canvas.drawPath(topPath, paintCircleRing);


        // Recomputing the mark from angle on each draw places it mid-ring even after setAngle(x,
        // y) put it on the outer edge. This call is also where change events reach the listener.
        setInitMarkToXY(angle);
        // Despite its name this is the mark's radius: RingWidth/3 fits inside the band for the
        // inner and pressed-outer styles, while MARK_RING_OUTER uses RingWidth.
        int strokeWidth = RingWidth;
        if (colorPickerStyle == PickerStyle.MARK_RING_INNER || colorPickerStyle == PickerStyle.MARK_RING_DOWN_OUTER) {
            strokeWidth = RingWidth / 3;
        }
        if (markAutoColor) {
            paintSelecter.setColor(interpCircleColor(mCircleColors, angle));
        }
        //Mark
        if (colorPickerStyle == PickerStyle.MARK_RING_DOWN_OUTER && isMarkPointRangeDown) {
            Paint paintStartTick = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintStartTick.setStyle(Paint.Style.FILL);
            int c;
            if (markAutoColor) {
                c = interpCircleColor(mCircleColors, angle);
            } else {
                c = colorMarkFill;
            }
            paintStartTick.setShader(new RadialGradient(markPointX, markPointY, RingWidth, new int[]{c,
                    ColorUnit.toColor(c, 30)}, null, Shader.TileMode.CLAMP));
            canvas.drawCircle(markPointX, markPointY, RingWidth, paintStartTick);

        } else {
            canvas.drawCircle(markPointX, markPointY, strokeWidth, paintSelecter);
        }
        // The stroke circle is inset by half the stroke width so its outer edge lines up with the
        // fill. MARK_RING_OUTER shows it only when markStroke is set.
        if (markStroke || colorPickerStyle != PickerStyle.MARK_RING_OUTER) {
            canvas.drawCircle(markPointX, markPointY, strokeWidth - markStrokeWidth / 2,
                    paintSelecterStroke);
        }

        if (centerBitmap != null) {
            // The image is scaled into the square that circumscribes the ring's hole, with sides 2
            // * innerRadius.
            int w = (int) innerRadius;
            if (tintArrayColor != null && tintArrayColor.length > 1) {
                // The gradient bitmap replaces centerBitmap, so each later draw applies the
                // gradient to the result of the previous one.
                Bitmap testBitmap = getGradientBitmap(centerBitmap, tintArrayColor);
                centerBitmap = testBitmap;
                canvas.drawBitmap(centerBitmap, null, new Rect((int) (circleX - w), (int) (circleY - w),
                        (int) (circleX + w), (int) (circleY + w)), null);
            } else {
                // centerBitmapPaint carries both the SRC_IN tint and centerImageAlpha, so the
                // alpha only shows when a tint is active.
                canvas.drawBitmap(centerBitmap, null, new Rect((int) (circleX - w), (int) (circleY - w),
                        (int) (circleX + w), (int) (circleY + w)), isTint ? centerBitmapPaint : null);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // On each event inside the ring or on the mark, the parent is asked not to intercept, so a
        // scrolling container does not take over a drag.
        if (isPointRange(x, y) || isMarkPointRange(x, y)) {
            ViewParent parent = getParent();
            parent.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only presses inside the ring band report onStartTrackingTouch; a press on an
                // overhanging mark outside the band still gets onStopTrackingTouch on release.
                if (isPointRange(x, y)) {
                    if (onRingColorPickerChangeListener != null) {
                        onRingColorPickerChangeListener.onStartTrackingTouch(this);
                    }
                    isRingDown = true;

                    if (isMarkPointRange(x, y)) {
                        isMarkPointRangeDown = true;
                        if (colorPickerStyle == PickerStyle.MARK_RING_DOWN_OUTER) {
                            invalidate();
                        }
                    } else {
                        isFromUser = true;
                        if (colorPickerStyle == PickerStyle.MARK_RING_DOWN_OUTER) {
                            isMarkPointRangeDown = true;
                        }
                        setAngle(x, y);
                    }
                } else {
                    // Outside the band the mark can still be grabbed, which matters for
                    // MARK_RING_OUTER, whose mark extends past the ring.
                    isRingDown = false;
                    if (isMarkPointRange(x, y)) {
                        isMarkPointRangeDown = true;
                        if (colorPickerStyle == PickerStyle.MARK_RING_DOWN_OUTER) {
                            invalidate();
                        }
                    }

                }
                // Start the long-press timer for the center button
                if (isCenterButton(x, y)) {
                    timer = new Timer();
                    // TimerTask runs on the Timer's background thread, so the listener call is
                    // posted to the view's UI thread.
                    timerTaskLongDown = new TimerTask() {
                        @Override
                        public void run() {
                            // The listener runs on the UI thread; a release or a move that came
                            // first has already cleared isButtonClick.
                            post(() -> {
                                if (!isButtonClick) {
                                    return;
                                }
                                isButtonClick = false;
                                if (onLongClickListener != null) {
                                    isLongClick = onLongClickListener.onLongClick(RingColorPicker.this);
                                }
                            });
                        }
                    };
                    isButtonClick = true;
                    // Fires once after 300 ms; the one-day period only matters if nothing cancels
                    // the timer.
                    timer.schedule(timerTaskLongDown, LONGPRESSTIME, 1000 * 60 * 60 * 24);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release turns the final angle into currentColor, replacing only the hue.
                // Example: angle 30 gives hue -60, wrapped to 300.
                float[] hsv = new float[3];
                ColorUnit.colorToHSV(currentColor, hsv);
                hsv[0] = angle - 90;
                if (hsv[0] < 0) {
                    hsv[0] += 360;
                }
                currentColor = ColorUnit.HSVToColor(255, hsv[0], hsv[1], hsv[2]);

                // A tap ends on the center button and toggles checked (reported as from the user)
                // and then fires the click listener, unless a long click already consumed the
                // press.
                if (isCenterButton(x, y)) {
                    if (!isLongClick) {
                        setChecked(!checked, true);
                        if (onClickListener != null) {
                            onClickListener.onClick(this);
                        }
                    }
                }
                //repaint
                invalidate();
                // Both the task and the timer are cancelled; Timer.cancel also stops its
                // background thread.
                if (timerTaskLongDown != null) {
                    timerTaskLongDown.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (isRingDown || isMarkPointRangeDown) {
                    if (onRingColorPickerChangeListener != null) {
                        onRingColorPickerChangeListener.onStopTrackingTouch(this);
                    }
                }
                // Every gesture flag is reset here so the next ACTION_DOWN starts clean.
                isRingDown = false;
                isMarkPointRangeDown = false;
                isButtonClick = false;
                isLongClick = false;
                break;
            case MotionEvent.ACTION_MOVE:

                // Once a ring press is down, the drag starts only when the finger reaches the
                // mark; a ring press that jumped the mark reaches it on the next move, because the
                // redraw moved the mark under the finger.
                if (isRingDown) {
                    if (isMarkPointRangeDown) {
                        isFromUser = true;
                        setAngle(x, y);
                    } else {
                        if (isMarkPointRange(x, y)) {
                            isMarkPointRangeDown = true;
                            if (colorPickerStyle == PickerStyle.MARK_RING_DOWN_OUTER) {
                                invalidate();
                            }
                        }
                    }
                } else {
                    if (isMarkPointRangeDown) {
                        isFromUser = true;
                        setAngle(x, y);
                    }
                }
                if (isButtonClick) {
                    // Moving too far cancels the pending long press
                    if (Math.abs(lastX - x) > 20 || Math.abs(lastY - y) > 20) {
                        isButtonClick = false;
                        if (timerTaskLongDown != null) {
                            timerTaskLongDown.cancel();
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }

                break;
            // Cancel does the same cleanup as release, but it does not update currentColor and
            // does not fire any click.
            case MotionEvent.ACTION_CANCEL:

                Log.e("onTouchEvent", "取消操作");
                if (timerTaskLongDown != null) {
                    timerTaskLongDown.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (isRingDown || isMarkPointRangeDown) {
                    if (onRingColorPickerChangeListener != null) {
                        onRingColorPickerChangeListener.onStopTrackingTouch(this);
                    }
                }
                isRingDown = false;
                isMarkPointRangeDown = false;
                isButtonClick = false;
                isLongClick = false;
                break;

        }

        // Returning true for every event keeps this view receiving the rest of each gesture,
        // including moves outside the ring.
        return true;
    }


    public void setOnRingColorPickerChangeListener(OnRingColorPickerChangeListener onRingColorPickerChangeListener) {
        this.onRingColorPickerChangeListener = onRingColorPickerChangeListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }


    /**
     * The overrides keep both listeners in fields instead of passing them to View, so clicks come
     * only from the center-button logic in onTouchEvent.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }


    /**
     * Accepts any float; only one wrap is applied, so values should stay within 0..360 for the hue
     * to land in range.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        // The hue follows the angle as on release; saturation and value are kept.
        float[] hsv = new float[3];
        ColorUnit.colorToHSV(currentColor, hsv);
        hsv[0] = angle - 90;
        if (hsv[0] < 0) {
            hsv[0] += 360;
        }
        currentColor = ColorUnit.HSVToColor(255, hsv[0], hsv[1], hsv[2]);
        // Marks the next angle report from onDraw as not caused by the user.
        isFromUser = false;
        invalidate();

    }

    public float getAngle() {

        return angle;
    }


    public void setRingWidth(int ringWidth) {
        // Takes dp and stores pixels; the radii from the last measure stay as they are.
        this.RingWidth = dp2px(getContext(), ringWidth);
        invalidate();
    }

    public int getRingWidth() {
        return RingWidth;
    }

    public void setMarkBackground(int color) {
        this.colorMarkFill = color;
        // With markAutoColor set, onDraw replaces this paint color on every draw, so the fill
        // color shows only when auto coloring is off.
        paintSelecter.setColor(color);
        invalidate();
    }


    public void setMarkBackground(Color color) {

        setMarkBackground(color.toArgb());
    }

    public void setMarkBackground(String color) {
        // An unparseable string is logged and ignored, so the previous color stays.
        try {
            setMarkBackground(Color.parseColor(color));
        } catch (Exception e) {
            Log.e("setSelecterBackground", e.getMessage());

        }
    }

    @ColorInt
    public int getMarkBackground() {
        return colorMarkFill;
    }

    public void setMarkStrokeColor(int strokeColor) {
        this.colorMarkStroke = strokeColor;
        paintSelecterStroke.setColor(colorMarkStroke);
        invalidate();
    }

    public void setMarkStrokeColor(Color color) {
        setMarkStrokeColor(color.toArgb());
    }

    /**
     * Same as the String overload of setMarkBackground: parse errors are logged and the stroke
     * color stays.
     */
    public void setMarkStrokeColor(String color) {
        try {
            setMarkStrokeColor(Color.parseColor(color));
        } catch (Exception e) {
            Log.e("setSelecterStroke", e.getMessage());
        }
    }


    @ColorInt
    public int getMarkStrokeColor() {
        return colorMarkStroke;
    }

    public void setMarkStroke(boolean strike) {
        this.markStroke = strike;
        invalidate();
    }

    public boolean isMarkStroke() {
        return markStroke;
    }

    /**
     * Padding depends on the style, so the geometry from onMeasure is recomputed here from the
     * last measured width and height.
     */
    public void setColorPickerStyle(PickerStyle colorPickerStyle) {

        this.colorPickerStyle = colorPickerStyle;
        int paddingLeft = getPaddingStart() == 0 ? getPaddingLeft() : getPaddingStart();
        paddingLeft += 4;
        int paddingRight = getPaddingEnd() == 0 ? getPaddingRight() : getPaddingEnd();
        paddingRight += 4;
        int paddingTop = getPaddingTop() + 4;
        int paddingBottom = getPaddingBottom() + 4;
        if (colorPickerStyle == PickerStyle.MARK_RING_OUTER || colorPickerStyle == PickerStyle.MARK_RING_DOWN_OUTER) {
            paddingLeft += RingWidth / 2;
            paddingRight += RingWidth / 2;
            paddingTop += RingWidth / 2;
            paddingBottom += RingWidth / 2;
        }

        int w = width - paddingLeft - paddingRight;
        int h = height - paddingTop - paddingBottom;

        int size;
        if (w > h) {
            size = h;
        } else {
            size = w;
        }

        circleX = paddingLeft + (width - paddingLeft - paddingRight) / 2;
        circleY = paddingTop + (height - paddingTop - paddingBottom) / 2;

        outerRadius = size / 2;
        innerRadius = outerRadius - RingWidth;

        shader = new SweepGradient(circleX, circleY, mCircleColors, null);
        paintCircleRing.setShader(shader);
        invalidate();
    }


    public PickerStyle getColorPickerStyle() {
        return colorPickerStyle;
    }


    public void setMarkAutoColor(boolean markAutoColor) {
        this.markAutoColor = markAutoColor;
        invalidate();
    }

    public boolean isMarkAutoColor() {
        return markAutoColor;
    }

    public void setSpreadAlpha(int spreadAlpha) {
        if (spreadAlpha < 0) {
            spreadAlpha = 0;
        } else if (spreadAlpha > 255) {
            spreadAlpha = 255;
        }
        this.spreadAlpha = spreadAlpha;
        invalidate();
    }

    /**
     * Maps 0..1 onto 0..255 with truncation, e.g. 0.5 gives 127 (127.5 cut down).
     */
    public void setSpreadAlpha(float spreadAlpha) {
        if (spreadAlpha < 0) {
            spreadAlpha = 0;
        } else if (spreadAlpha > 1) {
            spreadAlpha = 1;
        }
        setSpreadAlpha((int) (spreadAlpha * 255));
    }


    public int getSpreadAlpha() {
        return spreadAlpha;
    }

    public void setMarkStrokeWidth(int markStrokeWidth) {
        // Converted from dp to pixels like the ring width; isMarkPointRange and the mark stroke
        // inset then work in pixels.
        this.markStrokeWidth = dp2px(getContext(), markStrokeWidth);
        paintSelecterStroke.setStrokeWidth(this.markStrokeWidth);
        invalidate();
    }

    public int getMarkStrokeWidth() {
        return markStrokeWidth;
    }

    public void setCenterImageBitmap(Bitmap bm) {
        centerBitmap = bm;
        invalidate();
    }

    public void setCenterImageDrawable(Drawable drawable) {
        setCenterImageBitmap(DrawableToBitmap(drawable));
    }

    /**
     * A resource id that BitmapFactory cannot decode gives null, and onDraw then skips the center
     * image.
     */
    public void setCenterImageResource(int id) {
        setCenterImageBitmap(BitmapFactory.decodeResource(getResources(), id));

    }

    public void setImageIcon(Icon icon) {
        setCenterImageBitmap(DrawableToBitmap(icon.loadDrawable(getContext())));

    }

    /**
     * Loads the image through the content resolver; an IOException is logged and the current image
     * stays.
     */
    public void setCenterImageURI(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
            setCenterImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    public Bitmap getCenterImageBitmap() {
        return centerBitmap;
    }

    /**
     * The value goes only into centerBitmapPaint, which onDraw uses on the tinted path alone.
     */
    public void setCenterImageAlpha(int centerImageAlpha) {
        this.centerImageAlpha = centerImageAlpha;
        centerBitmapPaint.setAlpha(this.centerImageAlpha);
        invalidate();
    }

    public float getCenterImageAlpha() {
        return centerImageAlpha;
    }


    /**
     * Unlike a tap on the center, this reports the change with isFromUser false.
     */
    public void setChecked(boolean checked) {
        setChecked(checked, false);
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTintColor(@ColorInt int tintColor) {
        this.tintColor = tintColor;
        // SRC_IN keeps each pixel's alpha and replaces its color with the tint, so the image
        // becomes a one-color silhouette.
        centerBitmapPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        isTint = true;
        invalidate();
    }

    /**
     * A null Color turns tinting off while keeping the last tint color and filter.
     */
    public void setTintColor(@Nullable Color tintColor) {
        if (tintColor != null) {
            setTintColor(tintColor.toArgb());
        } else {
            isTint = false;
            invalidate();
        }

    }

    /**
     * A string that fails to parse turns tinting off instead of leaving the old tint on.
     */
    public void setTintColor(String colorStr) {
        try {
            setTintColor(Color.parseColor(colorStr));
        } catch (Exception e) {
            Log.e("setTintColor", e.getMessage());
            isTint = false;
            invalidate();
        }
    }

    @ColorInt
    public int getTintColor() {
        return tintColor;
    }

    public void setTintArrayColor(@ColorInt int[] arrayColor) {
        this.tintArrayColor = arrayColor;
        invalidate();
    }

    @ColorInt
    public int[] getTintArrayColor() {
        return tintArrayColor;
    }

    /**
     * The hue becomes the angle plus 90, wrapped once. Example: hue 300 gives 390, then 30; hue 0
     * (red) gives 90, the 3 o'clock start of the gradient. Saturation and value are kept only in
     * currentColor; the ring shows the hue alone.
     */
    public void setCurrentColor(@ColorInt int color) {
        currentColor = color;
        float[] hsv = new float[3];
        ColorUnit.colorToHSV(currentColor, hsv);
        angle = hsv[0] + 90;
        if (angle > 360) {
            angle -= 360;
        }
        isFromUser = false;
        invalidate();
    }

    public void setCurrentColor(Color color) {
        setCurrentColor(color.toArgb());
    }

    /**
     * @see Color#parseColor(String)
     *
     * @param colorStr
     */
    public void setCurrentColor(String colorStr) {
        try {
            setCurrentColor(Color.parseColor(colorStr));
        } catch (Exception e) {
            Log.e("setCurrentColor", e.getMessage());
        }
    }

    /**
     * Both HSV overloads build the color with ColorUnit and pass it on, so the angle follows the
     * hue the same way.
     */
    public void setCurrentColor(float[] hsv) {
        setCurrentColor(ColorUnit.HSVToColor(hsv));
    }

    public void setCurrentColor(float hue, float saturation, float value) {
        setCurrentColor(ColorUnit.HSVToColor(hue, saturation, value));
    }

    @ColorInt
    public int getCurrentColor() {
        return currentColor;
    }

    /**
     * A Canvas needs a mutable bitmap, so the decoded resource is copied to a mutable ARGB_8888
     * bitmap before the gradient is painted.
     */
    public Bitmap getGradientBitmap(@DrawableRes int id, @ColorInt int[] colors) {
        Bitmap testBitmap = BitmapFactory.decodeResource(getResources(), id);

        Bitmap mutable = testBitmap.copy(Bitmap.Config.ARGB_8888, true);

        return addGradient(mutable, colors);
    }

    public Bitmap getGradientBitmap(Bitmap bitmap, @ColorInt int[] colors) {

        // The caller's bitmap is left unchanged; the gradient goes onto the mutable copy that is
        // returned.
        Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        return addGradient(mutable, colors);
    }

    private void init() {

        // FILL style plus the sweep shader set in onMeasure paint the ring band itself.
        paintCircleRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleRing.setAntiAlias(true);
        paintCircleRing.setStyle(Paint.Style.FILL);


        paintSelecter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelecter.setColor(colorMarkFill);
        paintSelecter.setAntiAlias(true);
        paintSelecter.setStrokeWidth(10);

        paintSelecterStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelecterStroke.setColor(colorMarkStroke);
        paintSelecterStroke.setStyle(Paint.Style.STROKE);
        paintSelecterStroke.setStrokeWidth(markStrokeWidth);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setAntiAlias(true);

        centerPaint.setStrokeWidth(CENTER_CIRCLE_WIDTH);

        // The tint filter is set even when isTint is false; onDraw passes this paint only when
        // isTint is set.
        centerBitmapPaint = new Paint();
        centerBitmapPaint.setStyle(Paint.Style.STROKE);
        centerBitmapPaint.setAlpha(centerImageAlpha);
        centerBitmapPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));


    }

    private static int dp2px(Context context, float dpVal) {
        // The cast truncates, e.g. 100 dp at density 2.625 gives 262 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * The mark sits at mid-band, radius outerRadius - RingWidth/2. With sin for x and -cos for y
     * (screen y points down), 0 degrees is at the top and angles increase clockwise; angle 90 puts
     * it at 3 o'clock.
     */
    private void setInitMarkToXY(float angle) {
        markPointX = (float) (circleX + (outerRadius - RingWidth / 2) *
                Math.sin(angle * Math.PI / 180));
        markPointY = (float) (circleY - (outerRadius - RingWidth / 2) *
                Math.cos(angle * Math.PI / 180));
        if (onRingColorPickerChangeListener != null) {
            if (oleAngle != angle) {
                onRingColorPickerChangeListener.onChangeListener(this, this.angle, isFromUser);
                oleAngle = angle;
            }
        }
        isFromUser = false;

    }


    private boolean isMarkPointRange(float x, float y) {
        float dis = (float) Math.sqrt(Math.pow(x - markPointX, 2) + Math.pow(y - markPointY, 2));
        // The hit radius follows the mark size: RingWidth/2 for the small mark (drawn at
        // RingWidth/3, so the target is a little larger) and RingWidth for the large
        // MARK_RING_OUTER mark.
        return colorPickerStyle == PickerStyle.MARK_RING_INNER || colorPickerStyle == PickerStyle.MARK_RING_DOWN_OUTER ? dis <= RingWidth / 2 : dis <= RingWidth;
    }

    private boolean isCenterButton(float x, float y) {
        float distance = (float) Math.sqrt(Math.pow(x - circleX, 2) + Math.pow(y - circleY, 2));
        return distance <= innerRadius / 2;
    }

    private boolean isPointRange(float x, float y) {
        float distance = (float) Math.sqrt(Math.pow(x - circleX, 2) + Math.pow(y - circleY, 2));
        // Both bounds are inclusive, so a touch exactly on either edge counts as on the ring.
        return distance >= innerRadius && distance <= outerRadius;
    }

    /**
     * Moves the mark to the touch point; the angle is measured clockwise from the top.
     *
     * @param x
     * @param y
     */
    private void setAngle(float x, float y) {
        // atan2(dx, -dy) gives the touch's angle clockwise from the top. Example: a touch straight
        // right of center gives pi/2, so 90 degrees; straight left gives -90, and adding 360 then
        // taking mod 360 gives 270. The mark is put on the outer edge here, and the next onDraw
        // moves it to mid-band.
        markPointX = (float) (circleX + outerRadius * Math.cos(Math.atan2((x - circleX), (circleY - y)) - Math.PI / 2));
        markPointY = (float) (circleY + outerRadius * Math.sin(Math.atan2((x - circleX), (circleY - y)) - Math.PI / 2));
        float angle = (float) (((Math.toDegrees(Math.atan2((x - circleX), (circleY - y))) + 360) % 360));
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        // Rounding keeps the reported angle, and so the hue, in whole degrees.
        angle = Math.round(angle);
        this.angle = angle;
        invalidate();
    }

    /**
     * The listener fires on every call, even when the value has not changed.
     */
    private void setChecked(boolean checked, boolean isFromUser) {
        this.checked = checked;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, this.checked, isFromUser);
        }
    }

    private int interpCircleColor(int[] colors, float angle) {
        angle = angle - 90;
        if (angle < 0) {
            angle += 360;
        }
        // Maps the angle onto the gradient stops, 60 degrees per segment. Example: angle 180 gives
        // hue 90, p = 90 * 6 / 360 = 1.5, so halfway from yellow to green. Red is 255 +
        // round(-127.5) = 128 and green stays 255, giving 0xFF80FF00.
        float p = angle * (colors.length - 1) / 360;
        int i = (int) p;
        p -= i;

        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    private int ave(int s, int d, float p) {
        // Linear blend from s to d by fraction p, rounded to the nearest integer; Math.round
        // rounds halves up, so -127.5 becomes -127.
        return s + Math.round(p * (d - s));
    }

    private Bitmap DrawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        BitmapDrawable bitmapDrawable = null;
        try {
            // A drawable that is not a BitmapDrawable throws ClassCastException here; that is
            // caught and the drawable is rendered into a new bitmap instead.
            bitmapDrawable = (BitmapDrawable) drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565, which has no alpha and half the memory; all others use
        // ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap VectorDrawableToBitmap(@DrawableRes int id) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        // mutate() gives the wrapped drawable its own state, so changes to it do not reach other
        // users of the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        return DrawableToBitmap(wrappedDrawable);
    }

    /**
     * Paints a linear gradient over the opaque pixels of the bitmap.
     *
     * @param originalBitmap
     * @param colors
     * @return
     */
    private Bitmap addGradient(Bitmap originalBitmap, @ColorInt int[] colors) {
        // LinearGradient needs at least two colors: an empty or null array gets a fixed orange
        // pair, and a single color is doubled.
        if (colors == null || colors.length == 0) {
            colors = new int[]{Color.parseColor("#ff9900"), Color.parseColor("#ff9900")};
        } else if (colors.length == 1) {
            colors = new int[]{colors[0], colors[0]};
        }
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Canvas canvas = new Canvas(originalBitmap);

        Paint paint = new Paint();
        // The gradient runs diagonally from the top-left to the bottom-right corner of the bitmap.
        LinearGradient shader = new LinearGradient(0, 0, width, height, colors, null,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // SRC_IN keeps the bitmap's alpha and takes color from the gradient, so only the visible
        // shape is recolored and the transparent pixels stay clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawRect(0, 0, width, height, paint);

        return originalBitmap;

    }

    /**
     * Receives the checked state after a tap on the center button or a call to setChecked.
     */
    public interface OnCheckedChangeListener {
        /**
         * Notification that the checked state has changed.
         *
         * @param colorPicker
         * @param isChecked
         * @param isFromUser
         */
        void onCheckedChanged(RingColorPicker colorPicker, boolean isChecked, boolean isFromUser);
    }

    /**
     * Receives angle changes from onDraw and the start and end of touch gestures from
     * onTouchEvent.
     */
    public interface OnRingColorPickerChangeListener {
        /**
         * Notification that the angle has changed.
         *
         * @param colorPicker The color picker whose angle has changed
         * @param angle       The angle
         * @param fromUser    <code>true</code> if the change was initiated by the user.
         */
        void onChangeListener(RingColorPicker colorPicker, float angle, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture on the ring.
         *
         * @param colorPicker The color picker in which the touch gesture began
         */
        void onStartTrackingTouch(RingColorPicker colorPicker);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param colorPicker The color picker in which the touch gesture began
         */
        void onStopTrackingTouch(RingColorPicker colorPicker);
    }

}
