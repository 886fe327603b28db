/*
 * Confirmation dialog for applying to open a zone. Callers set the zone id, name and location;
 * showZoneCheck then fills in the count and switches between an apply prompt and a waiting notice.
 * The positive button dismisses the dialog and submits the zone through ZoneApi.addZone. Views are
 * bound with ButterKnife in initView, so the fields are usable only after construction.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.ZoneCheckBean;
import com.velrerel.dronecontrolsys.network.ZoneApi;

import rx.functions.Action1;

public class ApplyZoneDialog extends Dialog {
    @BindView(R.id.apply_count_view)
    TextView applyCountView;
    @BindView(R.id.apply_info_view)
    TextView applyInfoView;
    @BindView(R.id.dialog_negative_view)
    TextView dialogNegativeView;

    private double[] location;
    private String zoneId;
    private String zoneName;
    private String userId;
    private ZoneCheckBean zoneCheck;

    /**
     * Falls back to ConfirmDialogStyle.
     */
    public ApplyZoneDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public ApplyZoneDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * When applying is allowed, the negative button is shown with the apply prompt. Otherwise the
     * button is hidden and a submitted-and-pending notice appears instead. The count is shown as
     * text through string concatenation.
     */
    public void showZoneCheck(ZoneCheckBean bean){
        zoneCheck = bean;
        applyCountView.setText("" + bean.getCount());
        if(bean.isIsCanApply()){
            dialogNegativeView.setVisibility(View.VISIBLE);
            applyInfoView.setText("申请开通");
        }else{
            dialogNegativeView.setVisibility(View.GONE);
            applyInfoView.setText("您的申请已提交，请耐心等待");
        }
    }

    public void setLocation(double[] location) {
        this.location = location;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_dialog_apply_zone);
        // Binding must come after setContentView so the lookups find the inflated layout. The
        // dialog serves as both target and source.
        ButterKnife.bind(this, this);
    }

    @OnClick(R.id.dialog_negative_view)
    public void onNegativeClicked() {
        dismiss();
    }

    @OnClick(R.id.dialog_positive_view)
    public void onPositiveClicked() {
        dismiss();
        // location must be set before the click, because a null array fails here. It is sent as
        // "[1],[0]", so {113.5, 22.2} becomes "22.2,113.5". The response is ignored, and errors
        // are only printed.
        ZoneApi.addZone(zoneId, zoneName, location[1] + "," + location[0])
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
