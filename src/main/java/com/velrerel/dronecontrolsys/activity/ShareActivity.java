/*
 * Bottom-sheet style share screen that posts a web link through the UMeng share SDK. onCreate
 * injects views with xUtils and builds a UMWeb from the Intent extras (url, title, image path,
 * description) written by the caller. Each platform button maps to a SHARE_MEDIA value and calls
 * shareTo, which sends that shared webMedia. The shareListener closes the screen on success and
 * shows a toast for the result. Cancel and blank-area clicks close the screen with a fade.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShareActivity extends Activity {

    @ViewInject(R.id.rl_share_wechat)
    private LinearLayout wechatButton;
    @ViewInject(R.id.rl_share_wechat_circle)
    private LinearLayout wechatCircleButton;
    @ViewInject(R.id.rl_share_qq)
    private LinearLayout qqButton;
    @ViewInject(R.id.rl_share_sina)
    private LinearLayout sinaButton;

    /**
     * Holds this activity for the share SDK and toasts; it must be set before buildShareContent,
     * which passes it to UMImage.
     */
    private ShareActivity activity;
    /**
     * Built once in buildShareContent and reused for every share; it stays null when the Intent
     * has no extras.
     */
    private UMWeb webMedia;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        x.view().inject(this);
        activity = this;
        buildShareContent();
    }

    @Event(value = {R.id.rl_share_wechat, R.id.rl_share_wechat_circle, R.id.rl_share_qq, R.id.rl_share_sina, R.id.tv_share_cancel, R.id.fl_blank_content})
    private void onViewClick(View view) {
        // WEIXIN is the fallback for any id not matched below.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        switch (view.getId()) {
            case R.id.rl_share_wechat:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.rl_share_wechat_circle:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.rl_share_qq:
                platform = SHARE_MEDIA.QQ;
                break;
            case R.id.rl_share_sina:
                platform = SHARE_MEDIA.SINA;
                break;
            // Cancel and taps on the blank area close the screen and return before shareTo, so
            // they never share.
            case R.id.tv_share_cancel:
            case R.id.fl_blank_content:
                onBackPressed();
                return;
        }
        shareTo(platform);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
    }

    public void buildShareContent() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String urlStr = bundle.getString("share_url");
            String titleStr = bundle.getString("share_title");
            String imgPath = bundle.getString("share_image_path");
            String describe = bundle.getString("share_describe");

            // A missing title or URL is passed through as null; nothing here validates them.
            webMedia = new UMWeb(urlStr);
            webMedia.setTitle(titleStr);//标题

            // The path is first tried as a local image file. If it does not decode, the string
            // itself is handed to UMImage instead. No thumbnail is set when the path is null.
            if (imgPath != null) {
                if (BitmapFactory.decodeFile(imgPath) != null) {
                    webMedia.setThumb((new UMImage(activity, BitmapFactory.decodeFile(imgPath))));//本地图片
                } else {
                    webMedia.setThumb((new UMImage(activity, imgPath)));
                }
            }

            // An empty or missing description falls back to the title, so the shared card always
            // has some text.
            if (!TextUtils.isEmpty(describe))
                webMedia.setDescription(describe);
            else
                webMedia.setDescription(titleStr);//描述
        }
    }

    private void shareTo(SHARE_MEDIA platform) {
        // Each click builds a new ShareAction; results come back through shareListener.
        new ShareAction(activity).withMedia(webMedia).setPlatform(platform).setCallback(shareListener).share();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share closes the screen with the fade from onBackPressed before the
            // toast. Errors and cancels keep the screen open so the user can pick another
            // platform.
            onBackPressed();
            SystemUtils.showToast(activity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SystemUtils.showToast(activity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SystemUtils.showToast(activity, "分享取消");
        }
    };
}
