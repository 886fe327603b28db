/*
 * Draws a daylight dial: a dashed half circle over a dashed horizon line, a progress arc over the
 * half circle that grows with the share of the span already passed, a sun bitmap riding the arc's
 * tip, and start and end time labels below the two ends. setTimes turns three hour:minute strings
 * into a minute ratio, scales it to 0–180 degrees and starts two animators that both write
 * sweepAngle; only one of them also moves the sun and invalidates each frame. Every position comes
 * from the screen width read in onMeasure, not from the view's own width, so the dial is centered
 * on the screen.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DensityUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class SunAnimationView extends View {

    /**
     * 目标进度
     **/
    private float sweepAngle;
    /**
     * 太阳的x、y坐标
     **/
    private float sunX, sunY;
    /**
     * 顶部距离
     **/
    private int topMargin = 20;
    /**
     * 半径
     **/
    private int radius;
    /**
     * Paint
     **/
    private Paint dashPaint, textPaint, progressPaint, sunPaint;
    /**
     * 线宽
     **/
    private float strokeWidth = DensityUtils.dp2px(getContext(), 1);
    /**
     * 颜色相关的
     **/
    private int dashColor, textColor;
    /**
     * Color of the progress arc, read from resources when the field is initialized, which happens
     * before initAttributes runs in the constructor.
     */
    int progressColor = getContext().getResources().getColor(R.color.yellow_weather_sun);

    private Bitmap sunBitmap;

    /**
     * Square of side 2 × radius, centered horizontally on the screen and topMargin pixels down;
     * rebuilt on every drawArc, and its vertical center radius + topMargin is where drawHorizon
     * puts its line.
     */
    private RectF arcBounds;

    /**
     * Despite the names, startHours holds the whole span from start to end time in minutes, and
     * endHours the minutes from start to the current time; both come from getDurationHours.
     */
    private float startHours;
    private float endHours;
    /**
     * Elapsed share of the span, endHours / startHours rounded to two decimals; for example 282 of
     * 705 minutes gives 0.40.
     */
    private float ratio;

    private String startTime;
    private String currentTime;

    private String endTime;

    private int screenWidth;
    private WindowManager windowManager;
    private float textSize;

    /**
     * Holds the animator last started by animateSun; the one from animateSweep is not kept.
     */
    private ValueAnimator sweepAnimator;

    public SunAnimationView(Context context) {
        this(context, null);
    }

    public SunAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads the SunAnimationView styleable by index: 0 dash color, 1 radius, 2 text color, 3 text
     * size. The radius is read as an integer (default 150) and then passed through dp2px, while
     * the text size default is already converted.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {

        TypedArray attributes = context.obtainStyledAttributes(attrs, com.velrerel.dronecontrolsys.R.styleable.SunAnimationView);
        dashColor = attributes.getColor(0, getContext().getResources().getColor(R.color.white_tran70));
        textColor = attributes.getColor(2, getContext().getResources().getColor(R.color.white_tran70));
        //半径默认150
        radius = attributes.getInteger(1, 150);
        radius = DensityUtils.dp2px(getContext(), radius);
        textSize = attributes.getDimension(3, DensityUtils.dp2px(getContext(), 12));
        attributes.recycle();

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sunBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_sun);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The fields are assigned first because isValidRange, reached through getDurationHours, bounds
     * both arguments by this.startTime and this.endTime. Example: start 06:30, end 18:15, current
     * 11:12 give 705 and 282 minutes, ratio 0.40 and a 72-degree sweep reached over 5 seconds.
     */
    public void setTimes(String startTime, String endTime, String currentTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.currentTime = currentTime;
        startHours = getDurationHours(this.startTime, this.endTime);
        //当前时间-开始时间
        endHours = getDurationHours(this.startTime, this.currentTime);
        // formatRatio returns "0.00" for a zero span, so an empty or rejected range leaves the sun
        // at the left end.
        ratio = Float.parseFloat(formatRatio(startHours, endHours));
        sweepAngle = ratio * 180f;
        try {
            // Once the current time is past the end time, the dial is shown complete: sunPaint
            // takes the white_tran70 color and both animators reach 180 degrees at once with zero
            // duration. This branch is needed because isValidRange rejects a current hour after
            // the end hour, so the ratio alone would be 0.
            if (DateUtils.parseTime(currentTime).getTime() > DateUtils.parseTime(endTime).getTime()) {
                sunPaint.setColor(getContext().getResources().getColor(R.color.white_tran70));
                animateSweep(0f, 180f, 0);
                animateSun(0, 180f, 0);
            } else {
                animateSweep(0f, sweepAngle, 5000);
                animateSun(0, sweepAngle, 5000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the screen width on every measure pass and parks the sun at the 0-degree point, the
     * same place updateSunPosition gives for an angle of 0. The view's own size still comes from
     * super.onMeasure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        sunX = screenWidth / 2 - radius - DensityUtils.dp2px(getContext(), 14);
        sunY = radius - DensityUtils.dp2px(getContext(), 5);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Hands super a box matching arcBounds in place of the bounds the parent assigned.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, screenWidth / 2 - radius, topMargin, screenWidth / 2 + radius, radius * 2 + topMargin);
    }

    /**
     * Paint order matters: the sun is drawn after the arcs so it covers them, and the horizon
     * comes last.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawArc(canvas);
        //画太阳
        canvas.save();
        drawSun(canvas);
        //绘制文字
        drawLabels(canvas);
        drawHorizon(canvas);
        super.onDraw(canvas);
    }

    /**
     * 画圆，进度圆是动态的不断变化
     **/
    private void drawArc(Canvas canvas) {
        // Arc angles run clockwise from three o'clock, so starting at 180 and sweeping 180 traces
        // the upper half from the left end over the top to the right end. Both paints use the same
        // bounds, start angle and 18-on, 8-off dash pattern, so the progress dashes fall on the
        // base arc's dashes.
        arcBounds = new RectF(screenWidth / 2 - radius, topMargin, screenWidth / 2 + radius, radius * 2 + topMargin);
        dashPaint.setStyle(Paint.Style.STROKE); //设置空心
        dashPaint.setDither(true); // 设置防抖动
        dashPaint.setColor(dashColor);//设置颜色
        dashPaint.setStrokeWidth(strokeWidth);//设置线宽
        dashPaint.setPathEffect(new DashPathEffect(new float[]{18, 8}, 5));
        //画底下的圆
        canvas.drawArc(arcBounds, 180f, 180f, false, dashPaint);

        progressPaint.setAntiAlias(true); // 消除锯齿
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setPathEffect(new DashPathEffect(new float[]{18, 8}, 5));
        progressPaint.setColor(progressColor);
        canvas.drawArc(arcBounds, 180f, sweepAngle, false, progressPaint); // 根据进度画圆弧
    }


    /**
     * 画水平线
     */
    private void drawHorizon(Canvas canvas) {
        // Uses dashPaint, so it takes the dash effect, color and width that drawArc sets, which is
        // why drawArc has to run earlier in onDraw; the line lies on the arc's diameter and spans
        // the view width less 15dp on each side.
        canvas.drawLine(DensityUtils.dp2px(getContext(), 15), radius + topMargin, getWidth() - DensityUtils.dp2px(getContext(), 15), radius + topMargin, dashPaint);
    }

    /**
     * 画太阳
     */
    private void drawSun(Canvas canvas) {
        // sunX and sunY are the bitmap's top-left corner, not its center.
        canvas.drawBitmap(sunBitmap, sunX, sunY, sunPaint);
    }


    /**
     * Null or empty times become empty strings, so the prefixes are still drawn. Both labels are
     * offset by half the width of the end-time label from the left and right ends of the dial,
     * with a baseline 50 pixels below the horizon line.
     */
    private void drawLabels(Canvas canvas) {
        //画出flag和时间
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        String text;
        //画时间
        String startText = startTime;
        if (TextUtils.isEmpty(startText)) {
            startText = "";
        }
        String endText = endTime;
        if (TextUtils.isEmpty(endText)) {
            endText = "";
        }
        String beforeText = "清晨 " + startText;
        text = "傍晚 " + endText;

        //左右处距顶部的位置,50时间距离线的位置
        canvas.drawText(beforeText, screenWidth / 2 - radius - measureText(textPaint, text) / 2, radius + 50 + topMargin, textPaint);
        canvas.drawText(text, screenWidth / 2 + radius - measureText(textPaint, text) / 2, radius + 50 + topMargin, textPaint);
    }

    /**
     * 计算文本宽度
     *
     * @param paint 绘制文本的画笔
     * @param str   文本
     * @return 宽度
     */
    public static int measureText(Paint paint, String str) {
        // Adds up per-character widths, each rounded up, so the total can exceed
        // Paint.measureText; a null or empty string gives 0. Example: widths 6.2 and 7.0 give 7 +
        // 7 = 14.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 时间差
     */
    private float getDurationHours(String startTime, String endTime) {
        // Returns minutes, not hours: (end_h - start_h - 1) * 60 + (60 - start_m) + end_m reduces
        // to the plain minute difference, e.g. 06:30 to 18:15 gives 660 + 30 + 15 = 705. Any range
        // isValidRange rejects yields 0.
        if (isValidRange(startTime, endTime)) {
            String[] start = startTime.split(":");
            String[] end = endTime.split(":");

            float start_h = Float.parseFloat(start[0]);
            float start_m = Float.parseFloat(start[1]);

            float end_h = Float.parseFloat(end[0]);
            float end_m = Float.parseFloat(end[1]);

            return (end_h - start_h - 1) * 60 + (60 - start_m) + end_m;
        } else {
            return 0.0f;
        }
    }

    /**
     * Empty strings and strings without ':' are rejected before parsing; anything else needs a
     * parseable hour and minute or Float.parseFloat throws. Both arguments must also fall within
     * the this.startTime and this.endTime fields, so those have to be set first, with hours in
     * 0..23 and minutes in 0..60.
     */
    private boolean isValidRange(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)
                || (!startTime.contains(":")) || !(endTime.contains(":"))) {
            return false;
        }
        String[] start = startTime.split(":");
        String[] end = endTime.split(":");

        float start_h = Float.parseFloat(start[0]);
        float start_m = Float.parseFloat(start[1]);

        float end_h = Float.parseFloat(end[0]);
        float end_m = Float.parseFloat(end[1]);

        if (start_h < Float.parseFloat(this.startTime.split(":")[0]) || end_h < Float.parseFloat(this.startTime.split(":")[0])) {
            return false;
        } else if (end_h > Float.parseFloat(this.endTime.split(":")[0])) {
            return false;
        } else if ((start_h == Float.parseFloat(this.startTime.split(":")[0]) && start_m < Float.parseFloat(this.startTime.split(":")[1]))
                || (end_h == Float.parseFloat(this.startTime.split(":")[0]) && end_m < Float.parseFloat(this.startTime.split(":")[1]))) {
            return false;
        } else if ((start_h == Float.parseFloat(this.endTime.split(":")[0]) && end_m > Float.parseFloat(this.endTime.split(":")[1]))) {
            return false;
        } else if (start_h < 0 || end_h < 0 || start_h > 23 || end_h > 23) {
            return false;
        } else if (start_m < 0 || end_m < 0 || start_m > 60 || end_m > 60) {
            return false;
        }
        return true;
    }

    /**
     * 保留两位小数精度
     *
     * @param d1 除数
     * @param d2 被除数
     * @return 比值
     */
    private String formatRatio(float d1, float d2) {
        // d1 is the span and d2 the elapsed minutes. Locale.US symbols keep '.' as the decimal
        // separator, so Float.parseFloat in setTimes reads the result back whatever the device
        // locale.
        if (d1 == 0F) {
            return "0.00";
        }
        DecimalFormat decimal = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return decimal.format(d2 / d1);
    }

    /**
     * Each frame writes sweepAngle and moves the sun, and the invalidate inside updateSunPosition
     * is what redraws the view; a duration of 0 jumps straight to end.
     */
    private void animateSweep(float start, float end, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setTarget(end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                updateSunPosition();
            }
        });
        animator.start();
    }

    /**
     * Runs alongside animateSweep with the same range and duration and writes the same sweepAngle,
     * but neither moves the sun nor invalidates, so only animateSweep's frames trigger redraws.
     */
    private void animateSun(float start, float end, int duration) {
        sweepAnimator = ValueAnimator.ofFloat(start, end);
        sweepAnimator.setDuration(duration);
        sweepAnimator.setTarget(sweepAngle);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
            }
        });
        sweepAnimator.start();
    }

    /**
     * Puts the sun on a circle of the arc's radius around the screen center: at 0 degrees it is at
     * the left end, at 90 x is screenWidth/2 - 14dp and y is -5dp, and at 180 it reaches the right
     * end.
     */
    private void updateSunPosition() {
        sunX = screenWidth / 2 - (float) (radius * Math.cos(sweepAngle * Math.PI / 180)) - DensityUtils.dp2px(getContext(), 14);
        sunY = radius - (float) (radius * Math.sin(sweepAngle * Math.PI / 180)) - DensityUtils.dp2px(getContext(), 5);
        invalidate();
    }

}
