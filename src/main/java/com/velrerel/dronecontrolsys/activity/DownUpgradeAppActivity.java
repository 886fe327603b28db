/*
 * Lists the download choices for a new version. It closes with a fade once a choice, the cancel
 * button, the blank area or back is used.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.DownUpgradeAppAdapter;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;

/**
 * 选择下载新版本的方式：第一行用浏览器打开下载地址，其余为本机的应用商店。
 * 由 AppUpgradeHelper 以 need_upgrade_app_version_info 传入新版本信息。
 */
public class DownUpgradeAppActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_upgrade_app);
        // Null when the extra is absent; it is passed to the adapter as is.
        MAppVersionModel versionInfo = (MAppVersionModel) getIntent().getSerializableExtra("need_upgrade_app_version_info");

        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_down_upgrade_app);
        listView.setLayoutManager(new LinearLayoutManager(this));
        DownUpgradeAppAdapter adapter = new DownUpgradeAppAdapter(this, versionInfo);
        adapter.setOnItemClickListener(new DownUpgradeAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 已交给浏览器或应用商店
                onBackPressed();
            }
        });
        listView.setAdapter(adapter);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        findViewById(R.id.fl_blank_content).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel and the blank area share this handler, so every exit goes through onBackPressed.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed() so the share fade replaces the default exit
        // animation.
        overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
    }
}
