/*
 * Shows the page named by the EXTRA_WEB_URL intent extra in a WebView, with EXTRA_TITLE as the
 * title and a progress bar that hides at 100 percent. UrlInterceptClient inspects each navigation.
 * URLs with a fixed open marker go to an external VIEW intent. URLs with shareMarkerParam are
 * split into a link and a description, and the screen is captured, saved and passed to
 * ShareActivity. Back returns to MainActivity when an "adStr" extra was given; otherwise it steps
 * back through the WebView history before leaving.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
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

/**
 * WebView展示网页
 */
public class WebShowActivity extends BaseFragmentActivity {

	@ViewInject(R.id.web_view)
	private WebView webView;
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.pbProtocol)
	private ProgressBar progressBar;

	/**
	 * Non-empty when the screen was opened with "adStr"; back then goes to MainActivity instead of
	 * through the WebView history.
	 */
	private String adContent;
	public static final String EXTRA_WEB_URL = "webUrl";
	public static final String EXTRA_TITLE = "title";
	private static final String shareMarkerParam = "&bmV3c3NoYXJl+";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_show);
		x.view().inject(this);
		String webUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
		titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
		adContent = getIntent().getStringExtra("adStr");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new UrlInterceptClient());//设置url的拦截
		webView.setWebChromeClient(new ProgressChromeClient());//设置加载完成进度的处理
		webView.loadUrl(webUrl);//加载地址
	}

	@Override
	public void onBackPressed() {
		// TextUtils.isEmpty treats null and "" alike, so a missing extra takes the history path.
		if(!TextUtils.isEmpty(adContent)){
			backToMain();
		}else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Event(R.id.btnBack)
	private void onViewClick(View view) {
		onBackPressed();
	}

	private void backToMain(){
		startActivityWithAnim(this, MainActivity.class, null);
		finish();
	}

	private class UrlInterceptClient extends WebViewClient {

		private static final String ucareOpenParamSuffix = "&das7d89as7dasdasducareopen=das7d89as7dasdasducareopen";
		private static final String ucareOpenParamQuery = "?das7d89as7dasdasducareopen=das7d89as7dasdasducareopen";

		/**
		 * Returning true stops the WebView from loading the URL itself; false lets it load
		 * normally.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//直接通过外部浏览器打开而非在WebView中打开
			if(url.contains(ucareOpenParamQuery) || url.contains(ucareOpenParamSuffix)){
				// Either marker form matches, whether it starts the query or follows another
				// parameter.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_uri = Uri.parse(url);
				intent.setData(content_uri);
				startActivity(intent);
				return true;
			}
			//将添加了特定字符的链接做截屏分享
			if(url.contains(shareMarkerParam)){
				// For a URL made of link + marker + "abc", shareUrl is the part before the first
				// marker and shareDes is "abc"; replace also strips any later copies of the marker
				// from the description.
				String shareUrl = url.substring(0 , url.indexOf(shareMarkerParam));
				String shareDes = url.substring(url.indexOf(shareMarkerParam) , url.length()).replace(shareMarkerParam , "");
				boolean needsPermission = PermissionUtils.needsStoragePermission(WebShowActivity.this);
				// When storage permission is still needed, only the request is made and nothing is
				// shared in this call; true is returned either way, so the page never loads this
				// URL.
				if(needsPermission){
					PermissionUtils.requestStoragePermission(WebShowActivity.this);
				}else {
					shareScreenshot(shareUrl , shareDes);
				}
				return true;
			}

			return false;
		}
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is made INVISIBLE, so it keeps its layout space.
			if(newProgress == 100){
				progressBar.setVisibility(View.INVISIBLE);
			}else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private void shareScreenshot(String url , String describe) {
		View decorView = this.getWindow().getDecorView();
		// The decor view's drawing cache covers the whole window including the status bar, which
		// createBitmap then crops off.
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap bitmap = decorView.getDrawingCache();
		String tempDir = FileUtils.ensureTempDir();
		String imgPath = tempDir + "/screenshot_share.png";
		File file = new File(imgPath);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Crops from the status bar height downward at full screen width. A 1080x1920 screen
			// with a 60-pixel status bar yields a 1080x1860 image starting at y=60.
			Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, SystemUtils.getStatusBarHeight(this),
					SystemUtils.getScreenWidth(this), SystemUtils.getScreenHeight(this)-SystemUtils.getStatusBarHeight(this));
			ImageUtils.saveBitmapToFile(resultBitmap, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The cache is released only after the cropped bitmap has been saved.
		decorView.destroyDrawingCache();
		startShareActivity(url,imgPath,"\u65e0\u4eba\u673a\u8bba\u575b\u6700\u65b0\u8d44\u8baf", describe);
		new MediaScanHelper(this).scanFile(imgPath, "image/jpeg");
	}

	/**
	 * Passes the four values under the keys share_url, share_title, share_image_path and
	 * share_describe, then replaces the transition animations.
	 */
	private void startShareActivity(String url,String imagePath,String title, String describe){
		Intent intent = new Intent(this , ShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("share_url",url);
		bundle.putString("share_title",title);
		bundle.putString("share_image_path",imagePath);
		bundle.putString("share_describe",describe);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
	}
}
