/*
 * Shows the agent version of a device passed in as JSON under the "deviceInfo" extra, with the
 * action button hidden and only a back button wired. A null VerNum is shown as "~".
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgentVerActivity extends BaseActivity {

    private static final String TAG = "FirmwareUpdateActivity";

    private MMyDeviceInfo deviceInfo;

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.tv_agentversion)
    private TextView agentVersionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_ver);
        x.view().inject(this);
        initData();
    }

    private void initData() {
        String content = getIntent().getStringExtra("deviceInfo");
        titleView.setText("Agent升级");
        actionView.setVisibility(View.GONE);

        // The extra is parsed into MMyDeviceInfo. Its VerNum field, when present, fills the label
        // after "版本号：".
        deviceInfo = DroneDataUtils.fromJson(MMyDeviceInfo.class, content);
        if (deviceInfo.VerNum != null) {
            agentVersionView.setText("版本号："+deviceInfo.VerNum);
        } else {
            agentVersionView.setText("版本号："+"~");
        }
    }

    /**
     * Only calls the superclass; the label is filled once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * xUtils binds only the back icon to this handler.
     */
    @Event({R.id.iv_back})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
