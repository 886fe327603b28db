/*
 * Drop-down popup listing devices in a pull-to-refresh RecyclerView, with check boxes and
 * per-device actions. While it is shown with at least one bound item, it fetches the device list
 * every 4 seconds through HomePageDeviceListRequest. Each reply keeps previously unchecked devices
 * unchecked, checks all the others, redraws the list and reports the checked ids to the
 * DeviceSelectListener. Adapter actions are forwarded to that listener, and dismiss stops the
 * polling.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.AgentSelectAdapter;
import com.velrerel.dronecontrolsys.api.HomePageDeviceListRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;

import java.util.ArrayList;

public class AgentSelectDialog extends PopupWindow implements PullToRefreshBase.OnRefreshListener2, AgentSelectAdapter.OnAgentActionListener, HomePageDeviceListRequest.HomePageDeviceListCallback{

    private Context context;
    private PullToRefreshRecyclerView listView;
    private AgentSelectAdapter adapter;

    /**
     * Callback for the host. When called from onDeviceList, deviceIds is a comma-joined id list.
     * The overrides below set which adapter action reaches each method.
     */
    public interface DeviceSelectListener{
        void onDevicesSelected(String deviceIds, boolean isAdd, String deviceId);

        void onNotice(String deviceId);

        void onWarning(String deviceId);

        void onFailure(String deviceId);
    }

    private DeviceSelectListener listener;

    private static final int MSG_REFRESH = 0x03;

    private HomePageDeviceListRequest presenter;

    public AgentSelectDialog(Context context, AttributeSet attrs){
        super(context, attrs, R.style.ChooseMorePopWindowStyle);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;

        View contentView = View.inflate(context, R.layout.layout_dialog_uav_select, null);
        listView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.recyclerview_uav_select);

        // BOTH enables the pull-down and pull-up gestures, but only pull-down triggers a fetch.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setHasPullUpFriction(false);
        RecyclerView recyclerView = listView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AgentSelectAdapter(context);
        adapter.setOnAgentActionListener(this);
        recyclerView.setAdapter(adapter);

        listView.setOnRefreshListener(this);

        setAnimationStyle(R.style.PopupWindowAnimation);
        setContentView(contentView);
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable());

        // The request object reports results back to this dialog through onDeviceList.
        presenter = new HomePageDeviceListRequest(this.context);
        presenter.setListener(this);
    }

    public void setDevices(ArrayList<MMyDeviceInfo> list){
        adapter.setDevices(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Polling starts only when the adapter already has bound items. The first refreshTask run
     * fetches immediately and then reschedules itself.
     */
    @Override
    public void showAsDropDown(View anchor) {

        super.showAsDropDown(anchor);

        // 刷新数据
        if(adapter.getBindCount() > 0)
        handler.post(refreshTask);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending task ends the 4-second loop; without it, requests would keep
        // running after the popup closes.
        handler.removeCallbacks(refreshTask);
        adapter.notifyDataSetChanged();
    }

    public void setSelectListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckChanged(boolean checked, String deviceId) {
        if(listener != null){
            // Passes the adapter's full checked-id string along with the toggled device and its
            // new state.
            listener.onDevicesSelected(adapter.getCheckedIds(), checked, deviceId);
        }
    }

    /**
     * Take-off is reported as onNotice, land as onWarning and locate as onFailure; the listener
     * decides what each one means.
     */
    @Override
    public void onTakeOff(String deviceId) {
        if(listener != null){
            listener.onNotice(deviceId);
        }
    }

    @Override
    public void onLand(String deviceId) {
        if(listener != null){
            listener.onWarning(deviceId);
        }
    }

    @Override
    public void onLocate(String deviceId) {
        if(listener != null){
            listener.onFailure(deviceId);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The indicator closes at once. The fetch runs only for a logged-in user, and its result
        // arrives later in onDeviceList.
        listView.onRefreshComplete(true);
        if(UCareApplication.getInstance().isUserLogin())
        presenter.requestHomePageDevices();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only closes the indicator; no further data is loaded.
        listView.onRefreshComplete(true);
    }

    @Override
    public void onDeviceList(final ArrayList<MMyDeviceInfo> infoList) {
        // Wrapping both sides in commas forces whole-id matches. For example, with unchecked ids
        // "12,34" and device "3", the code tests ",12,34," for ",3,", finds no match, and so
        // checks device 3.
        String uncheckedIds = adapter.getUncheckedIds();
        StringBuilder builder = new StringBuilder();
        for(MMyDeviceInfo info:infoList){
            if(("," + uncheckedIds + ",").contains("," + info.DeviceId + ",")){
                info.setChecked(false);
            }else{
                info.setChecked(true);
                // Each checked id gets a leading comma, and substring(1) below drops the first
                // one: ",5,7" becomes "5,7", and an empty builder gives "".
                builder.append(",").append(info.DeviceId);
            }
        }
        setDevices(infoList);
        if(listener != null){
            // Reported as an add with a null single id, so the listener treats it as a bulk
            // selection.
            listener.onDevicesSelected(TextUtils.isEmpty(builder)?"":builder.substring(1), true, null);
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A MSG_REFRESH message cancels any pending refresh run.
            if(msg.what == MSG_REFRESH){
                removeCallbacks(refreshTask);
            }
        }
    };

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if(UCareApplication.getInstance().isUserLogin())
                presenter.requestHomePageDevices();
            // Reschedules itself every 4000 ms whether or not the user is logged in, so the loop
            // runs until dismiss removes it.
            handler.postDelayed(this, 4000);
        }
    };
}
