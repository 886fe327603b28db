/*
 * Shows the flight service centres, lets the user pick one and saves that choice to the user's
 * account. onCreate runs initViews and then initData, which sets up the account request, the
 * cached user and the list, then fetches centres through FlyCenterApi. onFlyCenterList marks one
 * centre as selected before handing the list to the adapter; each row tap keeps a single
 * selection. Saving sends the chosen id with editAccount, and onSuccess writes it back into the
 * cached and stored user info. One progress dialog and one Handler are shared by both requests,
 * and every dismissal and toast is posted 300 ms late on that Handler.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.MeDeviceListAdapter;
import com.velrerel.dronecontrolsys.api.EditAccountRequest;
import com.velrerel.dronecontrolsys.api.FlyCenterListRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.FlyCenterInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.network.FlyCenterApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import rx.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 飞行服务中心
 */
public class FlyServiceActivity extends BaseFragmentActivity implements EditAccountRequest.EditAccountListener, FlyCenterListRequest.FlyCenterListCallback {
    private static final String TAG = "FlyServiceActivity";
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvAction)
    private TextView tvAction;
    @ViewInject(R.id.recyclerView_fly_service)
    private RecyclerView recyclerView;
    private Context context;

    /**
     * Starts as an empty list, and onFlyCenterList swaps in the fetched one. The adapter is then
     * given this same list object, so selection flags set by row taps are what saveSelectedCenter
     * reads back.
     */
    private List<FlyCenterInfo> flyCenters;
    private FlyCenterAdapter adapter;
    /**
     * Set only by saveSelectedCenter and read in onSuccess to copy the saved centre's id and name
     * into the user info.
     */
    private FlyCenterInfo selectedCenter = null;

    private EditAccountRequest presenter;
    private MUserInfo userInfo;

    private SpotsDialog progressDialog;
    /**
     * Created in initViews, before initData starts the load whose callbacks post to it.
     * showMessage and onSuccess would fail if it were created later.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_service);
        x.view().inject(this);
        context = FlyServiceActivity.this;
        initViews();
        initData();
    }

    /**
     * 加载数据
     */
    private void initData() {
        presenter = new EditAccountRequest();
        presenter.setListener(this);
        userInfo = UCareApplication.getInstance().getUserInfo();

        flyCenters = new ArrayList<>();
        adapter = new FlyCenterAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadFlyCenters();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        handler = new Handler();
        tvTitle.setText("飞行服务中心");
        tvAction.setText("保存");
        tvAction.setVisibility(View.VISIBLE);

    }

    /**
     * xUtils binds this method as the click listener for the back icon and the title bar's save
     * action.
     */
    @Event(value = {R.id.iv_back, R.id.tvAction}, type = View.OnClickListener.class)
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvAction:
                //保存飞行服务中心
                saveSelectedCenter();
                break;
            default:
                break;
        }
    }

    /**
     * 保存选中的服务中心
     */
    private void saveSelectedCenter() {
        // Takes the first item whose isSelect flag is set. A row tap clears every other flag, so
        // at most one should be set.
        List<FlyCenterInfo> items = adapter.getItems();
        if (items != null)
            for (FlyCenterInfo info : items) {
                if (info.isSelect) {
                    selectedCenter = info;
                    break;
                }
            }
        if (selectedCenter == null) {
            SystemUtils.showToast(this, "请选择您所在的飞行服务中心");
            return;
        }
        LogUtil.logDebug(TAG, "handleSaveFService flyInfoSelected:" + selectedCenter.toString());
        saveFlyCenterId(selectedCenter.FlyCenterId);
    }

    /**
     * 保存飞服服务中心Id
     *
     * @param flyCenterId
     */
    private void saveFlyCenterId(String flyCenterId) {
        // The dialog is created once, by whichever request runs first, and is shown again for
        // later requests.
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(this);
        } else {
            progressDialog.show();
        }

        // The presenter reports back through onSuccess or onEditFailure, which dismiss the dialog.
        presenter.editAccount("FlyCenter", flyCenterId);
    }

    /**
     * 加载飞行服务中心列表
     */
    private void loadFlyCenters() {
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(this);
        } else {
            progressDialog.show();
        }

        // A failed call and a reply with isSuccess() false both go to this activity's onError,
        // which shows the message as a toast.
        FlyCenterApi.getClient().subscribe(new Observer<BaseModel>() {
            @Override
            public void onError(Throwable throwable) {
                FlyServiceActivity.this.onError(throwable.getMessage());
            }

            @Override
            public void onNext(BaseModel backMsg) {
                if (backMsg.isSuccess()) {
                    // ResultExt carries the centre list as JSON and is parsed into FlyCenterInfo
                    // objects.
                    List<FlyCenterInfo> vm = DroneDataUtils.parseJsonArray(FlyCenterInfo.class, backMsg.ResultExt);
                    onFlyCenterList(vm);
                } else
                    FlyServiceActivity.this.onError(backMsg.getMsg());
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    @Override
    public void onFlyCenterList(List<FlyCenterInfo> centers) {
        // Passing null only dismisses the progress dialog, 300 ms later, with no toast.
        showMessage(null);
        // On a null or empty result the previous list is kept, which is the initial empty list on
        // first load, so the adapter shows its placeholder row.
        if (centers != null && centers.size() > 0) {
            flyCenters = centers;

            //定位用户选择的服务中心
            boolean located = false;
            // Example: if the stored FlyCenterId is "B" and the list is [A, B, C], B is marked. If
            // the id is empty or matches no centre, A is marked by the fallback below.
            if (userInfo != null) {
                for (FlyCenterInfo info : flyCenters) {
                    if (!TextUtils.isEmpty(userInfo.FlyCenterId) && userInfo.FlyCenterId.equals(info.FlyCenterId)) {
                        info.setSelect(true);
                        located = true;
                        break;
                    }
                }
            }
            //默认选中第一个
            if (!located) {
                FlyCenterInfo info = flyCenters.get(0);
                if (info != null)
                    info.setSelect(true);
            }
        }
        //刷新适配器
        adapter.setItems(flyCenters);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        showMessage(msg);
    }

    @Override
    public void onSuccess(String msg) {
        // The user info is only updated when both the cached user and a saved centre exist. It is
        // stored under the "userInfo" preference as Base64 of its JSON.
        if (userInfo != null && selectedCenter != null) {
            //更新用户信息
            userInfo.FlyCenterId = selectedCenter.FlyCenterId;
            userInfo.FlyCenterName = selectedCenter.FlyCenterName;
            UCareApplication.getInstance().setUserInfo(userInfo);
            String userInfoStr = DroneDataUtils.encodeBase64(DroneDataUtils.toJson(userInfo));

            PrefsUtils.putString(this, "userInfo", userInfoStr);
        }

        if (progressDialog != null) {
            // The dialog is dismissed, a toast confirms the save and the screen closes after 300
            // ms. If the dialog was never created, none of this happens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    SystemUtils.showToast(FlyServiceActivity.this, "保存成功");
                    onBackPressed();
                }
            }, 300);
        }
    }

    /**
     * Handles a failed account edit. The reason is logged and shown as a toast once the dialog has
     * been dismissed.
     */
    public void onEditFailure(String msg) {
        LogUtil.logDebug(TAG, "onEditAccFailure:" + msg);
        showMessage(msg);
    }

    private void showMessage(final String msg) {
        // Each call posts its own delayed task on the shared Handler. A null msg dismisses the
        // dialog without a toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                if (null != msg) {
                    SystemUtils.showToast(FlyServiceActivity.this, msg);
                }
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        // A null token removes every pending task, so delayed dismissals and toasts do not run
        // after the activity is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * A one-column list with a checkbox on each row. When there are no items it shows a single
     * placeholder row instead.
     */
    private static class FlyCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FlyCenterInfo> items = new ArrayList<>();
        private Context context;
        private MeDeviceListAdapter.OnDeviceActionListener clickListener;

        public FlyCenterAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<FlyCenterInfo> items) {
            // Replaces the list reference without copying it. The caller must call
            // notifyDataSetChanged afterwards.
            this.items = items;
        }

        public List<FlyCenterInfo> getItems() {
            return items;
        }

        @Override
        public int getItemViewType(int position) {
            // -1 marks the empty-list placeholder
            if (items.size() <= 0) {
                // Every real row uses the default view type, 0. When the list is empty, -1 selects
                // the EmptyHolder layout in onCreateViewHolder.
                return -1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_no_msg, parent, false));
            }
            View v = LayoutInflater.from(context).inflate(R.layout.item_fly_service, parent, false);
            return new FlyCenterViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof EmptyHolder) {
                EmptyHolder emptyHolder = (EmptyHolder) holder;
                emptyHolder.tvMessage.setText("没有你想要的信息");
            } else {
                FlyCenterViewHolder viewHolder = (FlyCenterViewHolder) holder;
                final FlyCenterInfo item = items.get(position);
                if (item == null)
                    return;

                // The row's position is stored as the view's tag.
                viewHolder.itemView.setTag(position);
                viewHolder.serviceNameView.setText(item.FlyCenterName);
                viewHolder.checkBox.setChecked(item.isSelect);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View onView) {
                        LogUtil.logDebug(TAG, "holder.itemView onClick");
                        // Clears every flag and then sets the tapped one, so at most one centre
                        // stays selected. The whole list is redrawn so the old checkbox is
                        // unticked.
                        for (FlyCenterInfo item : items) {
                            item.isSelect = false;
                        }
                        item.isSelect = true;

                        notifyDataSetChanged();
                    }
                });
                // The checkbox is display-only and is driven by isSelect. A tap anywhere on the
                // row, including the box, goes through the listener above.
                viewHolder.checkBox.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // Example: with 0 items the count is 1, so one placeholder row of type -1 is drawn.
            // With 3 items the count is 3 and all rows use type 0.
            return items.size() > 0 ? items.size() : 1;
        }

        class FlyCenterViewHolder extends RecyclerView.ViewHolder {
            TextView serviceNameView;
            CheckBox checkBox;

            FlyCenterViewHolder(View v) {
                super(v);
                serviceNameView = (TextView) v.findViewById(R.id.tv_switch_service);
                checkBox = (CheckBox) v.findViewById(R.id.checkbox_fly_service);
            }
        }
    }
}
