/*
 * Confirmation screen shown after feedback is sent: it only sets the title, and both the back
 * arrow and the close button leave through onBackPressed.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FeedBackSuccessActivity extends BaseFragmentActivity {


    @ViewInject(R.id.tvTitle)
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_success);
        x.view().inject(this);
        titleText.setText(getString(R.string.me_feedback));

    }

    /**
     * Both ids take the same path, so closing and going back behave the same; any other id is
     * ignored.
     */
    @Event({R.id.iv_back, R.id.tv_fb_close})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_fb_close:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
