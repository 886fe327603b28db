/*
 * Shows a RecyclerView of forecast rows with time, weather, temperature, wind grade and wind
 * direction. setForecasts copies the given entries into the adapter's own list, and null entries
 * bind as blank rows. When the list holds nothing, one row is reported and it binds as a
 * placeholder holder with a fixed message; otherwise every row uses the weather layout.
 * setLocation stores the coordinates and asks the RecyclerView to rebind everything.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MForecast7DayWeatherModel;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private float latitude;
    private float longitude;
    private WeatherSelectListener listener;
    /**
     * The list starts empty, so before setForecasts the count is 1 and that row is the
     * placeholder.
     */
    private ArrayList<MForecast7DayWeatherModel> forecasts;

    public WeatherAdapter(Activity activity) {
        this.activity = activity;
        forecasts = new ArrayList<>();
    }

    public void setForecasts(ArrayList<MForecast7DayWeatherModel> forecast) {
        // Clearing and re-adding keeps the same list object. With 7 forecasts the list becomes 13
        // entries, with real data at positions 3 to 9. With null input it becomes 6 nulls, so
        // after any call the placeholder type no longer occurs.
        forecasts.clear();
        if (forecast != null)
            forecasts.addAll(forecast);
        // 首尾各补三个空项作占位
        forecasts.add(null);
        forecasts.add(null);
        forecasts.add(null);
        forecasts.add(0, null);
        forecasts.add(0, null);
        forecasts.add(0, null);
    }

    public void setLocation(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (forecasts == null) {
            return super.getItemViewType(position);
        }
        // Type -1 marks an empty list, which getItemCount still reports as one row so the
        // placeholder can appear at position 0.
        if (forecasts.size() <= 0) {
            return -1;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.item_no_msg, parent, false));
        } else {
            return new WeatherViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_weather_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type decides the binding: the placeholder gets a fixed message, and weather
        // rows read the entry at this position.
        if (holder instanceof EmptyHolder){
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            emptyHolder.messageView.setText("未获取到天气");
        }else {
            WeatherViewHolder weatherViewHolder = (WeatherViewHolder) holder;
            MForecast7DayWeatherModel forecast = forecasts.get(position);
            if (forecast != null) {
                // Only the time text is guarded. The other fields require the Weather,
                // Temperature, WindGrade and WindDirection parts to be non-null.
                if (!TextUtils.isEmpty(forecast.Time.Value)) {
                    try {
                        String date = formatTime(forecast.Time.Value, "HH:mm");
                        weatherViewHolder.timeView.setText(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                weatherViewHolder.weatherView.setText(forecast.Weather.Value);
                weatherViewHolder.temperatureView.setText(forecast.Temperature.Value);
                // The wind grade is truncated to an int and given the "m/s" suffix, so 3.7 shows
                // as "3m/s".
                weatherViewHolder.windGradeView.setText((int)forecast.WindGrade.Value +"m/s");

                weatherViewHolder.suitView.setText(forecast.WindDirection.Value);

                // All four data fields share the theme text colour.
                int color = activity.getResources().getColor(R.color.theme_text_color);
                weatherViewHolder.weatherView.setTextColor(color);
                weatherViewHolder.temperatureView.setTextColor(color);
                weatherViewHolder.windGradeView.setTextColor(color);
                weatherViewHolder.suitView.setTextColor(color);

            } else {
                // Padding entries clear every field, so a recycled row shows nothing.
                weatherViewHolder.timeView.setText("");
                weatherViewHolder.weatherView.setText("");
                weatherViewHolder.temperatureView.setText("");
                weatherViewHolder.windGradeView.setText("");
                weatherViewHolder.suitView.setText("");
            }
        }

    }

    /**
     * Parses the time as "yyyy-MM-dd HH:mm:ss" and reformats it with the given pattern in the
     * China locale, so a time of 14:30:00 with "HH:mm" gives "14:30". An empty pattern or a null
     * time returns null.
     */
    public static String formatTime(String time, String pattern) throws ParseException {
        if (!TextUtils.isEmpty(pattern) && time != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            Date date = DateUtils.parseDateWithPattern(time, "yyyy-MM-dd HH:mm:ss");
            return sdf.format(date);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (forecasts == null) {
            return 0;
        }
        // An empty list still reports one row so the placeholder can be shown.
        return forecasts.size() > 0 ? forecasts.size() : 1;
    }

    public void setOnWeatherSelectListener(WeatherSelectListener listener) {
        this.listener = listener;
    }

    public interface WeatherSelectListener {
        void onWeatherSelected(String time);
    }

    class WeatherViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView timeView;
        private TextView weatherView;
        private TextView temperatureView;
        private TextView windGradeView;
        private TextView suitView;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeView = (TextView) itemView.findViewById(R.id.wea_time);
            weatherView = (TextView) itemView.findViewById(R.id.wea_weather);
            temperatureView = (TextView) itemView.findViewById(R.id.wea_temperature);
            windGradeView = (TextView) itemView.findViewById(R.id.wea_windgrade);
            suitView = (TextView) itemView.findViewById(R.id.wea_suit4flycond);
        }
    }
}
