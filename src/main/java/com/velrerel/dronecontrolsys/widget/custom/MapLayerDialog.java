/*
 * A side popup panel of map display settings. initView inflates the layout and restores every
 * radio button and switch from PrefsUtils. It then attaches listeners that write each change back
 * to the same preference key and post an EventBus event. Three header rows collapse and expand
 * their sections. Map type is chosen through two radio buttons with click listeners, handled in
 * onClick. The keep-screen-on switch also drives a wake lock held by setKeepScreenOn. The rest of
 * the app sees this state only through the stored preferences and the posted events.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Switch;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.event.MapControllCivilAviationEvent;
import com.velrerel.dronecontrolsys.event.MapControllDefEvent;
import com.velrerel.dronecontrolsys.util.MapViewHelper;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

public class MapLayerDialog extends PopupWindow implements View.OnClickListener {
    private LayerListener layerListener;
    /**
     * Kept from initView and used for every preference read and write, and to reach the
     * PowerManager for the wake lock.
     */
    private Context context;

    RadioButton satelliteRadio, radio2D;
    Switch screenOnSwitch, nearDeviceSwitch, locationSwitch,
            airFlySwitch,
            airPoiSwitch,
            airThPoiSwitch,
            airLineSwitch,
            airportBarrierSwitch,
            airProtectRegSwitch,
            airLimitSwitch,
            airDangerousSwitch,
            airForbiddenSwitch,
            griddingSwitch,
            //临时禁飞区
            temporaryNoFlySwitch,
            civilAviationSwitch;
    /**
     * Three collapsible sections, each made of a clickable control row and the content layout it
     * shows or hides; the matching arrow icons are declared next.
     */
    private LinearLayout otherSettingsLayout, otherSettingsControl, restrictedAreaLayout, restrictedAreaControl, coverageControl, coverageLayout;
    private ImageView otherArrow, restrictedAreaArrow, coverageArrow;
    /**
     * Created lazily by the first setKeepScreenOn(true) and reused after that; null until then.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Sent unchanged in every MapControllDefEvent posted by the switches, so the event says
     * neither which switch changed nor its new value. That state exists only in the preference
     * written just before each post.
     */
    private String eventKey = "useless";
    private String eventValue = "useless";

    /**
     * Builds the whole panel during construction, so the popup can be shown as soon as the
     * constructor returns.
     */
    public MapLayerDialog(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.ChooseMorePopWindowStyle);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        // Inflated without a parent; it becomes the popup's content only at the end of initView,
        // after all listeners are attached.
        View view = View.inflate(context, R.layout.fragment_maplayer_layout, null);
        otherSettingsControl = view.findViewById(R.id.ll_other_settings_control);
        otherSettingsLayout = view.findViewById(R.id.ll_other_settings);
        otherArrow = (ImageView) view.findViewById(R.id.icon_other_arrowhead);
        restrictedAreaControl = view.findViewById(R.id.ll_restrictedarea_control);
        restrictedAreaLayout = view.findViewById(R.id.ll_restrictedarea);
        restrictedAreaArrow = (ImageView) view.findViewById(R.id.ic_restrictedarea_arrow);

        coverageControl = view.findViewById(R.id.ll_coverage_control);
        coverageLayout = view.findViewById(R.id.ll_coverage);
        coverageArrow = (ImageView) view.findViewById(R.id.ic_ll_coverage_arrow);

        // Only GONE counts as collapsed: a GONE section becomes VISIBLE with the down arrow, and
        // any other visibility becomes GONE with the up arrow. The two sections below follow the
        // same rule.
        otherSettingsControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
                if (coverageLayout.getVisibility() == View.GONE) {
                    coverageLayout.setVisibility(View.VISIBLE);
                    coverageArrow.setImageResource(R.drawable.ic_down_arrow);
                } else {
                    coverageLayout.setVisibility(View.GONE);
                    coverageArrow.setImageResource(R.drawable.ic_up_arrow);
                }
            }
        });
        // These casts assume each id names a RadioButton or Switch in the layout; a mismatch
        // throws ClassCastException during construction.
        satelliteRadio = (RadioButton) view.findViewById(R.id.rbtnSatellite);
        radio2D = (RadioButton) view.findViewById(R.id.rbtn2D);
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

        temporaryNoFlySwitch = (Switch) view.findViewById(R.id.switch_temporary_no_fly_zone);
        civilAviationSwitch = view.findViewById(R.id.civilAviation);


        // The radio buttons use click listeners rather than checked-change listeners, so the
        // setChecked calls just below restore the saved type without posting anything. Only a user
        // tap reaches onClick.
        radio2D.setOnClickListener(this);
        satelliteRadio.setOnClickListener(this);

        //Map type radio button
        if (PrefsUtils.getInt(this.context, "map_type", 0) == 2) {
            // A stored map_type of 2 selects satellite; a stored 1, or the default 0 when nothing
            // is stored, selects 2D.
            satelliteRadio.setChecked(true);
        } else {
            radio2D.setChecked(true);
        }

        //Set Screen On Switch
        screenOnSwitch.setChecked(PrefsUtils.getBoolean(this.context, "wake_lock_constant", false));
        // Each switch is set from its preference before its listener is attached, so restoring the
        // saved state rewrites no preference, posts no event and acquires no wake lock. Here the
        // wake lock changes first and the choice is stored after; this switch posts no event.
        screenOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setKeepScreenOn(isChecked);
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "wake_lock_constant", isChecked);
            }
        });

        //Near device
        nearDeviceSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_near_device", true));
        // Like the switches below, this writes the new state to its preference key and then posts
        // the fixed MapControllDefEvent. The default when nothing is stored is true, except for
        // gridding, screen-on and civil aviation, which default to false.
        nearDeviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_near_device", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //Set location switch
        locationSwitch.setChecked(PrefsUtils.getBoolean(this.context, "map_location_controls_enabled", true));
        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "map_location_controls_enabled", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        airFlySwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_air_fly", true));
        airFlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_air_fly", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //airport
        airPoiSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_air_poi", true));
        airPoiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_air_poi", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        airThPoiSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_air_th_poi", true));
        airThPoiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_air_th_poi", isChecked);
                Log.i("dev", "switchAirThPoi: 改变了" + isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //Flight route
        airLineSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_air_line", true));
        airLineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_air_line", isChecked);
                Log.i("dev", "switchAirLine: 改变了" + isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //airport barrier
        airportBarrierSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_air_protect_reg", true));
        // Stored under key_air_protect_reg; the protect-region switch that follows stores under
        // key_air_protect_jkq.
        airportBarrierSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_air_protect_reg", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        airProtectRegSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_air_protect_jkq", true));
        airProtectRegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_air_protect_jkq", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //limit area
        airLimitSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_air_limit", true));
        airLimitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_air_limit", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //danger area
        airDangerousSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_air_dangerous", true));
        airDangerousSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_air_dangerous", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //forbidden area
        airForbiddenSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_air_forbidden", true));
        airForbiddenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_air_forbidden", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //gridding
        griddingSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_latlng_gridding", false));
        griddingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_latlng_gridding", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //temporary no fly zone
        temporaryNoFlySwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_temporary_no_fly_zone", true));
        temporaryNoFlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_temporary_no_fly_zone", isChecked);
                EventBus.getDefault().post(new MapControllDefEvent(eventKey, eventValue));
            }
        });

        //Civil aviation
        civilAviationSwitch.setChecked(PrefsUtils.getBoolean(this.context, "key_civil_aviation", false));
        // Unlike the other switches, this posts MapControllCivilAviationEvent carrying the new
        // checked state, so the event holds the value directly.
        civilAviationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(MapLayerDialog.this.context, "key_civil_aviation", isChecked);
                EventBus.getDefault().post(new MapControllCivilAviationEvent(isChecked));
            }
        });
        // The content is set only after every listener is wired. The popup is told of touches
        // outside its window, is 260 dp wide (converted to pixels by MapViewHelper) and spans its
        // parent's full height.
        setAnimationStyle(R.style.PopupWindowAnimation);
        setContentView(view);
        setOutsideTouchable(true);
        setWidth(MapViewHelper.dpToPx(this.context, 260.0F));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Turning on creates the FULL_WAKE_LOCK once and acquires it with no timeout, so it stays held
     * until released here. Turning off releases only when the lock exists and is held, so a false
     * call before any true call does nothing.
     */
    public void setKeepScreenOn(boolean isTrue) {
        if (isTrue) {
            if (wakeLock == null) {
                wakeLock = SystemUtils.getPowerManager(context).newWakeLock(PowerManager.FULL_WAKE_LOCK, "UCare Lock");
            }
            wakeLock.acquire();
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public void setLayerListener(LayerListener layerListener) {
        this.layerListener = layerListener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Maps the tapped radio button to a map type and stores it so initView restores it next time.
     * It then posts the type as text: tapping satellite stores 2 and posts
     * MapControllDefEvent("mapType", "2"). Any other view id stores nothing but still posts type
     * 1.
     */
    @Override
    public void onClick(View v) {
        int mapType;
        switch (v.getId()) {
            case R.id.rbtnSatellite:
                // The assignment inside the call keeps mapType equal to the stored value for the
                // post below.
                PrefsUtils.putInt(context, "map_type", mapType = 2);
                break;
            case R.id.rbtn2D:
                PrefsUtils.putInt(context, "map_type", mapType = 1);
                break;
            default:
                mapType = 1;
                break;
        }
        // mapType + "" turns the int into its decimal text, e.g. 1 becomes "1".
        EventBus.getDefault().post(new MapControllDefEvent("mapType", mapType + ""));
    }

    public interface LayerListener {

        void onRefresh();

        void onScreenOnChanged(boolean isChecked);
    }
}
