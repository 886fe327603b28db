/*
 * A confirm-styled dialog offering identity authentication. The close and negative buttons just
 * dismiss it, while the positive button dismisses it and opens MeAuthenticationActivity.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.MeAuthenticationActivity;

public class RecommendIdentityDialog extends Dialog {

    public RecommendIdentityDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public RecommendIdentityDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        initView(context);
    }

    private void initView(Context context){
        setContentView(R.layout.layout_dialog_recom_identity);
        // Binding runs after setContentView because it looks the buttons up in the window's decor
        // view; it wires the @OnClick methods below.
        ButterKnife.bind(this,this);
    }

    @OnClick(R.id.dialog_close_view)
    public void onCloseClicked() {
        dismiss();
    }

    @OnClick(R.id.dialog_negative_view)
    public void onNegativeClicked() {
        dismiss();
    }

    @OnClick(R.id.dialog_positive_view)
    public void onPositiveClicked() {
        // Dismissing first still leaves getContext() usable for starting the activity.
        dismiss();
        Intent i = new Intent(getContext(),MeAuthenticationActivity.class);
        getContext().startActivity(i);
    }

}
