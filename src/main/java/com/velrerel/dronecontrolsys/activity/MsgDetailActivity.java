/*
 * Shows one message received as JSON in the "entity" intent extra, filling the title, area, time
 * and content views from it. When the parsed message is not yet read, it calls
 * PushMessageApi.deleteMessages with the message's account id. On a successful reply it sets the
 * message as read and saves it through MsgRepository under the current user's account name. A
 * failed call is only logged.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.greendao.entity.Msg;
import com.velrerel.dronecontrolsys.greendao.repository.MsgRepository;
import com.velrerel.dronecontrolsys.network.PushMessageApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import rx.functions.Action1;

/**
 * 消息详情
 */
public class MsgDetailActivity extends BaseActivity {

    @BindView(R.id.tvMsgTitle)
    TextView tvMsgTitle;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.tvMsgTime)
    TextView tvMsgTime;
    @BindView(R.id.tvMsgContent)
    TextView tvMsgContent;
    private final static String logTag = "MsgDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        // Binding has to follow setContentView so that the annotated views exist before
        // loadMessage writes to them.
        ButterKnife.bind(this);
        setTitleText("消息详情");
        loadMessage();
    }

    private void loadMessage() {
        Intent intent = getIntent();
        String jsonMsg = intent.getStringExtra("entity");
        final Msg msg = DroneDataUtils.fromJson(Msg.class, jsonMsg);
        // When parsing yields null, the screen keeps its empty layout and no server call is made.
        if (msg != null) {
            tvMsgTitle.setText(msg.getMsgTitle());
            tvMsgContent.setText(msg.getMsgContent());
            tvMsgTime.setText(msg.getShowTimeStr());
            String title = "by " + msg.getPushDept();
            tvArea.setText(title);
            // Only unread messages trigger the server call, so reopening a message that is already
            // read makes no request.
            if (!msg.isRead()) {
                //标记为已读消息
                PushMessageApi.deleteMessages(msg.getMsgAccountId()).subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel t) {
                        // The local copy changes only on a successful reply. After a failed reply
                        // the message stays unread, so opening it again repeats the call.
                        if (t.isSuccess()) {
                            msg.setRead(true);
                            MsgRepository repository = new MsgRepository(MsgDetailActivity.this);
                            repository.saveMsg(UCareApplication.getInstance().getUserInfo().AccountName, msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // String.valueOf turns a null throwable message into the text "null"
                        // before it is logged.
                        Log.d(logTag, String.valueOf(throwable.getMessage()));
                    }
                });
            }
        }
    }
}
