/*
 * Lists the points of a custom flight area as latitude and longitude, either in decimal degrees or
 * in degrees, minutes and seconds, with a delete button per row and an optional radius. pointType
 * picks the row layout, and bindItem fills the row according to that layout ID. Tapping a row
 * marks only that point as checked, tells the FlightPointListener and redraws so the checked row
 * turns grey. Both the row click and the delete click act only when a listener is set.
 * roundToSecond and showDms each split a value into whole degrees, minutes and rounded seconds,
 * carrying a rounded 60 into the next unit.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseAdapter;
import com.velrerel.dronecontrolsys.base.BaseViewHolder;
import com.velrerel.dronecontrolsys.bean.MLatLng;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class CreateFlightAdapter extends BaseAdapter<MLatLng> {

    private static final String TAG = "CreateFlightAdapter";
    private Context context2;
    private SparseArray<Boolean> checkedStates;
    /**
     * A showRadius of 1 reveals the radius row; pointType is read again each time a row's layout
     * is chosen.
     */
    private int pointType, showRadius;
    private float radius;
    /**
     * Kept alongside setItems so the click handler can clear every point's check flag.
     */
    private List<MLatLng> points;

    private FlightPointListener flightPointListener;

    public CreateFlightAdapter(Context context, int pointType, int showRadius, float discussDatamRadius) {
        super(context);
        context2 = context;
        this.pointType = pointType;
        this.showRadius = showRadius;
        this.radius = discussDatamRadius;
        checkedStates = new SparseArray<>();
    }

    public void setFlightPointListener(FlightPointListener flightPointListener) {
        this.flightPointListener = flightPointListener;
    }

    public void setPoints(List<MLatLng> points) {
        setItems(points);
        this.points = points;
    }

    @Override
    public int getItemType(MLatLng item, int position) {
        // 20 selects decimal degrees and 10 selects DMS. Any other value falls back to decimal.
        switch (pointType) {
            case 20:
                return R.layout.item_custom_flight;
            case 10:
                return R.layout.item_custom_flight_dms;
            default:
                return R.layout.item_custom_flight;
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, MLatLng point, int itemType, int position) {
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flightPointListener != null) {
                    // Clearing all flags first keeps at most one point checked.
                    for (int i = 0; i < points.size(); i++) {
                        points.get(i).setCheck(false);
                    }
                    point.setCheck(true);
                    flightPointListener.onPointSelected(point);
                    notifyDataSetChanged();
                }
            }
        });
        // Both colours are set because holders are reused.
        if (point.isCheck()) {
            holder.getConvertView().setBackgroundColor(ContextCompat.getColor(context2, R.color.gray_f2f5fa));
        } else {
            holder.getConvertView().setBackgroundColor(ContextCompat.getColor(context2, R.color.white));
        }
        switch (itemType) {
            case R.layout.item_custom_flight:
                // Up to six decimals with HALF_UP rounding and no trailing zeros, so 113.500000
                // shows as 113.5.
                DecimalFormat df = new DecimalFormat("#.######");
                df.setRoundingMode(RoundingMode.HALF_UP);
                TextView latitude = (TextView) holder.getView(R.id.tv_latitude);
                TextView longitude = (TextView) holder.getView(R.id.tv_longitude);
                latitude.setText(df.format(roundToSecond(point.getLatLng().latitude)));
                longitude.setText(df.format(roundToSecond(point.getLatLng().longitude)));
                if (showRadius == 1) {
                    holder.getView(R.id.line).setVisibility(View.VISIBLE);
                    holder.getView(R.id.radius_container).setVisibility(View.VISIBLE);
                    // The radius is cast to int, so 150.7 shows as 150; zero or less leaves the
                    // text as it was.
                    if (radius > 0) {
                        ((TextView) holder.getView(R.id.tv_radius)).setText(String.valueOf((int) radius));
                    }
                }
                holder.setViewClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flightPointListener != null) {
                            flightPointListener.onPointDeleted(point);
                        }
                    }
                });
                break;
            case R.layout.item_custom_flight_dms:
                TextView latitudeDegree = (TextView) holder.getView(R.id.tv_latitude_degree);
                TextView latitudeMinute = (TextView) holder.getView(R.id.tv_latitude_minute);
                TextView latitudeSecond = (TextView) holder.getView(R.id.tv_latitude_second);
                // Latitude and longitude each go through showDms into their own three fields.
                showDms(point.getLatLng().latitude, latitudeDegree, latitudeMinute, latitudeSecond);
                TextView longtitudeDegree = (TextView) holder.getView(R.id.tv_longitude_degree);
                TextView longitudeMinute = (TextView) holder.getView(R.id.tv_longitude_minute);
                TextView longitudeSecond = (TextView) holder.getView(R.id.tv_longitude_second);
                showDms(point.getLatLng().longitude, longtitudeDegree, longitudeMinute, longitudeSecond);
                if (showRadius == 1) {
                    holder.getView(R.id.line).setVisibility(View.VISIBLE);
                    holder.getView(R.id.radius_container).setVisibility(View.VISIBLE);
                    if (radius > 0) {
                        ((TextView) holder.getView(R.id.tv_radius)).setText(String.valueOf((int) radius));
                    }
                }
                holder.setViewClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flightPointListener != null) {
                            flightPointListener.onPointDeleted(point);
                        }
                    }
                });
                break;
        }
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void bindEmpty(EmptyHolder e) {

    }

    // Rounds a decimal degree value to whole seconds and returns it as decimal degrees again
    private double roundToSecond(double source) {
        // Zero and all negative values come back as 0.
        if (source <= 0) {
            return 0.000000;
        }
        int degree = (int) source;
        double degreeD = degree;
        double temp = source - degreeD;
        // Whole degrees need no rounding, so 113.0 returns 113.0.
        if (temp == 0) {
            return degreeD;
        }
        temp = temp * 60;
        int minute = (int) temp;
        // Seconds are rounded, not truncated: 22.999999 gives 59.99994 minutes, so minute is 59
        // and second is round(59.9964) = 60.
        int second = (int) Math.round((temp - minute) * 60);
        // Continuing that example, 60 seconds carries to minute 60, which carries to degree 23, so
        // the result is 23.0.
        if (second == 60) {
            second = 0;
            minute = minute + 1;
        }
        if (minute == 60) {
            minute = 0;
            degree = degree + 1;
        }
        // Rebuilds decimal degrees, so 113 degrees, 30 minutes and 0 seconds gives 113.5.
        double result = degree + (minute + (second / 60D)) / 60;
        return result;
    }

    // Shows a decimal degree value as degree, minute and second texts
    private void showDms(double source, TextView degree, TextView minute, TextView second) {
        // A zero or negative value leaves all three texts as they were.
        if (source <= 0) {
            return;
        }
        int degreeI = (int) source;
        double temp = source - degreeI;
        // These defaults stay in place when the fraction is zero or when a unit carries over.
        String minuteS = "00";
        String secondS = "00";
        if (temp != 0) {
            temp = temp * 60;
            int minuteI = (int) temp;
            int secondI = (int) Math.round((temp - minuteI) * 60);
            // A rounded 60 seconds leaves secondS at 00 and adds one minute.
            if (secondI == 60) {
                minuteI = minuteI + 1;
            } else {
                // Pads to two digits, so 5 becomes 05.
                if (secondI < 10) {
                    secondS = "0" + secondI;
                } else {
                    secondS = "" + secondI;
                }
            }
            // A minute of 60 leaves minuteS at 00 and adds one degree, so 22.999999 shows as 23,
            // 00, 00.
            if (minuteI == 60) {
                degreeI = degreeI + 1;
            } else {
                if (minuteI < 10) {
                    minuteS = "0" + minuteI;
                } else {
                    minuteS = "" + minuteI;
                }
            }
        }
        degree.setText(String.valueOf(degreeI));
        minute.setText(String.valueOf(minuteS));
        second.setText(String.valueOf(secondS));
    }

    public interface FlightPointListener {
        void onPointSelected(MLatLng point);

        void onPointDeleted(MLatLng point);
    }
}
