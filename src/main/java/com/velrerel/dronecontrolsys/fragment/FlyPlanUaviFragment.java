/*
 * Shows a paginated, pull-to-refresh list of aviation plans fetched by AviationPlanListRequest for
 * a date range, and lets the user view, copy, submit, delete or advance a plan through
 * AviationPlanRequest. List results arrive in onSuccess(ArrayList) and onFailure, which end the
 * refresh and close the progress dialog; plan-action results arrive in onSuccess(String) and
 * onError. The shared fields firstPage and lastPlanId decide whether a result replaces the list or
 * is appended, and selectedPlan carries the plan chosen in onMiddleClick until the execute dialog
 * calls onSubmit. Copying a plan first checks personal or enterprise certification, refreshing
 * account info and showing a dialog when the user is not certified. Navigation goes through the
 * host activity, cast to LifecycleListener in onAttach, and a copied plan is handed over through
 * EventBus.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.activity.MeAuthenticationActivity;
import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.adapter.FlyPlanUaviListAdapter;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.api.AccountInfoRequest;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.api.AviationPlanRequest;
import com.velrerel.dronecontrolsys.api.AviationPlanListRequest;
import com.velrerel.dronecontrolsys.map.LifecycleListener;
import com.velrerel.dronecontrolsys.event.FlyPlanEnterpriseEvent;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.AviationPlanExecuteDialog;
import com.velrerel.dronecontrolsys.widget.custom.FlyPlanSearchDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 飞行计划列表页面
 */
public class FlyPlanUaviFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
        FlyPlanUaviListAdapter.OnAviationPlanClickListener,
        AviationPlanRequest.AviationPlanListener,
        AviationPlanListRequest.FlyPlanListCallback , AppUrlRequest.AppUrlCallback,
        FlyPlanSearchDialog.OnSearchListener, AviationPlanExecuteDialog.OnSubmitListener {
    /**
     * handleAction acts only on actionSubmit, actionDelete, actionApprove and actionWithdraw; any
     * other code passed to it matches no case and does nothing.
     */
    public static final String actionCode100 = "100";
    public static final String actionCode101 = "101";
    public static final String actionSubmit = "104"; //提交
    public static final String actionDelete = "102"; //删除
    public static final String actionCode105 = "105";
    public static final String actionApprove = "108";
    public static final String actionWithdraw = "109";
    private LinearLayout searchTimeLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private PullToRefreshRecyclerView planListView;//飞行计划展示区域
    private FlyPlanUaviListAdapter planAdapter;
    private AviationPlanListRequest planListApi;
    /**
     * Set by onSearch and onMessage and passed on to loadPlans; an empty string means no status
     * filter.
     */
    private String statusFilterText = "";//计划状态过滤
    /**
     * Empty by default; if it is still empty when the view is built, initPlanList makes the date
     * search bar visible.
     */
    private String startDate = "";//开始时间
    private String endDate = ""; //结束时间
    /**
     * Reset to "" by a pull-down, a new search and a successful plan action; set to the last
     * plan's id whenever a later page comes back non-empty.
     */
    private String lastPlanId = "";//分页id
    private SpotsDialog progressDialog;//加载进度对话框
    private TimePickerDialog datePicker; //时间选择对话框
    private ArrayList<MAviationPlanInfo> planList; //飞行计划集合
    private Handler handler;
    private AviationPlanRequest planApi; //飞行计划api
    /**
     * Starts as an empty plan object, is set by onMiddleClick, is read by onSubmit, and becomes
     * null after a plan action succeeds.
     */
    private MAviationPlanInfo selectedPlan; //已选中的飞行计划
    /**
     * approverId and approveRemark are filled by onSubmit from the execute dialog and forwarded
     * only by the approve and withdraw actions.
     */
    private String approverId = "";
    private String approveRemark = "";
    private FlyPlanSearchDialog statusFilter;
    /**
     * When true, the next list result replaces planList; when false, it is appended as a further
     * page.
     */
    private boolean firstPage = true;
    private AppUrlRequest sysConfigApi;
    /**
     * The plan being copied, kept while certification is checked and consumed by openNewPlan.
     */
    private MAviationPlanInfo pendingPlan;
    /**
     * A snapshot of the application's user taken in onCopyClick; authDialog and verifyUserInfo
     * both read it.
     */
    private MUserInfo currentUser;
    private ConfirmDialog contactDialog;
    private ConfirmDialog authDialog;//实名认证弹框
    /**
     * Read by onAppUrlSuccess, which falls back to a default title when it is empty and clears it
     * after each use.
     */
    private String webTitle;//web标题
    private LifecycleListener navigator;

    /**
     * Must be called before onCreateView to affect the first load, because initPlanList reads
     * startDate and endDate at that point.
     */
    public void setDateRange(String start, String end) {
        this.startDate = start;
        this.endDate = end;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onMessage subscribed for the whole
        // fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fly_plan_enterprise, container, false);
        startTimeView = view.findViewById(R.id.track_start_time_view);
        startTimeView.setOnClickListener(this);
        endTimeView = view.findViewById(R.id.track_end_time_view);
        endTimeView.setOnClickListener(this);
        searchTimeLayout = view.findViewById(R.id.ll_search_time);
        planListView = view.findViewById(R.id.recyclerView_fly_plan);
        // initPlanList must run after the view lookups above, since it writes to the date labels,
        // the search bar and the list view.
        initPlanList();//初始化计划数据
        initContactDialog();
        initAuthDialog();
        initSysConfigApi();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LifecycleListener, otherwise this cast throws
        // ClassCastException; onItemClick, openNewPlan and onSuccess(String) all navigate through
        // it.
        this.navigator=(LifecycleListener)activity;
    }

    private void initPlanList() {
        //默认以当前日期作为查询时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so index 2 becomes month 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Builds the label as Y年M月D日 with no zero padding; the date pickers later turn this label
        // back into Y-M-D by replacing those characters.
        String date = year + "年" + month + "月" + day + "日";
        startTimeView.setText(date);
        endTimeView.setText(date);

        if (TextUtils.isEmpty(startDate)) {
            searchTimeLayout.setVisibility(View.VISIBLE);
        }


        // showToastDelayed posts to this handler, and onDestroyView clears it.
        handler = new Handler();
        //读取用户信息
        if (UCareApplication.getInstance().getUserInfo() == null) {
            SystemUtils.showToast(getActivity(), getString(R.string.fail_to_read_user_info));
        }
        //计划列表关联到recyclerView
        planList = new ArrayList<>();
        selectedPlan = new MAviationPlanInfo();
        planListApi = new AviationPlanListRequest();
        planListApi.setCallback(this);

        // The first load starts here with the current startDate, endDate and an empty lastPlanId;
        // its result reaches onSuccess through the callback set just above.
        loadPlans(startDate, endDate, lastPlanId, statusFilterText);

        //飞行计划Api初始化
        planApi = new AviationPlanRequest();
        planApi.setListener(this);
        planAdapter = new FlyPlanUaviListAdapter(getActivity());
        planAdapter.setOnPlanClickListener(this);

        //刷新设定
        planListView.setMode(PullToRefreshBase.Mode.BOTH);
        planListView.setScrollingWhileRefreshingEnabled(true);
        planListView.setHasPullUpFriction(false);
        RecyclerView recyclerView = planListView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(planAdapter);
        planListView.setOnRefreshListener(this);
    }



    private void initAuthDialog() {
        authDialog = new ConfirmDialog(getContext(), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                // currentUser is the user captured in onCopyClick; openAuthentication returns
                // without navigating when it is null.
                openAuthentication(currentUser);
            }
        });
        authDialog.setTitle("提示");
        authDialog.setCancelText("前往");
        authDialog.setConfirmText("取消");

    }

    private void initContactDialog() {
        contactDialog = new ConfirmDialog(getContext(), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                requestSysConfig("SYS_ABOUT");
            }
        });
        contactDialog.setTitle("提示");
        // As with authDialog, the cancel button carries the action; it requests the SYS_ABOUT url,
        // which onAppUrlSuccess opens in WebShowActivity.
        contactDialog.setCancelText("联系我们");
        contactDialog.setConfirmText("取消");
    }

    private void initSysConfigApi() {
        sysConfigApi = new AppUrlRequest();
        sysConfigApi.setCallback(this);
    }

    /**
     * 实名认证
     **/
    public void openAuthentication(MUserInfo userInfo) {
        if (userInfo == null)
            return;
        // The user is passed to MeAuthenticationActivity as a JSON string under the "userInfo"
        // extra.
        String info = DroneDataUtils.toJson(userInfo);
        Intent intent = new Intent(getContext(), MeAuthenticationActivity.class);
        intent.putExtra("userInfo", info);
        startActivity(intent);
    }

    private void requestSysConfig(String configType) {
        // The result comes back through onAppUrlSuccess or onAppUrlFailure.
        sysConfigApi.requestAppUrl(configType);
    }

    public void loadPlans(String startDate, String endDate, String lastId, String state) {
        // The progress dialog is created lazily on first use and shown again later;
        // showToastDelayed dismisses it once the list result arrives.
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(getActivity());
        } else {
            progressDialog.show();
        }
        planListApi.requestFlyPlans(startDate, endDate, lastId);
    }

    /**
     * Each action shows progress before calling planApi, and submit validates the plan first;
     * approve and withdraw send the approverId and approveRemark most recently set by onSubmit.
     * Results come back through onSuccess(String) or onError.
     */
    private void handleAction(String type, MAviationPlanInfo plan) {
        switch (type) {
            case actionSubmit:
                submitPlan(plan);
                break;
            case actionDelete:
                showProgress();
                planApi.deleteAviationPlan(plan.PlanId);
                break;
            case actionApprove:
                showProgress();
                planApi.takeOffAviationPlan(plan.PlanId, approverId, approveRemark);
                break;
            case actionWithdraw:
                showProgress();
                planApi.completeAviationPlan(plan.PlanId, approverId, approveRemark);
                break;
        }
    }

    /**
     * Shares the single progress dialog with loadPlans, so list loads and plan actions show the
     * same dialog instance.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(getActivity());
        } else {
            progressDialog.show();
        }
    }

    private void submitPlan(MAviationPlanInfo plan) {
        // Required fields are checked in this order, and the first empty one stops submission with
        // its own toast; for example, a plan with a name but no TaskType shows only the task-type
        // message. TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(plan.PlanName)) {
            SystemUtils.showToast(getContext(), "请填写计划名称");
            return;
        }
        if (TextUtils.isEmpty(plan.TaskType)) {
            SystemUtils.showToast(getContext(), "请选择任务类型");
            return;
        }
        if (TextUtils.isEmpty(plan.AircraftType)) {
            SystemUtils.showToast(getContext(), "请选择航空器");
            return;
        }
        if (TextUtils.isEmpty(plan.Driver)) {
            SystemUtils.showToast(getContext(), "请填写驾驶员");
            return;
        }
        if (TextUtils.isEmpty(plan.Contacts)) {
            SystemUtils.showToast(getContext(), "请填写联系人");
            return;
        }

        if (TextUtils.isEmpty(plan.ContactPhone)) {
            SystemUtils.showToast(getContext(), "请填写联系电话");
            return;
        }

        if (TextUtils.isEmpty(plan.OguName)) {
            SystemUtils.showToast(getContext(), "请填写申报单位");
            return;
        }

        showProgress();
        planApi.submitAviationPlan(plan);
    }

    /**
     * 飞行计划列表加载刷新成功
     *
     * @param plans
     */
    @Override
    public void onSuccess(ArrayList<MAviationPlanInfo> plans) {
        // The refresh indicator ends at once, while the progress dialog closes after a 300 ms
        // delay; passing null means no toast is shown.
        planListView.onRefreshComplete(true);
        showToastDelayed(null);
        // A first page replaces the whole list; an empty first page sets the adapter's empty-list
        // text.
        if (firstPage) {
            planList.clear();
            planList.addAll(plans);
            if (plans.size() == 0) {
                planAdapter.setEmptyText("你还没有飞行计划哦");
            }
        } else {
            // A later page is appended and its last id becomes the cursor; an empty later page
            // leaves the list unchanged.
            if (plans.size() > 0) {
                lastPlanId = plans.get(plans.size() - 1).PlanId;
                planList.addAll(plans);
            }
        }

        if (plans != null && plans.size() > 0) {
            planListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            // With an empty result, pull-up is disabled until a non-empty result restores BOTH.
            // The "all loaded" toast appears only when the adapter already holds plans, so an
            // empty first result shows the empty text instead.
            planListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            if (planAdapter.getPlans() != null && planAdapter.getPlans().size() > 0) {
                SystemUtils.showToast(getActivity(), "已全部加载");
            }
        }

        // The adapter receives the same planList instance on every call.
        planAdapter.setPlans(planList);
    }

    /**
     * 飞行计划列表加载刷新失败
     *
     * @param description error description
     */
    @Override
    public void onFailure(String description) {
        // The refresh ends as failed, and after the delay the progress dialog closes and the error
        // description is shown as a toast.
        planListView.onRefreshComplete(false);
        showToastDelayed(description);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        super.onDestroy();
        // Dismissing the dialog and removing every handler message stops a pending
        // showToastDelayed runnable from running after the view is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always restarts from the first page with an empty cursor.
        firstPage = true;
        lastPlanId = "";
        loadPlans(startDate, endDate, lastPlanId, statusFilterText);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        firstPage = false;
        // The next page is requested with the id of the last plan in planList as its cursor; with
        // an empty list, no request is made and the pull-up simply ends.
        if (planList.size() > 0) {
            loadPlans(startDate, endDate, planList.get(planList.size() - 1).PlanId, statusFilterText);
        } else {
            planListView.onRefreshComplete(false);
        }
    }

    /**
     * 查看详情
     *
     * @param plan
     */
    @Override
    public void onItemClick(MAviationPlanInfo plan) {
        // The host receives the plan as JSON under "info", together with the planType and flyType
        // markers.
        Bundle args=new Bundle();
        args.putString("planType","DetailsPlan");
        args.putString("flyType", "enterprise");
        args.putString("info", DroneDataUtils.toJson(plan));
        navigator.onActivityCreate(args);
    }

    /**
     * 复制
     *
     * @param plan
     */

    @Override
    public void onCopyClick(MAviationPlanInfo plan) {
        // The plan is stored before the checks so openNewPlan can use it once certification
        // passes; if there is no user, the method returns without feedback.
        pendingPlan = plan;
        currentUser = UCareApplication.getInstance().getUserInfo();
        if (currentUser == null)
            return;
        // isPersonOnUseType chooses the personal-certification path; otherwise the enterprise
        // approval status decides.
        if (currentUser.isPersonOnUseType(getContext())) {//个人用户实名提醒弹框
            //实名认证：2.已认证
            checkCertification(currentUser, authDialog);
        } else {
            checkEnterpriseCertification(currentUser);
        }
    }

    private void checkCertification(MUserInfo currentUser, ConfirmDialog dialog) {
        String state = currentUser.CertificationStatus;
        // Only status "2" goes straight to copying; any other status refreshes the account info
        // and then shows a dialog.
        switch (state) {
            case "2":
                openNewPlan();
                break;
            default:
                verifyUserInfo(currentUser, dialog, true);
                break;
        }
    }


    private void checkEnterpriseCertification(MUserInfo currentUser) {
        // Statuses 1 and 2 both allow copying; any other value refreshes the account and uses
        // contactDialog.
        switch (currentUser.OguApproveStatus) {
            case 1:
                openNewPlan();
                break;
            case 2:
                openNewPlan();
                break;
            default:
                verifyUserInfo(currentUser, contactDialog, false);
                break;
        }

    }

    /**
     * The query uses the phone number of the currentUser field, which is the same object the
     * callers pass in. A loaded user replaces the application's stored user before the dialog is
     * chosen from the fresh status, and query errors are ignored.
     */
    private void verifyUserInfo(MUserInfo currentUser, ConfirmDialog dialog, boolean isPerson) {
        AccountInfoRequest api = new AccountInfoRequest();
        api.setListener(new AccountInfoRequest.AccountInfoListener() {
            @Override
            public void onLoaded(MUserInfo user) {
                UCareApplication.getInstance().setUserInfo(user);
                showAuthFailure(user, dialog, isPerson);
            }

            @Override
            public void onError(String msg) {

            }
        });
        api.queryAccountInfo(this.currentUser.MobilePhone);
    }


    private void showAuthFailure(MUserInfo currentUser, ConfirmDialog dialog, boolean isPerson) {
        // For personal users, status "0" and any status other than "1" use the dialog passed in,
        // while "1" always uses contactDialog. Each dialog is shown first and its content is set
        // afterwards.
        if (isPerson) {
            switch (currentUser.CertificationStatus) {
                case "0":
                    dialog.show();
                    dialog.setContent(getResources().getString(R.string.print_qrcode_not_real_name));
                    break;
                case "1": //审批中
                    contactDialog.show();
                    contactDialog.setContent(getResources().getString(R.string.print_qrcode_be_in_the_real_name));
                    break;
                default:   //审批失败
                    dialog.show();
                    dialog.setContent(getResources().getString(R.string.print_qrcode_real_name_authentication_failed));
                    break;
            }
        } else {
            // For enterprises, status 0 gives the not-certified message and any other value gives
            // the failure message, both on the dialog passed in.
            switch (currentUser.OguApproveStatus) {
                case 0://未认证
                    dialog.show();
                    dialog.setContent("您的企业未认证！");
                    break;
                default://认证失败
                    dialog.show();
                    dialog.setContent("您的企业信息认证失败，请及时联系我们");
                    break;
            }
        }
    }

    /**
     * 以待复制的计划新建
     */
    private void openNewPlan() {
        // The copy's PlanId is cleared so it is treated as a new plan. The plan is posted on
        // EventBus before the host is asked to navigate, with an empty bundle.
        if (pendingPlan == null)
            return;
        pendingPlan.PlanId = null;
        Bundle args=new Bundle();
        EventBus.getDefault().post(pendingPlan);
        navigator.onActivityRestore(args);
    }

    @Override
    public void onSubmitClick(MAviationPlanInfo plan) {
        // Submission from the list goes through handleAction, so the same field validation
        // applies.
        handleAction(actionSubmit, plan);
    }

    /**
     * 中间按钮点击事件
     *
     * @param plan
     */
    @Override
    public void onMiddleClick(final MAviationPlanInfo plan) {
        // Status 1 opens the execute dialog with flag true and status 3 with flag false, and each
        // records selectedPlan for onSubmit. Status 7 asks for confirmation and then deletes; any
        // other status does nothing.
        switch (plan.PlanStatus) {
            case 1:
                new AviationPlanExecuteDialog(getActivity(), this, true, plan).show();
                selectedPlan = plan;
                break;
            case 3:
                new AviationPlanExecuteDialog(getActivity(), this, false, plan).show();
                selectedPlan = plan;
                break;
            case 7:
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        handleAction(actionDelete, plan);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.setContent("您确定删除当前的飞行计划吗");
                dialog.show();
                break;
            default:
                break;
        }
    }




    @Override
    public void onSearch(String status, String start, String end) {
        // A search takes a new status and date range and restarts from the first page with an
        // empty cursor.
        firstPage = true;
        statusFilterText = status;
        startDate = start;
        endDate = end;
        lastPlanId = "";
        loadPlans(startDate, endDate, lastPlanId, statusFilterText);
    }

    @Override
    public void onSubmit(String action, String approveId, String approveRemark) {
        // The action code comes from the execute dialog and is applied to selectedPlan, the plan
        // recorded by onMiddleClick.
        approverId = approveId;
        this.approveRemark = approveRemark;
        handleAction(action, selectedPlan);
    }

    @Override
    public void onClose() {
        // Dismisses the status filter dialog if one exists, then drops the reference.
        if (statusFilter != null)
            statusFilter.dismiss();
        statusFilter = null;
    }


    /**
     * 飞行任务状态申请成功
     *
     * @param msg
     */
    @Override
    public void onSuccess(String msg) {
        // Unlike the list overload, this one reports a completed plan action: it resets the paging
        // state, clears selectedPlan and notifies the host through onActivitySave with null.
        firstPage = true;
        selectedPlan = null;
        lastPlanId = "";
        navigator.onActivitySave(null);
    }

    @Override
    public void onError(String msg) {
        // The progress dialog closes and the message is shown as a toast after the same 300 ms
        // delay as list errors.
        showToastDelayed(msg);
    }

    /**
     * 延迟关闭进度框并提示
     *
     * @param description
     */
    private void showToastDelayed(final String description) {
        // Both the dismiss and the toast run inside the delayed runnable, and a null description
        // means dismiss only; onDestroyView removes any runnable still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (description != null)
                    SystemUtils.showToast(getActivity(), description);
            }
        }, 300);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 传状态过来查询所要的飞行计划
     *
     * @param event
     */
    @Subscribe
    public void onMessage(FlyPlanEnterpriseEvent event) {
        TextView textView = new TextView(getActivity());
        // Event codes "0" to "8" map to filter names, and "0" clears the filter; an unmatched code
        // keeps the previous filter.
        switch (event.message) {
            case "0":
                statusFilterText = "";
                break;
            case "1":
                statusFilterText = "Saved";
                break;
            case "2":
                statusFilterText = "Submit";
                break;
            case "3":
                statusFilterText = "Processing";
                break;
            case "4":
                statusFilterText = "Approval";
                break;
            case "5":
                statusFilterText = "NotPass";
                break;
            case "6":
                statusFilterText = "Ongoing";
                break;
            case "7":
                statusFilterText = "Completed";
                break;
            case "8":
                statusFilterText = "OutOfDate";
                break;
        }
        firstPage = true;
        // This reload passes empty dates and an empty cursor but leaves the startDate and endDate
        // fields as they were, so a later pull-down uses the stored dates again.
        loadPlans("", "", "", statusFilterText);
    }

    //选择查询的开始或结束时间
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.track_start_time_view:
                datePicker = new TimePickerDialog(getActivity()).setDialogTitle("开始时间")
                        .setTypeAndRange(512, 1)
                        .setListener(new TimePickerDialog.OnTimeSelectListener() {
                            @Override
                            public void onSelected(String time) {
                                // The picker's string must split on "-" into at least year, month
                                // and day; with fewer parts, the indexing below throws
                                // ArrayIndexOutOfBoundsException.
                                String[] array = time.split("-");
                                startTimeView.setText(array[0] + "年" + array[1] + "月" + array[2] + "日");
                                if (datePicker != null)
                                    datePicker.dismiss();
                                startDate = array[0] + "-" + array[1] + "-" + array[2];
                                // The end date is rebuilt from its label, so a label Y年M月D日
                                // becomes "Y-M-D".
                                endDate = endTimeView.getText().toString().replace("年", "-")
                                        .replace("月", "-").replace("日", "");
                                firstPage = true;
                                // The reload starts from the first page and passes an empty cursor
                                // and an empty state.
                                loadPlans(startDate, endDate, "", "");
                            }

                            @Override
                            public void onCancel() {
                                if (datePicker != null)
                                    datePicker.dismiss();
                            }
                        })
                        .build();
                datePicker.show();
                break;
            case R.id.track_end_time_view:
                datePicker = new TimePickerDialog(getActivity()).setDialogTitle("结束时间")
                        .setTypeAndRange(512, 1)
                        .setListener(new TimePickerDialog.OnTimeSelectListener() {
                            @Override
                            public void onSelected(String time) {
                                String[] array = time.split("-");
                                endTimeView.setText(array[0] + "年" + array[1] + "月" + array[2] + "日");
                                if (datePicker != null)
                                    datePicker.dismiss();
                                // Mirrors the start picker: the start date is rebuilt from its
                                // label, while the end date comes from the picker.
                                startDate = startTimeView.getText().toString().replace("年", "-")
                                        .replace("月", "-").replace("日", "");
                                endDate = array[0] + "-" + array[1] + "-" + array[2];
                                firstPage = true;
                                loadPlans(startDate, endDate, "", "");
                            }

                            @Override
                            public void onCancel() {
                                if (datePicker != null)
                                    datePicker.dismiss();
                            }
                        })
                        .build();
                datePicker.show();
                break;
        }
    }
    //系统网址
    @Override
    public void onAppUrlSuccess(String url) {
        // The URL requested through requestSysConfig opens in WebShowActivity; clearing webTitle
        // afterwards makes the next page fall back to the default title.
        Intent intent = new Intent(getContext(), WebShowActivity.class);
        intent.putExtra("webUrl", url);
        if (TextUtils.isEmpty(webTitle))
            intent.putExtra("title", "关于我们");
        else
            intent.putExtra("title", webTitle);
        startActivity(intent);
        webTitle = null;
    }

    @Override
    public void onAppUrlFailure(String error) {

    }
}
