/*
 * Lists license records (MLicenseList) in a RecyclerView, or a single placeholder row when the
 * list is empty. getItemViewType, getItemCount and onCreateViewHolder keep one rule between them:
 * an empty list gives one row of type -1, built as an EmptyHolder, while a null list gives no
 * rows. For each real row, ApprovalStatus decides which of the use, delete and question buttons
 * show and which state icon is drawn. The row and its buttons report to the OnPaperActionListener,
 * and the use button also flips its own label before reporting.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MLicenseList;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 个人中心执照adapter
 */
public class MePaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setPapers is called. It is held by reference, so callers must notify the adapter
     * themselves after changing it.
     */
    private ArrayList<MLicenseList> papers;
    private Activity activity;
    private OnPaperActionListener listener;


    public MePaperListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setPapers(ArrayList<MLicenseList> papers) {
        this.papers = papers;
    }

    /**
     * -1 marks the placeholder. For example, an empty list gives a count of 1 and type -1 at
     * position 0, which onCreateViewHolder turns into an EmptyHolder. A null list falls back to
     * the default type, but the count is then 0, so no holder is built.
     */
    @Override
    public int getItemViewType(int position) {
        if (papers == null) {
            return super.getItemViewType(position);
        }
        if (papers.size() <= 0) {
            return -1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_no_msg, parent, false);
            return new EmptyHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_me_paper_list, parent, false);
            return new PaperViewHolder(view);
        }
    }


    /**
     * An EmptyHolder exists only when the list is empty, so the else branch can index papers by
     * pos directly.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).textView.setText("你还没有执照哦");
        } else {
            final PaperViewHolder mHolder = ((PaperViewHolder) holder);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    ((PaperViewHolder) holder).rootView.getLayoutParams();
            // Adds a 15dp bottom margin under the last license row.
            if (papers.size() > 0 && pos == papers.size() - 1) {
                params.bottomMargin = SystemUtils.dp2px(activity, 15);
            }
            final MLicenseList paper = papers.get(pos);
            if (paper == null) {
                return;
            }
            // ApprovalStatus 1 shows the use button and hides delete. Every other value hides use
            // and shows delete, so the two are never visible together.
            if (paper.ApprovalStatus == 1) {
                mHolder.useButton.setVisibility(View.VISIBLE);
            } else {
                mHolder.useButton.setVisibility(View.GONE);
            }
            if (paper.ApprovalStatus == 1) {
                mHolder.deleteButton.setVisibility(View.GONE);
            } else {
                mHolder.deleteButton.setVisibility(View.VISIBLE);
            }
            mHolder.nameView.setText(paper.LicenseName);
            mHolder.licenseNoView.setText("执照编号：" + paper.LicenseNo);
            mHolder.sortieCountView.setText(paper.SortieCount + "次");
            mHolder.flyTimeView.setText(DateUtils.formatDurationShort(paper.FlyTime));
            // IsRecTime picks the starting label. The use click handler reads this label back to
            // work out the new state, so the two strings here must match the ones compared there.
            if (paper.IsRecTime) {
                mHolder.useButton.setText("已使用");
            } else {
                mHolder.useButton.setText("使用");
            }
            // convertIsoDateTo reformats NewValidityTime as yyyy-MM-dd. On a ParseException the
            // stack trace is printed and the validity text is not set.
            try {
                mHolder.validityView.setText("有效期至：" + DateUtils.convertIsoDateTo(paper.NewValidityTime,
                        "yyyy-MM-dd"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Status 0 draws svg_paper_review and status 1 loads LicenseTypeIconUrl through Glide.
            // Status 2 draws svg_paper_failed and shows the question button only when
            // ApprovalOpinion is non-empty. Other values leave the icon and question button as
            // they were.
            if (paper.ApprovalStatus == 0) {
                mHolder.stateIconView.setImageResource(R.drawable.svg_paper_review);
                mHolder.questionButton.setVisibility(View.GONE);
            } else if (paper.ApprovalStatus == 1) {
                Glide.with(activity).load(paper.LicenseTypeIconUrl).into(mHolder.stateIconView);
                mHolder.questionButton.setVisibility(View.GONE);
            } else if (paper.ApprovalStatus == 2) {
                mHolder.stateIconView.setImageResource(R.drawable.svg_paper_failed);
                if (!TextUtils.isEmpty(paper.ApprovalOpinion)) {
                    mHolder.questionButton.setVisibility(View.VISIBLE);
                } else {
                    mHolder.questionButton.setVisibility(View.GONE);
                }
            }
            mHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPaperClick(paper);
                    }
                }
            });
            // The delete handler checks ApprovalStatus 1 again, although the button is already
            // hidden for that status.
            mHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (paper.ApprovalStatus == 1) {
                            return;
                        }
                        listener.onDeleteClick(paper);
                    }
                }
            });
            // The toggle works from the label, not from the model. With the label "已使用", isUse
            // starts true, the label becomes "使用", and isUse flips to false before it is reported.
            // With "使用", the label becomes "已使用" and true is reported. paper.IsRecTime is not
            // changed here.
            mHolder.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView button = (TextView) v;
                    boolean isUse = !("使用".equals(button.getText()));
                    if (isUse) {
                        button.setText("使用");
                    } else {
                        button.setText("已使用");
                    }
                    isUse = !isUse;
                    if (listener != null) {
                        listener.onUseChanged(paper.LicenseId, isUse);
                    }
                }
            });
            // Forwards only when an opinion exists, matching the visibility rule above, and passes
            // AccountName along with it.
            mHolder.questionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (!TextUtils.isEmpty(paper.ApprovalOpinion)) {
                            listener.onOpinionClick(paper.ApprovalOpinion, paper.AccountName);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (papers == null) {
            return 0;
        }
        // An empty list still counts one row, for the placeholder.
        return papers.size() > 0 ? papers.size() : 1;
    }

    public void setListener(OnPaperActionListener listener) {
        this.listener = listener;
    }

    public interface OnPaperActionListener {
        void onPaperClick(MLicenseList paper);

        void onOpinionClick(String opinion, String username);

        void onUseChanged(String id, boolean isUse);

        void onDeleteClick(MLicenseList paper);
    }

    // view holder
    class PaperViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nameView;
        private TextView validityView;
        private TextView sortieCountView;
        private TextView flyTimeView;
        private TextView licenseNoView;
        private ImageView stateIconView;
        /**
         * These TextViews act as buttons. The use handler casts the clicked view to TextView to
         * read its label.
         */
        private TextView deleteButton;
        private TextView questionButton;
        private TextView useButton;

        public PaperViewHolder(View view) {
            super(view);

            rootView = view;
            nameView = view.findViewById(R.id.tv_paper_name);
            validityView = view.findViewById(R.id.tv_paper_time);
            sortieCountView = view.findViewById(R.id.tv_paper_fly_num);
            flyTimeView = view.findViewById(R.id.tv_paper_fly_time);
            licenseNoView = view.findViewById(R.id.tv_paper_id);
            stateIconView = view.findViewById(R.id.iv_paper_state);
            deleteButton = view.findViewById(R.id.paper_del_button);
            questionButton = view.findViewById(R.id.paper_question_button);
            useButton = view.findViewById(R.id.paper_use_button);
        }
    }
}
