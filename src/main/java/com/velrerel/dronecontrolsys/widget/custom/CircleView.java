/*
 * Draws the assigned image clipped to a circle, with an inner border ring and an outer border ring
 * stroked around the view's center. Each of the three image setters stores a bitmap in
 * sourceBitmap. updateShader then builds a clamped BitmapShader and derives the three radii from
 * the view size and both border widths. updateShaderMatrix scales and offsets the bitmap so that
 * it covers the image area the way CENTER_CROP would. Geometry requests that arrive before the
 * constructor has read its attributes are deferred through the initialized and pendingUpdate
 * flags.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 *
 * @see android.widget.ImageView#setScaleType(ImageView.ScaleType)
 */
public class CircleView extends AppCompatImageView {

    /**
     * Only used as the 1x1 size of the bitmap made from a ColorDrawable or a drawable without intrinsic size.
     */
    private static final int CONST_ONE = 1;
    private static final int CONST_ZERO = 0;
    private static final int CONST_ZERO_ALT = 0;

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * imageRect sizes the bitmap's fill area, borderRect is the view inset by the outer border
     * width, and viewRect is the whole view; each is rewritten on every updateShader.
     */
    private final RectF imageRect = new RectF();
    private final RectF borderRect = new RectF();
    private final RectF viewRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint outerBorderPaint = new Paint();

    /**
     * A color of 0 is fully transparent, so a ring whose color attribute is absent stays invisible
     * even when it has a width.
     */
    private int borderColor = CONST_ZERO;
    private int borderWidth = CONST_ZERO_ALT;
    private int outerBorderColor = CONST_ZERO;
    private int outerBorderWidth = CONST_ZERO_ALT;

    private Bitmap sourceBitmap;
    private BitmapShader shader;

    private int bitmapWidth;
    private int bitmapHeight;

    private float imageRadius;
    private float borderRadius;
    private float outerBorderRadius;

    /**
     * These flags have no initializers on purpose: setters run from the super constructor set
     * pendingUpdate before field initializers execute, and an explicit "= false" would erase that
     * request.
     */
    private boolean initialized;
    private boolean pendingUpdate;


    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes to super because the override below only validates and never stores the value.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        // The indices read below assume the styleable order is border color, border width, outer
        // color, outer width; reordering the attributes silently swaps these values.
        TypedArray array = context.obtainStyledAttributes(attrs, com.velrerel.dronecontrolsys.R.styleable.CircleView, defStyle, CONST_ZERO);
        borderWidth = array.getDimensionPixelSize(1, CONST_ZERO_ALT);
        borderColor = array.getColor(0, CONST_ZERO);
        outerBorderWidth = array.getDimensionPixelSize(3, CONST_ZERO_ALT);
        outerBorderColor = array.getColor(2, CONST_ZERO);
        array.recycle();
        initialized = true;
        // Replays an updateShader that was requested while initialized was still false.
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn, not even the rings; super.onDraw is never called,
        // so ImageView's own drawing is replaced. Later circles paint over earlier ones, and
        // integer division places the center at 50 for a width of 101.
        if (getDrawable() == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerBorderRadius, outerBorderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii depend on getWidth and getHeight, so they must be recomputed whenever the size
        // changes.
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // A color change leaves geometry untouched, so only the paint is updated and the view
        // redrawn.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // The width feeds every radius, so the full recomputation is needed.
        updateShader();
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.sourceBitmap = bitmap;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.sourceBitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable that super resolved from the resource id.
        this.sourceBitmap = drawableToBitmap(getDrawable());
        updateShader();
    }


    /**
     * A BitmapDrawable's own bitmap is returned as is. A ColorDrawable, or a drawable without intrinsic
     * size, becomes a 1x1 bitmap, which the CLAMP shader stretches into a solid fill. Other drawables are drawn at their intrinsic
     * size. Out of memory gives null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(CONST_ONE, CONST_ONE, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            // This leaves the drawable's bounds set to the bitmap size after the call.
            drawable.setBounds(CONST_ZERO, CONST_ZERO, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Example: a 100x100 view with outerBorderWidth 4 and borderWidth 6 gives borderRect 4..96 and
     * borderRadius (92-6)/2=43, outerBorderRadius (100-4)/2=48, and imageRect 6..90, so
     * imageRadius is 84/2=42.
     */
    private void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }
        if (sourceBitmap == null) {
            return;
        }
        // CLAMP repeats edge pixels beyond the bitmap, which is how a 1x1 bitmap fills the whole
        // circle.
        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        outerBorderPaint.setStyle(Paint.Style.STROKE);
        outerBorderPaint.setAntiAlias(true);
        outerBorderPaint.setColor(outerBorderColor);
        outerBorderPaint.setStrokeWidth(outerBorderWidth);
        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();
        borderRect.set(outerBorderWidth, outerBorderWidth, getWidth() - outerBorderWidth, getHeight() - outerBorderWidth);
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2.0F, (borderRect.width() - borderWidth) / 2.0F);
        viewRect.set(0, 0, getWidth(), getHeight());
        outerBorderRadius = Math.min((viewRect.height() - outerBorderWidth) / 2.0F, (viewRect.width() - outerBorderWidth) / 2.0F);
        imageRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth + outerBorderWidth, borderRect.height() - borderWidth + outerBorderWidth);
        imageRadius = Math.min(imageRect.height() / 2.0F, imageRect.width() / 2.0F);
        updateShaderMatrix();
        invalidate();
    }

    /**
     * Example: for a 200x100 bitmap in an 84x84 imageRect, 200*84 > 84*100, so scale is
     * 84/100=0.84 and dx is (84-168)/2=-42. The x translation is then (int)(-41.5)+6=-35.
     */
    private void updateShaderMatrix() {
        // Resets the matrix to identity so that scales from earlier calls do not accumulate.
        shaderMatrix.set(null);
        float scale;
        float dx = CONST_ZERO;
        float dy = CONST_ZERO;
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5F;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5F;
        }
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5F) + borderWidth, (int) (dy + 0.5F) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }
}
