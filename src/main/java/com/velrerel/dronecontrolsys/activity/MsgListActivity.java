/*
 * Lists one of three message kinds, chosen by the "switchMsg" extra (0, 1 or 2). Each kind has its
 * own local AccMessageDao database file and its own server query URL. AccountMessageRequest
 * delivers server pages to onLoaded, which merges each one with a local database page. Page 1
 * replaces the adapter's list, and later pages are appended to it. Pressing tvAction toggles an
 * edit mode that shows a bottom bar with select-all, batch read and batch delete, turns off pull
 * refresh, and adds a bottom margin equal to the bar's height. Server-side removals go through
 * DeleteMsgRequest.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.MsgListAdapter;
import com.velrerel.dronecontrolsys.api.AccountMessageRequest;
import com.velrerel.dronecontrolsys.api.DeleteMsgRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAccMessage;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.MsgNumEvent;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.database.dao.AccMessageDao;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 站内消息界面
 */
public class MsgListActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2,
        MsgListAdapter.SelectStateListener, MsgListAdapter.ItemListener, AccountMessageRequest.AccountMessageListener,
        DeleteMsgRequest.DeleteMsgCallback {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.recyclerviewmsglist)
    private PullToRefreshRecyclerView refreshLayout;

    @ViewInject(R.id.tvAction)
    private TextView tvAction;

    @ViewInject(R.id.editDelete)
    private LinearLayout editDeleteBar;

    @ViewInject(R.id.iv_check_all_msg)
    private ImageView ivCheckAll;
    @ViewInject(R.id.iv_delete_all_msg)
    private ImageView ivDeleteAll;

    private RecyclerView recyclerView;

    private MsgListAdapter adapter;

    /**
     * True while the bottom bar is shown and rows can be selected. editClick flips it, and the
     * batch read and delete paths clear it.
     */
    private boolean editMode;
    /**
     * Set from the adapter's onAnyChecked. The batch delete button does nothing while it is false.
     */
    private boolean deleteAllChecked;

    /**
     * Holds the last list passed to onLoaded, which is the same list object that also receives the
     * local rows. Before a batch delete it is replaced with the adapter's list.
     */
    private List<MAccMessage> messages;

    /**
     * Kept from initRecyclerView so that setListBottomMargin can change the bottom margin in
     * place. The cast requires the RecyclerView's parent to be a FrameLayout.
     */
    private FrameLayout.LayoutParams recyclerLayoutParams;

    /**
     * Measured once in initRecyclerView. Edit mode uses it as the list's bottom margin.
     */
    private int bottomBarHeight;

    //接口
    private AccountMessageRequest presenter;

    private DeleteMsgRequest deletePresenter;

    /**
     * Starts at 1, goes back to 1 on pull-down or after a successful delete, and is incremented on
     * pull-up. onLoaded reads it to choose between replacing and appending, and as the local
     * database page number.
     */
    private int pageIndex = 1;

    //数据库
    private AccMessageDao database;

    /**
     * Paging cursor: the MsgAccountId of the last server item in the latest page, or "" when that
     * page was empty. Pull-up sends it.
     */
    private String lastMsgId;

    private MUserInfo userInfo;

    //已勾选的选项
    private ArrayMap<Integer, Boolean> checkedMap;

    //已选择的消息id
    private ArrayMap<String, MAccMessage> selectedMsgs;

    /**
     * Cleared when select-all is tapped and set again only in onAllChecked. Further taps are
     * ignored until the adapter reports the new state.
     */
    private boolean checkAllEnabled = true;

    @ViewInject(R.id.iv_read_all_msg)
    private ImageView ivReadAll;
    /**
     * Set from the adapter's onAnyUnreadChecked. The batch read button does nothing while it is
     * false.
     */
    private boolean readAllChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        x.view().inject(this);
        // initMsgType picks the database and request and starts the first query. initRecyclerView
        // then creates the adapter that onLoaded fills.
        initMsgType();
        initRecyclerView();
    }

    @SuppressWarnings("ConstantConditions")
    private void initRecyclerView() {
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setHasPullUpFriction(true);
        recyclerView = refreshLayout.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MsgListAdapter(this);
        adapter.setListeners(this, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        recyclerLayoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // An UNSPECIFIED measure spec lets the bar report its natural height before it has been
        // laid out.
        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        editDeleteBar.measure(spec, spec);
        bottomBarHeight = editDeleteBar.getMeasuredHeight();
    }

    private void initMsgType() {
        Bundle extras = getIntent().getExtras();
        // A missing "switchMsg" key reads as 0, which selects system messages.
        int mode = extras.getInt("switchMsg");
        switch (mode) {
            //系统消息
            case 0:
                tvTitle.setText(getString(R.string.msg_system));
                database = new AccMessageDao("sysmsg.db");
                presenter = new AccountMessageRequest(this, "http://api.flightdesk.example/api/PushAccountMessage/GetSystemAccountMsgForApp?msgID=");
                break;
            //个人消息
            case 1:
                tvTitle.setText(getString(R.string.msg_person));
                database = new AccMessageDao("accmsg.db");
                presenter = new AccountMessageRequest(this, "http://api.flightdesk.example/api/PushAccountMessage/GetPersonalAccountMsgForApp?msgID=");
                break;
            //管控消息
            case 2:
                tvTitle.setText(getString(R.string.msg_control));
                database = new AccMessageDao("conmsg.db");
                presenter = new AccountMessageRequest(this, "http://api.flightdesk.example/api/PushAccountMessage/GetLimitAccountMsgForApp?msgID=");
                break;
            default:
                break;
        }
        presenter.setListener(this);
        tvAction.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvAction.setText("编辑");
        // The first load uses an empty cursor and page 1.
        loadMessages("", pageIndex);
        deletePresenter = new DeleteMsgRequest();
        deletePresenter.setCallback(this);
    }

    private void loadMessages(String lastId, int pageIndex) {
        // Server pages hold 20 items. Local database pages in onLoaded hold 10.
        presenter.queryMessages(lastId, pageIndex, 20);
    }

    /**
     * Resets to page 1 and reloads from an empty cursor, so the list shows the state after the
     * request.
     */
    @Override
    public void onSuccess(String msgId) {
        pageIndex = 1;
        loadMessages("", pageIndex);
    }

    @Override
    public void onError(String message) {
        SystemUtils.showToast(this, message);
    }

    /**
     * The server items come first, followed by up to 10 local rows for the same pageIndex.
     * Example: on page 1 a server page of 20 ending in id "A" sets lastMsgId to "A", and with 10
     * local rows the adapter receives 30 items. Because messages aliases datas, it holds the
     * merged list too.
     */
    @Override
    public void onLoaded(ArrayList<MAccMessage> datas, String msgId) {
        messages = datas;
        if (datas.size() > 0) {
            lastMsgId = datas.get(datas.size() - 1).MsgAccountId;
        } else if (datas.size() == 0) {
            lastMsgId = "";
        }

        if (pageIndex == 1) {
            List<MAccMessage> messageList = null;
            try {
                messageList = database.findPageByAccount(UCareApplication.getInstance().getUserInfo().AccountName, pageIndex, 10);
            } catch (DbException e) {
                // A failed database read leaves messageList null, so only the server items are
                // shown.
                e.printStackTrace();
            }
            // The edit button appears only when at least one source returned rows.
            if ((messageList != null && messageList.size() > 0) || datas.size() > 0) {
                if (messageList != null && messageList.size() > 0) {
                    datas.addAll(messageList);
                }
                adapter.setMessages(datas);
                adapter.notifyDataSetChanged();
                tvAction.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                // Both sources are empty here, so the adapter is cleared and editing is hidden.
                adapter.setMessages(datas);
                adapter.notifyDataSetChanged();
                tvAction.setVisibility(View.GONE);
            }
        } else {
            List<MAccMessage> messageList = null;
            try {
                messageList = database.findPageByAccount(UCareApplication.getInstance().getUserInfo().AccountName, pageIndex, 10);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (messageList != null && messageList.size() > 0) {
                datas.addAll(messageList);
            }
            // Pages after the first are appended to what the adapter already holds.
            adapter.addMessages(datas);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(MAccMessage message) {
        Bundle bundle = new Bundle();
        // Sent as JSON under "entity", which MsgDetailActivity parses back. Request code 3209
        // comes back to onActivityResult.
        String json = DroneDataUtils.toJson(message);
        bundle.putString("entity", json);
        startActivityForResultWithAnim(this, MsgDetailActivity.class, 3209, bundle);
    }

    @Override
    public void onItemLongClick(int position, final String msgAccountId) {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The local row is deleted first. A DbException skips the server delete, since
                // both calls share the try block.
                try {
                    database.deleteByAccountId(msgAccountId);
                    deletePresenter.deleteMsgs(msgAccountId);
                } catch (DbException e) {
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setContent(getString(R.string.confirm_delete_msg));
        dialog.show();
    }

    @Override
    public void onAnyChecked(boolean isChecked) {
        deleteAllChecked = isChecked;
        if (deleteAllChecked) {
            ivDeleteAll.setImageResource(R.drawable.ic_delete_all_msg_press);
        } else {
            ivDeleteAll.setImageResource(R.drawable.ic_delete_all_msg);
        }
    }

    @Override
    public void onAnyUnreadChecked(boolean isChecked) {
        readAllChecked = isChecked;
        if (readAllChecked) {
            ivReadAll.setImageResource(R.drawable.ic_read_all_msg_press);
        } else {
            ivReadAll.setImageResource(R.drawable.ic_read_all_msg);
        }
    }

    @Override
    public void onAllChecked(boolean isChecked) {
        ivCheckAll.setSelected(isChecked);
        if (isChecked) {
            ivCheckAll.setImageResource(R.drawable.ic_check_all_msg_press);
        } else {
            ivCheckAll.setImageResource(R.drawable.ic_check_all_msg);
        }
        // Re-enables the select-all button that onCheckAllClick disabled while it waited for this
        // callback.
        checkAllEnabled = true;
    }

    @Event(R.id.tv_check_all_msg)
    private void onCheckAllClick(View view) {
        if (checkAllEnabled) {//等待onAllChecked回调后才可再次点击
            checkAllEnabled = false;
            // ivCheckAll's selected state is the current toggle. onAllChecked updates it once the
            // adapter has applied the change.
            if (ivCheckAll.isSelected()) {
                adapter.selectAll(false);
                ivCheckAll.setImageResource(R.drawable.ic_check_all_msg);
            } else {
                adapter.selectAll(true);
                ivCheckAll.setImageResource(R.drawable.ic_check_all_msg_press);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Event(R.id.tv_read_all_msg)
    private void onMsgReadClick(View view) {
        if (readAllChecked) {
            selectedMsgs = adapter.getCheckedMessages();
            userInfo = UCareApplication.getInstance().getUserInfo();
            // For each checked message, stamps the current account name and saves it to the local
            // database, so findPageByAccount returns it for this account. It also sends the server
            // delete for its id.
            for (int i = 0; i < selectedMsgs.size(); i++) {
                final String msgId = selectedMsgs.keyAt(i);
                final MAccMessage message = selectedMsgs.valueAt(i);
                message.setAccountName(userInfo.AccountName);
                try {
                    database.save(message);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                deletePresenter.deleteMsgs(msgId);
            }
            // Leaves edit mode the same way editClick does, and also clears the selection map and
            // restores the last loaded list.
            adapter.setSelectMode(false);
            adapter.setMessages(messages);
            selectedMsgs.clear();
            adapter.setCheckedMessages(selectedMsgs);
            editDeleteBar.setVisibility(View.GONE);
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
            editMode = false;
            deleteAllChecked = false;
            setListBottomMargin(0);
            tvAction.setText(getString(R.string.msg_edit));
            resetBottomBarIcons();
            adapter.notifyDataSetChanged();
        }
    }

    @Event(R.id.tv_delete_all_msg)
    private void onMsgDeleteClick(View v) {
        if (deleteAllChecked) {
            // checkedMap is read by list position, which matches indexes into messages.
            checkedMap = adapter.getCheckedStates();
            messages = adapter.getMessages();
            ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Walking from the end keeps the positions still to visit valid after each
                    // remove. Example: with rows 1 and 3 checked out of 5, removing 3 first leaves
                    // row 1 at index 1.
                    for (int i = checkedMap.size() - 1; i >= 0; i--) {
                        if (checkedMap.get(i)) {
                            // A null AccountName marks an item that came from the server, so it is
                            // deleted remotely. Items with an account name came from the local
                            // database and are deleted there.
                            if (messages.get(i).AccountName == null) {
                                deletePresenter.deleteMsgs(messages.get(i).MsgAccountId);
                            } else {
                                try {
                                    database.deleteByAccountId(messages.get(i).MsgAccountId);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            messages.remove(i);
                        }
                    }
                    // Once the list is empty, the edit button is hidden, as in onLoaded.
                    if (messages.size() == 0) {
                        tvAction.setVisibility(View.GONE);
                    }
                    adapter.setSelectMode(false);
                    adapter.setMessages(messages);
                    editDeleteBar.setVisibility(View.GONE);
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    editMode = false;
                    setListBottomMargin(0);
                    tvAction.setText(getString(R.string.msg_edit));
                    resetBottomBarIcons();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.setContent(getString(R.string.confirm_delete_msg));
            dialog.show();
        }
    }

    @Event(R.id.tvAction)
    private void editClick(View view) {
        // Entering edit mode turns off pull refresh so gestures do not reload the list while rows
        // are selected. The bottom margin keeps the bar from covering the last rows.
        if (!editMode) {
            adapter.setSelectMode(true);
            tvAction.setText(getString(R.string.msg_edit_cancel));
            refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
            editDeleteBar.setVisibility(View.VISIBLE);
            setListBottomMargin(bottomBarHeight);
            editMode = true;
        } else {
            adapter.setSelectMode(false);
            tvAction.setText(getString(R.string.msg_edit));
            editDeleteBar.setVisibility(View.GONE);
            // Leaving edit mode also clears every selection and resets the bar icons.
            adapter.selectAll(false);
            resetBottomBarIcons();
            setListBottomMargin(0);
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
            editMode = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.imageButton)
    private void onViewClick(View v) {
        onBackPressed();
    }

    @Event(R.id.tvMsgRead)
    private void onClick(View view) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The refresh indicator is closed at once, before the reload. The list updates later, when
        // onLoaded runs.
        refreshLayout.onRefreshComplete(true);
        pageIndex = 1;
        loadMessages("", pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshLayout.onRefreshComplete(true);
        // Pull-up moves to the next page and passes the last server id as the cursor.
        pageIndex++;
        loadMessages(lastMsgId, pageIndex);
    }

    private void setListBottomMargin(int height) {
        recyclerLayoutParams.setMargins(0, 0, 0, height);
        // Layout params must be set again for the new margin to take effect.
        recyclerView.setLayoutParams(recyclerLayoutParams);
    }

    private void resetBottomBarIcons() {
        ivCheckAll.setImageResource(R.drawable.ic_check_all_msg);
        ivDeleteAll.setImageResource(R.drawable.ic_delete_all_msg);
        ivReadAll.setImageResource(R.drawable.ic_read_all_msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRead(MsgNumEvent event) {

    }
}
