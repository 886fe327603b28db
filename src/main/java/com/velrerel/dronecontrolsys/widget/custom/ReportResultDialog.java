/*
 * Shows the outcome of a report from an MReportInfo: its message, an optional list of phone
 * numbers that open the dialer when tapped, and a finish button. The constructor calls findViews,
 * then setupContent, then setWindowSize. setupContent fills views that findViews inflates, and the
 * window is sized after the content is set. The finish button and the back key both notify the
 * OnFinishListener; neither closes the dialog itself.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.TelListAdapter;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MReportInfo;

public class ReportResultDialog extends Dialog implements TelListAdapter.OnTelClickListener {

    /**
     * Fired by both the finish button and the back key.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    private View contentView;
    private TextView msgText;
    private RecyclerView telRecyclerView;
    private Button finishButton;

    private MReportInfo reportInfo;
    private Context context;

    private TelListAdapter telAdapter;

    private OnFinishListener finishListener;

    /**
     * reportInfo must be non-null, because setupContent reads Msg and IsShowTel during
     * construction.
     */
    public ReportResultDialog(Context context, int themeResId, MReportInfo reportInfo) {
        super(context, themeResId);
        this.context = context;
        this.reportInfo = reportInfo;

        findViews();
        setupContent();

        setWindowSize();
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void setWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Both sides are three quarters of the screen; for example, 1080 x 1920 gives 810 x 1440.
        int width = SystemUtils.getScreenWidth(context) * 3 / 4;
        int height = SystemUtils.getScreenHeight(context) * 3 / 4;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    private void setupContent() {
        msgText.setText(reportInfo.Msg);

        // The phone list is filled only when IsShowTel is set; otherwise the RecyclerView gets no
        // adapter and shows nothing.
        if (reportInfo.IsShowTel) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            telRecyclerView.setLayoutManager(layoutManager);
            telAdapter = new TelListAdapter(context, reportInfo);
            telRecyclerView.setAdapter(telAdapter);
            // Taps on a number come back to this dialog through onTelClick.
            telAdapter.setOnTelClickListener(this);
        }

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        setContentView(contentView);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not cancel the dialog; with no listener set,
        // it does nothing.
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    @Override
    public void onTelClick(View view, int position) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // position indexes TelList directly, so the adapter's rows must follow TelList order; a
        // Tel of "12345" becomes "tel:12345".
        String tel = "tel:" + reportInfo.TelList.get(position).Tel;
        intent.setData(Uri.parse(tel));
        context.startActivity(intent);
    }

    private void findViews() {
        // Inflated without a parent; setupContent later attaches this view with setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_report_result, null);

        msgText = (TextView) contentView.findViewById(R.id.tv_result_msg);
        telRecyclerView = (RecyclerView) contentView.findViewById(R.id.tel_list_recyclerView);
        finishButton = (Button) contentView.findViewById(R.id.btn_finish);
    }
}
