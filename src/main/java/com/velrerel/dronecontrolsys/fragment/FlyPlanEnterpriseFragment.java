/*
 * Shows the enterprise fly plan list in a pull-to-refresh RecyclerView and lets the user act on
 * each plan. Pages are loaded through FlyPlanListRequest, using firstPage and the PlanId of the
 * last loaded plan as the paging cursor. Plan actions go to the server through FlyPlanRequest. The
 * date pickers, the search dialog and FlyPlanEnterpriseEvent messages on EventBus all change the
 * shared filter fields and restart from the first page. Copying a plan first checks the user's
 * certification or organisation approval, then posts the plan on EventBus and asks the hosting
 * LifecycleListener activity to switch screens.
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
import com.velrerel.dronecontrolsys.adapter.FlyPlanEnterpriseListAdapter;
import com.velrerel.dronecontrolsys.api.AccountInfoRequest;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.api.FlyPlanListRequest;
import com.velrerel.dronecontrolsys.api.FlyPlanRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.FlyPlanEnterpriseEvent;
import com.velrerel.dronecontrolsys.event.PlanTypeEvent;
import com.velrerel.dronecontrolsys.map.LifecycleListener;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.FlyPlanExecuteDialog;
import com.velrerel.dronecontrolsys.widget.custom.FlyPlanSearchDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlyPlanEnterpriseFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, FlyPlanEnterpriseListAdapter.OnPlanClickListener, FlyPlanRequest.FlyPlanListener,
        FlyPlanListRequest.FlyPlanListListener, AppUrlRequest.AppUrlCallback,
        FlyPlanExecuteDialog.OnSubmitListener, FlyPlanSearchDialog.OnSearchListener {

    /**
     * String action codes sent to the server as the action argument of FlyPlanRequest;
     * handleAction dispatches only on ACTION_SUBMIT, ACTION_DELETE, ACTION_WITHDRAW, ACTION_SEND
     * and ACTION_SEND_ALT.
     */
    public static final String ACTION_ALL = "100";
    public static final String ACTION_EDIT = "101";
    public static final String ACTION_DELETE = "102"; //删除
    public static final String ACTION_SUBMIT = "104";
    public static final String ACTION_WITHDRAW = "105"; //撤回
    /**
     * Both send codes take the same path: they post the plan id together with the two values held
     * in extraA and extraB.
     */
    public static final String ACTION_SEND = "108";
    public static final String ACTION_SEND_ALT = "109";

    private TextView startTimeView;
    private TextView endTimeView;
    private LinearLayout searchTimeLayout;
    /**
     * Replaced on every date-label click; the picker listeners dismiss whichever dialog this field
     * holds at that moment.
     */
    private TimePickerDialog timePicker;

    // Used to copy an existing plan contents
    private MFlyPlanInfo pendingPlan;

    // Fly plan list view
    private PullToRefreshRecyclerView planListView;
    private FlyPlanEnterpriseListAdapter listAdapter;

    /**
     * Only ever dismissed and cleared in onClose.
     */
    private FlyPlanSearchDialog loadingDialog;
    private Handler handler;
    private SpotsDialog progressDialog;

    private ConfirmDialog authDialog;

    /**
     * Set in onCopyClick and read later by the auth dialog's cancel button and by
     * checkAndShowDialog, so both depend on a copy attempt having happened first.
     */
    private MUserInfo currentUser;

    private FlyPlanListRequest planListLoader;
    private FlyPlanRequest planOperator;

    /**
     * Accumulates every page loaded since the last first-page load; the same list is handed to the
     * adapter after each load.
     */
    private ArrayList<MFlyPlanInfo> planList;
    /**
     * The filter fields are empty strings when no filter is applied; lastPlanId is the paging
     * cursor, and an empty value requests the first page.
     */
    private String statusFilter = "";
    private String startDate = "";
    private String endDate = "";
    private String lastPlanId = "";

    /**
     * Starts as an empty placeholder and is replaced when the execute dialog opens, because
     * onSubmit acts on this field rather than on a parameter.
     */
    private MFlyPlanInfo selectedPlan;
    /**
     * Hold the two values returned by FlyPlanExecuteDialog until handleAction forwards them
     * through postActualTimes.
     */
    private String extraA = "";
    private String extraB = "";

    // Flag if it is first page
    private boolean firstPage = true;

    private ConfirmDialog contactDialog;
    private AppUrlRequest aboutLoader;
    private LifecycleListener callback;
    private String aboutTitle;

    /**
     * Must be called before onCreateView, because initList reads startDate to decide whether to
     * show the date row and uses both dates for the first load.
     */
    public void setDateRange(String start, String end) {
        startDate = start;
        endDate = end;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so FlyPlanEnterpriseEvent messages keep
        // arriving between onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fly_plan_enterprise, container, false);

        startTimeView = (TextView) rootView.findViewById(R.id.track_start_time_view);
        startTimeView.setOnClickListener(this);
        endTimeView = (TextView) rootView.findViewById(R.id.track_end_time_view);
        endTimeView.setOnClickListener(this);
        searchTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_time);

        planListView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recyclerView_fly_plan);

        // initList runs after the views are found because it writes to the time labels and the
        // list view; the dialogs and the about loader are created next, before any click can reach
        // them.
        initList();
        initContactDialog();
        initAuthDialog();
        initPlanLoader();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LifecycleListener; otherwise this cast throws
        // ClassCastException when the fragment is attached.
        callback = (LifecycleListener) activity;
    }

    private void initList() {
        //设置初始显示时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added; the label text has the form
        // year年month月day日 with no zero padding.
        int month = calendar.get(Calendar.MONTH) + 1;//第一个月从0开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String currentTime = year + "年" + month + "月" + day + "日";
        startTimeView.setText(currentTime);
        endTimeView.setText(currentTime);

        // The date row is shown only when no start date was preset through setDateRange.
        if (TextUtils.isEmpty(startDate)) {
            searchTimeLayout.setVisibility(View.VISIBLE);
        }
        handler = new Handler();
        // get current user information
        MUserInfo userInfo = UCareApplication.getInstance().getUserInfo();
        // A missing user only triggers a toast here; the list is still loaded.
        if (userInfo == null) {
            SystemUtils.showToast(getActivity(), getString(R.string.fail_to_read_user_info));
        }

        // fly plan list view 飞行计划列表
        planList = new ArrayList<>();
        selectedPlan = new MFlyPlanInfo();

        // fly plan list loader 飞行计划加载
        planListLoader = new FlyPlanListRequest();
        planListLoader.setListener(this);
        // The first load uses the current filters, and the empty lastPlanId makes it a first-page
        // request.
        loadPlans(startDate, endDate, lastPlanId, statusFilter);

        planOperator = new FlyPlanRequest();
        planOperator.setListener(this);

        listAdapter = new FlyPlanEnterpriseListAdapter(getActivity());
        listAdapter.setOnPlanClickListener(this);

        // BOTH enables pull-down refresh and pull-up paging; onPlansLoaded drops to pull-down only
        // once a page comes back empty.
        planListView.setMode(PullToRefreshBase.Mode.BOTH);
        planListView.setScrollingWhileRefreshingEnabled(true);
        planListView.setHasPullUpFriction(false);
        RecyclerView recyclerView = planListView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter);
        planListView.setOnRefreshListener(this);
    }

    private void initPlanLoader() {
        aboutLoader = new AppUrlRequest();
        aboutLoader.setCallback(this);
    }

    private void initContactDialog() {
        // The confirm slot is labelled as cancel and does nothing; the cancel slot is labelled
        // "contact us" and opens the about page.
        contactDialog = new ConfirmDialog(getContext(), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                openAboutPage("SYS_ABOUT_ZHUHAI");
            }
        });

        contactDialog.setTitle("提示");
        contactDialog.setCancelText("联系我们");
        contactDialog.setConfirmText("取消");
    }

    /**
     * aboutTitle is stored so that onAppUrlSuccess can title the web page once the URL request
     * answers through AppUrlCallback.
     */
    private void openAboutPage(String type) {
        aboutTitle = "关于我们";
        aboutLoader.requestAppUrl(type);
    }

    private void initAuthDialog() {
        // The cancel slot, labelled "go", opens the authentication screen for currentUser; the
        // confirm slot, labelled cancel, only closes the dialog.
        authDialog = new ConfirmDialog(getContext(), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                openAuthentication(currentUser);
            }
        });

        authDialog.setTitle("提示");
        authDialog.setCancelText("前往");
        authDialog.setConfirmText("取消");
    }


    /**
     * Passes the user to MeAuthenticationActivity as a JSON string under the "userInfo" extra; a
     * null user opens nothing.
     */
    public void openAuthentication(MUserInfo userinfo) {
        if (userinfo == null) {
            return;
        }

        String userInfo = DroneDataUtils.toJson(userinfo);
        Intent intent = new Intent(getContext(), MeAuthenticationActivity.class);
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }


    /**
     * Reuses a single SpotsDialog across requests; dismissProgressAndToast closes it after either
     * list callback.
     */
    public void loadPlans(String startTime, String endTime, String recId, String status) {
        // show loading progress dialog
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(getActivity());
        } else {
            progressDialog.show();
        }
        planListLoader.getFlyPlans(startTime, endTime, recId, status);
    }

    /**
     * Forces a first-page load so the result replaces the list, and stores recId as the new
     * cursor.
     */
    public void refreshPlans(String startTime, String endTime, String recId, String status) {
        firstPage = true;
        lastPlanId = recId;
        loadPlans(startTime, endTime, recId, status);
    }

    /**
     * Submit goes through field validation first; delete and withdraw post only the PlanId; the
     * two send codes also post extraA and extraB; any other code does nothing.
     */
    private void handleAction(String action, MFlyPlanInfo planInfo) {
        switch (action) {
            case ACTION_SUBMIT:
                submitPlan(ACTION_SUBMIT, planInfo);
                break;
            case ACTION_DELETE:
                showProgress();
                planOperator.postPlanId(action, planInfo.PlanId);
                break;
            case ACTION_WITHDRAW:
                showProgress();
                planOperator.postPlanId(action, planInfo.PlanId);
                break;
            case ACTION_SEND:
                showProgress();
                planOperator.postActualTimes(action, planInfo.PlanId, extraA, extraB);
                break;
            case ACTION_SEND_ALT:
                showProgress();
                planOperator.postActualTimes(action, planInfo.PlanId, extraA, extraB);
                break;
        }
    }

    private void showProgress() {
        // show loading progress dialog
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(getActivity());
        } else {
            progressDialog.show();
        }
    }

    /**
     * Checks the fields in a fixed order, and the first empty one shows its toast and stops the
     * submit, so at most one message appears per attempt.
     */
    private void submitPlan(String action, MFlyPlanInfo planInfo) {
        // validate plan inputs 验证
        if (TextUtils.isEmpty(planInfo.PlanName)) {
            SystemUtils.showToast(getContext(), "请填写计划名称");
            return;
        }
        if (TextUtils.isEmpty(planInfo.TaskType)) {
            SystemUtils.showToast(getContext(), "请选择任务类型");
            return;
        }
        if (TextUtils.isEmpty(planInfo.AircraftIds)) {
            SystemUtils.showToast(getContext(), "请选择航空器");
            return;
        }
        if (TextUtils.isEmpty(planInfo.DriverName)) {
            SystemUtils.showToast(getContext(), "请填写驾驶员");
            return;
        }
        // Contact person and company name are required only when the cached user is not
        // isPersonOnRealType.
        if (TextUtils.isEmpty(planInfo.Contacts)&&(!UCareApplication.getInstance().getUserInfo().isPersonOnRealType())) {
            SystemUtils.showToast(getContext(), "请填写联系人");
            return;
        }
        if (TextUtils.isEmpty(planInfo.Tel)) {
            SystemUtils.showToast(getContext(), "请填写联系电话");
            return;
        }
        if (TextUtils.isEmpty(planInfo.CompanyName)&&(!UCareApplication.getInstance().getUserInfo().isPersonOnRealType())) {
            SystemUtils.showToast(getContext(), "请填写申报部门");
            return;
        }

        showProgress();
        planOperator.postFlyPlan(action, planInfo);
    }

    @Override
    public void onPlansLoaded(ArrayList<MFlyPlanInfo> newPlanList) {
        // Ends the refresh animation at once, but the progress dialog closes 300 ms later through
        // the handler.
        planListView.onRefreshComplete(true);
        dismissProgressAndToast(null);

        // A first page replaces the whole list; a later non-empty page is appended and its last
        // PlanId becomes lastPlanId. The empty-list text is set only when a first page has no
        // plans.
        if (firstPage) {
            planList.clear();
            planList.addAll(newPlanList);
            if (newPlanList.size() == 0) listAdapter.setEmptyText("你还没有飞行计划哦");
        } else if (newPlanList.size() > 0) {
            lastPlanId = newPlanList.get(newPlanList.size() - 1).PlanId;
            planList.addAll(newPlanList);
        }
        // An empty page turns off pull-up so no further page is requested, and shows the "all
        // loaded" toast only if the adapter already holds plans; a non-empty page turns pull-up
        // back on.
        if (newPlanList == null || newPlanList.size() <= 0) {
            planListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            if (listAdapter.getPlans() != null && listAdapter.getPlans().size() > 0) {
                SystemUtils.showToast(getActivity(), "已全部加载");
            }
        } else {
            planListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        listAdapter.setPlans(planList);
    }

    @Override
    public void onError(String errMessage) {
        // Ends the refresh animation and shows the error message as a toast after the same 300 ms
        // delay.
        planListView.onRefreshComplete(false);
        dismissProgressAndToast(errMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        super.onDestroy();
        // Dismisses the progress dialog so it does not outlive the view.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (handler != null) {
            // A null token removes every pending runnable, including a delayed
            // dismissProgressAndToast that would otherwise touch the dialog after the view is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears the cursor so the reload replaces the list with the first page under the current
        // filters.
        firstPage = true;
        lastPlanId = "";
        loadPlans(startDate, endDate, lastPlanId, statusFilter);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses the PlanId of the last plan held in planList as the cursor. With an empty list no
        // request is sent, and only the refresh animation is stopped.
        firstPage = false;
        if (planList.size() > 0) {
            loadPlans(startDate, endDate, planList.get(planList.size() - 1).PlanId, statusFilter);
        } else {
            planListView.onRefreshComplete(false);
        }
    }

    @Override
    public void onItemClick(MFlyPlanInfo planInfo) {
        // The host receives the plan as JSON under "info", with planType "DetailsPlan" and flyType
        // "enterprise", through onActivityCreate.
        Bundle bundle = new Bundle();
        bundle.putString("planType", "DetailsPlan");
        bundle.putString("flyType", "enterprise");
        bundle.putString("info", DroneDataUtils.toJson(planInfo));
        callback.onActivityCreate(bundle);
    }

    @Override
    public void onCopyClick(MFlyPlanInfo planInfo) {
        // The plan is kept in pendingPlan so openPlanEditor can use it once the checks pass. Users
        // for whom isPersonOnUseType is true go through personal certification; all others go
        // through organisation approval.
        pendingPlan = planInfo;
        currentUser = UCareApplication.getInstance().getUserInfo();
        if (currentUser == null) {
            SystemUtils.showToast(getActivity(), getString(R.string.fail_to_read_user_info));
            return;
        }
        if (currentUser.isPersonOnUseType(getContext())) {
            checkCertification(currentUser, authDialog);
        } else {
            checkOguStatus(currentUser);
        }
    }

    private void checkCertification(MUserInfo userInfo, ConfirmDialog dialog) {
        // Only the status "2" opens the editor straight away; any other value fetches fresh
        // account data before a dialog is chosen.
        switch (userInfo.CertificationStatus) {
            case "2"://认证成功
                openPlanEditor();
                break;
            default:
                checkAndShowDialog(userInfo, dialog, true);
                break;
        }
    }

    private void checkOguStatus(MUserInfo userInfo) {
        // Approval status 1 or 2 opens the editor; any other value fetches fresh account data and
        // uses contactDialog.
        switch (userInfo.OguApproveStatus) {
            case 1:
                openPlanEditor();
                break;
            case 2:
                openPlanEditor();
                break;
            default:
                checkAndShowDialog(userInfo, contactDialog, false);
                break;
        }
    }

    //网络请求从新获取个人认证信息
    private void checkAndShowDialog(MUserInfo userInfo, ConfirmDialog confirmdialog, boolean isrealname) {
        // Fetches the account by currentUser's phone number and caches the result in the
        // application before showing a dialog built from the fresh status. A failed fetch shows
        // nothing at all.
        final MUserInfo info = userInfo;
        final ConfirmDialog dialog = confirmdialog;
        AccountInfoRequest accountInfoRequest = new AccountInfoRequest();
        accountInfoRequest.setListener(new AccountInfoRequest.AccountInfoListener() {
            @Override
            public void onLoaded(MUserInfo userInfo) {
                UCareApplication.getInstance().setUserInfo(userInfo);
                showCertificationDialog(userInfo, dialog, isrealname);
            }

            @Override
            public void onError(String errMessage) {

            }
        });
        accountInfoRequest.queryAccountInfo(currentUser.MobilePhone);
    }

    /**
     * For real-name checks, "0" and any value other than "1" use the dialog that was passed in,
     * each with its own message, while "1" always uses contactDialog. For enterprise checks,
     * approval status 0 gets the "not certified" text and any other value gets the "failed" text.
     */
    private void showCertificationDialog(MUserInfo userInfo, ConfirmDialog dialog, boolean isRealName) {
        if (isRealName) {
            switch (userInfo.CertificationStatus) {
                case "0":
                    dialog.show();
                    dialog.setContent(getResources().getString(R.string.print_qrcode_not_real_name));
                    break;
                case "1":
                    contactDialog.show();
                    contactDialog.setContent(getResources().getString(R.string.print_qrcode_be_in_the_real_name));
                    break;
                default:
                    dialog.show();
                    dialog.setContent(getResources().getString(R.string.print_qrcode_real_name_authentication_failed));
                    break;
            }
        } else {
            // 未认证状态
            if (userInfo.OguApproveStatus == 0) {
                dialog.show();
                dialog.setContent("您的企业未认证！");
            } else {
                dialog.show();
                dialog.setContent("您的企业信息认证失败，请及时联系我们");
            }
        }
    }

    private void openPlanEditor() {
        // Does nothing unless a copy is pending. PlanId is cleared on the same object that
        // planList holds, then the PlanTypeEvent and the plan are posted in that order before the
        // host is asked to switch, with an empty bundle, through onActivityRestore.
        if (pendingPlan == null) return;
        Bundle bundle = new Bundle();
        pendingPlan.PlanId = null;
        EventBus.getDefault().post(new PlanTypeEvent(1));
        EventBus.getDefault().post(pendingPlan);
        callback.onActivityRestore(bundle);
    }

    @Override
    public void onSubmitClick(MFlyPlanInfo planInfo) {
        handleAction(ACTION_SUBMIT, planInfo);
    }

    @Override
    public void onMiddleClick(final MFlyPlanInfo planInfo) {
        // Status 0 asks for confirmation and then deletes; 1 asks for confirmation and then
        // withdraws; 3 and 5 open FlyPlanExecuteDialog with the flag true or false; any other
        // status does nothing.
        switch (planInfo.PlanStatus) {
            case 0:
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        handleAction(ACTION_DELETE, planInfo);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirmDialog.setContent("您确定删除当前的飞行计划吗");
                confirmDialog.show();
                break;
            case 1:
                ConfirmDialog confirmDialog2 = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        handleAction(ACTION_WITHDRAW, planInfo);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirmDialog2.setContent("您确定撤回当前的飞行计划吗");
                confirmDialog2.show();
                break;
            case 3:
                new FlyPlanExecuteDialog(getActivity(), this, true, planInfo).show();
                // Remembered so that onSubmit can apply the dialog's action to this plan.
                selectedPlan = planInfo;
                break;
            case 5:
                new FlyPlanExecuteDialog(getActivity(), this, false, planInfo).show();
                selectedPlan = planInfo;
                break;
            default:
                break;
        }
    }

    /**
     * firstPage is set and lastPlanId is reset so that the search result replaces the list from
     * the first page.
     */
    @Override
    public void onSearch(String status, String startTime, String endTime) {
        firstPage = true;
        statusFilter = status;
        startDate = startTime;
        endDate = endTime;
        lastPlanId = "";
        loadPlans(startDate, endDate, lastPlanId, statusFilter);
    }

    @Override
    public void onSubmit(String action, String extraA, String extraB) {
        // The values are stored in fields before dispatch because handleAction reads extraA and
        // extraB rather than taking them as arguments.
        this.extraA = extraA;
        this.extraB = extraB;
        handleAction(action, selectedPlan);
    }

    @Override
    public void onSuccess(String errMessage) {
        // Resets paging and clears the selection, then hands control to the host through
        // onActivitySave; the list itself is not reloaded here.
        firstPage = true;
        selectedPlan = null;
        lastPlanId = "";
        callback.onActivitySave(null);
    }

    /**
     * A failed about-URL request is ignored, so aboutTitle keeps its value until the next success.
     */
    @Override
    public void onAppUrlFailure(String errMessage) {

    }

    @Override
    public void onClose() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private void dismissProgressAndToast(final String message) {
        // The 300 ms delay defers closing the progress dialog; a null message closes it without a
        // toast. Pending runs are removed in onDestroyView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (message != null) {
                    SystemUtils.showToast(getActivity(), message);
                }
            }
        }, 300);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /*
     * 接收事件
     * */
    @Subscribe
    public void onMessage(FlyPlanEnterpriseEvent event) {
        TextView t = new TextView(getActivity());
        // Maps event codes "0" to "8" to server status names, where "0" clears the filter; an
        // unknown code keeps the previous filter. The refresh sends empty dates but leaves
        // startDate and endDate unchanged, so later pull-downs apply them again.
        switch (event.message) {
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
                statusFilter = "OutOfDate";
                break;
            default:
                break;
        }
        refreshPlans("", "", "", statusFilter);
    }

    //==============================================================================================日历
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.track_start_time_view:
                // Each date label opens its own picker; choosing a date updates that label and
                // reloads from the first page with the status filter cleared.
                timePicker = new TimePickerDialog(getActivity())
                        .setDialogTitle("开始时间")
                        .setTypeAndRange(512, 1)
                        .setListener(new TimePickerDialog.OnTimeSelectListener() {
                            @Override
                            public void onSelected(String date) {
                                // Expects the picked value as three dash-separated parts: y-m-d is
                                // shown as y年m月d日 and stored as y-m-d.
                                String[] dates = date.split("-");
                                startTimeView.setText(dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
                                if (timePicker != null) {
                                    timePicker.dismiss();
                                }
                                startDate = dates[0] + "-" + dates[1] + "-" + dates[2];
                                // The other bound is read back from its label by turning 年 and 月
                                // into dashes and dropping 日, giving the same dash form as the
                                // picked date.
                                endDate = endTimeView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "");
                                statusFilter = "";
                                refreshPlans(startDate, endDate, "", statusFilter);
                            }

                            @Override
                            public void onCancel() {
                                if (timePicker != null) {
                                    timePicker.dismiss();
                                }
                            }
                        })
                        .build();
                timePicker.show();
                break;
            case R.id.track_end_time_view:
                timePicker = new TimePickerDialog(getActivity())
                        .setDialogTitle("结束时间")
                        .setTypeAndRange(512, 1)
                        .setListener(new TimePickerDialog.OnTimeSelectListener() {
                            @Override
                            public void onSelected(String date) {
                                String[] dates = date.split("-");
                                endTimeView.setText(dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
                                if (timePicker != null) {
                                    timePicker.dismiss();
                                }
                                // Mirrors the start picker: the start bound comes from the start
                                // label and the end bound from the picked value.
                                startDate = startTimeView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "");
                                endDate = dates[0] + "-" + dates[1] + "-" + dates[2];
                                statusFilter = "";
                                refreshPlans(startDate, endDate, "", statusFilter);
                            }

                            @Override
                            public void onCancel() {
                                if (timePicker != null) {
                                    timePicker.dismiss();
                                }
                            }
                        })
                        .build();
                timePicker.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAppUrlSuccess(String url) {
        // Falls back to the "about us" title when aboutTitle is empty, then clears it so a stale
        // title is not reused on the next success.
        Intent intent = new Intent(getContext(), WebShowActivity.class);
        intent.putExtra("webUrl", url);
        if (TextUtils.isEmpty(aboutTitle)) {
            intent.putExtra("title", "关于我们");
        } else {
            intent.putExtra("title", aboutTitle);
        }
        startActivity(intent);
        aboutTitle = null;
    }
}
