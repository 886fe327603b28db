/*
 * Popup menu with three text options that passes a tap on to an OptionListener. All three options
 * use this window as their click handler. onClick dismisses the popup first, then picks the
 * listener method by the view's id. With no listener set, a tap only closes the popup.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;

public class ChooseMorePopWindow
        extends PopupWindow implements View.OnClickListener
{

    private OptionListener listener;

    public ChooseMorePopWindow(Context context) {
        this(context, null);
    }

    public ChooseMorePopWindow(Context context, AttributeSet attrs) {
        // The -1 style attribute is passed along, but the three-argument constructor always uses
        // ChooseMorePopWindowStyle.
        this(context, attrs, -1);
    }

    public ChooseMorePopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, R.style.ChooseMorePopWindowStyle);
        initView(context);
    }

    private void initView(Context context){

        View contentView = View.inflate(context, R.layout.layout_pop_choose_more, null);

        //初始化布局
        TextView tvFirstOption = (TextView)contentView.findViewById(R.id.tvFirstOption);
        TextView tvSecondOption = (TextView)contentView.findViewById(R.id.tvSecondOption);
        TextView tvThirdOption = (TextView)contentView.findViewById(R.id.tvThirdOption);
        tvFirstOption.setOnClickListener(this);
        tvSecondOption.setOnClickListener(this);
        tvThirdOption.setOnClickListener(this);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets taps outside the popup close
        // it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before dispatch means a listener that opens another window does so after this
        // one is already closed.
        dismiss();

        // Any id other than the three options ends with only the dismissal.
        switch (v.getId()){
            case R.id.tvFirstOption:
                if(listener != null){
                    listener.onFirstOption();
                }
                break;
            case R.id.tvSecondOption:
                if(listener != null){
                    listener.onSecondOption();
                }
                break;
            case R.id.tvThirdOption:
                if(listener != null){
                    listener.onThirdOption();
                }
                break;
        }
    }

    /**
     * Hosts implement this to act on each row: the first, second and third methods match
     * tvFirstOption, tvSecondOption and tvThirdOption.
     */
    public interface OptionListener{
        void onFirstOption();

        void onSecondOption();

        void onThirdOption();
    }

    /**
     * Replaces any earlier listener; passing null turns dispatch off.
     */
    public void setOptionListener(OptionListener listener){
        this.listener = listener;
    }
}
