/*
 * Displays an approval opinion in a dialog sized relative to the screen that closes on an outside
 * touch. The constructor builds the view, and setApprovalOpinion fills in the text afterwards.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;

/**
 * 任务单信息
 */


public class PaperQuestInfoDialog extends Dialog {

    private TextView approvalOpinionText;

    public PaperQuestInfoDialog(Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public PaperQuestInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_dialog_paper_quest_info);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Uses integer math on the screen size: a 1080x1920 screen gives 810 wide and 1097 high,
        // because 7680/7 is truncated.
        params.width = SystemUtils.getScreenWidth(context) * 3 / 4;
        params.height = SystemUtils.getScreenHeight(context) * 4 / 7;
        approvalOpinionText = (TextView) findViewById(R.id.tvApprovalOpinion);
    }

    public void setApprovalOpinion(String approvalOpinion) {
        approvalOpinionText.setText(approvalOpinion);
    }

}
