/*
 * Sets up a WebView with JavaScript and zoom, then asks MapSearchApi for the agent shop URL. On
 * success the URL is read from a SysParamBean parsed out of the response's extra field. It is
 * opened with an ACTION_VIEW intent and this activity finishes. On error nothing happens, and the
 * activity stays on its empty WebView.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.SysParamBean;
import com.velrerel.dronecontrolsys.network.MapSearchApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import rx.functions.Action1;

public class AgentBuyActivity extends BaseActivity {

    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_buy);
        ButterKnife.bind(this);
        setTitleText("Agent购买");
        // Returning false keeps link navigation inside the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        loadPaymentUrl();
    }

    private void loadPaymentUrl() {
        // The first Action1 handles the emitted BaseModel and the second handles the error
        // Throwable.
        MapSearchApi.getAgentShopUrl().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleSuccess((BaseModel) o);
            }

            public void handleSuccess(BaseModel baseModel) {
                // The response extra is JSON for a SysParamBean whose parameter value holds the
                // URL to open.
                SysParamBean sysParamBean = DroneDataUtils.fromJson(SysParamBean.class, baseModel.getResultExt());
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(sysParamBean.getParameterValue()); // 设置跳转的网页
                intent.setData(uri);
                startActivity(intent);
                // Finishes once the URL has been handed to the VIEW intent.
                finish();
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            // Errors are swallowed, so the user gets no message.
            public void handleError(Throwable throwable) {
            }
        });
    }
}
