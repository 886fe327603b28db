/*
 * Shows a forecast list in a RecyclerView, one row per MForecast7DayWeatherModel, with a single
 * placeholder row when the list is empty. setForecasts supplies the data and setTimeRange an
 * optional start and end time. During binding, each row's time is reduced to HH:mm by formatTime
 * and compared with both ends of the range through DateUtils.compareTime. Those results choose the
 * row background. When a start time is set, each field's text is red if its Condition flag is
 * false and black or white otherwise.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.app.Activity;
import android.graphics.Color;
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
import java.util.Locale;

public class SearchWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Starts as an empty list, and setForecasts replaces it only with a non-null list, so a fresh
     * adapter shows the single empty row.
     */
    private ArrayList<MForecast7DayWeatherModel> forecasts = new ArrayList<>();
    private OnWeatherSelectListener listener;

    /**
     * Compared as strings against each row's HH:mm text by DateUtils.compareTime; while startTime
     * is null no row gets the white background and no condition colors are applied.
     */
    private String startTime, endTime;

    public SearchWeatherAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the given list by reference and ignores null; it does not notify the RecyclerView, so
     * the caller must trigger a refresh for the change to show.
     */
    public void setForecasts(ArrayList<MForecast7DayWeatherModel> forecasts) {
        if (forecasts != null) {
            this.forecasts = forecasts;
        }
    }

    public void setTimeRange(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public int getItemViewType(int position) {
        if (forecasts == null) {
            return super.getItemViewType(position);
        } else if (forecasts.size() <= 0) {
            return -1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new EmptyHolder(LayoutInflater.from(activity).inflate(R.layout.item_no_msg, parent, false));
        } else {
            return new WeatherViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_search_weather_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).messageView.setText("未获取到天气");
        } else {
            WeatherViewHolder weatherViewHolder = (WeatherViewHolder) holder;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) weatherViewHolder.rootView.getLayoutParams();
            weatherViewHolder.rootView.setLayoutParams(layoutParams);
            final MForecast7DayWeatherModel weatherModel = forecasts.get(position);
            if (weatherModel != null) {
                // Both stay -1 when the time is empty, fails to parse or no range is set, which
                // sends the row to the gray background.
                int time = -1;
                int leftTime = -1;

                if (!TextUtils.isEmpty(weatherModel.Time.Value)) {
                    try {
                        String text = formatTime(weatherModel.Time.Value, "HH:mm");
                        weatherViewHolder.timeView.setText(text);
                        if (startTime != null) {
                            time = DateUtils.compareTime(startTime, text);
                            leftTime = DateUtils.compareTime(endTime, text);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                //中间的颜色不同
                if (time == 0 && leftTime == 1) {
                    weatherViewHolder.rootView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                } else {
                    weatherViewHolder.rootView.setBackgroundColor(activity.getResources().getColor(R.color.gray_797F8A));
                }
                weatherViewHolder.weatherView.setText(weatherModel.Weather.Value);
                weatherViewHolder.temperatureView.setText(weatherModel.Temperature.Value + "℃");
                weatherViewHolder.windSpeedView.setText(weatherModel.WindGrade.Value + "级");
                weatherViewHolder.windDirectionView.setText(weatherModel.WindDirection.Value);

                if (startTime != null) {
                    applyTextColor(weatherViewHolder.weatherView, weatherModel.Weather.Condition, time);
                    applyTextColor(weatherViewHolder.timeView, weatherModel.Time.Condition, time);
                    applyTextColor(weatherViewHolder.temperatureView, weatherModel.Temperature.Condition, time);
                    applyTextColor(weatherViewHolder.windSpeedView, weatherModel.WindGrade.Condition, time);
                    applyTextColor(weatherViewHolder.windDirectionView, weatherModel.WindDirection.Condition, time);
                }
            }
        }
    }


    /**
     * For example, condition true with time 0 gives black, condition true with time -1 gives
     * white, and condition false gives red whatever time is.
     */
    private void applyTextColor(TextView tv, boolean condition, int time) {
        tv.setTextColor(condition ? (time == 0 ? Color.BLACK : Color.WHITE) : Color.RED);
    }

    /**
     * Returns null for a null input or an empty pattern; otherwise the input must follow
     * yyyy-MM-dd HH:mm:ss, and a value whose time part is 14:30:00, formatted with HH:mm, gives
     * 14:30.
     */
    public static String formatTime(String str, String pattern) throws ParseException {
        if (TextUtils.isEmpty(pattern) || str == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        return formatter.format(DateUtils.parseDateWithPattern(str, "yyyy-MM-dd HH:mm:ss"));
    }


    @Override
    public int getItemCount() {
        if (forecasts == null) {
            return 0;
        }
        return forecasts.size() > 0 ? forecasts.size() : 1;
    }

    public void setOnWeatherSelectListener(OnWeatherSelectListener listener) {
        this.listener = listener;
    }

    class WeatherViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView timeView;
        private TextView weatherView;
        private TextView temperatureView;
        private TextView windSpeedView;
        private TextView windDirectionView;
        private TextView extraView;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            timeView = itemView.findViewById(R.id.wea_time);
            weatherView = itemView.findViewById(R.id.wea_weather);
            temperatureView = itemView.findViewById(R.id.wea_temperature);
            windSpeedView = itemView.findViewById(R.id.wea_speed);
            windDirectionView = itemView.findViewById(R.id.wea_direction);
        }
    }

    public interface OnWeatherSelectListener {
        void onSelect(String time);
    }
}
