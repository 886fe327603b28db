/*
 * Shows one feedback entry that arrives as JSON. onCreate injects the views, and loadFeedbackInfo
 * parses the "FeedBackInfo" intent extra into an MFeedbackInfo. showFeedback then fills in the
 * version, content, date, reply and image strip. The service phone from that entry is kept in a
 * field, so the header action button can later open the dialer with it.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.FeedBackImageAdapter;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.bean.MFeedbackInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.text.ParseException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 反馈详情
 */
public class FeedBackDetailsActivity extends BaseFragmentActivity {


    @ViewInject(R.id.tv_fdback_details_versions)
    private TextView versionText;
    @ViewInject(R.id.tv_fdback_details_content)
    private TextView contentText;

    @ViewInject(R.id.rcviewfdback)
    private RecyclerView feedbackRecyclerView;
    @ViewInject(R.id.ll_reply)
    private LinearLayout replyLayout;
    @ViewInject(R.id.tv_fdback_details_time)
    private TextView timeText;
    @ViewInject(R.id.tv_fdback_reply)
    private TextView replyText;

    /**
     * Created in showFeedback on every call; it receives the entry's image list only when that
     * list is non-empty, otherwise it stays empty.
     */
    private FeedBackImageAdapter imageAdapter;
    /**
     * Copied from the shown entry. It stays null when there is no entry or the entry has no phone,
     * and then the action button does nothing.
     */
    private String servicePhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_details);
        x.view().inject(this);
        loadFeedbackInfo();
    }

    private void loadFeedbackInfo() {
        // FeedBackListActivity fills this extra with DroneDataUtils.toJson. When the extra is
        // missing, nothing is parsed and every field keeps its layout default.
        String feedback = getIntent().getStringExtra("FeedBackInfo");
        if (feedback != null) {
            MFeedbackInfo fbInfo = DroneDataUtils.fromJson(MFeedbackInfo.class, feedback);
            showFeedback(fbInfo);
        }
    }

    private void showFeedback(MFeedbackInfo fbInfo) {

        // The horizontal image list and its adapter are wired before the null check, so the strip
        // exists even when the parsed entry is null.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        feedbackRecyclerView.setLayoutManager(llm);
        imageAdapter = new FeedBackImageAdapter(this);
        feedbackRecyclerView.setAdapter(imageAdapter);

        if (fbInfo == null) return;
        if (fbInfo.AppVersion != null) {
            versionText.setText("版本号：" + fbInfo.AppVersion);
        }
        if (fbInfo.FeedbackContent != null) {
            contentText.setText(fbInfo.FeedbackContent);
        }
        if (fbInfo.CreateTime != null) {
            try {
                // Only the date part of the ISO CreateTime is shown, in yyyy-MM-dd form. If
                // parsing throws, the trace is printed and the date field keeps whatever text it
                // had.
                String time = DateUtils.convertIsoDateTo(fbInfo.CreateTime, "yyyy-MM-dd");
                timeText.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The reply section is shown only for a Remark that is neither null nor empty. Otherwise
        // it is set to GONE, so entries without an answer take no space.
        if (fbInfo.Remark != null && !"".equals(fbInfo.Remark)) {
            replyLayout.setVisibility(View.VISIBLE);
            replyText.setText(fbInfo.Remark);
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        if (fbInfo.DownloadImageList != null && fbInfo.DownloadImageList.size() > 0) {
            imageAdapter.setImages(fbInfo.DownloadImageList);
            imageAdapter.notifyDataSetChanged();
        }
        servicePhone = fbInfo.ServicePhone;

    }

    @Event({R.id.iv_back, R.id.ivExtAction})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ivExtAction:
                if (servicePhone != null) {
                    dialPhone(servicePhone);
                }
                break;
        }
    }

    public void dialPhone(String num) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. For example, num 123 becomes the URI tel:123.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        startActivity(intent);
    }


}
