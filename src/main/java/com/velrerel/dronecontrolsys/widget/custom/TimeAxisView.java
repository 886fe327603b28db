/*
 * Draws a flight log as a horizontal time axis: a start node with its label, then for each flight
 * a thin line to a takeoff node, a thicker line to the landing point with a tappable info icon
 * above its middle, and a landing node once landed. The axis ends with an end node when the record
 * is over, otherwise with a node stamped with the current clock time. setRecord supplies data and
 * requests layout; onMeasure widens the view 360 pixels per flight, onDraw walks a cursor along
 * the axis and stores hit rectangles, and onTouchEvent matches taps against them.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.timeaxis.RecordEntity;
import com.velrerel.dronecontrolsys.bean.timeaxis.SubSection;
import com.velrerel.dronecontrolsys.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间轴控件
 */
public class TimeAxisView extends View {
    private static final String TAG = "TimeAxisView";
    /**
     * The STATUS_ values are indexes into icons, in the order initAttributes adds the six bitmaps.
     */
    private static final int STATUS_START = 0;  // 状态值起飞值为0

    private static final int STATUS_OFF = 1;     // 状态值起飞值为1

    private static final int STATUS_FLYING = 2;  // 状态值飞行值为2

    private static final int STATUS_LAND = 3;    // 状态值着陆值为3

    private static final int STATUS_END = 4;    // 状态值结束值为4

    private static final int STATUS_INFO = 5;   // 公告值为5

    private Paint linePaint;   // 线画笔

    private Paint iconPaint;     // icon画笔

    private Paint circlePaint;   // circle画笔

    private Paint textPaint;     // text画笔

    private float textSize;     // 字体大小

    private Context context;   // 上下文

    /**
     * Shared by every bitmap draw in onDraw; each use resets it, scales the bitmap to its target
     * size, then translates it into place.
     */
    Matrix matrix = new Matrix();
    /**
     * 图标尺寸
     */
    float iconSizeLarge;
    /**
     * Target sizes: iconSizeSmall for the takeoff, landing and flying icons, iconSizeMedium for
     * the start and end icons, iconSizeLarge for the info icon; they also enter the measured size.
     */
    float iconSizeSmall;
    float iconSizeMedium;

    // 记录动态
    private RecordEntity record;

    // 点击事件
    private OnItemInfoClickListener itemClickListener;

    /**
     * Radius in pixels of the filled node circles; lines stop this far short of a node's center.
     */
    private float iconRadius;  // 状态图标半径

    private int startOffset;

    /**
     * Extra width in pixels added after the flights when measuring.
     */
    private int baseWidth;

    private int measuredWidth;

    private int measuredHeight;

    private int maxIconHeight;

    /**
     * Number of entries in record.mFlyList; setRecord keeps the previous count when given a null
     * record or list.
     */
    private int flyCount;

    private float totalWidth;

    /**
     * activeColor draws the thick takeoff-to-landing lines and inactiveColor the thin connecting
     * ones.
     */
    private int activeColor;

    private int inactiveColor;

    // icon 资源
    private ArrayList<Bitmap> icons;

    // 保存点击图标的位置
    private List<Rect> clickRects;

    // 底部起飞文字
    private String startLabel;
    // 底部结束文字
    private String endLabel;

    /**
     * Spacing constants are raw pixels, not dp. MARGIN_LARGE separates the axis from icons and
     * text and pads each info hit area, MARGIN_SMALL is the gap between a node and its outer ring,
     * ITEM_WIDTH is one thin connector and LINE_LENGTH one flight's thick line.
     */
    private static final float MARGIN_LARGE = 30;
    private static final float MARGIN_SMALL = 6;
    private static final float ITEM_WIDTH = 160;
    private static final float LINE_LENGTH = 200;
    private static final float SPACING = 35;
    private static final float PADDING_SMALL = 10;
    private static final float PADDING_TINY = 10;

    /**
     * This is the only constructor, the two-argument form that layout inflation calls.
     */
    public TimeAxisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Reads the TimeAxisView styleable by index: 0 icon radius (default 12 px), 1 circle color, 2
     * inactive color, 3 text color, 4 icon and active color, 11 text size (default 32 px), and 5
     * to 10 the icon drawables. computeLayoutWidth runs after the icons are decoded because it
     * measures them.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        iconSizeLarge = SystemUtils.dp2px(getContext(), 22);
        iconSizeSmall = SystemUtils.dp2px(getContext(), 20);
        iconSizeMedium = SystemUtils.dp2px(getContext(), 16);
        this.context = context;
        int iconColor;
        int circleColor;
        int textColor;
        int iconId;
        flyCount = 0;
        baseWidth = 100;
        startOffset = SystemUtils.dp2px(context, 70);
        icons = new ArrayList<>();
        TypedArray attributes = context.obtainStyledAttributes(attrs, com.velrerel.dronecontrolsys.R.styleable.TimeAxisView);
        iconColor = attributes.getColor(4, ContextCompat.getColor(context, R.color.theme_text_color));
        activeColor = iconColor;
        inactiveColor = attributes.getColor(2, ContextCompat.getColor(context, R.color.theme_text_color_60));
        circleColor = attributes.getColor(1, ContextCompat.getColor(context, R.color.theme_text_color));
        textColor = attributes.getColor(3, ContextCompat.getColor(context, R.color.theme_text_color));
        iconRadius = attributes.getDimension(0, 12);
        textSize = attributes.getDimension(11, 32);

        iconId = attributes.getResourceId(9, R.drawable.icon_track_time_axis_start);
        // Bitmaps go to fixed positions 0 to 5 so each STATUS_ constant selects its own icon.
        icons.add(0, BitmapFactory.decodeResource(getResources(), iconId));
        iconId = attributes.getResourceId(10, R.drawable.icon_track_time_axis_off);
        icons.add(1, BitmapFactory.decodeResource(getResources(), iconId));
        iconId = attributes.getResourceId(7, R.drawable.icon_track_time_axis_flying);
        icons.add(2, BitmapFactory.decodeResource(getResources(), iconId));
        iconId = attributes.getResourceId(5, R.drawable.icon_track_time_axis_land);
        icons.add(3, BitmapFactory.decodeResource(getResources(), iconId));
        iconId = attributes.getResourceId(6, R.drawable.icon_track_time_axis_end);
        icons.add(4, BitmapFactory.decodeResource(getResources(), iconId));
        iconId = attributes.getResourceId(8, R.drawable.icon_track_time_axis_info);
        icons.add(5, BitmapFactory.decodeResource(getResources(), iconId));
        attributes.recycle();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(activeColor);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setDither(true);
        iconPaint.setColor(activeColor);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setTextSize(50);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        computeLayoutWidth();
        clickRects = new ArrayList<>();
    }

    private void computeLayoutWidth() {
        // This is the width reserved per flight: ITEM_WIDTH + LINE_LENGTH, the same 360 px that
        // onDraw advances for each flight.
        totalWidth = ITEM_WIDTH + LINE_LENGTH;
        maxIconHeight = NumberUtils.maxBitmapHeight(icons);
    }

    /**
     * Width is the start node and icon, 360 pixels per flight, baseWidth, the closing node and
     * icon, padding and 20 spare pixels. Example with iconRadius 12, iconSizeMedium 32 and no
     * padding: 2 flights give 32 + 10 + 24 + 720 + 100 + 24 + 10 + 32 + 20 = 972. Height stacks
     * the info icon, the axis, the lower icons, the text line and three MARGIN_LARGE gaps.
     */
    private void computeLayoutSize() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The ascent-to-descent span rounded up, plus 2 pixels.
        int textHeight = (int) ((Math.ceil(fontMetrics.descent - fontMetrics.ascent)) + 2);
        measuredWidth = (int) (getPaddingLeft() +
                iconSizeMedium + PADDING_TINY + iconRadius * 2 +
                (flyCount * totalWidth) +
                baseWidth + iconRadius * 2 + PADDING_TINY +
                iconSizeMedium + getPaddingRight() + 20);
        measuredHeight = (int) (getPaddingTop() +
                iconSizeLarge + (MARGIN_LARGE) +
                iconRadius + iconSizeMedium + MARGIN_LARGE +
                textHeight + getPaddingBottom()
                + MARGIN_LARGE
        );
    }

    /**
     * A dimension in AT_MOST or UNSPECIFIED mode takes the computed size even if it is larger than
     * an AT_MOST limit; an EXACTLY dimension keeps the parent's size. When both are EXACTLY no
     * branch runs and the size set by super.onMeasure stands, which is why that call comes first.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeLayoutSize();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        if ((widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) && (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED)) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(measuredWidth, measureHeight);
        } else if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(measureWidth, measuredHeight);
        }
    }

    /**
     * A cursor (startX, startY) moves right along the axis: each flight advances it by ITEM_WIDTH
     * to the takeoff node and by LINE_LENGTH to the landing point, matching the 360 pixels
     * reserved per flight. setRecord must run first, since record, startLabel and endLabel are
     * read without null checks. Icons hang MARGIN_LARGE below the axis and every label shares one
     * baseline, textOriginBottom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 开始点圆纵坐标
        float vOriginPadding = getPaddingTop() + iconSizeLarge + iconRadius + MARGIN_LARGE;
        // 开始点缓存坐标，每使用一次更新一次
        float startX = getPaddingLeft() + iconSizeMedium / 2 + iconRadius;
        // 开始点缓存纵坐标
        float startY = vOriginPadding;

        // 开始大圆
        circlePaint.setStyle(Paint.Style.FILL);
        // The start node is a filled circle plus an outer ring MARGIN_SMALL wider; the style goes
        // back to STROKE for the ring.
        canvas.drawCircle(startX, startY, iconRadius, circlePaint);
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(startX, startY, iconRadius + MARGIN_SMALL, circlePaint);

        float iconOriginTop = startY + MARGIN_LARGE;
        // 开始 X轴
        float tempX = getPaddingLeft() + iconRadius;

        // 开始 icon
        matrix.reset();
        matrix.postScale(iconSizeMedium / icons.get(0).getWidth(), iconSizeMedium / icons.get(0).getHeight());//长和宽放大缩小的比例
        matrix.postTranslate(tempX, iconOriginTop);//平移
        canvas.drawBitmap(icons.get(0), matrix, iconPaint);
        // Centers the label under the icon by shifting left half of (text width - icon size); a
        // 60-pixel label under a 32-pixel icon starts 14 pixels left of it.
        float textOriginPadding = tempX - (textPaint.measureText(startLabel, 0, startLabel.length()) - iconSizeMedium) / 2;
        float textOriginBottom = startY + iconRadius + MARGIN_LARGE + iconSizeMedium + MARGIN_LARGE;
        // 开始 文字
        canvas.drawText(startLabel, textOriginPadding, textOriginBottom, textPaint);
        // 最后一段是否已着陆
        boolean landed = false;
        // Null entries are skipped without moving the cursor, so the next flight is drawn in their
        // place; landed ends up reflecting only the last drawn flight.
        for (int i = 0; i < flyCount; i++) {
            // 起飞点坐标
            SubSection infor = record.mFlyList.get(i);
            if (infor == null) {
                continue;
            }
            // 终点直线
            float endX = startX + ITEM_WIDTH;
            float endY = startY;
            linePaint.setStrokeWidth(4);
            linePaint.setColor(inactiveColor);
            if (i == 0) {
                // 开始点需避开外圈
                canvas.drawLine(startX + iconRadius + MARGIN_SMALL, startY, endX - iconRadius, endY, linePaint);
            } else {
                canvas.drawLine(startX + iconRadius, startY, endX - iconRadius, endY, linePaint);
            }

            // 起飞大圆
            circlePaint.setStyle(Paint.Style.FILL);
            // FILL is set again because the start node left circlePaint in STROKE style.
            float startCircleOriginY = startY;
            canvas.drawCircle(endX, startCircleOriginY, iconRadius, circlePaint);

            // 起飞 icon
            float startIconOriginX = endX - icons.get(STATUS_START).getWidth() / 2 - iconRadius;
            float startIconOriginY = iconOriginTop;
            matrix.reset();
            // The takeoff icon is scaled uniformly, by its width, to iconSizeSmall.
            float scale = iconSizeSmall / icons.get(STATUS_OFF).getWidth();
            matrix.postScale(scale, scale);
            matrix.postTranslate(startIconOriginX, startIconOriginY);//平移
            canvas.drawBitmap(icons.get(STATUS_OFF), matrix, iconPaint);
            String timeText = infor.TakeoffTime;

            // 起飞 文字
            if (!TextUtils.isEmpty(timeText)) {
                float startStringOriginX = startIconOriginX - (textPaint.measureText(timeText, 0, timeText.length()) - iconSizeSmall) / 2;
                canvas.drawText(timeText, startStringOriginX, textOriginBottom, textPaint);
            }

            // 起飞点之后直线
            linePaint.setColor(activeColor);
            linePaint.setStrokeWidth(6);
            // The cursor jumps to the landing point whether or not the flight has landed, so the
            // next segment starts from there.
            startX = endX + LINE_LENGTH;
            startY = endY;
            canvas.drawLine(endX + iconRadius, endY, startX - iconRadius, startY, linePaint);
            float infoOriginX, infoOriginY;
            // The info icon is centered over the thick line's midpoint and raised MARGIN_LARGE
            // plus its own size above the axis.
            infoOriginX = ((startX - endX) / 2 + endX) - iconSizeLarge / 2;
            infoOriginY = startY - MARGIN_LARGE - iconSizeLarge;
            // 信息点击记录点更新
            matrix.reset();
            float scale2 = iconSizeLarge / icons.get(STATUS_INFO).getWidth();
            matrix.postScale(scale2, scale2);
            matrix.postTranslate(infoOriginX, infoOriginY);
            canvas.drawBitmap(icons.get(STATUS_INFO), matrix, iconPaint);
            // The hit area is the icon grown by MARGIN_LARGE on each side; onTouchEvent treats a
            // rectangle's list position as the flight index.
            clickRects.add(new Rect((int) (infoOriginX - MARGIN_LARGE), (int) (infoOriginY - MARGIN_LARGE), (int) (infoOriginX + iconSizeLarge + MARGIN_LARGE), (int) (infoOriginY + iconSizeLarge + MARGIN_LARGE)));
            // 着陆
            if (infor.FlyStatus != 0) {
                // 着陆大圆
                float endCircleOriginY = startY;
                // Any nonzero FlyStatus counts as landed; circlePaint is still FILL from the
                // takeoff node.
                canvas.drawCircle(startX, endCircleOriginY, iconRadius, circlePaint);
                // 着陆 icon
                float endIconOriginX = startX - iconSizeSmall / 2;
                float endIconOriginY = iconOriginTop;
                matrix.reset();
                // The landing icon is drawn 2dp smaller than iconSizeSmall.
                float scale3 = (iconSizeSmall - SystemUtils.dp2px(getContext(), 2)) / icons.get(STATUS_LAND).getWidth();
                matrix.postScale(scale3, scale3);
                matrix.postTranslate(endIconOriginX, endIconOriginY);
                canvas.drawBitmap(icons.get(STATUS_LAND), matrix, iconPaint);
                String endTimeText = infor.LandTime;
                // 着陆时间 文字
                if (!TextUtils.isEmpty(endTimeText)) {
                    float endStringOriginX = endIconOriginX - (textPaint.measureText(endTimeText, 0, endTimeText.length()) - iconSizeSmall) / 2;
                    canvas.drawText(endTimeText, endStringOriginX, textOriginBottom, textPaint);
                }
                landed = true;
            } else {
                landed = false;
            }
        }
        // With no flights the next line starts at the start node, so it also has to clear that
        // node's outer ring.
        float lineOffset = iconRadius;
        if (flyCount == 0) {
            lineOffset = lineOffset + MARGIN_SMALL;
        }
        // 日志结束点
        if (record.isOver) {
            // 日志结束直线
            float endX = startX + ITEM_WIDTH;
            float endY = startY;
            linePaint.setStrokeWidth(4);
            linePaint.setColor(inactiveColor);
            // The end node has an outer ring like the start node, so the line stops MARGIN_SMALL
            // earlier.
            canvas.drawLine(startX + lineOffset, startY, endX - iconRadius - MARGIN_SMALL, endY, linePaint);
            // 结束大圆
            circlePaint.setStyle(Paint.Style.FILL);
            float endCircleOriginY = startY;
            canvas.drawCircle(endX, endCircleOriginY, iconRadius, circlePaint);
            circlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(endX, endCircleOriginY, iconRadius + MARGIN_SMALL, circlePaint);
            // 结束 icon
            float endIconOriginX = endX - icons.get(STATUS_END).getWidth() / 2;
            float endIconOriginY = iconOriginTop;
            matrix.reset();
            float scale4 = iconSizeMedium / icons.get(STATUS_END).getWidth();
            matrix.postScale(scale4, scale4);
            matrix.postTranslate(endIconOriginX, endIconOriginY);
            canvas.drawBitmap(icons.get(STATUS_END), matrix, iconPaint);
            String endText = endLabel;
            float endStringOriginX = endIconOriginX - (textPaint.measureText(endText, 0, endText.length()) - iconSizeMedium) / 2;
            // 结束 文字
            canvas.drawText(endText, endStringOriginX, textOriginBottom, textPaint);
        } else {
            // If the last flight is still airborne the current node sits on its landing point;
            // otherwise a thin line first leads to a new point ITEM_WIDTH further on.
            if (flyCount == 0 || landed) {
                // 日志继续点
                float endX;
                float endY;
                endX = startX + ITEM_WIDTH;
                endY = startY;
                linePaint.setStrokeWidth(4);
                linePaint.setColor(inactiveColor);
                canvas.drawLine(startX + lineOffset, startY, endX - iconRadius, endY, linePaint);
                startX = endX;
            }

            // 当前点大圆
            circlePaint.setStyle(Paint.Style.FILL);
            float endCircleOriginY = startY;
            canvas.drawCircle(startX, endCircleOriginY, iconRadius, circlePaint);

            // 当前飞行中 icon
            float endIconOriginX = startX - icons.get(STATUS_FLYING).getWidth() / 2;
            float endIconOriginY = iconOriginTop;
            matrix.reset();
            float scale5 = iconSizeSmall / icons.get(STATUS_FLYING).getWidth();
            matrix.postScale(scale5, scale5);
            matrix.postTranslate(endIconOriginX, endIconOriginY);
            canvas.drawBitmap(icons.get(STATUS_FLYING), matrix, iconPaint);
            // 当前飞行中 文字
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            // The device clock as HH:mm; it changes only when the view is redrawn.
            String endStr = formatter.format(Calendar.getInstance().getTime());//获取当前时间
            float endStringOriginX = endIconOriginX - (textPaint.measureText(endStr, 0, endStr.length()) - icons.get(STATUS_FLYING).getWidth()) / 2;
            canvas.drawText(endStr, endStringOriginX, textOriginBottom, textPaint);
        }
    }

    /**
     * Only ACTION_DOWN is checked. The first rectangle containing the point, when a listener is
     * set, reports that flight's LandTime and index and consumes the event; otherwise default
     * handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 判断点击哪个信息警告
                for (int i = 0; i < clickRects.size(); i++) {
                    if (clickRects.get(i).contains(x, y) && null != itemClickListener) {
                        itemClickListener.onItemClick(record.mFlyList.get(i).LandTime, i);
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 传如数据造成记录
     */
    public void setRecord(RecordEntity rec, String StartLabel, String EndLabel) {
        // Starts a fresh hit-rectangle list for onDraw to fill, and requests layout so the width
        // follows the new flight count.
        clickRects = new ArrayList<>();
        this.record = rec;
        this.startLabel = StartLabel;
        this.endLabel = EndLabel;
        if (null != record && null != record.mFlyList) {
            flyCount = record.mFlyList.size();
        }
        this.requestLayout();
    }

    /**
     * 设置公告点击监听事件
     */
    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 点击事件的回调接口
     */
    public interface OnItemInfoClickListener {
        /**
         * time receives the flight's LandTime and infoLevel its index in mFlyList.
         */
        void onItemClick(String time, int infoLevel);
    }

}
