/*
 * Renders a horizontal strip of daily forecasts, one item per MForecast7DayWeatherModel. Each item
 * shows the weekday, a short date, a weather icon, humidity, wind and a warning view when the day
 * is unsuited to flying. A WeatherLineView draws each day's minimum and maximum temperatures
 * inside the fixed range given at construction. Neighbouring days are averaged so that adjacent
 * items' curve segments meet at the same point.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MForecast7DayWeatherModel;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.widget.custom.WeatherLineView;

import java.text.ParseException;
import java.util.List;

public class WeaDataAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Must be non-null: getItemCount reads its size directly.
     */
    private List<MForecast7DayWeatherModel> forecasts;

    /**
     * Lower and upper temperature bounds passed to every line view, so all items share one
     * vertical scale.
     */
    private int rangeMin;

    private int rangeMax;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((WeatherDataViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWeatherViewHolder(parent, viewType);
    }

    public WeaDataAdapter(Context context, List<MForecast7DayWeatherModel> data, int min, int max) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        forecasts = data;
        rangeMin = min;
        rangeMax = max;
    }

    /**
     * Views are found by id once per holder, so binding only sets their values.
     */
    public WeatherDataViewHolder createWeatherViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.activity_test_we, parent, false);
        WeatherDataViewHolder viewHolder = new WeatherDataViewHolder(v);

        viewHolder.dayView = (TextView) v.findViewById(R.id.id_7_day);
        viewHolder.dateView = (TextView) v.findViewById(R.id.id_7_day_data);
        viewHolder.iconView = (ImageView) v.findViewById(R.id.iv_7day_height);
        viewHolder.lineView = (WeatherLineView) v.findViewById(R.id.wea_line);
        viewHolder.humidityView = (TextView) v.findViewById(R.id.id_7day_percentage);
        viewHolder.windDirectionView = (TextView) v.findViewById(R.id.id_7day_wind_direction);
        viewHolder.windSpeedView = (TextView) v.findViewById(R.id.id_7day_wind_speed);
        // Kept as a plain View, since only its visibility is changed.
        viewHolder.conditionView = v.findViewById(R.id.is_condition);

        return viewHolder;
    }

    public void bindViewHolder(WeatherDataViewHolder viewHolder, int position) {
        context.getResources();
        MForecast7DayWeatherModel model = forecasts.get(position);

        viewHolder.dayView.setText(DateUtils.getWeekdayName(model.Time.Value));

        try {
            // Converts the compact date-time value to month and day; if parsing fails, the holder
            // keeps its previous date.
            String date = DateUtils.convertCompactDateTimeTo(model.Time.Value, "MM/dd");
            viewHolder.dateView.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // With no icon URL, the image from the holder's previous day remains.
        if (model.Weather.IconUrl != null) {
            Glide.with(context).load(model.Weather.IconUrl).centerCrop().into(viewHolder.iconView);
        }

        // The warning is shown only when the day does not suit flying.
        viewHolder.conditionView.setVisibility(model.Suit4FlyCond.Value ? View.INVISIBLE : View.VISIBLE);
        viewHolder.lineView.setRange(rangeMin, rangeMax, model.Temperature.Condition);
        viewHolder.humidityView.setText(model.Humidity.Value);

        // each curve point: midpoint to the previous day, this day, midpoint to the next day
        float min[] = new float[3];
        // Example: neighbouring minimums of 10 and 20 around a day at 14 give min = {12, 14, 17}.
        float max[] = new float[3];
        min[1] = (float) model.Temperature.MinValue;
        max[1] = (float) model.Temperature.MaxValue;

        // The first day has no left neighbour, so slot 0 is set to 0.
        if (position <= 0) {
            min[0] = 0;
            max[0] = 0;
        } else {
            MForecast7DayWeatherModel prev = forecasts.get(position - 1);
            min[0] = (float) ((prev.Temperature.MinValue + model.Temperature.MinValue) / 2.0);
            max[0] = (float) ((prev.Temperature.MaxValue + model.Temperature.MaxValue) / 2.0);
        }

        // The last day has no right neighbour, so slot 2 is set to 0.
        if (position >= forecasts.size() - 1) {
            min[2] = 0;
            max[2] = 0;
        } else {
            MForecast7DayWeatherModel next = forecasts.get(position + 1);
            min[2] = (float) ((model.Temperature.MinValue + next.Temperature.MinValue) / 2.0);
            max[2] = (float) ((model.Temperature.MaxValue + next.Temperature.MaxValue) / 2.0);
        }

        // An empty direction leaves the previous text of a recycled holder.
        if (!TextUtils.isEmpty(model.WindDirection.Value)) {
            viewHolder.windDirectionView.setText(model.WindDirection.Value);
        }

        // The wind grade is truncated to a whole number before the unit is appended. It is shown
        // in white when suited and in red otherwise.
        viewHolder.windSpeedView.setText(((int) model.WindGrade.Value) + "级");
        viewHolder.windSpeedView.setTextColor(ContextCompat.getColor(context, model.WindGrade.Condition ? R.color.white : R.color.red_weather_unsuited));

        // setRange is called earlier in this method, so the points are drawn against the range
        // already set.
        viewHolder.lineView.setData(min, max, model.Temperature.Condition);
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }

    public static class WeatherDataViewHolder extends RecyclerView.ViewHolder {
        TextView dayView;
        TextView dateView;
        TextView humidityView;
        TextView windDirectionView;
        TextView windSpeedView;
        ImageView iconView;
        View conditionView;
        WeatherLineView lineView;

        public WeatherDataViewHolder(View itemView) {
            super(itemView);
        }
    }
}
