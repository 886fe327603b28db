/*
 * Shows geographic query results in a RecyclerView, one text row per result, with each row's
 * colour and wording chosen by its querytype. The caller supplies the list through setData or
 * appendData and must refresh the view itself, because none of these methods notify the
 * RecyclerView. onCreateViewHolder and onBindViewHolder only forward to createHolder and bindItem,
 * which build a single-TextView holder and fill it from the result at that position.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MGeoQueryInfo;

import java.text.NumberFormat;
import java.util.List;

public class GeoQueryAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<MGeoQueryInfo> queries;
    private OnGeoQueryListener listener;
    /**
     * Indexed by querytype. A result with a null name reads this array, so its querytype must lie
     * between 0 and 7.
     */
    private String[] typeNames={"航线","航路","机场","导航点","限制区","禁飞区","敏感区","可飞空域"};

    public GeoQueryAdapter(Activity act) {
        this.activity = act;
    }

    /**
     * Keeps the caller's list object itself, so later appendData and removeItem calls change that
     * same list.
     */
    public void setData(List<MGeoQueryInfo> data) {
        queries = data;
    }

    /**
     * The first list becomes the backing list; after that, incoming items are added to its end,
     * e.g. 3 held plus 2 appended gives 5 rows.
     */
    public void appendData(List<MGeoQueryInfo> data) {
        if (queries == null) {
            queries = data;
            return;
        }
        queries.addAll(data);
    }

    public List<MGeoQueryInfo> getData(){
        return queries;
    }

    public void removeItem(int position){
        // Positions at or past the end are ignored; position must not be negative.
        if(queries!=null&&queries.size()>position) {
            queries.remove(position);
        }
    }

    public GeoQueryViewHolder createHolder(ViewGroup pare, int position) {
        GeoQueryViewHolder holder = new GeoQueryViewHolder(View.inflate(activity, R.layout.item_show_textview, null));
        // The TextView is looked up here rather than in the holder's constructor, so holders must
        // be built through this method.
        holder.textView=(TextView)holder.rootView.findViewById(R.id.tvGeoQueryInfo);
        return holder;
    }

    public void bindItem(GeoQueryViewHolder holder, int position) {
        if (queries == null || queries.get(position) == null){
            return;
        }

        MGeoQueryInfo data = queries.get(position);
        // Type 2 is red when ClosestDistance is under 10 (9.9 red, 10 gray); types 4, 5 and 6 are
        // always red; any other type is gray.
        if(data.querytype==2){
            if(data.ClosestDistance<10) {
                holder.textView.setTextColor(Color.RED);
            }
            else{
                holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.gray_75));
            }

        }
        else if(data.querytype==4||data.querytype==5||data.querytype==6){
            holder.textView.setTextColor(Color.RED);
        }
        else{
            holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.gray_75));
        }

        // With no name, the row shows a fixed prefix plus typeNames[querytype], and the colour
        // goes back to gray, overriding any red set above.
        if(data.name==null) {
            holder.textView.setText("      查询不到附近的"+typeNames[data.querytype]);
            holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.gray_75));
        }

        else{
            if(data.querytype==0){
                // when only one of the two heights is set, use it for both
                if(!((data.SMH>0&&data.EMH>0) ||(data.EMH==0&&data.SMH==0))) {
                    // The heights are written into the model itself, so the change stays in the
                    // list: SMH 0 with EMH 120 becomes 120-120, and SMH 50 with EMH 0 becomes
                    // 50-50.
                    if(data.EMH==0){
                        data.EMH=data.SMH;
                    }
                    else{
                        data.SMH=data.EMH;
                    }

                }
                // Rows are numbered from 1, so position 0 with distance 3.26 and heights 100 and
                // 200 shows as 1., then the name, 3.3 km and 100-200.
                holder.textView.setText((position+1) + "." + data.name+"(距离:"+formatDistance(data.ClosestDistance)+"km,标高:" + data.SMH + "-" + data.EMH + "米)");
            }
            else if(data.querytype==2){
                // AirPortType 1 leaves out the distance. The int cast truncates the height, e.g.
                // 35.9 shows as 35.
                if(data.AirPortType==1){
                    holder.textView.setText((position+1) + "." + data.name+ "(标高:" +(int) data.AirPortHeight + "米)");
                }
                else {
                    holder.textView.setText((position + 1) + "." + data.name + "(距离:" + formatDistance(data.ClosestDistance) + "km,标高:" + (int) data.AirPortHeight + "米)");
                }
            }
            else if(data.querytype==7){
                holder.textView.setText((position+1) + "." + data.name);
            }
            else {
                holder.textView.setText((position + 1) + "." + data.name + "(距离:" + formatDistance(data.ClosestDistance) + "km)");
            }

        }
    }

    public String formatDistance(double distance) {
        // Uses the default locale with at most one fraction digit, so 3.26 gives 3.3 and 2.0 gives
        // 2; large values may get grouping separators.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        return nf.format(distance);
    }

    @Override
    public int getItemCount() {
        return queries==null?0:queries.size();
    }

    public void setListener(OnGeoQueryListener listener){
        this.listener = listener;
    }

    public interface OnGeoQueryListener {
        void onLocationClick(String longitude, String latitude,String name,String height);
        void onItemClick(int position,String name);
    }

    class GeoQueryViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView textView;

        public GeoQueryViewHolder(View v){
            super(v);
            this.rootView=v;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
        // The cast holds because onCreateViewHolder only ever returns GeoQueryViewHolder
        // instances.
        bindItem((GeoQueryViewHolder) arg0,arg1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return createHolder(arg0,arg1);
    }
}
