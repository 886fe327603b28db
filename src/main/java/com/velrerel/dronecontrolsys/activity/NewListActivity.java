/*
 * Shows a paged list of news articles that SimpleRequest fetches from a URL carrying a
 * lastArticleId cursor and pageSize 20. Pull-down sends an empty cursor and replaces the list.
 * Pull-up sends the last shown article's id and appends the result. isRefresh records which kind
 * of request the next reply belongs to. Tapping an article opens NewsContentActivity with the
 * article as JSON under EXTRA_CONTENT.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.NewListAdapter;
import com.velrerel.dronecontrolsys.api.SimpleRequest;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MNewsEntity;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 行业新闻列表
 */
public class NewListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, NewListAdapter.NewsClickListener,
        SimpleRequest.ResponseListener {

    /**
     * Extra key under which NewsContentActivity receives the selected article as JSON.
     */
    public static final String EXTRA_CONTENT = "content";

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.rv_new_list)
    private PullToRefreshRecyclerView refreshLayout;

    private NewListAdapter adapter;

    private SimpleRequest presenter;

    /**
     * The source of the pull-up cursor. onSuccess replaces it on refresh and appends to it on
     * load-more.
     */
    private List<MNewsEntity> newsList = new ArrayList<>();

    private String requestUrl;

    private int pageSize = 20;

    private SpotsDialog loadingDialog;

    /**
     * Starts true so that the first reply is handled as a refresh.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_list);
        x.view().inject(this);
        initViews();
    }

    private void initViews() {
        tvTitle.setText("行业资讯");
        loadingDialog = new SpotsDialog(this);
        loadingDialog.show();
        // 行业新闻列表
        presenter = new SimpleRequest();
        // An empty first argument requests the newest page, giving a URL ending in
        // "lastArticleId=&pageSize=20".
        requestUrl = String.format("http://api.flightdesk.example/api/Article/GetArticleInfoListApp?lastArticleId=%1$s&pageSize=%2$s", "", pageSize);
        requestNews(requestUrl);
        presenter.setListener(this);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setHasPullUpFriction(true);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = refreshLayout.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewListAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void requestNews(String url) {
        presenter.sendCommand(url);
    }

    @Event(R.id.imageButton)
    private void click(View view) {
        onBackPressed();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        requestUrl = String.format("http://api.flightdesk.example/api/Article/GetArticleInfoListApp?lastArticleId=%1$s&pageSize=%2$s", "", pageSize);
        requestNews(requestUrl);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        // With no articles there is no cursor, so pull-up only ends the refresh as unsuccessful.
        if (newsList.size() > 0) {
            requestUrl = String.format("http://api.flightdesk.example/api/Article/GetArticleInfoListApp?lastArticleId=%1$s&pageSize=%2$s", newsList.get(newsList.size() - 1).getArticleId(), pageSize);
            requestNews(requestUrl);
        } else {
            refreshLayout.onRefreshComplete(false);
        }
    }

    @Override
    public void onNewsClick(MNewsEntity newsEntity) {
        Bundle bundle = new Bundle();
        String content = DroneDataUtils.toJson(newsEntity);
        bundle.putString(EXTRA_CONTENT, content);
        startActivityWithAnim(this, NewsContentActivity.class, bundle);
    }

    @Override
    public void onSuccess(String result) {
        loadingDialog.dismiss();
        // A null result only dismisses the loading dialog and changes nothing else.
        if (result == null) {
            return;
        }
        // A refresh replaces the list with the parsed page and sets the mode back to BOTH,
        // re-enabling pull-up after an earlier end-of-list.
        if (isRefresh) {
            newsList.clear();
            newsList = (List<MNewsEntity>) DroneDataUtils.parseJsonArray(MNewsEntity.class, result);
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            List<MNewsEntity> results = (List<MNewsEntity>) DroneDataUtils.parseJsonArray(MNewsEntity.class, result);
            if (results.size() > 0) {
                newsList.addAll(results);
            } else {
                refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                SystemUtils.showToast(this, "已全部加载");
            }
        }
        adapter.setNews(newsList);
        refreshLayout.onRefreshComplete(true);
    }

    @Override
    public void onError(String message) {
        refreshLayout.onRefreshComplete(false);
        loadingDialog.dismiss();
        SystemUtils.showToast(this, message);
        // The adapter receives a new empty list, but newsList keeps its items, so a later pull-up
        // still uses its last article id.
        adapter.setNews(new ArrayList<MNewsEntity>());
    }
}
