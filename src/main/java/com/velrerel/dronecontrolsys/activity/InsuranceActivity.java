/*
 * Shows the insurance service page in a WebView whose address is fetched at startup with the
 * "INSURANCE" code. The WebViewClient handles each link. Links with the open marker go to an
 * external viewer through ACTION_VIEW. Links with the share marker take a screenshot of the
 * window, save it to a temp file and pass it to ShareActivity. All other links load inside the
 * WebView. Back returns to MainActivity when the screen was opened with "adStr"; otherwise it
 * steps back through the WebView history before closing.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.ImageUtils;
import com.velrerel.dronecontrolsys.util.MediaScanHelper;
import com.velrerel.dronecontrolsys.util.PermissionUtils;

import java.io.File;
import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**保险 */
public class InsuranceActivity extends BaseActivity {
    /**=============================类>常量===============================*/
    public static final String EXTRA_WEB_URL = "webUrl";
    public static final String EXTRA_TITLE = "title";
    /* 附加参数 - 表示用系统浏览器打开*/
    private static final String OPEN_SUFFIX_QUERY = "?das7d89as7dasdasducareopen=das7d89as7dasdasducareopen";
    /* 附加参数 - 表示用系统浏览器打开*/
    private static final String OPEN_SUFFIX_PARAM = "&das7d89as7dasdasducareopen=das7d89as7dasdasducareopen";
    /* 附加参数 - 截屏分享标识*/
    private static final String SHARE_MARKER = "&bmV3c3NoYXJl+";

    /**=============================控件===============================*/
    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.pbProtocol)
    private ProgressBar progressBar;

    /**=============================fields===============================*/
    private String adStr;

    /**=============================LC do===============================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before inject, or the annotated views are not found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_show);
        x.view().inject(this);
        titleView.setText("保险服务");
        adStr = getIntent().getStringExtra("adStr");
        // JavaScript is turned on before any page loads, because the URL only arrives later from
        // the async request.
        webView.getSettings().setJavaScriptEnabled(true);
        //支持缩放，默认为true。是下面那个的前提。
        webView.getSettings().setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.getSettings().setBuiltInZoomControls(true);
        //大视图模式
        webView.getSettings().setLoadWithOverviewMode(true);
        //拦截网页跳转
        webView.setWebViewClient(new WebUrlClient());
        webView.setWebChromeClient(new WebProgressClient());
        // The page loads only if the URL request succeeds. On failure the WebView stays empty and
        // a toast is shown.
        AppUrlRequest appUrlRequest = new AppUrlRequest();
        appUrlRequest.setCallback(new AppUrlRequest.AppUrlCallback() {
            @Override
            public void onAppUrlSuccess(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void onAppUrlFailure(String msg) {
                Toast.makeText(InsuranceActivity.this, "获取保险服务失败", Toast.LENGTH_SHORT).show();
            }
        });
        appUrlRequest.requestAppUrl("INSURANCE");
    }


    /**=============================back===============================*/
    /**点击返回上一页面而不是退出浏览器*/
    @Override
    public void onBackPressed() {
        // A non-empty adStr always sends back to MainActivity, even if the WebView has history.
        // Without adStr, back first walks the page history and closes the screen only when none is
        // left.
        if (!TextUtils.isEmpty(adStr))
            backToMain();
        else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Event({R.id.iv_back})
    private void onViewClick(View view) {
        onBackPressed();
    }

    /**=============================WebClient===============================*/
    /**WebView 加载客户端*/
    private class WebUrlClient extends WebViewClient {
        /**
         * Returning true stops the WebView from loading the link; returning false lets it load in
         * place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果url中含有此后缀，用系统浏览器打开
            if (url.contains(OPEN_SUFFIX_QUERY) || url.contains(OPEN_SUFFIX_PARAM)) {
                //用系统浏览器打开
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            }
            //截屏分享
            else if (url.contains(SHARE_MARKER)) {
                String fixUrl = url.substring(0, url.indexOf(SHARE_MARKER));
                String shareTitle = url.substring(url.indexOf(SHARE_MARKER), url.length()).replace(SHARE_MARKER, "");
                //当前未就执行存储动态权限
                if (PermissionUtils.needsStoragePermission(InsuranceActivity.this)) {
                    // When storage permission is missing, this tap only asks for it; no screenshot
                    // is taken on this path.
                    PermissionUtils.requestStoragePermission(InsuranceActivity.this);
                } else
                    shareScreenshot(fixUrl, shareTitle);
                return true;
            }
            return false;
        }
    }

    /**Webview Progress 加载客户端*/
    private class WebProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //完成进度条
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**=============================other===============================*/
    /**回到主页*/
    private void backToMain() {
        //进入主页
        startActivityWithAnim(InsuranceActivity.this, MainActivity.class, null);
        finish();
    }

    /**截屏分享*/
    private void shareScreenshot(String url, String title) {
        // Captures the whole window through its drawing cache, so the image shows what is
        // currently on screen.
        View shareView = getWindow().getDecorView();
        shareView.setDrawingCacheEnabled(true);//设置能够在外部获取视图缓存
        shareView.buildDrawingCache();//生成缓存
        Bitmap bmp = shareView.getDrawingCache();
        //获取屏幕截图
        String screenUrl = FileUtils.ensureTempDir();
        // The file name is fixed, so each share overwrites the previous screenshot.
        screenUrl = screenUrl + "/" + "screenshot_share.png";
        File file = new File(screenUrl);
        try {
            if (!file.exists())
                file.createNewFile();
            // Crops off the status bar: it starts at y = status bar height and keeps screen height
            // minus that. For example, a 1920 screen with a 72 bar gives 1848 rows starting at row
            // 72. An IOException is only printed, and sharing goes ahead anyway.
            ImageUtils.saveBitmapToFile(Bitmap.createBitmap(bmp, 0, SystemUtils.getStatusBarHeight(InsuranceActivity.this),
                    SystemUtils.getScreenWidth(InsuranceActivity.this),
                    SystemUtils.getScreenHeight(InsuranceActivity.this) - SystemUtils.getStatusBarHeight(InsuranceActivity.this)), file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shareView.destroyDrawingCache();
        // A fixed heading is passed as the share title, and the title taken from the link becomes
        // the description.
        openShare(url, screenUrl, "无人机论坛最新资讯", title);
        MediaScanHelper helper = new MediaScanHelper(this);
        helper.scanFile(screenUrl, "image/jpeg");
    }

    /**打开分享页面*/
    private void openShare(String url, String shareImgUrl, String shareTitle, String describe) {
        Intent intent = new Intent(InsuranceActivity.this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("share_url", url);
        bundle.putString("share_title", shareTitle);
        bundle.putString("share_image_path", shareImgUrl);
        bundle.putString("share_describe", describe);
        intent.putExtras(bundle);
        startActivity(intent);
        //activity淡入淡出
        overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
    }

    /**打开下一个带参页面*/
    @Override
    protected void startActivityWithAnim(Context packageContext, Class<?> cls, Bundle bundle) {
        // Overrides the BaseActivity version to add the right-to-left slide animation after
        // starting the page.
        Intent intent = new Intent(packageContext, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }


}
