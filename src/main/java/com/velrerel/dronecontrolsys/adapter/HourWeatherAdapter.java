/*
 * Shows a list of weather models in a RecyclerView, one row per model, with time, icon,
 * temperature, wind and a flying-condition marker. createHolder looks the row views up once and
 * caches them in the holder. bindItem fills each view only when the matching model field is
 * non-null, and it colours a value red when that value's Condition flag is false.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MForecastPer3HourWeatherModel;
import com.velrerel.dronecontrolsys.util.DateUtils;

import java.text.ParseException;
import java.util.List;

public class HourWeatherAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MForecastPer3HourWeatherModel> models;
    private LayoutInflater inflater;


    public HourWeatherAdapter(Context context, List<MForecastPer3HourWeatherModel> models) {

        this.context = context;
        // Built once here and reused by every createHolder call.
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list; getItemCount reads it without a null check, so it must not be
        // null.
        this.models = models;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
        bindItem((WeatherDataViewHolder) arg0, arg1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return createHolder(arg0, arg1);
    }

    public WeatherDataViewHolder createHolder(ViewGroup arg0, int position) {
        // Inflated against the parent without attaching, so the item root gets layout parameters
        // suited to the RecyclerView, which does the attaching itself.
        View view = inflater.inflate(R.layout.item_weather_48hours, arg0, false);
        WeatherDataViewHolder holder = new WeatherDataViewHolder(view);
        holder.timeText = (TextView) view.findViewById(R.id.id_time);
        holder.weatherIcon = (ImageView) view.findViewById(R.id.id_weather_icon);
        holder.temperatureText = (TextView) view.findViewById(R.id.id_temperature_hours);
        holder.windDirectionText = (TextView) view.findViewById(R.id.id_wind_info);
        holder.windGradeText = (TextView) view.findViewById(R.id.id_wind_info_grade);
        holder.conditionView = (View) view.findViewById(R.id.id_condition_show);
        return holder;
    }


    public void bindItem(WeatherDataViewHolder holder, int position) {
        if (models == null || models.get(position) == null) {
            return;
        }
        MForecastPer3HourWeatherModel model = models.get(position);
        if (model.Time != null) {
            try {
                // Time.Value is parsed and rewritten as hours and minutes. On a ParseException the
                // trace is printed and the time text is not changed.
                String time = DateUtils.convertCompactDateTimeTo(model.Time.Value, "HH:mm");
                holder.timeText.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (model.Weather != null) {
            if (model.Weather.IconUrl != null) {
                // Glide loads the URL asynchronously and center-crops the image into the icon
                // view.
                Glide.with(context).load(model.Weather.IconUrl).centerCrop().into(holder.weatherIcon);
            }

        }
        if (model.Temperature != null) {
            holder.temperatureText.setText(model.Temperature.Value + "°");
            // A true Condition keeps the temperature white; false switches it to the unsuited red.
            holder.temperatureText.setTextColor(model.Temperature.Condition == true ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.red_weather_unsuited));
        }
        if (model.WindDirection != null) {
            holder.windDirectionText.setText(model.WindDirection.Value);
        }
        if (model.WindGrade != null) {
            holder.windGradeText.setText(model.WindGrade.Value + "级");
            // The grade value gets a fixed suffix; a true Condition draws it in translucent white,
            // false in the unsuited red.
            holder.windGradeText.setTextColor(model.WindGrade.Condition == true ? ContextCompat.getColor(context, R.color.white_tran20) : ContextCompat.getColor(context, R.color.red_weather_unsuited));
        }
        // the marker is shown only when the hour is not suitable for flying
        if (model.Suit4FlyCond != null) {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout stays the
            // same whether the hour is suitable or not.
            holder.conditionView.setVisibility(model.Suit4FlyCond.Value ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class WeatherDataViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView temperatureText;
        ImageView weatherIcon;
        TextView windDirectionText;
        TextView windGradeText;
        View conditionView;

        public WeatherDataViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
