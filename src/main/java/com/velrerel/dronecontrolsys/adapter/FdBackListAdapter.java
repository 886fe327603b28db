/*
 * Lists the user's feedback entries with their date, status and content, or a single empty-state
 * row when the list is non-null but empty. In that case getItemViewType returns -1 and
 * getItemCount reports 1, so onCreateViewHolder chooses the placeholder layout. Tapping a filled
 * row passes its feedback to the optional listener. setFeedbacks only replaces the reference, so
 * the caller has to notify the adapter.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MFeedbackInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 反馈列表适配器
 */
public class FdBackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * activity
     */
    private Activity activity;
    private ArrayList<MFeedbackInfo> feedbacks;

    public FdBackListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    public void setFeedbacks(ArrayList<MFeedbackInfo> feedbacks) {
        this.feedbacks = feedbacks;

    }

    /**
     * -1 marks the placeholder and occurs only for an empty, non-null list.
     */
    @Override
    public int getItemViewType(int position) {
        if (feedbacks == null) {
            return super.getItemViewType(position);
        } else {
            if (feedbacks.size() <= 0) {
                return -1;
            } else {
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * 创建ViewHolder显示的VIEW
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_no_msg, parent, false);
            holder = new EmptyHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_feedback_list, parent, false);
            holder = new FeedbackViewHolder(view);
        }
        return holder;
    }


    /*
  显示
   */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //当反馈列表为空的时候，显示为没有反馈界面
        if (holder instanceof EmptyHolder) {
            EmptyHolder viewHolder = (EmptyHolder) holder;
            viewHolder.messageView.setText("你还没有提及反馈哦");
        } else {
            FeedbackViewHolder viewHolder = (FeedbackViewHolder) holder;
            // A null entry in the list binds nothing and gets no click handler.
            final MFeedbackInfo feedback = feedbacks.get(position);
            if (feedback != null) {
                // CreateTime is parsed as an ISO date and shown as yyyy-MM-dd. On a ParseException
                // the stack trace is printed and the time view keeps whatever text it had.
                if (feedback.CreateTime != null) {
                    String date = "";
                    try {
                        date = DateUtils.convertIsoDateTo(feedback.CreateTime, "yyyy-MM-dd");
                        viewHolder.timeView.setText(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                //设置反馈的进度
                setStatusStyle(feedback.Status,viewHolder.typeView);
                if (feedback.FeedbackContent != null) {
                    viewHolder.contentView.setText(feedback.FeedbackContent);
                }
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The check on feedback repeats the one made at bind time; only the
                        // listener can change between the bind and the tap.
                        if (feedback != null && listener != null) {
                            listener.onFeedbackClick(feedback);
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps each status code to a label and a color: 0 is submitted, 1 in progress, 2 resolved and
     * 3 unresolved. Any other value changes neither the text nor the color.
     */
    private void setStatusStyle(int status,TextView view){
        switch(status){
            case 0:
                view.setText("已提交");
                view.setTextColor(ContextCompat.getColor(activity,R.color.theme_text_color));
                break;
            case 1:
                view.setText("处理中");
                view.setTextColor(ContextCompat.getColor(activity,R.color.green_268EF7));
                break;
            case 2:
                view.setText("已解决");
                view.setTextColor(ContextCompat.getColor(activity,R.color.green_51CD83));
                break;
            case 3:
                view.setText("未解决");
                view.setTextColor(ContextCompat.getColor(activity,R.color.yellow_FF0E0E));
                break;
            default:
                break;
        }
    }
    /**
     * item个数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // A null list gives no rows. An empty list gives one row, for the placeholder.
        if (feedbacks == null) {
            return 0;
        } else {
            return feedbacks.size() > 0 ? feedbacks.size() : 1;
        }
    }

    private OnFeedbackClickListener listener;

    public void setOnFeedbackClickListener(OnFeedbackClickListener listener) {
        this.listener = listener;
    }

    public interface OnFeedbackClickListener {
        void onFeedbackClick(MFeedbackInfo feedback);
    }


    /*
    存放子项的容器
     */
    class FeedbackViewHolder extends RecyclerView.ViewHolder {

        /**
         * 时间
         */
        private TextView timeView;

        /**
         * 反馈类型
         */
        private TextView typeView;

        /**
         * 反馈内容
         */
        private TextView contentView;

        private View root;


        public FeedbackViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            timeView = (TextView) itemView.findViewById(R.id.tv_fdback_time);
            typeView = (TextView) itemView.findViewById(R.id.tv_fdback_type);
            contentView = (TextView) itemView.findViewById(R.id.tv_fdback_content);

        }
    }
}
