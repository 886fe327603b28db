/*
 * Edits one text value of the user's account, such as an address. initViews reads the field key,
 * result code, title, hint and prefill values from the intent extras, and Finish sends the trimmed
 * text through EditAccountRequest while a progress dialog shows. Both callbacks go to
 * finishWithResult, which after 300 ms either returns the text to the caller, posts
 * PersonAuthenticateOverEvent and leaves, or on failure only closes the dialog so the user can
 * retry.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.EditAccountRequest;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.event.PersonAuthenticateOverEvent;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InputAddressActivity extends BaseFragmentActivity implements EditAccountRequest.EditAccountListener {

    @ViewInject(R.id.tvTitle)
    private TextView textTitle;
    @ViewInject(R.id.tvLocation)
    private TextView locationBtn;
    @ViewInject(R.id.tvFinish)
    private TextView finishBtn;
    @ViewInject(R.id.editContent)
    private EditText contentEdit;
    private String requestKey;
    /**
     * Read from the "result" extra with default 0 and handed unchanged to setResult on success.
     */
    private int resultCode;
    private EditAccountRequest presenter;    //修改信息接口
    private SpotsDialog dialog;
    private Handler handler;
    /**
     * Filled from the "text" extra: shown on the location button, and copied into the editor when
     * that button is tapped.
     */
    private String originContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_address);
        x.view().inject(this);
        initViews();
    }

    private void initViews() {
        handler = new Handler();
        presenter = new EditAccountRequest();
        presenter.setListener(this);
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            requestKey = data.getString("key");
            resultCode = data.getInt("result", 0);
            String title = data.getString("title");
            String hint = data.getString("hint");
            originContent = data.getString("text");
            // Prefills the editor, separately from originContent, which only fills the location
            // button.
            String orginalText = data.getString("uniqueInfo");
            if (!TextUtils.isEmpty(title)) {
                textTitle.setText(title);
            }
            if (!TextUtils.isEmpty(orginalText)) {
                contentEdit.setText(orginalText);
            }
            if (!TextUtils.isEmpty(hint)) {
                contentEdit.setHint(hint);
            }
            if (!TextUtils.isEmpty(originContent)) {
                locationBtn.setText(originContent);
            }
        }
    }

    @Event(value = {R.id.iv_back, R.id.tvLocation, R.id.tvFinish})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tvLocation:
                if (!TextUtils.isEmpty(originContent)) {
                    contentEdit.setText(originContent);
                }
                break;

            case R.id.tvFinish:
                // Input that is empty after trimming, such as "   ", gets a toast and is not
                // submitted.
                if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    submitAddress(contentEdit.getText().toString().trim());
                } else {
                    SystemUtils.showToast(this, getString(R.string.fill_in_the_correct_address));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
        if (handler != null) {
            // Dropping all pending callbacks stops the delayed runnable from finishWithResult from
            // running against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 提交地址
     */
    public void submitAddress(String text) {
        if (dialog == null) {
            dialog = SystemUtils.showSpotsDialog(this);
        } else {
            dialog.show();
        }
        // requestKey names the account field to change; it stays null when the intent had no
        // extras.
        presenter.editAccount(requestKey, text);
    }

    @Override
    public void onSuccess(String text) {
        finishWithResult(true);
    }

    @Override
    public void onError(String text) {
        finishWithResult(false);
    }

    /**
     * Acts only when a dialog exists, which submitAddress arranges before each request; the 300 ms
     * delay runs on the handler that onDestroy clears.
     */
    private void finishWithResult(final boolean finish) {
        if (dialog != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finish) {
                        // The launching intent is reused as the result data, with "text"
                        // overwritten by the submitted trimmed entry.
                        Intent data = InputAddressActivity.this.getIntent();
                        data.putExtra("text", contentEdit.getText().toString().trim());
                        setResult(resultCode, data);
                        EventBus.getDefault().post(new PersonAuthenticateOverEvent());
                        onBackPressed();
                    }
                    // The dialog is dismissed after both success and failure; on failure the
                    // screen stays open with the entry intact.
                    dialog.dismiss();
                }
            }, 300);

        }
    }
}
