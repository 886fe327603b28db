/*
 * Shows the history of printed QR codes in a pull-to-refresh list that can only be pulled down.
 * Loading starts once on create and again on each pull down: it shows a spinner dialog and asks
 * the request object, which answers through onLoaded or onError. Both answers hide the dialog 300
 * ms later on a handler, and may swap the list for an empty-state message. The records field is
 * shared between the load callback and that delayed check.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.PrintedQRCodeRecordAdapter;
import com.velrerel.dronecontrolsys.api.PrintHistoryRequest;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MPrintQrCodeHistory;
import com.velrerel.dronecontrolsys.bean.QrCodePrintHistoryEntity;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QRCodePrintedHistoryActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, PrintHistoryRequest.PrintHistoryListener{

    @ViewInject(R.id.tvTitle) private TextView titleView;

    @ViewInject(R.id.recycler_view) private PullToRefreshRecyclerView refreshView;
    @ViewInject(R.id.ll_no_msg) private LinearLayout emptyLayout;
    @ViewInject(R.id.tv_now_no_msg) private TextView emptyMessageView;


    /**
     * Raw results from the last successful load; the empty-state check reads this, not the
     * adapter's copy.
     */
    private ArrayList<MPrintQrCodeHistory> records;

    private SpotsDialog loadingDialog;

    private RecyclerView recyclerView;

    private PrintedQRCodeRecordAdapter adapter;

    private PrintHistoryRequest presenter;

    private Handler handler;
    /**
     * Kept so the anonymous Runnable below can pass the activity as the toast's context, where
     * "this" would mean the Runnable.
     */
    private QRCodePrintedHistoryActivity activity;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printed_qrcode_recode);
        activity = this;
        x.view().inject(this);
        initViews();
    }

    private void initViews(){
        titleView.setText(R.string.apply_print_qr_code_record);

        handler = new Handler();
        presenter = new PrintHistoryRequest();
        presenter.setListener(this);
        setupRecyclerView();
        loadHistory();
    }

    private void loadHistory() {
        // The dialog is created on the first load and reused on later pulls.
        if(loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        }else{
            loadingDialog.show();
        }
        presenter.queryPrintHistory();
    }

    private void setupRecyclerView() {
        records = new ArrayList<>();
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  //下拉刷新
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setHasPullUpFriction(false);
        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter starts with an empty list and is filled by onLoaded.
        adapter = new PrintedQRCodeRecordAdapter(this, new ArrayList<QrCodePrintHistoryEntity>());
        recyclerView.setAdapter(adapter);
        refreshView.setOnRefreshListener(this);
    }

    @Event(value = {R.id.iv_back}) private void onViewClick(View view){
        if(view.getId() == R.id.iv_back){
            onBackPressed();
        }
    }

    @Override
    public void onLoaded(ArrayList<MPrintQrCodeHistory> list) {
        refreshView.onRefreshComplete(true);
        dismissAndShowError(null);
        // This runs after dismissAndShowError is posted, but the posted check runs 300 ms later,
        // so it still sees this new list.
        records = list;
        // The adapter shows the same fields under its own record class.
        adapter.setRecords(DroneDataUtils.parseJsonArray(QrCodePrintHistoryEntity.class, DroneDataUtils.toJson(list)));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
        dismissAndShowError(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingDialog != null){
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
        }
        if(handler != null){
            // Drops any pending delayed dismiss, so it cannot touch the dialog or views after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A null msg means success: no toast, and an empty result shows the default empty text. A
     * non-null msg is toasted and, if no records are held, shown in the empty layout.
     */
    private void dismissAndShowError(final String msg){

        handler.postDelayed(new Runnable() {
            @Override public void run() {
                // Nothing, including the empty-state check, happens if the dialog was never
                // created.
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                    if(msg != null)
                        SystemUtils.showToast(activity,msg);
                    showEmptyState(msg);
                }

            }
        }, 300);
    }

    private void showEmptyState(String message) {
        // When records exist, the list's visibility is left as it is.
        if(records == null || records.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            if(TextUtils.isEmpty(message)){
                emptyMessageView.setText(R.string.print_history_empty_message);
            }else{
                emptyMessageView.setText(message);
            }
        }
    }


    @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadHistory();
    }

    /**
     * The mode only allows pulling from the start, so this only ends the refresh gesture without
     * loading anything.
     */
    @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        this.refreshView.onRefreshComplete(true);
    }
}
