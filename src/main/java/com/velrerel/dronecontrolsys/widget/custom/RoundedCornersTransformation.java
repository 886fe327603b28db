/*
 * A Glide transformation that redraws a bitmap at its own size with rounded corners. It paints the
 * source through a shader onto a pooled or newly created ARGB_8888 bitmap.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {
    private float roundRadius = 0;

    /**
     * Defaults to a 4 dp corner radius.
     */
    public RoundedCornersTransformation(Context context) {
        this(context, 4);
    }

    public RoundedCornersTransformation(Context context, int roundRadiusDp) {
        super(context);
        // Converts the radius from dp to pixels with the system density; for example, 4 dp at
        // density 2.75 gives 11 px.
        roundRadius = Resources.getSystem().getDisplayMetrics().density * roundRadiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return roundCorners(pool, bitmap);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled bitmap of the source's size when one is free, otherwise creates one; the
        // requested outWidth and outHeight are not used.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The rectangle covers the whole source, so only the corner areas outside the arcs are
        // left undrawn.
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // Adds the rounded pixel radius so different radii get different cache keys; for example,
        // 11 px gives the class name followed by "11".
        return getClass().getName() + Math.round(roundRadius);
    }
}
