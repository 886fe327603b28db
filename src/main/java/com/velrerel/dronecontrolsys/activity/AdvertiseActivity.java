/*
 * Full-screen ad that loads its image from the "AdImgUrl" extra with Glide and runs a 6-second
 * countdown ticking every second. Each tick updates the skip label and shows it once the image has
 * loaded. The ad jumps to MainActivity if the image has not loaded by the second tick, or when
 * less than two seconds remain. Tapping the image opens the "AdDetailUrl" page in WebShowActivity
 * instead, and tapping the label skips at once.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 广告图片
 */
public class AdvertiseActivity extends BaseFragmentActivity {

    @ViewInject(R.id.ivAdvertise)
    private ImageView adImageView;
    @ViewInject(R.id.tvTimer)
    private TextView timerView;

    private CountDownTimer countDownTimer;
    private String imageUrl;
    private String detailUrl;
    /**
     * Replaced in initView by the "AdImgRemark" extra, which becomes the web page title.
     */
    private String adRemark = "保险";

    // 总时长6秒
    private static final int TOTAL_DURATION = 6000;
    // 时间间隔1秒
    private static final int TICK_INTERVAL = 1000;

    /**
     * Set by the Glide listener and read on every tick.
     */
    private boolean imageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);
        x.view().inject(this);

        initView();
    }

    private void initView() {
        imageUrl = getIntent().getStringExtra("AdImgUrl");
        detailUrl = getIntent().getStringExtra("AdDetailUrl");
        adRemark = getIntent().getStringExtra("AdImgRemark");

        Glide.with(this).load(imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        imageLoaded = true;
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(adImageView);

        countDownTimer = new CountDownTimer(TOTAL_DURATION, TICK_INTERVAL) {
            @Override
            public void onTick(long l) {
                // Shows whole seconds left; for example, l of about 4000 displays "4s".
                timerView.setText(String.format("跳过\n%1$ds ", l / 1000));

                // The first tick arrives with about 6000 ms left, which is not below 5000. The
                // next tick, just under 5000, leaves for the main screen if the image is still
                // missing.
                if (l < TOTAL_DURATION - TICK_INTERVAL
                        && !imageLoaded) {
                    skipToMain();
                }

                if (imageLoaded) {
                    timerView.setVisibility(View.VISIBLE);
                }

                // Leaves on the tick with about 1000 ms left, so onFinish is never needed to end
                // the ad.
                if (l < 2 * TICK_INTERVAL) {
                    skipToMain();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops pending ticks so none can launch MainActivity after this screen is gone.
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Event(value = {R.id.ivAdvertise, R.id.tvTimer}, type = View.OnClickListener.class)
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdvertise: {
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", detailUrl);
                bundle.putString("title", adRemark);
                bundle.putString("adStr", "adStr");
                startActivityWithAnim(this, WebShowActivity.class, bundle);
                // Cancelling keeps a later tick from also opening MainActivity behind the web
                // page.
                countDownTimer.cancel();
                finish();
                break;
            }
            case R.id.tvTimer: {
                skipToMain();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        super.onBackPressed();
    }

    /**
     * 跳转到应用首页
     */
    private void skipToMain() {
        startActivityWithAnim(this, MainActivity.class, null);
        countDownTimer.cancel();
        countDownTimer.onFinish();
        finish();
    }
}
