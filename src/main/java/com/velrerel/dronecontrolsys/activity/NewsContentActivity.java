/*
 * Shows one industry news article passed in as JSON and lets the user share it or go back.
 * onCreate injects the views, tints the share icon and calls loadArticle, which parses the
 * "content" extra into newsEntity; the click handler later reads the same newsEntity to fill the
 * share screen's extras.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.MNewsEntity;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.text.ParseException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 资讯详情页面
 */

public class NewsContentActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.iv_share_news_content)
    private ImageView shareView;
    @ViewInject(R.id.tv_new_title)
    private TextView newsTitleView;
    @ViewInject(R.id.tv_new_time)
    private TextView newsTimeView;
    @ViewInject(R.id.wv_news_web)
    private WebView webView;

    private MNewsEntity newsEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content);
        x.view().inject(this);

        // Tints the share icon with the theme text colour so it matches the title bar.
        shareView.setColorFilter(getResources().getColor(R.color.theme_text_color));

        loadArticle();
    }

    /**
     * 加载文章
     */
    private void loadArticle() {
        titleView.setText("行业资讯");
        // The "content" extra must hold the JSON of an MNewsEntity; the title, date, body and the
        // share click all read newsEntity without further checks.
        String entity = getIntent().getStringExtra("content");
        newsEntity = DroneDataUtils.fromJson(MNewsEntity.class, entity);
        newsTitleView.setText(newsEntity.getArticleTitle());
        try {
            // Converts the ISO timestamp to a yyyy-MM-dd string; if parsing fails the stack trace
            // is printed and the time view keeps its layout text.
            String timeStr = DateUtils.convertIsoDateTo(newsEntity.getArticleDate(), "yyyy-MM-dd");
            newsTimeView.setText(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //文章内容
        String content = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />"
                + "<div id=\"ArticleContent\" class=\" col-xs-12\" style=\"padding:0;\">"
                + newsEntity.getArticleContent() + "</div><div id=\"ArticleSource\">转自："
                + TextUtils.htmlEncode(String.valueOf(newsEntity.getArticleSource())) + "</div>";
        // The article body goes in as raw HTML while the source is HTML-escaped, and
        // String.valueOf turns a null source into the text "null". The base URL makes the relative
        // style.css link load from the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
    }

    /**
     * Handles both the back arrow and the share icon; share opens ShareActivity with the article
     * URL, title, thumbnail and summary under the share_* keys, using a fade transition.
     */
    @Event(value = {R.id.iv_share_news_content, R.id.iv_back})
    private void shareClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share_news_content:
                Intent intent = new Intent(NewsContentActivity.this, ShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("share_url", newsEntity.getArticleURL());
                bundle.putString("share_title", newsEntity.getArticleTitle());
                bundle.putString("share_image_path", newsEntity.getArticleThumbnailUrl());
                bundle.putString("share_describe", newsEntity.getArticleSummary());
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
                break;
        }
    }
}
