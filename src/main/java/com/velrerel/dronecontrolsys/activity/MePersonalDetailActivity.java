/*
 * Shows the logged-in user's real name and certificate number in masked form, along with the
 * certificate type and verification status. fillUserInfo reads the user from the application
 * instance once in onCreate. With no user, the type label falls back to its default and the status
 * line is hidden.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.MUserInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MePersonalDetailActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.tvPersonalName)
    private TextView nameText;
    @ViewInject(R.id.tvCertificateType)
    private TextView certificateTypeText;
    @ViewInject(R.id.tvIdCard)
    private TextView idCardText;
    @ViewInject(R.id.info_view)
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_personal_detail);
        x.view().inject(this);

        fillUserInfo();
    }

    private void fillUserInfo() {
        titleText.setText(getString(R.string.personal_info));
        MUserInfo userInfo = UCareApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.AccountRealName)) {
                nameText.setText(maskName(userInfo.AccountRealName));
            }
            // Certificate types "2" and "1" each get their own label. Any other value, including
            // null, shows the default ID-card label.
            if (TextUtils.equals("2", userInfo.CertificatesType)) {
                certificateTypeText.setText("军官证");
            } else if (TextUtils.equals("1", userInfo.CertificatesType)) {
                certificateTypeText.setText("护照");
            } else {
                certificateTypeText.setText("身份证");
            }
            if (!TextUtils.isEmpty(userInfo.CertificatesCode)) {
                idCardText.setText(maskIdCard(userInfo.CertificatesCode));
            }
        }
        // Status "1" shows the in-progress message and "2" the completed one. Any other status, or
        // no user at all, hides the line.
        if (userInfo != null && TextUtils.equals("1", userInfo.CertificationStatus)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("正在实名认证中");
        } else if (userInfo != null && TextUtils.equals("2", userInfo.CertificationStatus)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("已完成实名认证");
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    @Event({R.id.iv_back})
    private void onViewClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Keeps the first and last characters and replaces the rest with stars. For example, "110105"
     * (length 6) gets 4 stars and becomes "1****5". A 2-character code stays unchanged, and a
     * 1-character code yields that character twice, since both substrings take it. An empty string
     * would throw here, so the caller checks for it first.
     */
    private static String maskIdCard(String idCard) {
        StringBuilder builder = new StringBuilder();
        if (idCard.length() > 2) {
            for (int i = 0; i < idCard.length() - 2; i++) {
                builder.append("*");
            }
        }
        return (idCard.substring(0, 1) + builder.toString() + idCard.substring(idCard.length() - 1, idCard.length()));
    }

    /**
     * Replaces every character but the last with a star. For example, "Alice" becomes "****e", and
     * a single character is returned as is. An empty name would throw, so the caller checks for it
     * first.
     */
    private static String maskName(String name) {
        StringBuilder builder = new StringBuilder();
        if (name.length() > 1) {
            for (int i = 0; i < name.length() - 1; i++) {
                builder.append("*");
            }
        }
        return builder.toString() + name.substring(name.length() - 1, name.length());
    }
}
