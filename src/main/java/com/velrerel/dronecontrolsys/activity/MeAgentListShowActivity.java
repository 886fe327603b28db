/*
 * Shows the user's agents in a pull-to-refresh list built by two chained requests. loadAgents
 * shows the progress dialog and asks UnbindAgentListRequest for the checked agents. On success the
 * adapter stores them and reloadAgents asks AgentListRequest for the full list, which onSuccess
 * hands to the adapter. A failure in either step ends the refresh and toasts its message. Tapping
 * an agent returns its id to the caller with RESULT_AGENT_SELECTED. The add button opens
 * MeAgentAddActivity, and a RESULT_AGENT_ADDED result restarts the chain.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.MyAgentListAdapter;
import com.velrerel.dronecontrolsys.api.AgentListRequest;
import com.velrerel.dronecontrolsys.api.UnbindAgentListRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMeAgentList;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as refresh listener, adapter listener and callback for both requests, so all list traffic
 * returns to this one activity.
 */
public class MeAgentListShowActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, MyAgentListAdapter.AgentListener, UnbindAgentListRequest.UnbindAgentListCallback, AgentListRequest.AgentListCallback {

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.recyclerviewagentshow)
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private MyAgentListAdapter agentAdapter;

    /**
     * Second step of the chain; it fetches the full list after the checked agents have arrived.
     */
    private AgentListRequest agentReloader;
    /**
     * First step of the chain; its success callback triggers the second step.
     */
    private UnbindAgentListRequest agentListLoader;
    private SpotsDialog progressDialog;
    private Handler handler;
    private MUserInfo currentUser;

    /**
     * Result code paired with an "agentId" extra when the user picks an agent.
     */
    public static final int RESULT_AGENT_SELECTED = 60101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_agent_show);
        x.view().inject(this);
        initViews();
    }


    private void initViews() {
        titleView.setText(getString(R.string.me_agent));
        handler = new Handler();
        currentUser = UCareApplication.getInstance().getUserInfo();
        agentListLoader = new UnbindAgentListRequest();;
        agentListLoader.setCallback(this);

        // Starts the first load while building the screen, with the progress dialog shown.
        loadAgents();
        agentReloader = new AgentListRequest();
        agentReloader.setCallback(this);
        agentAdapter = new MyAgentListAdapter(this);
        agentAdapter.setListener(this);

        // Only pulling down refreshes; the pull-up callback just closes the refresh state.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setHasPullUpFriction(false);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(agentAdapter);
        refreshView.setOnRefreshListener(this);

    }

    /** 显示进度并加载代理列表 */
    private void loadAgents() {
        // Reuses one dialog across loads, so repeated refreshes show the same dialog instead of
        // stacking new ones.
        if (progressDialog == null) {
            progressDialog = SystemUtils.showProgressDialog(this);
        } else {
            progressDialog.show();
        }
        agentListLoader.requestUnbindAgentList();
    }

    @Event(value = {R.id.iv_back, R.id.iv_add},
            type = View.OnClickListener.class)
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                // MeAgentAddActivity sets RESULT_AGENT_ADDED on success, which onActivityResult
                // below answers.
                startActivityForResultWithAnim(this, MeAgentAddActivity.class, MeAgentAddActivity.RESULT_AGENT_ADDED, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked; any other result, including backing out of the add screen,
        // leaves the list as it is.
        switch (resultCode) {
            case MeAgentAddActivity.RESULT_AGENT_ADDED:
                loadAgents();
                break;
        }
    }

    private void reloadAgents() {
        // Called only from onUnbindAgentListSuccess, after the checked agents are stored. It keeps the progress
        // dialog up while agentReloader fetches.
        if (progressDialog == null) {
            progressDialog = SystemUtils.showProgressDialog(this);
        } else {
            progressDialog.show();
        }
        agentReloader.requestAgentList();
    }

    @Override
    public void onAgentSelected(String agentId) {
        // Hands the chosen id back to the caller that opened this list.
        Intent intent = new Intent();
        intent.putExtra("agentId", agentId);
        setResult(RESULT_AGENT_SELECTED, intent);
        onBackPressed();
    }

    @Override
    public void onReplaceAgentRequested(String result) {
        // An empty message is dropped, so no blank toast appears.
        if (!TextUtils.isEmpty(result))
         SystemUtils.showToast(this, result);
    }

    /** 代理列表获取成功 */
    @Override
    public void onSuccess(ArrayList<MMeAgentList> agentList) {
        // Ends the refresh as successful, dismisses with no toast, then replaces the adapter's
        // list and redraws it whole.
        refreshView.onRefreshComplete(true);
        dismissAndShowMessage(null);
        agentAdapter.setAgents(agentList);
        agentAdapter.notifyDataSetChanged();
    }

    /** 代理列表获取失败 */
    @Override
    public void onFailure(String result) {
        refreshView.onRefreshComplete(false);
        dismissAndShowMessage(result);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull restarts the whole two-step chain, not just the final list fetch.
        loadAgents();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase base) {
        refreshView.onRefreshComplete(true);
    }

    /** 选中的代理获取成功 */
    @Override
    public void onUnbindAgentListSuccess(ArrayList<MMeAgentList> agentList) {
        // The checked set is stored before the full list is fetched, so the adapter holds both by
        // the time onSuccess notifies it.
        agentAdapter.setCheckedAgents(agentList);
        reloadAgents();
    }

    /** 选中的代理获取失败 */
    @Override
    public void onUnbindAgentListFailure(String result) {
        // Ends the refresh state and dismisses with this failure's message as a toast.
        refreshView.onRefreshComplete(false);
        dismissAndShowMessage(result);
    }

    private void dismissAndShowMessage(final String result) {
        // Runs after 300 ms; the toast sits inside the dialog null check, so a message shows only
        // when a dialog exists, and a null result dismisses without a toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    if (result != null) {
                        SystemUtils.showToast(MeAgentListShowActivity.this, result);
                    }
                }
            }
        }, 300L);
    }
}
