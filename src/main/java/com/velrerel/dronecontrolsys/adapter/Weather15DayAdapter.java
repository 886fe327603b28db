/*
 * Binds a RecyclerView of daily forecast cards. Each card shows a month/day date, a weather icon
 * loaded by Glide, high and low temperatures, and the wind direction and grade. Each field is
 * filled only when its part of the model is present. The temperature and wind colours switch to
 * the unsuited red whenever the model's Condition flag is false. View lookups happen once per
 * holder in onCreateViewHolder, so binding only sets data.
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

public class Weather15DayAdapter extends RecyclerView.Adapter<Weather15DayAdapter.WeatherDataViewHolder> {

    private List<MForecastPer3HourWeatherModel> forecasts;
    private Context context;
    private LayoutInflater inflater;

    public Weather15DayAdapter(Context context, List<MForecastPer3HourWeatherModel> forecasts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.forecasts = forecasts;
    }


    @Override
    public WeatherDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false keeps the card's layout parameters
        // and leaves attachment to the RecyclerView.
        View view = inflater.inflate(R.layout.item_15day_weather, parent, false);
        WeatherDataViewHolder viewHolder = new WeatherDataViewHolder(view);

        viewHolder.dateView = (TextView) view.findViewById(R.id.tv_day_date);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.ic_day_weather);
        viewHolder.highTempView = (TextView) view.findViewById(R.id.tv_day_height_p);
        viewHolder.lowTempView = (TextView) view.findViewById(R.id.tv_day_height_l);

        viewHolder.windDirectionView = (TextView) view.findViewById(R.id.tv_day_wind_direct);
        viewHolder.windSpeedView = (TextView) view.findViewById(R.id.tv_day_wind_speed);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WeatherDataViewHolder holder, int position) {
        // A null list or null entry returns before touching the holder, leaving the views as they
        // were.
        if (forecasts == null || forecasts.get(position) == null)
            return;

        MForecastPer3HourWeatherModel model = forecasts.get(position);
        if (model.Time != null) {
            String date = null;
            try {
                // The time value is reformatted to month/day. If it cannot be parsed, the stack
                // trace is printed and the date text keeps its previous content.
                date = DateUtils.convertDateTo(model.Time.Value, "MM/dd");
                holder.dateView.setText(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (model.Weather != null && model.Weather.IconUrl != null) {
            Glide.with(context).load(model.Weather.IconUrl).centerCrop().into(holder.iconView);
        }

        if (model.Temperature != null) {
            // The cast truncates, so a maximum of 27.8 shows as "27°".
            holder.highTempView.setText((int) model.Temperature.MaxValue + "°");
            holder.lowTempView.setText((int) model.Temperature.MinValue + "°");
            // When Condition is true the high shows in yellow and the low in blue; when it is
            // false both show in red.
            holder.highTempView.setTextColor(model.Temperature.Condition ? ContextCompat.getColor(context, R.color.yellow_ffb606) : ContextCompat.getColor(context, R.color.red_weather_unsuited));
            holder.lowTempView.setTextColor(model.Temperature.Condition ? ContextCompat.getColor(context, R.color.blue_c25ff1) : ContextCompat.getColor(context, R.color.red_weather_unsuited));
        }

        // The direction is shown only when the grade object exists as well.
        if (model.WindDirection != null && model.WindGrade != null) {
            holder.windDirectionView.setText(model.WindDirection.Value);
        }

        if (model.WindGrade != null && model.WindGrade.Value != null) {
            // The grade value is followed by the level suffix, so grade 3 reads "3级".
            holder.windSpeedView.setText(model.WindGrade.Value + "级");
        }
        if (model.WindGrade != null) {
            // The grade text is white when Condition is true and red otherwise.
            holder.windSpeedView.setTextColor(model.WindGrade.Condition ? ContextCompat.getColor(context,R.color.white): ContextCompat.getColor(context, R.color.red_weather_unsuited));
        }
    }


    @Override
    public int getItemCount() {

        return forecasts.size();
    }

    public static class WeatherDataViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        ImageView iconView;
        TextView highTempView;
        TextView lowTempView;

        //风向
        TextView windDirectionView;
        //风速
        TextView windSpeedView;

        public WeatherDataViewHolder(View itemView) {
            super(itemView);
        }
    }
}
