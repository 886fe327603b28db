/*
 * Draws a circle outline whose inside is filled below a sine-shaped surface, at a height set by
 * the progress. startWave sets waving, and from then on each onDraw advances the phase and
 * schedules the next redraw 50 ms later, so the animation is a self-repeating draw loop. Setting
 * progress or the text flag just triggers a redraw.
 */
package com.velrerel.dronecontrolsys.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹进度：圆内的水位随进度（0~100）升高，水面是一条移动的正弦波，中间可显示百分比。
 */
public class WaterWaveProgress extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private int progress;
    private boolean showProgress;
    private boolean waving;
    private float phase;

    public WaterWaveProgress(Context context) {
        this(context, null);
    }

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        circlePaint.setColor(Color.parseColor("#00cad9"));
        wavePaint.setColor(Color.parseColor("#8000cad9"));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0–100, so 150 becomes 100 and −5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void startWave() {
        waving = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is inset by 4 so the 4px outline stays inside the view.
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2 - 4;
        if (r <= 0) return;
        // Progress 0 puts the level at the bottom (cy + r), 50 at the centre, and 100 at the top.
        // For example, with r = 100, cy = 100 and progress 25, the level is 150.
        float cx = w / 2, cy = h / 2, level = cy + r - 2 * r * progress / 100f;
        canvas.save();
        // The circular clip keeps the filled wave inside the circle.
        Path clip = new Path();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(clip);
        wavePath.reset();
        wavePath.moveTo(cx - r, cy + r);
        // Samples every 4px across the diameter. Since x / r · π spans 2π over 2r, exactly one
        // sine period fits across the circle, with amplitude r/12, and phase shifts it sideways.
        for (float x = cx - r; x <= cx + r; x += 4) {
            wavePath.lineTo(x, level + (float) Math.sin((x / r) * Math.PI + phase) * r / 12);
        }
        // Dropping to the bottom and closing the path fills the region below the surface.
        wavePath.lineTo(cx + r, cy + r);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        // The outline is drawn after restore, so the clip does not cut its stroke.
        canvas.drawCircle(cx, cy, r, circlePaint);
        if (showProgress) {
            textPaint.setTextSize(r / 2);
            // The baseline is lowered by r/6 so the text looks vertically centred.
            canvas.drawText(progress + "%", cx, cy + r / 6, textPaint);
        }
        if (waving) {
            // The phase moves 0.15 rad per 50 ms frame.
            phase += 0.15f;
            postInvalidateDelayed(50);
        }
    }
}
