/*
 * Lets the user choose a plan type and a start and end time, then passes all three to an
 * OnSearchListener. The type comes from a FlyPlanTypePopup dropped below an anchor view, which
 * calls back onFilterSelected. The times come from a TimePickerDialog opened per row. Each choice
 * is kept in a field and mirrored in a label, and the search button reads the fields when tapped,
 * then dismisses the dialog.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.util.MapViewHelper;

public class FlyPlanSearchDialog extends Dialog implements FlyPlanTypePopup.FilterSelectListener{
    /**
     * An empty string means no type was picked; it is sent unchanged on search.
     */
    private String selectedType = "";
    private TextView startTimeText,endTimeText;
    private TextView typeText;
    private String startTime = "";
    private String endTime = "";
    private FlyPlanTypePopup typePopup;
    private View typeAnchor;
    private ImageView stateIcon;
    private OnSearchListener listener;
    private TimePickerDialog timePicker;
    private Context context;
    /**
     * Runs initView during construction, before the public constructor assigns listener. This
     * works because the click handlers read listener only when tapped.
     */
    private FlyPlanSearchDialog(Context context, int themeResId){
        super(context, themeResId);
        this.context = context;
        initView();
    }

    public FlyPlanSearchDialog(Context context,OnSearchListener listener) {
        this(context, R.style.AlarmReportDialogTheme);
        this.listener = listener;
    }

    private void initView(){
        View contentView = View.inflate(context, R.layout.layout_dialog_search_plan, null);
        typeAnchor = contentView.findViewById(R.id.view_type);
        stateIcon = contentView.findViewById(R.id.iv_fly_plan_state);
        typeText = contentView.findViewById(R.id.tv_search_type);
        startTimeText = contentView.findViewById(R.id.tv_search_start_time);
        endTimeText = contentView.findViewById(R.id.tv_search_end_time);
        typeText.setText("全部");
        startTimeText.setText("选择开始时间");
        endTimeText.setText("选择结束时间");
        setContentView(contentView);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = SystemUtils.getScreenWidth(context) * 3 / 4;
        // Three quarters of the screen width and half its height; for example, 810x960 on a
        // 1080x1920 screen.
        layoutParams.height = SystemUtils.getScreenHeight(context) / 2;
        // Registers this dialog as the popup's selection listener, so picks arrive in
        // onFilterSelected.
        typePopup = new FlyPlanTypePopup(context,this,null);
        findViewById(R.id.btn_fly_plan_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索提交按钮点击监听
                if(listener != null){
                    listener.onSearch(selectedType, startTime, endTime);
                    dismiss();
                }
            }
        });
        // The close button does not dismiss the dialog itself; it only calls onClose, and does
        // nothing when no listener was given.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if(listener != null){
                    listener.onClose();
                }
            }
        });
        contentView.findViewById(R.id.ll_search_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sizes the popup to the anchor at click time, when the layout has been measured,
                // then turns the arrow icon to 180 degrees while the list is open.
                typePopup.setWidth(typeAnchor.getWidth());
                typePopup.showAsDropDown(typeAnchor);
                MapViewHelper.rotateView(stateIcon, 180);
            }
        });
        findViewById(R.id.ll_search_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new picker and stores it in the shared timePicker field,
                // which the callbacks use to hide it; start and end rows overwrite the same field.
                timePicker = new TimePickerDialog(context).setDialogTitle("请选择开始时间")
                        .setTypeAndRange(512, 1)
                        .setListener(new TimePickerDialog.OnTimeSelectListener() {
                            @Override
                            public void onSelected(String time) {
                                startTimeText.setText(time);
                                startTime = time;
                                timePicker.hide();
                            }

                            @Override
                            public void onCancel() {
                                timePicker.hide();
                            }
                        }).build();
                timePicker.show();
                timePicker.show();
            }
        });
        findViewById(R.id.ll_search_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the start picker, but the pick goes to endTime and its label.
                timePicker = new TimePickerDialog(context).setDialogTitle("请选择结束时间")
                        .setTypeAndRange(512, 1)
                        .setListener(new TimePickerDialog.OnTimeSelectListener() {
                            @Override
                            public void onSelected(String time) {
                                endTimeText.setText(time);
                                endTime = time;
                                timePicker.hide();
                            }

                            @Override
                            public void onCancel() {
                                timePicker.hide();
                            }
                        }).build();
                timePicker.show();
            }
        });

    }
    @Override
    public void onFilterSelected(String id, String name) {
        // A null id or name leaves the previous type and label as they were, but the arrow is
        // reset to 0 either way.
        if(id != null && name != null){
            selectedType = id;
            typeText.setText(name);
        }
        MapViewHelper.rotateView(stateIcon, 0);
    }

    /**
     * onSearch gets the type id and both time strings, any of which may be empty if left unchosen.
     */
    public interface OnSearchListener{
        void onSearch(String type,String startTime,String endTime);
        void onClose();
    }
}
