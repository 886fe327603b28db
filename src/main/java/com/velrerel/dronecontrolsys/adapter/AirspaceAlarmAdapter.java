/*
 * Fills each alarm row with a flight's ID, height and estimated time until it reaches the user's
 * location. Callers pass the flight list with setFlights and the user's point with setLocation,
 * and neither setter notifies the RecyclerView. onCreateViewHolder looks up every TextView once
 * and stores it on the holder. onBindViewHolder takes the straight-line distance from the stored
 * location to the flight and divides it by the flight's speed. Fixed texts placed around the bound
 * values make each row read as one sentence.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MAgentFlyParam;
import com.velrerel.dronecontrolsys.util.DateUtils;

import java.util.ArrayList;

public class AirspaceAlarmAdapter extends RecyclerView.Adapter<AirspaceAlarmAdapter.WeatherDataViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setFlights is called; until then getItemCount reports zero and binding returns
     * early.
     */
    private ArrayList<MAgentFlyParam> flights;
    private LatLng location;

    public AirspaceAlarmAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setFlights(ArrayList<MAgentFlyParam> flights) {
        this.flights = flights;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    @Override
    public WeatherDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_airspace_alarm, parent, false);
        WeatherDataViewHolder holder = new WeatherDataViewHolder(view);
        holder.flightIdView = (TextView) view.findViewById(R.id.tv_alarm_flight);
        holder.heightView = (TextView) view.findViewById(R.id.tv_alarm_height);
        holder.speedView = (TextView) view.findViewById(R.id.tv_alarm_speed);
        holder.prefixView = (TextView) view.findViewById(R.id.tv_h);
        holder.infixView = (TextView) view.findViewById(R.id.tv_d);
        holder.afterView = (TextView) view.findViewById(R.id.tv_hou);
        holder.arrivalView = (TextView) view.findViewById(R.id.tv_dao);
        return holder;
    }

    @Override
    public void onBindViewHolder(WeatherDataViewHolder holder, int position) {
        // A null entry returns before any text is set, so the recycled row keeps whatever it
        // showed before.
        if (flights == null || flights.get(position) == null) {
            return;
        }
        MAgentFlyParam flight = flights.get(position);
        LatLng flightPosition = new LatLng(flight.getLat(), flight.getLon());
        // Distance in metres as returned by AMapUtils; for example, 1000 m at 36 km/h (10 m/s
        // after dividing by 3.6) gives 100 seconds.
        double distance = AMapUtils.calculateLineDistance(location, flightPosition);
        //速度是千米每小时，需要转换为米每秒
        double arrivalTimeSeconds = distance / (Double.valueOf(flight.Speed) / 3.6);
        holder.flightIdView.setText(flight.FlyID);
        // The height is cast to int, so 120.9 shows as 120m.
        holder.heightView.setText(((int) flight.Height) + "m");
        // speedView shows the arrival duration, not the speed.
        holder.speedView.setText(DateUtils.formatDurationShort(arrivalTimeSeconds));
        holder.prefixView.setText("航班在");
        holder.infixView.setText("的高空飞行，预计");
        holder.afterView.setText("后");
        holder.arrivalView.setText("到达您所在的位置");
    }

    @Override
    public int getItemCount() {
        return flights == null ? 0 : flights.size();
    }

    public static class WeatherDataViewHolder extends RecyclerView.ViewHolder {
        TextView flightIdView, heightView, speedView;
        TextView prefixView, infixView, afterView, arrivalView;

        public WeatherDataViewHolder(View itemView) {
            super(itemView);
        }
    }
}
