/*
 * Shows a list of aircraft vendors, or of one vendor's aircraft types, loaded through
 * ManufacturerListRequest, and returns the tapped entry to the caller. The optional "companyId"
 * extra picks the mode once in initViews: absent or empty loads vendors, present loads that
 * vendor's types. onSuccess keeps the id/name maps in companyList and fills the adapter with their
 * names in the same order, so a row index maps straight to its map. The click listener returns
 * that map's id and name under a result code of MeUavAddActivity.REQUEST_COMPANY or
 * REQUEST_UAV_TYPE, which is what the caller checks.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.ManufacturerListRequest;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 飞机厂商、型号列表
 */

public class MeUavManufacturerActivity extends BaseFragmentActivity implements ManufacturerListRequest.ManufacturerListCallback {

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.listview)
    private ListView listView;

    private ArrayAdapter listAdapter;

    /**
     * Entries from the last load, each with "id" and "name" keys; row i of the list shows the name
     * from companyList.get(i).
     */
    private ArrayList<ArrayMap<String, String>> companyList;

    private SpotsDialog progressDialog;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_topbar_and_listview);
        x.view().inject(this);
        initViews();
    }

    private void initViews() {
        handler = new Handler();
        listAdapter = new ArrayAdapter(this, R.layout.item_only_textview);
        listView.setAdapter(listAdapter);
        // Final, so the click listener below answers in the same mode the list was loaded in.
        final String companyId = getIntent().getStringExtra("companyId");
        if (TextUtils.isEmpty(companyId)) {
            loadManufacturers(null);
            titleView.setText(getString(R.string.uav_product_vender));
        } else {
            loadManufacturers(companyId);
            titleView.setText(getString(R.string.uav_product_type));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Result codes, not RESULT_OK, carry the kind of pick, and MeUavAddActivity
                // branches on them.
                if (TextUtils.isEmpty(companyId)) {
                    Intent intent = new Intent();
                    intent.putExtra("companyId", companyList.get(i).get("id"));
                    intent.putExtra("companyName", companyList.get(i).get("name"));
                    setResult(MeUavAddActivity.REQUEST_COMPANY, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("uavTypeId", companyList.get(i).get("id"));
                    intent.putExtra("uavTypeName", companyList.get(i).get("name"));
                    setResult(MeUavAddActivity.REQUEST_UAV_TYPE, intent);
                    finish();
                }
            }
        });
    }

    private void loadManufacturers(final String companyId) {
        // Reuses the dialog if one exists; otherwise showSpotsDialog creates and shows it.
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(this);
        } else {
            progressDialog.show();
        }
        ManufacturerListRequest getManufacturerList = new ManufacturerListRequest();
        getManufacturerList.setCallback(this);
        getManufacturerList.getManufacturerList(companyId);
    }

    @Event({R.id.iv_back})
    private void onViewClick(View view) {
        onBackPressed();
    }


    @Override
    public void onSuccess(ArrayList<ArrayMap<String, String>> companyList) {
        // A null message dismisses the dialog without a toast.
        hideDialogAndShowMessage(null);
        this.companyList = companyList;

        List<String> companyNameList = new ArrayList<>();
        for (ArrayMap map : companyList) {
            companyNameList.add((String) map.get("name"));
        }
        // addAll appends rather than replaces. This works because each activity instance loads
        // only once, in initViews.
        listAdapter.addAll(companyNameList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String message) {
        hideDialogAndShowMessage(message);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void hideDialogAndShowMessage(final String message) {
        // Dismissal waits 300 ms on the main thread; onDestroy removes the pending task if the
        // screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (message != null) {
                    SystemUtils.showToast(MeUavManufacturerActivity.this, message);
                }
            }
        }, 300);
    }
}
