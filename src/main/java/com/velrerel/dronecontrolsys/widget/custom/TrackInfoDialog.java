/*
 * Flight track summary dialog. The constructor inflates the layout and binds eight text views,
 * which the title, type, number, time, length, height and speed setters fill, and wires a playback
 * button and a close button. The seven extra strings stored through setExtraInfo1 to setExtraInfo7
 * are never displayed. When playback is tapped, the dialog dismisses itself and passes the extras
 * in order to OnTrackPlaybackListener.onPlayback. The listener is read at tap time, so it can come
 * from the constructor or from setListener later.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.zxing.R;

public class TrackInfoDialog extends Dialog {

    /**
     * onPlayback receives extraInfo1 to extraInfo7 as its arguments, in that order.
     */
    public interface OnTrackPlaybackListener {
        void onPlayback(String routeName,
                        String routeType,
                        String routeNo,
                        String startTime,
                        String endTime,
                        String cruisingTime,
                        String flightHeight
        );
        void onDismiss();
    }

    private OnTrackPlaybackListener listener;

    private TextView titleText;
    private TextView typeText;
    private TextView flightNoText;
    private TextView takeOffTimeText;
    private TextView landTimeText;
    private TextView flightLengthText;
    private TextView flyHeightText;
    private TextView flySpeedText;

    /**
     * The extras are forwarded by position: 1 becomes routeName, 2 routeType, 3 routeNo, 4
     * startTime, 5 endTime, 6 cruisingTime and 7 flightHeight. Any that were never set arrive as
     * null.
     */
    private String extraInfo1;
    private String extraInfo2;
    private String extraInfo3;
    private String extraInfo4;
    private String extraInfo5;
    private String extraInfo6;
    private String extraInfo7;

    public TrackInfoDialog(Context context) {
        // The style comes from com.velrerel.zxing.R, while the layout and view ids use the app's own
        // R.
        this(context, R.style.Theme_AppCompat_Dialog_Alert);
        // Replaces the theme's window background, so only the inflated layout draws anything.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Matches the one-argument constructor but also stores the listener. Assigning it after
     * this(...) is fine, because it is only read on a click.
     */
    public TrackInfoDialog(Context context, OnTrackPlaybackListener listener) {
        this(context, R.style.Theme_AppCompat_Dialog_Alert);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.listener = listener;
    }

    /**
     * Called directly, this constructor keeps the theme's window background; only the other two
     * make it transparent.
     */
    public TrackInfoDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(com.cloudcentury.ucare.zhuhai.R.layout.layout_dialog_track_info);
        // Outside touches never close the dialog, so only the two buttons or the back key do.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Three quarters of the screen width; for example, 1080 * 3 / 4 = 810.
        int width = SystemUtils.getScreenWidth(context) * 3 / 4;
        params.width = width;

        titleText = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tvTitle);
        typeText = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tvType);
        flightNoText = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tvNo);
        takeOffTimeText = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tvTimeTakeOff);
        landTimeText = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tvTimeLand);
        flightLengthText = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tvTimeLength);
        flyHeightText = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tvFlyHeight);
        flySpeedText = (TextView) findViewById(com.cloudcentury.ucare.zhuhai.R.id.tvFlySpeed);

        findViewById(com.cloudcentury.ucare.zhuhai.R.id.btnPlayback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissing when the listener runs, so playback starts with
                // this dialog gone.
                dismiss();
                if (listener != null) {
                    listener.onPlayback(
                            extraInfo1,
                            extraInfo2,
                            extraInfo3,
                            extraInfo4,
                            extraInfo5,
                            extraInfo6,
                            extraInfo7);
                }
            }
        });

        findViewById(com.cloudcentury.ucare.zhuhai.R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses the dialog and calls no listener method.
                dismiss();
            }
        });
    }

    /**
     * Only stored; the value is read when playback is tapped.
     */
    public void setExtraInfo1(String extraInfo1) {
        this.extraInfo1 = extraInfo1;
    }

    public void setExtraInfo2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
    }

    public void setExtraInfo3(String extraInfo3) {
        this.extraInfo3 = extraInfo3;
    }

    public void setExtraInfo4(String extraInfo4) {
        this.extraInfo4 = extraInfo4;
    }

    public void setExtraInfo5(String extraInfo5) {
        this.extraInfo5 = extraInfo5;
    }

    public void setExtraInfo6(String extraInfo6) {
        this.extraInfo6 = extraInfo6;
    }

    public void setExtraInfo7(String extraInfo7) {
        this.extraInfo7 = extraInfo7;
    }

    /**
     * Each display setter writes straight to a view bound in initViews, so it can be called before
     * or after show.
     */
    public void setTitleText(String str) {
        titleText.setText(str);
    }

    public void setTypeText(String str) {
        typeText.setText(str);
    }

    public void setFlightNo(String str) {
        flightNoText.setText(str);
    }

    public void setTakeOffTime(String str) {
        takeOffTimeText.setText(str);
    }

    public void setLandTime(String str) {
        landTimeText.setText(str);
    }

    public void setFlightLength(String str) {
        flightLengthText.setText(str);
    }

    public void setFlyHeight(String str) {
        flyHeightText.setText(str);
    }

    public void setFlySpeed(String str) {
        flySpeedText.setText(str);
    }

    public void setListener(OnTrackPlaybackListener listener) {
        this.listener = listener;
    }
}
