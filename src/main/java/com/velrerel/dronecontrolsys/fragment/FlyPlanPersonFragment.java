/*
 * Shows the signed-in user's own flight plans in a pull-to-refresh list, loading them page by page
 * through FlyPlanPersonListRequest and deleting them through DeleteFlyPlanRequest. The fragment
 * acts as listener for both requests, for the list adapter's clicks, for the search dialog and for
 * EventBus filter events. Every load passes through requestPlans, and its result comes back in
 * onPlansLoaded or onError. The shared refreshFromStart flag tells onPlansLoaded whether to
 * replace the list or append to it. The paging cursor for the next page is the PlanId of the last
 * loaded plan.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.FlyPlanPersonListAdapter;
import com.velrerel.dronecontrolsys.api.DeleteFlyPlanRequest;
import com.velrerel.dronecontrolsys.api.FlyPlanPersonListRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.FlyPlanEnterpriseEvent;
import com.velrerel.dronecontrolsys.map.LifecycleListener;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.FlyPlanSearchDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlyPlanPersonFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener2,
        FlyPlanPersonListAdapter.OnPlanClickListener,
        FlyPlanPersonListRequest.FlyPlanPersonListListener,
        DeleteFlyPlanRequest.DeleteFlyPlanCallback,
        FlyPlanSearchDialog.OnSearchListener {

    MUserInfo userInfo;
    /**
     * Holds the host activity, cast in onAttach; a host that does not implement LifecycleListener
     * fails there with a ClassCastException.
     */
    private LifecycleListener navigator;
    private PullToRefreshRecyclerView refreshLayout;
    private Handler handler;
    private DeleteFlyPlanRequest deletePresenter;
    private FlyPlanSearchDialog loadingDialog;
    private SpotsDialog spotsDialog;
    private FlyPlanPersonListAdapter planAdapter;
    //查询参数
    private String statusFilter = "";
    private String startDate = "";
    private String endDate = "";
    /**
     * Never reassigned in this class; pull-up paging passes the last plan's PlanId straight to
     * requestPlans instead, so pull-down and search always start from this value.
     */
    private String planIdCursor = "";

    private String searchKeyword = "";
    private String searchName = "";

    /**
     * Accumulated results that are handed to the adapter; cleared only when a load that starts
     * from the top returns.
     */
    private ArrayList<MFlyPlanInfo> planList = new ArrayList<>();

    private FlyPlanPersonListRequest presenter = new FlyPlanPersonListRequest();

    /**
     * Set just before each request and read when its result arrives; because there is a single
     * flag, overlapping requests share whichever value was set last.
     */
    private boolean refreshFromStart = true;

    private int planFlag=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventBus消息接收
        EventBus.getDefault().register(this);
        // Requires arguments to be set, or getArguments() returns null and this throws; the
        // initial filter is the number as text, e.g. flag 3 gives "3", unlike the status names
        // that onMessage assigns.
        planFlag=getArguments().getInt("flag",0);


        statusFilter = planFlag + "";
        handler = new Handler();
        userInfo = UCareApplication.getInstance().getUserInfo();
        deletePresenter = new DeleteFlyPlanRequest();
        deletePresenter.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fly_plan_enterprise, container, false);
        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.recyclerView_fly_plan);
        // initViews starts the first load, so refreshLayout must be assigned before this call.
        initViews();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigator = (LifecycleListener) activity;
    }

    private void initViews() {
        // Only warns the user; the list is still built and loaded.
        if (userInfo == null) {
            SystemUtils.showToast(getActivity(), getString(R.string.fail_to_read_user_info));
        }

        planAdapter = new FlyPlanPersonListAdapter(getActivity());
        planAdapter.setOnPlanClickListener(this);

        // 下拉刷新设置
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setHasPullUpFriction(false);
        RecyclerView rvNotams = refreshLayout.getRefreshableView();
        rvNotams.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvNotams.setAdapter(planAdapter);
        refreshLayout.setOnRefreshListener(this);

        loadPlans();

    }

    private void loadPlans() {
        // The listener is attached before every first-page load so responses reach onPlansLoaded
        // or onError.
        presenter.setListener(this);
        requestPlans(startDate, endDate, planIdCursor, statusFilter);
    }

    private void requestPlans(String pStartTime, String pEndTime, String pPlanIdCursor, String pStatusFilter) {
        // The spinner dialog is created on the first request and shown again on later ones;
        // showMessageDelayed or onFailure dismisses it.
        if (spotsDialog == null) {
            spotsDialog = SystemUtils.showSpotsDialog(getActivity());
        } else {
            spotsDialog.show();
        }
        presenter.getPersonPlans(pStartTime, pEndTime, pPlanIdCursor, pStatusFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the view, and clearing the handler
        // drops pending 300 ms runnables that would call getActivity after the view is gone.
        if (spotsDialog != null && spotsDialog.isShowing()) {
            spotsDialog.dismiss();
            spotsDialog.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null); // 移除未执行的延迟任务，防止内存泄漏
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshFromStart = true;
        requestPlans(startDate, endDate, planIdCursor, statusFilter);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshFromStart = false;
        // With 20 plans loaded, the next page is requested after planList.get(19).PlanId; with
        // none loaded, no request is made and the gesture is ended as unsuccessful.
        if (planList.size() > 0) {
            requestPlans(startDate, endDate,
                    planList.get(planList.size() - 1).PlanId, statusFilter);
        } else {
            refreshLayout.onRefreshComplete(false);
        }
    }

    @Override
    public void onSearch(String status, String pStartTime, String pEndTime) {
        refreshFromStart = true;
        // Stores the dialog's criteria so that later pull-down and pull-up requests reuse them.
        statusFilter = status;
        startDate = pStartTime;
        endDate = pEndTime;
        requestPlans(pStartTime, pEndTime, planIdCursor, status);
    }

    @Override
    public void onClose() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private void showMessageDelayed(String msg) {
        // The 300 ms delay runs on both the success and the error path; success passes null, which
        // closes the spinner without a toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(spotsDialog!=null) {
                    spotsDialog.dismiss();
                }
                if (msg != null) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);//反注册EventBus
        super.onDestroy();
    }

    @Subscribe
    public void onMessage(FlyPlanEnterpriseEvent clearEvent){//接收筛选状态消息并重新查询
        TextView contentView = new TextView(getActivity());
        // Maps the event code to a status name, e.g. "4" becomes "Approval" and "0" clears the
        // filter; any other code leaves the previous filter in place.
        switch (clearEvent.message){
            case "0":
                statusFilter = "";
                break;
            case "1":
                statusFilter = "Saved";
                break;
            case "2":
                statusFilter = "Submit";
                break;
            case "3":
                statusFilter = "Processing";
                break;
            case "4":
                statusFilter = "Approval";
                break;
            case "5":
                statusFilter = "NotPass";
                break;
            case "6":
                statusFilter = "Ongoing";
                break;
            case "7":
                statusFilter = "Completed";
                break;
            case "8":
                statusFilter ="OutOfDate";
                break;
        }
        refreshFromStart = true;
        // Dates and cursor are sent empty for this request only; the stored startDate and endDate
        // stay as they are and are reused by later refreshes.
        requestPlans("", "", "", statusFilter);
    }

    @Override
    public void onPlansLoaded(ArrayList<MFlyPlanInfo> plans) {
        refreshLayout.onRefreshComplete(true);
        showMessageDelayed(null);
        // A load from the top replaces the list, and the adapter gets an empty-state text when
        // nothing came back; a load from pull-up appends to the list.
        if (refreshFromStart) {
            planList.clear();
            planList.addAll(plans);
            if (planList.size() == 0) {
                planAdapter.setEmptyText("你还没有飞行计划哦");
            }
        } else {
            planList.addAll(plans);
        }
        // An empty page disables pull-up; the toast shows only if the adapter already held plans,
        // so it marks the end of a list and not a list with no plans.
        if (plans != null && plans.size() > 0) {
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            if (planAdapter.getPlans() != null && planAdapter.getPlans().size() > 0) {
                SystemUtils.showToast(getActivity(), "已全部加载");
            }
        }
        // The adapter receives the same list instance on every load.
        planAdapter.setPlans(planList);
    }

    @Override
    public void onError(String message) {
        refreshLayout.onRefreshComplete(false);
        showMessageDelayed(message);
    }

    @Override
    public void onItemClick(MFlyPlanInfo plan) {
        Bundle bundle = new Bundle();
        bundle.putString("planType", "DetailsPlan");
        bundle.putString("flyType", "person");
        // The plan goes to the host activity serialized as JSON, along with keys that mark it as a
        // personal plan in detail mode.
        bundle.putString("info", DroneDataUtils.toJson(plan));
        navigator.onActivityCreate(bundle);
    }

    @Override
    public void onDeleteClick(final MFlyPlanInfo plan) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deletePlan(plan);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.setContent("您确定删除当前的飞行计划吗");
        dialog.show();
    }

    private void deletePlan(MFlyPlanInfo plan) {
        // Reuses the same spinner as the list loads; after a successful delete it is closed by the
        // reload that onSuccess starts.
        if (spotsDialog == null) {
            spotsDialog = SystemUtils.showSpotsDialog(getActivity());
        } else {
            spotsDialog.show();
        }
        deletePresenter.deleteFlyPlan(plan);
    }

    protected void openActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // Extras are attached only when a bundle is given.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onSuccess(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // Reloads from the top so the deleted plan disappears and the paging starts over.
        refreshFromStart = true;
        loadPlans();
    }

    @Override
    public void onFailure(String msg) {
        if (spotsDialog != null) {
            // Failure ends the work here, so the spinner is closed directly instead of through the
            // delayed handler.
            spotsDialog.dismiss();
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
