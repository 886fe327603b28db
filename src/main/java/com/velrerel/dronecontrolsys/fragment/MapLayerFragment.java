/*
 * Builds a settings panel for the map: a 2D or satellite choice, a keep-screen-on switch, and a
 * set of layer switches grouped in three sections that expand and collapse. Each control takes its
 * starting state from PrefsUtils when the view is built and writes its new value back when the
 * user changes it. It then posts an EventBus event so whatever draws the map can react, since the
 * fragment never touches a map itself. context is set in onCreate and must exist before
 * onCreateView, because every preference call uses it. The keep-screen-on switch drives a
 * PowerManager wake lock, which onDestroyView releases.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.event.MapControllCivilAviationEvent;
import com.velrerel.dronecontrolsys.event.MapControllDefEvent;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.CustomExpandableListView;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener only for the two map-type radio buttons. The switches and
 * section headers use their own anonymous listeners.
 */
public class MapLayerFragment extends Fragment implements View.OnClickListener {

    private CustomExpandableListView expandableList;
    /**
     * Each section pairs a clickable header (the ...Control field) with the body it shows or hides
     * (the ...Layout field) and an arrow icon (the ...Arrow field) that reflects whether the body
     * is open.
     */
    private LinearLayout otherSettingsLayout, restrictedAreaLayout, otherSettingsControl, restrictedAreaControl;
    private ImageView otherArrow, restrictedAreaArrow;

    RadioButton twoDRadio, satelliteRadio;
    Switch screenOnSwitch, nearDeviceSwitch, locationSwitch, airFlySwitch, airPoiSwitch, airThPoiSwitch
            , airLineSwitch, airportBarrierSwitch, airProtectRegSwitch, airLimitSwitch, airDangerousSwitch, airForbiddenSwitch
            , griddingSwitch, temporaryNoFlyZoneSwitch, civilAviationSwitch;

    /**
     * Callback contract that a host hands in through setListener.
     */
    public interface MapLayerListener {
        void onScreenOnChanged(boolean screenOn);

        void onLayerChanged();
    }

    /**
     * Third collapsible section, wired the same way as the other two.
     */
    private LinearLayout coverageControl, coverageLayout;
    private ImageView coverageArrow;


    private MapLayerListener listener;
    Context context;
    /**
     * Tag and extra sent with every layer-switch MapControllDefEvent. Nothing in this class
     * changes them, so those events carry no hint of which switch changed or its new state.
     */
    private String eventTag = "useless";
    private String eventExtra = "useless";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for every PrefsUtils call made by initViews and its listeners, and for the
        // PowerManager lookup in setScreenOn.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maplayer_layout, container, false);
        // Finds the views and restores their saved state before the view is returned, so the panel
        // first appears in its stored configuration.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases a lock still held when the view goes away, so the screen is not kept on after
        // the panel is gone. If the view is rebuilt, initViews applies the saved switch value
        // again and reacquires the lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroyView();
    }


    private void initViews(View view) {
        otherSettingsControl = (LinearLayout) view.findViewById(R.id.ll_other_settings_control);
        otherSettingsLayout = (LinearLayout) view.findViewById(R.id.ll_other_settings);
        otherArrow = (ImageView) view.findViewById(R.id.icon_other_arrowhead);


        restrictedAreaControl = (LinearLayout) view.findViewById(R.id.ll_restrictedarea_control);
        restrictedAreaLayout = (LinearLayout) view.findViewById(R.id.ll_restrictedarea);
        restrictedAreaArrow = (ImageView) view.findViewById(R.id.ic_restrictedarea_arrow);

        coverageControl = (LinearLayout) view.findViewById(R.id.ll_coverage_control);
        coverageLayout = (LinearLayout) view.findViewById(R.id.ll_coverage);
        coverageArrow = (ImageView) view.findViewById(R.id.ic_ll_coverage_arrow);

        otherSettingsControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the section body, showing a down arrow when it is open and an up arrow
                // when it is closed. The starting visibility is not set in code, so it is whatever
                // the layout inflates.
                if (otherSettingsLayout.getVisibility() == View.GONE) {
                    otherSettingsLayout.setVisibility(View.VISIBLE);
                    otherArrow.setImageResource(R.drawable.ic_down_arrow);
                } else {
                    otherSettingsLayout.setVisibility(View.GONE);
                    otherArrow.setImageResource(R.drawable.ic_up_arrow);
                }
            }
        });

        restrictedAreaControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the restricted-area section.
                if (restrictedAreaLayout.getVisibility() == View.GONE) {
                    restrictedAreaLayout.setVisibility(View.VISIBLE);
                    restrictedAreaArrow.setImageResource(R.drawable.ic_down_arrow);
                } else {
                    restrictedAreaLayout.setVisibility(View.GONE);
                    restrictedAreaArrow.setImageResource(R.drawable.ic_up_arrow);
                }
            }
        });

        coverageControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the coverage section.
                if (coverageLayout.getVisibility() == View.GONE) {
                    coverageLayout.setVisibility(View.VISIBLE);
                    coverageArrow.setImageResource(R.drawable.ic_down_arrow);
                } else {
                    coverageLayout.setVisibility(View.GONE);
                    coverageArrow.setImageResource(R.drawable.ic_up_arrow);
                }
            }
        });


        satelliteRadio = (RadioButton) view.findViewById(R.id.rbtnSatellite);
        twoDRadio = (RadioButton) view.findViewById(R.id.rbtn2D);
        screenOnSwitch = (Switch) view.findViewById(R.id.switchScreenOn);
        nearDeviceSwitch = (Switch) view.findViewById(R.id.switch_near_device);
        locationSwitch = (Switch) view.findViewById(R.id.switchLocation);
        airFlySwitch = (Switch) view.findViewById(R.id.switch_air_fly);
        airPoiSwitch = (Switch) view.findViewById(R.id.switch_air_poi);
        airThPoiSwitch = (Switch) view.findViewById(R.id.switch_air_th_poi);
        airLineSwitch = (Switch) view.findViewById(R.id.switch_air_line);

        airportBarrierSwitch = (Switch) view.findViewById(R.id.switch_airport_barrier);
        airProtectRegSwitch = (Switch) view.findViewById(R.id.switch_air_protect_reg);
        airLimitSwitch = (Switch) view.findViewById(R.id.switch_air_limit);
        airDangerousSwitch = (Switch) view.findViewById(R.id.switch_air_dangerous);
        airForbiddenSwitch = (Switch) view.findViewById(R.id.switch_air_forbidden);

        griddingSwitch = (Switch) view.findViewById(R.id.switchGridding);
        temporaryNoFlyZoneSwitch = (Switch) view.findViewById(R.id.switch_temporary_no_fly_zone);
        civilAviationSwitch = (Switch) view.findViewById(R.id.civilAviation);

        // The radios route to this fragment's onClick, which saves the choice and posts the
        // map-type event. setChecked below does not fire a click listener, so restoring the saved
        // choice posts nothing.
        twoDRadio.setOnClickListener(this);
        satelliteRadio.setOnClickListener(this);
        // A stored value of 2 selects satellite. Anything else selects 2D, including the default 0
        // when nothing is saved and the 1 written by the 2D radio.
        int mapType = PrefsUtils.getInt(context, "map_type", 0);
        if (mapType == 2) {
            satelliteRadio.setChecked(true);
        } else {
            twoDRadio.setChecked(true);
        }

        // The saved state is applied before the listener is attached, so restoring it writes
        // nothing back and sends no event. The same order is used for every switch below.
        // setScreenOn is run directly for the restored value.
        screenOnSwitch.setChecked(PrefsUtils.getBoolean(context, "wake_lock_constant", false));
        setScreenOn(screenOnSwitch.isChecked());
        screenOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setScreenOn(isChecked);
                PrefsUtils.putBoolean(context, "wake_lock_constant", isChecked);
            }
        });
        // Defaults to true when nothing is saved, as do most layers below. Gridding, civil
        // aviation and screen-on default to false instead.
        nearDeviceSwitch.setChecked(PrefsUtils.getBoolean(context, "key_near_device", true));
        nearDeviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_near_device", isChecked);
                // The preference is written before the event is posted, so by the time the event
                // goes out the new value is already stored.
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });
        locationSwitch.setChecked(PrefsUtils.getBoolean(context, "map_location_controls_enabled", true));
        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "map_location_controls_enabled", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });

        airFlySwitch.setChecked(PrefsUtils.getBoolean(context, "key_air_fly", true));
        airFlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_air_fly", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });

        airPoiSwitch.setChecked(PrefsUtils.getBoolean(context, "key_air_poi", true));
        airPoiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_air_poi", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });

        airThPoiSwitch.setChecked(PrefsUtils.getBoolean(context, "key_air_th_poi", true));
        airThPoiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_air_th_poi", isChecked);
                Log.i("wan", "switchAirThPoi: 改变了" + isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });

        airLineSwitch.setChecked(PrefsUtils.getBoolean(context, "key_air_line", true));
        airLineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_air_line", isChecked);
                Log.i("wan", "switchAirLine: 改变了" + isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });

        // This switch is stored under key_air_protect_reg. Code that reads this layer's setting
        // has to use that exact string.
        airportBarrierSwitch.setChecked(PrefsUtils.getBoolean(context, "key_air_protect_reg", true));
        airportBarrierSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_air_protect_reg", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });

        // Stored under key_air_protect_jkq. This differs from the key used by the switch above.
        airProtectRegSwitch.setChecked(PrefsUtils.getBoolean(context, "key_air_protect_jkq", true));
        airProtectRegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_air_protect_jkq", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });
        airLimitSwitch.setChecked(PrefsUtils.getBoolean(context, "key_air_limit", true));
        airLimitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_air_limit", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });
        airDangerousSwitch.setChecked(PrefsUtils.getBoolean(context, "key_air_dangerous", true));
        airDangerousSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_air_dangerous", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });
        airForbiddenSwitch.setChecked(PrefsUtils.getBoolean(context, "key_air_forbidden", true));
        airForbiddenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_air_forbidden", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });

        // Off unless it was turned on earlier, because the default here is false.
        griddingSwitch.setChecked(PrefsUtils.getBoolean(context, "key_latlng_gridding", false));
        griddingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_latlng_gridding", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });
        temporaryNoFlyZoneSwitch.setChecked(PrefsUtils.getBoolean(context, "key_temporary_no_fly_zone", true));
        temporaryNoFlyZoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_temporary_no_fly_zone", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventTag, eventExtra));
            }
        });


        // Unlike the other layers, civil aviation passes its own event type to EventBus.getDefault().post, and
        // that event carries the new checked state.
        civilAviationSwitch.setChecked(PrefsUtils.getBoolean(context, "key_civil_aviation", false));
        civilAviationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(context, "key_civil_aviation", isChecked);
                EventBus.getDefault().post(new MapControllCivilAviationEvent(isChecked));
            }
        });
    }



    /**
     * Stores the callback. A later call replaces the previous one, and passing null clears it.
     */
    public void setListener(MapLayerListener listener) {
        this.listener = listener;
    }

    /**
     * Saves the chosen map type and posts a MapControllDefEvent tagged "mapType" whose extra is
     * the type as text. For example, tapping Satellite stores 2 and posts extra "2". If this runs
     * for any other view id, nothing is saved and extra "1" is still posted.
     */
    @Override
    public void onClick(View v) {
        // 1 = 2D map, 2 = satellite map
        int mapType = 1;
        switch (v.getId()) {
            case R.id.rbtnSatellite:
                PrefsUtils.putInt(context, "map_type", 2);
                mapType = 2;
                break;
            case R.id.rbtn2D:
                PrefsUtils.putInt(context, "map_type", 1);
                break;
        }
        EventBus.getDefault().post(new MapControllDefEvent("mapType", mapType + ""));
    }


    /**
     * Created on first use and kept for the fragment's life, so later toggles reuse the same lock.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * When isChecked is true, the lock is acquired. When it is false, the lock is released only if
     * it is held, so calling with false before any acquire does nothing.
     */
    public void setScreenOn(boolean isChecked) {
        if (isChecked) {
            if (wakeLock == null) {
                PowerManager pm = SystemUtils.getPowerManager(context);
                // FULL_WAKE_LOCK keeps the screen on at full brightness while it is held.
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "UCare Lock");
            }
            // Acquired without a timeout, so it stays held until setScreenOn(false) or
            // onDestroyView releases it.
            wakeLock.acquire();
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

}
