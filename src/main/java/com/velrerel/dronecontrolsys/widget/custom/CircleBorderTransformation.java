/*
 * A Glide transformation that crops a bitmap to a centred square and paints it as a circle, with
 * an optional stroked ring. transform ignores the requested output size and passes the source to
 * circleCrop. circleCrop cuts the square, draws it through a shader onto a pooled or new ARGB_8888
 * bitmap, then draws the border if one was set.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleBorderTransformation extends BitmapTransformation {
    private float borderWidth;
    private Paint borderPaint;

    /**
     * Without border arguments, borderWidth stays 0 and borderPaint stays null, so the result is a
     * plain circle spanning the full shorter side.
     */
    public CircleBorderTransformation(Context context) {
        super(context);
    }

    public CircleBorderTransformation(Context context, int borderWidthDp, int borderColor) {
        super(context);
        // Converts dp to pixels with the system display density; for example, 2 dp at density 3
        // gives 6 px.
        borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidthDp;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        // The square side is the shorter side minus half the border, truncated to int. A 200x100
        // source with a 4 px border gives size 98, and offsets of (200-98)/2 = 51 and (100-98)/2 =
        // 1 centre the crop.
        int size = (int) (Math.min(width, height) - (borderWidth / 2));
        width = (width - size) / 2;
        height = (height - size) / 2;
        Bitmap returnBitmap = Bitmap.createBitmap(source, width, height, size, size);
        // Falls back to a new bitmap when pool.get returns null.
        Bitmap shapeBitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (shapeBitmap == null) {
            shapeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(shapeBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(returnBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float rLeft = size / 2F;
        float rRight = size / 2F;
        float radius = Math.min(rLeft, rRight);
        // Both coordinates are size/2, so the circle is centred and touches the square's edges;
        // pixels outside it are not drawn.
        canvas.drawCircle(rLeft, rRight, radius, paint);
        if (borderPaint != null) {
            // A stroke is centred on its path, so drawing at the radius minus half the width keeps
            // the whole ring inside the circle's edge.
            canvas.drawCircle(rLeft, rRight, radius - borderWidth / 2, borderPaint);
        }
        return shapeBitmap;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
