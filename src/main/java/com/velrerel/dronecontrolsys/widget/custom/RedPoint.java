/*
 * A draggable circular badge view. Its background is a rounded rectangle whose corner radius is
 * half the larger side, and onMeasure keeps the view square. On touch-down it hides itself and
 * adds a full-size BoomView overlay to the root view; the overlay draws a snapshot of the badge
 * under the finger, joined to the original spot by a neck that narrows as the drag gets longer. On
 * release the overlay either animates back to the original spot and the badge reappears, or it
 * plays a frame-animation burst and calls OnRedPointListener with the view id.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.cloudcentury.ucare.zhuhai.R;

/**
 *
 * 类描述： 仿QQ消息气泡View
 */
public class RedPoint extends AppCompatTextView {

    /**
     * Called from BoomView.explode with this view's id, only if it is not null.
     */
    private OnRedPointListener listener;

    public interface OnRedPointListener {
        void onClick(int id);
    }

    /**
     * Set by the pre-draw listener after the first pass, so the background is built only once.
     */
    private boolean backgroundApplied;
    private int     color      = 0xFFFF0000;
    /**
     * Screen position of the root view, filled on ACTION_DOWN; every later event subtracts it so
     * overlay coordinates are relative to the root.
     */
    private int[]   rootLocation;
    private BoomView      boom;
    /**
     * Centre of this view in root coordinates, taken on ACTION_DOWN as the fixed anchor of the
     * stretch.
     */
    private int           boomX;
    private int           boomY;
    /**
     * Mean of the half-width and half-height: (w + h) / 4, e.g. 20 for a 40x40 view.
     */
    private int           boomRadius;
    /**
     * Kept from ACTION_DOWN until ACTION_UP or ACTION_CANCEL so interception can be turned back on
     * for the same container.
     */
    private ViewGroup scrollParent;

    public OnRedPointListener getRedPointListener() {
        return listener;
    }

    public void setOnRedPointListener(OnRedPointListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the stored colour, which setBackgroundColor and the styled attribute set, rather
     * than anything read from the drawable.
     */
    public int getBackgroundColor() {
        return color;
    }

    public RedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootLocation = new int[2];
        init(context, attrs);
    }

    /**
     * Shrinks the larger side to match the smaller one, e.g. 60x40 becomes 40x40, so the rounded
     * background reads as a circle.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width  = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width != height) {
            int size = Math.min(width, height);
            setMeasuredDimension(size, size);
        }
    }

    /**
     * Stores the colour for later redraws and for the drag paint, then rebuilds the background
     * with a corner radius of half the larger current side.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        int diameter = getHeight() > getWidth() ? getHeight() : getWidth();
        setBackgroundDrawable(createBackground(diameter / 2, color));
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.velrerel.dronecontrolsys.res.Styleable.RedPoint);
        // Index 0 of the styled attributes gives the colour, defaulting to opaque red.
        color = typedArray.getColor(0, 0xFFFF0000);
        setGravity(Gravity.CENTER);
        // The size is only known after layout, so the background is applied on the first pre-draw;
        // returning false cancels that frame so it redraws with the new background. The listener
        // stays registered and returns true afterwards.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!backgroundApplied) {
                    int diameter = getHeight() > getWidth() ? getHeight() : getWidth();
                    setBackgroundDrawable(createBackground(diameter / 2, color));
                    backgroundApplied = true;
                    return false;
                }
                return true;
            }
        });
        typedArray.recycle();
        ImageView boomImage = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(120, 120);
        boomImage.setLayoutParams(layoutParams);
        boomImage.setImageResource(R.drawable.boom_anim);
    }

    /**
     * Consumes every event it gets (true), so the following MOVE and UP events arrive here. It
     * returns false only when the root is not a ViewGroup that can host the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View root = getRootView();
        if (null == root) return false;
        if (!(root instanceof ViewGroup)) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                root.getLocationOnScreen(rootLocation);
                scrollParent = getScrollParent();
                if (null != scrollParent) {
                    // Stops the scrolling container from taking the gesture as a scroll while the
                    // badge is dragged.
                    scrollParent.requestDisallowInterceptTouchEvent(true);
                }
                int[] buttonLocation = new int[2];
                getLocationOnScreen(buttonLocation);
                boomX = buttonLocation[0] + getWidth() / 2 - rootLocation[0];//爆炸点左边
                boomY = buttonLocation[1] + getHeight() / 2 - rootLocation[1]; //爆炸点上边
                boomRadius = (getWidth() + getHeight()) / 4;
                boom = new BoomView(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(root.getWidth(), root.getHeight());
                boom.setLayoutParams(layoutParams);
                // The drawing cache gives a bitmap of the badge as it looks now; the overlay draws
                // it under the finger in place of the hidden view.
                setDrawingCacheEnabled(true);
                boom.bitmap = getDrawingCache();
                // The finger position is made relative to the root, the same frame as boomX and
                // boomY, because the overlay fills the root.
                boom.start(boomX, boomY, boomRadius, event.getRawX() - rootLocation[0], event.getRawY() - rootLocation[1]);
                ((ViewGroup) root).addView(boom);
                setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                boom.drag(event.getRawX() - rootLocation[0], event.getRawY() - rootLocation[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (null != scrollParent) {
                    scrollParent.requestDisallowInterceptTouchEvent(false);
                }
                // UP path: if the drag never passed the stretch limit, it snaps back; if it passed
                // the limit but the last draw found it back within the limit, it also snaps back;
                // only a release beyond the limit explodes.
                if (!boom.released) {
                    boom.snapBack();
                } else if (boom.stretched) {
                    boom.snapBack();
                } else {
                    boom.explode(root);
                }
                break;
        }
        return true;
    }

    /**
     * Walks up the parent chain to the nearest list, scroll view or ViewPager, or returns null.
     */
    @Nullable
    private ViewGroup getScrollParent() {
        View view = this;
        while (true) {
            try {
                // The topmost parent is a ViewParent that is not a View, so the cast fails there
                // and the walk ends with null.
                view = (View) view.getParent();
            } catch (ClassCastException e) {
                return null;
            }
            if (null == view) {
                return null;
            } else if (view instanceof AbsListView || view instanceof ScrollView || view instanceof ViewPager) {
                return ((ViewGroup) view);
            }
        }
    }

    /**
     * Only one state is added, and EMPTY_STATE_SET matches every state, so the drawable looks the
     * same whether pressed or not.
     */
    public static StateListDrawable createBackground(int radius, int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable backgroundNormal = new GradientDrawable();
        backgroundNormal.setColor(color);
        backgroundNormal.setShape(GradientDrawable.RECTANGLE);
        backgroundNormal.setCornerRadius(radius);
        backgroundNormal.setStroke(0, 0);

        stateListDrawable.addState(EMPTY_STATE_SET, backgroundNormal);
        return stateListDrawable;
    }

    class BoomView extends View {

        private BoomPoint origin,//爆炸点
                touch;//手指释放的点
        private Paint  paint;
        private Path   path           = new Path();
        private Bitmap bitmap;
        /**
         * Multiplier on the touch radius: once the finger is at least radius * stretchLimit from
         * the anchor, the neck is no longer drawn and release explodes; e.g. 20 * 10 = 200 px.
         */
        private int    stretchLimit   = 10;//拉伸到爆炸点距离的N倍时，释放自动爆炸。该值越大，就越容易拉的很长
        /**
         * Updated on every draw: true while the distance is under the limit.
         */
        private boolean stretched;//被拉伸了
        /**
         * Becomes true the first time a draw finds the distance at or beyond the limit, and then
         * stays true, because the neck branch needs it false.
         */
        private boolean released;//被拖动了

        public BoomView(Context context) {
            super(context);
            initPaint();
        }

        public void initPaint() {
            paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
        }

        /**
         * Both points start with the same radius; origin holds the view centre and touch holds the
         * finger.
         */
        public void start(float x, float y, float radius, float xT, float yT) {
            released = false;
            origin = new BoomPoint(x, y, radius);
            touch = new BoomPoint(xT, yT, radius);
        }

        public void drag(float x, float y) {
            touch.x = x;
            touch.y = y;
            // The anchor radius shrinks with distance: r * r * limit / (d + r * limit). With r =
            // 20 and limit 10 it is 20 at d = 0 and 10 at d = 200, the release threshold.
            double distance = origin.distanceTo(touch);
            //手指释放的点半径不变，爆炸点半径越来越小
            origin.radius = (float) (touch.radius * touch.radius * stretchLimit / (distance + touch.radius * stretchLimit));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.TRANSPARENT);
            // The snapshot is centred on the finger by offsetting it by the touch radius.
            canvas.drawBitmap(bitmap, touch.x - touch.radius, touch.y - touch.radius, paint);
            path.reset();

            // Y is negated so that sinA and cosA follow the usual upward-y angle. The four points
            // a, b, c, d are offset along sin and cos of that angle on the two circles, and the
            // quad curves through the midpoint of the centres form the narrowing neck between
            // them.
            float dx = touch.x - origin.x;
            float dy = -(touch.y - origin.y);
            double lineK = Math.sqrt(dx * dx + dy * dy);
            double sinA = dy / lineK; //计算sina,cosa
            double cosA = dx / lineK;

            stretched = lineK < touch.radius * stretchLimit; //是否被拉长
            if (stretched && !released) {

                //画圆，需要4个点，2条线
                canvas.drawCircle(origin.x, origin.y, origin.radius, paint);
                //一个点
                float aX = (float) (origin.x - origin.radius * sinA);
                float aY = (float) (origin.y - origin.radius * cosA);

                //一个点
                float bX = (float) (origin.x + origin.radius * sinA);
                float bY = (float) (origin.y + origin.radius * cosA);

                //一个点
                float cX = (float) (touch.x + touch.radius * sinA);
                float cY = (float) (touch.y + touch.radius * cosA);

                //一个点
                float dX = (float) (touch.x - touch.radius * sinA);
                float dY = (float) (touch.y - touch.radius * cosA);

                path.moveTo(aX, aY);//画线
                path.lineTo(bX, bY);
                path.quadTo((origin.x + touch.x) / 2, (origin.y + touch.y) / 2, cX, cY);  //画弧
                path.lineTo(dX, dY);
                path.quadTo((origin.x + touch.x) / 2, (origin.y + touch.y) / 2, aX, aY); //画弧
                canvas.drawPath(path, paint);

            } else {
                // Past the limit, only the bitmap is drawn; no circle and no neck.
                released = true;
            }
        }

        /**
         * Moves the touch point back toward the anchor over 150 ms; the overshoot tension of 6
         * makes it bounce past before settling.
         */
        public void snapBack() {
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(touch.x, origin.x);
            valueAnimator1.setDuration(150);
            valueAnimator1.setInterpolator(new OvershootInterpolator(6f));
            valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    origin.x = 0;
                    touch.x = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(touch.y, origin.y);
            valueAnimator2.setDuration(150);
            valueAnimator2.setInterpolator(new OvershootInterpolator(6f));
            valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    origin.y = (float) 0;
                    touch.y = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animatorSet.playTogether(valueAnimator1, valueAnimator2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    ((ViewGroup) getParent()).removeView(BoomView.this);
                    // Runs after the overlay has been taken out of the root, so the real badge
                    // shows again in its place.
                    RedPoint.this.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.start();
        }

        /**
         * Notifies the listener first, then places a 120x120 frame animation at the release point.
         */
        public void explode(View viewGroup) {
            if (null != listener) {
                listener.onClick(RedPoint.this.getId());
            }
            ImageView anim = new ImageView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(120, 120);
            anim.setLayoutParams(layoutParams);
            anim.setImageResource(R.drawable.boom_anim);
            // A transparent paint makes the next draw show nothing, so only the burst animation
            // stays visible.
            paint.setColor(Color.TRANSPARENT);
            postInvalidate();
            anim.setX(touch.x - touch.radius);
            anim.setY(touch.y - touch.radius);
            ((ViewGroup) viewGroup).addView(anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) anim.getDrawable();
            animationDrawable.start();
            // The Handler is bound to the current thread's looper; after 480 ms it removes the
            // overlay and restores the paint colour for the next drag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) getParent()).removeView(BoomView.this);
                    paint.setColor(color);
                }
            }, 480);
        }

        /**
         * Mutable point plus radius; drag and snapBack change its fields in place.
         */
        class BoomPoint {
            float x, y, radius;

            public BoomPoint(float x, float y, float radius) {
                this.x = x;
                this.y = y;
                this.radius = radius;
            }

            /**
             * Straight-line distance between the two centres; the radius is not used.
             */
            public double distanceTo(BoomPoint point) {
                float dx = x - point.x;
                float dy = y - point.y;
                return Math.sqrt(dx * dx + dy * dy);
            }
        }
    }
}
