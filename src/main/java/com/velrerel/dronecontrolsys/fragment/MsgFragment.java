/*
 * Shows a paged list of messages, either personal ones (TYPE_NEW) or system ones (TYPE_HISTORY),
 * chosen by setMsgType before the view is created. Pages come from PushMessageApi, PAGE_SIZE at a
 * time, with lastAccountId as the cursor. An empty cursor means the first page and clears the
 * list, and each non-empty page moves the cursor to its last message. When a page comes back
 * shorter than PAGE_SIZE, messages stored through MsgRepository are appended once per refresh
 * cycle. Pulling down restarts from the first page, and pulling up fetches the next one.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrerel.dronecontrolsys.adapter.MsgAdapter;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.greendao.repository.MsgRepository;
import com.velrerel.dronecontrolsys.greendao.entity.Msg;
import com.velrerel.dronecontrolsys.network.PushMessageApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends Fragment {

    public final static int TYPE_NEW = 1;
    public final static int TYPE_HISTORY = 2;

    public final static int PAGE_SIZE = 10;

    @BindView(R.id.msg_list_view)
    PullToRefreshListView msgListView;

    @BindView(R.id.no_msg_layout)
    LinearLayout noMsgLayout;

    /**
     * Zero until setMsgType is called. If neither type has been set, loadMessages does nothing.
     */
    private int msgType;

    private MsgAdapter msgAdapter;
    private Activity activity;
    Unbinder unbinder;

    /**
     * 最后加载的记录Id
     */
    private String lastAccountId = "";

    /**
     * 表示本地数据已加載
     */
    private boolean localMsgsLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        msgAdapter = new MsgAdapter(getActivity(), null);
        msgListView.setMode(PullToRefreshBase.Mode.BOTH);
        msgListView.setAdapter(msgAdapter);
        msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both fields makes the next response clear the list, and allows local
                // messages to be appended again.
                lastAccountId = "";
                localMsgsLoaded = false;
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMessages();
            }
        });
        msgListView.setEmptyView(noMsgLayout);
        lastAccountId = "";
        activity = getActivity();

        // Queues the first load on the list's message queue instead of running it inline, so it
        // starts after onCreateView has returned.
        msgListView.post(new Runnable() {
            @Override
            public void run() {
                loadMessages();
            }
        });

        return view;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * 加载消息数据
     */
    private void loadMessages() {
        if (msgType == TYPE_NEW) {
            loadNewMessages();
        } else if (msgType == TYPE_HISTORY) {
            loadHistoryMessages();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 加载最新消息
     */
    private void loadNewMessages() {
        // The first action handles each response and the second handles any error. Both end the
        // pull-to-refresh animation before doing anything else.
        PushMessageApi.getPersonalMessages(lastAccountId, PAGE_SIZE).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResponse((BaseModel) o);
            }

            public void handleResponse(BaseModel model) {
                finishRefresh();
                if (model.isSuccess()) {
                    ArrayList<Msg> msgs = DroneDataUtils.parseJsonArray(Msg.class, model.ResultExt);
                    // appendMessages must run before the cursor moves. It clears the list only
                    // while lastAccountId is still empty, so updating the cursor first would leave
                    // the previous first page on screen.
                    appendMessages(msgs);
                    if (msgs != null && msgs.size() > 0) {
                        Msg lastMsg = msgs.get(msgs.size() - 1);
                        // An empty page leaves the cursor unchanged, so the next pull-up asks for
                        // the same position again.
                        lastAccountId = lastMsg.getMsgAccountId();
                    }
                } else {
                    showToast(model.getMsg());
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) {
                finishRefresh();
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * 加载历史消息
     */
    private void loadHistoryMessages() {
        // Same flow as loadNewMessages, but using getSystemMessages.
        PushMessageApi.getSystemMessages(lastAccountId, PAGE_SIZE).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResponse((BaseModel) o);
            }

            public void handleResponse(BaseModel model) {
                finishRefresh();
                if (model.isSuccess()) {
                    ArrayList<Msg> msgs = DroneDataUtils.parseJsonArray(Msg.class, model.ResultExt);
                    appendMessages(msgs);
                    if (msgs != null && msgs.size() > 0) {
                        Msg lastMsg = msgs.get(msgs.size() - 1);
                        lastAccountId = lastMsg.getMsgAccountId();
                    }
                } else {
                    showToast(model.getMsg());
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) {
                finishRefresh();
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * 追加消息
     *
     * @param msgs
     */
    private void appendMessages(List<Msg> msgs) {
        if ("".equals(lastAccountId)) {//最后的账号属性是空，就相当于最新数据，那么清除所有上一次的历史数据
            msgAdapter.clear();//清除旧信息
        }
        msgAdapter.addMessages(msgs);
        // Example: a first page of 4 messages is shorter than PAGE_SIZE 10, so the locally stored
        // messages for the current user's AccountName are added after them. localMsgsLoaded stops
        // them from being added again on later pull-ups until a pull-down resets it.
        if (msgs.size() < PAGE_SIZE && !localMsgsLoaded) {
            //表示有可能有本地数据
            MsgRepository repository = new MsgRepository(activity);
            MUserInfo mUserInfo = UCareApplication.getInstance().getUserInfo();
            if (msgType == TYPE_NEW) {
                msgAdapter.addMessages(repository.listPrimary(mUserInfo.AccountName));
            } else {
                msgAdapter.addMessages(repository.listSecondary(mUserInfo.AccountName));
            }
            localMsgsLoaded = true;
        }
        if (msgAdapter.getCount() != 0) {
            msgAdapter.notifyDataSetChanged();
        }

    }


    // 取消刷新
    private void finishRefresh() {
        // msgListView is set to null once the view is unbound, and a response can still arrive
        // after that. The null check keeps a late response from touching a destroyed view.
        if (msgListView != null && msgListView.isRefreshing()) {
            msgListView.onRefreshComplete(true);
        }
    }

    private void showToast(String msg) {
        // Falls back to the application context when the fragment is no longer attached, so late
        // errors are still shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(UCareApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
