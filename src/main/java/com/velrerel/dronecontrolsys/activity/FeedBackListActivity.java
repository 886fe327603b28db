/*
 * Lists the user's feedback entries and opens their details or a new-feedback form.
 * loadFeedbackList shows a spinner and asks FeedbackListRequest for data. The request answers
 * through onFeedbackList or onError; both end the pull-to-refresh and close the spinner 300 ms
 * later through the shared Handler. The list reloads on start, on a pull down, and when the form
 * returns FeedBackActivity.RESULT_CODE. Tapping an item turns it into JSON under the
 * "FeedBackInfo" key for FeedBackDetailsActivity.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.FdBackListAdapter;
import com.velrerel.dronecontrolsys.api.FeedbackListRequest;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFeedbackInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 反馈首页
 */
public class FeedBackListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        FdBackListAdapter.OnFeedbackClickListener, FeedbackListRequest.FeedbackListCallback {

    /**
     * Sends the list request and reports back through this activity's FeedbackListCallback
     * methods, onFeedbackList and onError.
     */
    private FeedbackListRequest presenter;

    @ViewInject(R.id.tvTitle)
    private TextView titleText;

    @ViewInject(R.id.recyclerviewPaper)
    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerView recyclerView;
    private FdBackListAdapter adapter;
    private SpotsDialog loadingDialog;

    /**
     * Runs the delayed dismiss-and-toast step from showMessage; onDestroy clears its queue.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        x.view().inject(this);
        initViews();
    }

    private void initViews() {
        titleText.setText("反馈列表");
        handler = new Handler();

        // Only pull down is enabled. Pull up has nothing to load, so onPullUpToRefresh just ends
        // the refresh.
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pullRefreshView.setScrollingWhileRefreshingEnabled(true);
        pullRefreshView.setHasPullUpFriction(false);
        recyclerView = pullRefreshView.getRefreshableView();

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        adapter = new FdBackListAdapter(this);
        adapter.setOnFeedbackClickListener(this);
        recyclerView.setAdapter(adapter);
        presenter = new FeedbackListRequest();
        // The listener is set before the first request, so the answer has a receiver.
        presenter.setListener(this);
        loadFeedbackList();
        pullRefreshView.setOnRefreshListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying FeedBackActivity.RESULT_CODE reloads the list, whatever the request
        // code, so a newly sent entry shows up.
        if (resultCode == FeedBackActivity.RESULT_CODE) {
            loadFeedbackList();
        }
    }

    private void loadFeedbackList() {
        // The spinner is built once through SystemUtils and shown again on later loads.
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        presenter.requestFeedbackList();
    }

    @Event({R.id.iv_back, R.id.iv_add})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                // onActivityResult does not check request code 10032; only the result code decides
                // whether the list reloads.
                startActivityForResultWithAnim(this, FeedBackActivity.class, 10032, null);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadFeedbackList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pullRefreshView.onRefreshComplete(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and queued posts are dropped, so the delayed runnable from
        // showMessage cannot act on a destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showMessage(final String message) {
        // Success and error both come here. After 300 ms the spinner closes, and a toast appears
        // only for a non-null message, so onFeedbackList passes null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) loadingDialog.dismiss();
                if (message != null)//發生錯誤狀況就會有提示
                    SystemUtils.showToast(FeedBackListActivity.this, message);
            }
        }, 300);
    }

    @Override
    public void onFeedbackList(ArrayList<MFeedbackInfo> list) {
        pullRefreshView.onRefreshComplete(true);
        showMessage(null);
        // The adapter's list is replaced with the new result and then redrawn in full.
        adapter.setFeedbacks(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String error) {
        // The old list stays on screen, and only the error text is shown as a toast.
        pullRefreshView.onRefreshComplete(false);
        showMessage(error);
    }

    @Override
    public void onFeedbackClick(MFeedbackInfo mFeedbackInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("FeedBackInfo", DroneDataUtils.toJson(mFeedbackInfo));
        // FeedBackDetailsActivity reads this same key and parses the JSON back into an
        // MFeedbackInfo.
        startActivityWithAnim(this, FeedBackDetailsActivity.class, bundle);
    }
}
