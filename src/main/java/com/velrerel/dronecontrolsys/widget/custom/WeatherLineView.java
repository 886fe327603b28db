/*
 * Draws two series, each as a labelled center point with line segments toward its left and right
 * neighbours. Each series is an array of previous, current and next values. setRange fixes the
 * value range that maps onto the view's height, and setData supplies the arrays and redraws. Both
 * setters also choose the label colours, using one shared warning colour when the flag is false.
 * Sizes come from XML attributes, and measuring reserves one label height above and one below the
 * plotted band.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.AppResources.Styleable;

public class WeatherLineView extends View {

    /**
     * The preferred size in dp, used when the parent does not impose an exact size.
     */
    private static final int DEFAULT_WIDTH = 100;
    private static final int DEFAULT_HEIGHT = 80;
    /**
     * These sizes are dp defaults; readAttributes replaces each one with a pixel value.
     */
    private int textSize = 10;
    private int firstColor = getContext().getResources().getColor(R.color.yellow_ffb606);
    private int secondColor = getContext().getResources().getColor(R.color.blue_c25ff1);
    private int pointColor = Color.WHITE;
    private int lineWidth = 1;
    private int pointRadius = 2;
    private int labelOffset = 5;
    /**
     * Indices 0, 1 and 2 hold the left neighbour, the value drawn at the center, and the right
     * neighbour.
     */
    private float[] firstValues, secondValues;
    private TextPaint firstTextPaint, secondTextPaint;
    private Paint firstLinePaint, secondLinePaint;
    private Paint pointPaint;
    private int minValue, maxValue;
    private Paint.FontMetrics firstFontMetrics, secondFontMetrics;


    public WeatherLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
        // Attributes are read before the paints are built, so the paints get the pixel sizes and
        // not the dp defaults.
        initPaints();
    }

    public WeatherLineView(Context context) {
        this(context, null);
    }

    public WeatherLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The arrays are stored as passed. Each needs at least three elements, and nothing is drawn
     * until both have been set.
     */
    public void setData(float[] firstValues, float[] secondValues, boolean isSuted) {
        this.firstValues = firstValues;
        this.secondValues = secondValues;
        if (isSuted) {
            firstTextPaint.setColor(firstColor);
            secondTextPaint.setColor(secondColor);
        } else {
            firstTextPaint.setColor(getContext().getResources().getColor(R.color.red_weather_unsuited));
            secondTextPaint.setColor(getContext().getResources().getColor(R.color.red_weather_unsuited));
        }
        invalidate();
    }

    /**
     * Sets the range that valueToY divides by; maxValue must differ from minValue for the mapping
     * to give finite positions.
     */
    public void setRange(int minValue, int maxValue, boolean isSuted) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        if (isSuted) {
            firstTextPaint.setColor(firstColor);
            secondTextPaint.setColor(secondColor);
        } else {
            firstTextPaint.setColor(getContext().getResources().getColor(R.color.red_weather_unsuited));
            secondTextPaint.setColor(getContext().getResources().getColor(R.color.red_weather_unsuited));
        }
        invalidate();
    }

    private void initPaints() {
        firstTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        firstTextPaint.setTextSize(textSize);
        firstFontMetrics = firstTextPaint.getFontMetrics();

        secondTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        secondTextPaint.setTextSize(textSize);
        secondFontMetrics = secondTextPaint.getFontMetrics();

        firstLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstLinePaint.setStyle(Paint.Style.STROKE);
        firstLinePaint.setStrokeWidth(lineWidth);
        firstLinePaint.setColor(firstColor);

        secondLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondLinePaint.setStyle(Paint.Style.STROKE);
        secondLinePaint.setStrokeWidth(lineWidth);
        secondLinePaint.setColor(secondColor);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(pointColor);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read by index: 0 is text size, 1 label offset, 2 line width and 3 point
        // radius. Any missing attribute falls back to its dp default converted to pixels.
        TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.WeatherLineView, defStyle, 0);

        textSize = (int) arr.getDimension(0,
                dpToPx(context, textSize));
        lineWidth = (int) arr.getDimension(2,
                dpToPx(context, lineWidth));

        pointRadius = (int) arr.getDimension(3,
                dpToPx(context, pointRadius));

        labelOffset = (int) arr.getDimension(1,
                dpToPx(context, labelOffset));

        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 宽
        widthSize = measureSize(widthMode, widthSize, 0);
        // 高
        heightSize = measureSize(heightMode, heightSize, 1);

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Type 0 measures the width and type 1 the height. Under EXACTLY the given size is kept.
     * Otherwise the width is 100 dp plus horizontal padding, and the height is 80 dp plus two
     * label heights, two label offsets and vertical padding. Under AT_MOST the result is capped by
     * the parent's size. For example, at density 2 with no padding the width is 200 px, cut to 150
     * px if the parent allows at most 150.
     */
    private int measureSize(int mode, int size, int type) {
        int result = size;
        if (mode != MeasureSpec.EXACTLY) {
            int text_top_bottoom_height = 0;
            if (type == 0) {
                result = dpToPx(getContext(), DEFAULT_WIDTH) + getPaddingLeft() + getPaddingRight();
            } else {
                text_top_bottoom_height = (int) (firstFontMetrics.bottom - firstFontMetrics.top);
                result = dpToPx(getContext(), DEFAULT_HEIGHT) + text_top_bottoom_height * 2
                        + getPaddingTop() + getPaddingBottom() + 2 * labelOffset;
            }
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (firstValues == null || secondValues == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);

        int text_top_bottoom_height = (int) (firstFontMetrics.bottom - firstFontMetrics.top);
        // The bottom of the plotting band leaves one label height and one offset free below it, so
        // a value equal to minValue sits just above the lower label.
        float baseLine = getHeight() - text_top_bottoom_height - labelOffset;
        // Example: height 200, label height 14 and offset 5 give a baseLine of 181. With a range
        // of 10 to 30, a current value of 20 maps 81 px up, to y 100.
        float textY = baseLine - valueToY(firstValues[1]);

        // first
        canvas.drawCircle(getWidth() / 2, textY, pointRadius, pointPaint);
        // The first series' label goes below its point and is drawn with the second text paint.
        // The font top is negative, so subtracting it moves the baseline down by one ascent.
        canvas.drawText(String.valueOf((int) firstValues[1]) + "°",
                (int) (canvas.getWidth() / 2 - secondTextPaint.measureText(String.valueOf((int) firstValues[1]) + "°") / 2),
                (int) (textY - firstFontMetrics.top) + labelOffset, secondTextPaint);
        // A neighbour value of exactly 0 counts as absent and its segment is skipped, so a real
        // reading of 0 draws no line.
        if (firstValues[0] != 0) {
            // Segments stop 6 px short of the center on each side so the point stays uncovered.
            // The first series uses the second line paint.
            canvas.drawLine(0, baseLine - valueToY(firstValues[0]), getWidth() / 2 - 6, textY, secondLinePaint);
        }
        if (firstValues[2] != 0) {
            canvas.drawLine(getWidth() / 2 + 6, textY, getWidth(), baseLine - valueToY(firstValues[2]), secondLinePaint);
        }

        // second
        textY = baseLine - valueToY(secondValues[1]);
        canvas.drawCircle(getWidth() / 2, textY, pointRadius, pointPaint);
        canvas.drawText(String.valueOf((int) secondValues[1]) + "°",
                (int) (canvas.getWidth() / 2 - firstTextPaint.measureText(String.valueOf((int) secondValues[1]) + "°") / 2),
                (int) (textY - firstFontMetrics.bottom) - labelOffset, firstTextPaint);
        if (secondValues[0] != 0) {
            canvas.drawLine(0, baseLine - valueToY(secondValues[0]), getWidth() / 2 - 6, textY, firstLinePaint);
        }
        if (secondValues[2] != 0) {
            canvas.drawLine(getWidth() / 2 + 6, textY, getWidth(), baseLine - valueToY(secondValues[2]), firstLinePaint);
        }
    }

    /**
     * Maps a value linearly onto the band between the two label areas as (value − min) ×
     * bandHeight / (max − min), measured up from baseLine. Values outside the range land outside
     * the band.
     */
    private float valueToY(double value) {
        int count = maxValue - minValue;
        int text_top_bottoom_height = (int) (firstFontMetrics.bottom - firstFontMetrics.top);
        int realHeight = getHeight() - text_top_bottoom_height * 2 - 2 * labelOffset;
        return (float) ((value - minValue) * realHeight / count);
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero; for example, 2.5
     * dp at density 3 gives 7 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
