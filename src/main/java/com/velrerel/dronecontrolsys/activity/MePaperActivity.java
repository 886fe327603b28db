/*
 * Lists the user's licence papers in a pull-to-refresh list and lets the user add, edit or delete
 * a paper, toggle its use and read its approval opinion. Every list load goes through loadPapers,
 * which shows the shared spinner and calls LicenseListRequest. onLicenses or onLicensesError then
 * ends the refresh, and dismissThenToast hides the spinner 300 ms later. Adding and editing happen
 * in MePaperAddActivity, started for a result; a RESULT_SAVED reply triggers a reload, as does a
 * successful delete. The Handler and spinner are shared by all these paths and cleaned up in
 * onDestroy.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.MePaperListAdapter;
import com.velrerel.dronecontrolsys.api.DeleteLicenseRequest;
import com.velrerel.dronecontrolsys.api.LicenseListRequest;
import com.velrerel.dronecontrolsys.api.LicenseQuery;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MLicenseList;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.PaperQuestInfoDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MePaperActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, MePaperListAdapter.OnPaperActionListener,
        LicenseListRequest.LicenseListCallback, LicenseQuery.LicenseQueryCallback,DeleteLicenseRequest.DeleteLicenseCallback {
    @ViewInject(R.id.tvTitle)
    private TextView titleText;

    private MePaperListAdapter listAdapter;
    private RecyclerView recyclerView;
    @ViewInject(R.id.recyclerviewPaper)
    private PullToRefreshRecyclerView pullRefreshList;
    private LicenseListRequest paperPresenter;
    private LicenseQuery uploadPresenter;
    private DeleteLicenseRequest deletePresenter;
    private PaperQuestInfoDialog messageDialog;
    /**
     * Created in initList before the first load, because dismissThenToast posts on it and would
     * throw if it were still null.
     */
    private Handler handler;
    /**
     * A single spinner is reused for list loads and deletes; it is created on first use and shown
     * again afterwards.
     */
    private SpotsDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_paper);
        x.view().inject(this);

        initList();
    }

    private void initList() {
        titleText.setText(getString(R.string.MyPapers));
        handler = new Handler();
        // The list only refreshes on pull-down; the pull-up callback below just ends at once.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pullRefreshList.setScrollingWhileRefreshingEnabled(true);
        pullRefreshList.setHasPullUpFriction(false);
        recyclerView = pullRefreshList
                .getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new MePaperListAdapter(this);
        listAdapter.setListener(this);
        recyclerView.setAdapter(listAdapter);

        paperPresenter = new LicenseListRequest();
        // The listener is attached before loadPapers so the first response reaches this activity.
        paperPresenter.setListener(this);
        loadPapers();
        uploadPresenter = new LicenseQuery();
        uploadPresenter.setCallback(this);
        deletePresenter = new DeleteLicenseRequest();
        deletePresenter.setCallback(this);
        pullRefreshList.setOnRefreshListener(this);
        messageDialog = new PaperQuestInfoDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a save from either the add launch (10032) or the
        // edit launch (11020) reloads the list.
        if (resultCode == MePaperAddActivity.RESULT_SAVED) {
            // refresh the list
            loadPapers();
        }
    }

    private void loadPapers() {
        // SystemUtils.showSpotsDialog is called only the first time; later loads show the stored
        // dialog again rather than creating another.
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        paperPresenter.requestLicenses();
    }

    private void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    @Event({R.id.iv_back, R.id.iv_add})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                startActivityForResultWithAnim(this, MePaperAddActivity.class, 10032, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPapers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Ends any pull-up refresh immediately with success, since no further pages are requested.
        pullRefreshList.onRefreshComplete(true);
    }

    @Override
    public void onPaperClick(MLicenseList paper) {
        // start edit paper page
        Bundle extras = new Bundle();
        // The paper is passed to the edit screen as JSON under "entity", and the screen is started
        // with request code 11020.
        extras.putString("entity", DroneDataUtils.toJson(paper));
        startActivityForResultWithAnim(this, MePaperAddActivity.class, 11020, extras);
    }

    /**
     * A new confirmation dialog is built for each delete, and its listener captures that paper.
     * Only onConfirm acts: it shows the spinner, then asks DeleteLicenseRequest to remove the
     * paper by its LicenseId.
     */
    @Override
    public void onDeleteClick(MLicenseList paper) {
        // delete
        ConfirmDialog deleteDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (loadingDialog == null) {
                    loadingDialog = SystemUtils.showSpotsDialog(MePaperActivity.this);
                } else {
                    loadingDialog.show();
                }
                // The spinner stays up through the delete. onSuccess reloads the list and the list
                // response dismisses the spinner, while onError dismisses it and toasts the
                // message.
                deletePresenter.deleteLicense(paper.LicenseId);
            }

            @Override
            public void onCancel() {
            }
        });
        deleteDialog.setContent(getString(R.string.confirm_delete_paper));
        deleteDialog.show();
    }

    @Override
    public void onUseChanged(String paperId, boolean isUse) {
        // The use toggle sends its request without a spinner or a list reload; its outcome is only
        // shown as a toast.
        uploadPresenter.requestLicense(paperId, isUse);
    }

    @Override
    public void onOpinionClick(String opinion, String audit) {
        messageDialog.setApprovalOpinion(opinion);
        messageDialog.show();
    }

    @Override
    public void onLicenses(ArrayList<MLicenseList> papers) {
        // On success the refresh ends and the spinner is dismissed without a toast. The adapter's
        // data is then replaced and the whole list is redrawn.
        pullRefreshList.onRefreshComplete(true);
        dismissThenToast(null);
        listAdapter.setPapers(papers);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLicensesError(String message) {
        pullRefreshList.onRefreshComplete(false);
        dismissThenToast(message);
    }

    @Override
    public void onLicenseSuccess(String message) {
        SystemUtils.showToast(this, message);
    }

    @Override
    public void onLicenseError(String message) {
        SystemUtils.showToast(this, message);
    }

    /**
     * Called after a delete succeeds. The reload shows again the spinner that onConfirm already
     * showed, and the next list response dismisses it.
     */
    @Override
    public void onSuccess(String message) {
        // refresh the list
        loadPapers();
    }

    @Override
    public void onError(String message) {
        dismissThenToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a dialog that is still showing is dismissed. Removing all Handler callbacks stops a
        // pending dismissThenToast from running after the activity is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void dismissThenToast(final String message) {
        // Dismissal and toast run 300 ms later on the Handler's thread. A null message means
        // dismiss only, with no toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (message != null) {
                    SystemUtils.showToast(MePaperActivity.this, message);
                }
            }
        }, 300L);
    }
}
