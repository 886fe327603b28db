/*
 * Renders news entries through the project's BaseAdapter, using one layout for every row and a
 * placeholder text when there are no entries. Each row loads its thumbnail with Glide, shows the
 * title and summary, and formats the article date as year-month-day. Tapping a row hands the whole
 * entity to the NewsClickListener, if one is set.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseAdapter;
import com.velrerel.dronecontrolsys.base.BaseViewHolder;
import com.velrerel.dronecontrolsys.bean.MNewsEntity;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.text.ParseException;
import java.util.List;

public class NewListAdapter extends BaseAdapter<MNewsEntity> {
    private Context context;
    private NewsClickListener clickListener;
    private String emptyText;

    public NewListAdapter(Context context) {
        super(context);
        this.context = context;
        emptyText = "暂时没有新闻";
    }

    public void setClickListener(NewsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNews(List<MNewsEntity> news) {
        super.setItems(news);
    }

    @Override
    public int getItemType(MNewsEntity item, int position) {
        // The same layout resource is returned for every item, so all rows share one type.
        return R.layout.item_new_list;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final MNewsEntity entity, int type, int position) {
        final ImageView newsImage = (ImageView) holder.getView(R.id.iv_new_img);
        final TextView titleView = (TextView) holder.getView(R.id.tv_new_title);
        final TextView abstractView = (TextView) holder.getView(R.id.tv_new_abstract);
        final TextView timeView = (TextView) holder.getView(R.id.tv_new_time);

        Glide.with(context)
                .load(entity.getArticleThumbnailUrl())
                .into(newsImage);
        titleView.setText(entity.getArticleTitle());
        abstractView.setText(entity.getArticleSummary());
        // If the date cannot be parsed, the exception is only printed and timeView keeps whatever
        // text it already had.
        try {
            timeView.setText(DateUtils.convertIsoDateTo(entity.getArticleDate(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks.
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onNewsClick(entity);
                }
            }
        });
    }

    @Override public void bindEmpty(EmptyHolder holder) {
        holder.messageView.setText(emptyText);
    }

    public interface NewsClickListener {
        void onNewsClick(MNewsEntity entity);
    }
}
