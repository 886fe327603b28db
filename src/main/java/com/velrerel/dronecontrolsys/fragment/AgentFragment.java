/*
 * Shows the logged-in user's devices in a pull-to-refresh list and passes user actions on them to
 * other parts of the app over EventBus. A HomePageDeviceListRequest fetches the list, and its
 * onDeviceList callback restores each device's checked state before giving the list to the
 * adapter. A runnable driven by the handler requests the list again every 4 seconds. Polling
 * starts when a drawer event other than close arrives while the adapter's bind count is above
 * zero, and it stops on pause, on drawer close, or when the view is destroyed. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.AgentSelectAdapter;
import com.velrerel.dronecontrolsys.api.HomePageDeviceListRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.event.AgentDefEvent;
import com.velrerel.dronecontrolsys.event.AgentSelectEvent;
import com.velrerel.dronecontrolsys.event.drawerLayoutOptionEvent;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AgentFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, AgentSelectAdapter.OnAgentActionListener, HomePageDeviceListRequest.HomePageDeviceListCallback {
    /**
     * This message code makes the handler remove the pending poll runnable.
     */
    private final static int MSG_STOP_POLL = 3;

    private PullToRefreshRecyclerView listView;
    private AgentSelectAdapter adapter;
    private Context context;
    private HomePageDeviceListRequest deviceListLoader;
    private SpotsDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        context = getActivity();
        deviceListLoader = new HomePageDeviceListRequest(context);
        deviceListLoader.setListener(this);
        // The first fetch starts here only when a user is logged in, and its result arrives later
        // in onDeviceList.
        if (UCareApplication.getInstance().isUserLogin()) {
            deviceListLoader.requestHomePageDevices();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_agent, container, false);
        listView = (PullToRefreshRecyclerView) layout.findViewById(R.id.recyclerview_uav_select);
        // 配置PullToRefreshRecyclerView属性
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setHasPullUpFriction(false);
        RecyclerView rv = listView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        adapter = new AgentSelectAdapter(getActivity());
        adapter.setOnAgentActionListener(this);
        rv.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // The loading dialog is normally dismissed by onDeviceList, but when no user is logged in
        // no request runs, so the dialog is hidden at once.
        showLoading();
        if (!UCareApplication.getInstance().isUserLogin()) {
            hideLoading();
            Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_SHORT).show();
        }
        return layout;
    }
    public void showDevices(ArrayList<MMyDeviceInfo> devices)
    {
        this.adapter.setDevices(devices);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any queued poll runnable and stop message so that polling does not continue
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCheckChanged(boolean isChecked, String deviceId) {
        Log.i("jdoe", "onAgentSelectItemClick: is " + deviceId);
        // The event carries all ids the adapter currently marks as checked, along with the id and
        // state that just changed.
        EventBus.getDefault().post(new AgentSelectEvent(adapter.getCheckedIds(), isChecked, deviceId));
    }

    @Override
    public void onTakeOff(String DeviceId) {
        // Taking off and landing both fetch the list again so device states update, then post the
        // action name for other subscribers.
        deviceListLoader.requestHomePageDevices();
        Log.i("jdoe_agent", "onTakeOffClick: entity.DeviceId " + DeviceId);
        EventBus.getDefault().post(new AgentDefEvent(DeviceId, "onTakeOffClick"));
    }

    @Override
    public void onLand(String DeviceId) {
        deviceListLoader.requestHomePageDevices();
        EventBus.getDefault().post(new AgentDefEvent(DeviceId, "onLandClick"));
    }

    @Override
    public void onLocate(String DeviceId) {
        EventBus.getDefault().post(new AgentDefEvent(DeviceId, "onIvClick"));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // The refresh spinner closes right away instead of when the request returns, and the
        // refresh only runs for a logged-in user.
        listView.onRefreshComplete(true);
        if (UCareApplication.getInstance().isUserLogin()) {
            deviceListLoader.requestHomePageDevices();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // There is no paging, so pulling up only ends the refresh and tells the user there is no
        // more data.
        listView.onRefreshComplete(true);
        Toast.makeText(context, "没有更多数据啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeviceList(ArrayList<MMyDeviceInfo> devices){
        hideLoading();
        Log.i("jdoe", "执行了 onGetDeviceSuccess: ");
        // 取出上次未选中的设备Id
        String UncheckedDid = adapter.getUncheckedIds();
        StringBuilder checkedId = new StringBuilder();
        // 判断本次的列表中是否包含上次未选中的设备
        for (MMyDeviceInfo device : devices) {
            // Putting commas around both sides matches whole ids in the comma-separated list. With
            // unchecked "12,34", device 3 searches for ",3," in ",12,34," and stays checked,
            // whereas a plain contains would match it. Devices not in the list, including new
            // ones, end up checked.
            if (("," + UncheckedDid + ",").contains("," + device.DeviceId + ",")) {
                device.setChecked(false);
            } else {
                device.setChecked(true);
                checkedId.append(",").append(device.DeviceId);
            }
        }
        showDevices(devices);
    }
    /**
     * MSG_STOP_POLL removes the polling runnable from this handler's queue, which ends the
     * 4-second loop.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_POLL:
                    removeCallbacks(runnable);
                    break;
            }
        }
    };
    private Runnable runnable = new Runnable() {
        public void run() {
            if (UCareApplication.getInstance().isUserLogin()) {
                deviceListLoader.requestHomePageDevices();
            }
            // The runnable reposts itself even when no user is logged in, so the loop keeps
            // running until removeCallbacks stops it.
            handler.postDelayed(this, 4000);// 每隔4s执行
        }
    };

    @Override
    public void onPause() {
        // Polling stops whenever the fragment is paused.
        handler.sendEmptyMessage(MSG_STOP_POLL);
        super.onPause();
    }
    @Subscribe
    public void onReceiveDrawerOption(drawerLayoutOptionEvent drawerOptionEvent) {
        Log.i("msmith", "receiveDrawerOption: " + drawerOptionEvent.toString());
        if (drawerOptionEvent.getDrawerOption().equals("close")) {
            handler.sendEmptyMessage(MSG_STOP_POLL);
        } else if (adapter.getBindCount() > 0) {
            // Removing the runnable first keeps only one loop running; otherwise, repeated open
            // events would stack several runnables that poll in parallel.
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }
    @Subscribe
    public void onReceiveMainActivity(AgentDefEvent AgentDefEvent) {
        Log.i("jdoe", "onReceiveMainActivity: 收到了");
        // A refresh is requested only when the event's id field holds the exact text
        // refresh_device_list.
        if (AgentDefEvent.getAgentIds().equals("refresh_device_list")) {
            deviceListLoader.requestHomePageDevices();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void showLoading() {
        // The dialog is created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(getActivity());
        } else {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
