package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.ConcernUsersListAdapter;
import com.velrerel.dronecontrolsys.api.ClearUnreadRequest;
import com.velrerel.dronecontrolsys.api.DeleteFollowRequest;
import com.velrerel.dronecontrolsys.api.FollowedDeviceRequest;
import com.velrerel.dronecontrolsys.api.UpdateFollowAuth;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows the devices a user follows, for the user named by the "id" extra. It also handles
 * callbacks from the list, unread, auth and unfollow requests.
 */
public class UserAttentiveMeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        ConcernUsersListAdapter.ConcernListener, FollowedDeviceRequest.FollowedDeviceCallback,
        UpdateFollowAuth.UpdateFollowAuthCallback, ClearUnreadRequest.ClearUnreadCallback, DeleteFollowRequest.DeleteFollowCallback{

    /**
     * Set as the result once the unread state is cleared, so the opener can tell something
     * changed.
     */
    public static final int RESULT_CHANGED = 50301;

    @ViewInject(R.id.tvTitle)
    private TextView titleTextView;

    @ViewInject(R.id.recyclerviewatten)
    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    private ConcernUsersListAdapter concernUsersAdapter;

    private FollowedDeviceRequest userListPresenter;
    private DeleteFollowRequest unfollowPresenter;
    private UpdateFollowAuth attentionPresenter;

    private String userId = null;

    private SpotsDialog loadingDialog;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attente_me);
        // Injection must run before initViews, which uses the injected title and list views.
        x.view().inject(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed dismiss and toast runnables are removed here, so they never touch a
        // destroyed activity.
        super.onDestroy();
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews(){
        Bundle bundle = getIntent().getExtras();
        // Created first because every request callback posts through it in showMessageAndDismiss.
        handler = new Handler();
        // Without extras, userId stays null and the list presenter is never created or asked for
        // data.
        if(bundle != null){
            titleTextView.setText(bundle.getString("nickname"));
            userId = bundle.getString("id");
            userListPresenter = new FollowedDeviceRequest();
            userListPresenter.setCallback(this);
            loadConcernUsers();

        }
        // Sends nothing when userId is null.
        loadUserInfo();
        unfollowPresenter = new DeleteFollowRequest();
        unfollowPresenter.setCallback(this);
        attentionPresenter = new UpdateFollowAuth();
        attentionPresenter.setCallback(this);

        // Only pull-down is enabled; a pull-up just ends the refresh at once.
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshRecyclerView.setScrollingWhileRefreshingEnabled(true);
        refreshRecyclerView.setHasPullUpFriction(false);
        recyclerView = refreshRecyclerView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        concernUsersAdapter = new ConcernUsersListAdapter(this);
        concernUsersAdapter.setConcernListener(this);
        recyclerView.setAdapter(concernUsersAdapter);

        refreshRecyclerView.setOnRefreshListener(this);
    }

    private void loadConcernUsers() {
        // The spinner is created on first use and reshown after that. changeAttention and
        // removeConcern follow the same pattern.
        if(loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        userListPresenter.requestFollowedDevices(userId);
    }

    private void loadUserInfo() {
        ClearUnreadRequest clearUnreadRequest = new ClearUnreadRequest();
        clearUnreadRequest.setCallback(this);
        if(userId != null) {
            clearUnreadRequest.clearUnread(userId);
        }
    }


    private void changeAttention(String userId, boolean allow, int position) {
        if(loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        attentionPresenter.updateFollowAuth(userId, allow, position);
    }

    @Event(R.id.iv_back)
    private void onViewClick(View view) {
        switch (view.getId()){
            case R.id.iv_back://返回键
                onBackPressed();
                break;
        }

    }

    private void removeConcern(String userId) {
        if(loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        unfollowPresenter.deleteFollow(userId);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadConcernUsers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshRecyclerView.onRefreshComplete(true);
    }

    @Override
    public void onSuccess(ArrayList<MMyDeviceInfo> devices) {
        // List result: it replaces the adapter's devices. A null message dismisses the spinner
        // without a toast.
        refreshRecyclerView.onRefreshComplete(true);
        showMessageAndDismiss(null);
        concernUsersAdapter.setDevices(devices);
        concernUsersAdapter.notifyDataSetChanged();
    }

    /**
     * Failure is ignored, so no result code is set.
     */
    @Override
    public void onClearUnreadError(String errorMessage) {

    }

    @Override
    public void onFailure(String errorMessage) {
        refreshRecyclerView.onRefreshComplete(false);
        showMessageAndDismiss(errorMessage);
    }

    @Override
    public void onAuthChanged(String userId, boolean allow, int position) {
        changeAttention(userId, allow, position);
    }

    @Override
    public void onDeleteFollower(final String userId) {
        // Unfollowing happens only after confirmation; cancel does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                removeConcern(userId);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.setContent("确定删除当前的关注用户？");
        confirmDialog.show();
    }

    /**
     * Auth change succeeded: only the row at the given position is toggled locally, with no
     * reload.
     */
    @Override
    public void onSuccess(String successMessage, int position) {
        refreshRecyclerView.onRefreshComplete(true);
        showMessageAndDismiss(successMessage);
        concernUsersAdapter.toggleAuth(position);
        concernUsersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateFollowAuthError(String errorMessage) {
        refreshRecyclerView.onRefreshComplete(false);
        showMessageAndDismiss(errorMessage);
        concernUsersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClearUnreadSuccess(String successMessage) {
        setResult(RESULT_CHANGED);
    }

    /**
     * Unfollow succeeded: the whole list is reloaded, and the spinner stays up until the list
     * result dismisses it.
     */
    @Override
    public void onSuccess(String message) {
        refreshRecyclerView.onRefreshComplete(true);
        loadConcernUsers();
    }

    @Override
    public void onError(String errorMessage) {
        refreshRecyclerView.onRefreshComplete(false);
        showMessageAndDismiss(errorMessage);
    }

    /**
     * Dismisses the spinner and shows an optional toast after 300 ms. A null message skips the
     * toast.
     */
    private void showMessageAndDismiss(final String message) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if(message != null) {
                    SystemUtils.showToast(UserAttentiveMeActivity.this, message);
                }
            }
        }, 300);
    }
}
