package com.velrerel.dronecontrolsys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.MsgListActivity;
import com.velrerel.dronecontrolsys.base.BaseFragment;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MsgUnreadCountBean;
import com.velrerel.dronecontrolsys.event.MsgNumEvent;
import com.velrerel.dronecontrolsys.event.TabMsgNumChangeEvent;
import com.velrerel.dronecontrolsys.network.PushMessageApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;

/**
 * Message tab. Each of the three entries opens MsgListActivity on its own list.
 */
public class TabMsgFragment extends BaseFragment {

    private static final String TAG = "TabMsgFragment";

    @ViewInject(R.id.tvMsgNumSys)//系统消息数量
    private TextView systemNumText;
    @ViewInject(R.id.tvMsgNumPerson)//个人消息数量
    private TextView personNumText;
    @ViewInject(R.id.tvMsgNumControl)//管制消息数量
    private TextView controlNumText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_msg, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        handleMsgNum(new TabMsgNumChangeEvent(0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Event({R.id.rl_system, R.id.rl_person, R.id.rl_control})
    private void onViewClick(View v) {
        // switchMsg selects the list: 0 system, 1 personal, 2 control messages, matching the three
        // count fields.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.rl_system:
                bundle.putInt("switchMsg", 0);
                break;
            case R.id.rl_person:
                bundle.putInt("switchMsg", 1);
                break;
            case R.id.rl_control:
                bundle.putInt("switchMsg", 2);
                break;
        }
        startActivityWithAnim(getActivity(), MsgListActivity.class, bundle);
    }

    /**
     * Asks the server for the message counts and shows them in the three count views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMsgNum(final TabMsgNumChangeEvent event) {
        PushMessageApi.getClient().subscribe(new Action1<BaseModel>() {
            @Override
            public void call(BaseModel model) {
                if (model.isSuccess()) {
                    MsgUnreadCountBean counts = DroneDataUtils.fromJson(MsgUnreadCountBean.class, model.getResultExt());
                    systemNumText.setText(String.valueOf(counts.getSystem()));
                    personNumText.setText(String.valueOf(counts.getPerson()));
                    controlNumText.setText(String.valueOf(counts.getLimit()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAgentOperateEvent(MsgNumEvent event) {
        // A MsgNumEvent is turned into a TabMsgNumChangeEvent with 0 and handled the same way.
        handleMsgNum(new TabMsgNumChangeEvent(0));
    }
}
