/*
 * Map settings screen with a map type choice, a keep-screen-on switch and a set of map layer
 * switches; each control is read from preferences and written straight back. initViews restores
 * every control before attaching its listener, so opening the screen writes nothing. The map type
 * is stored as 1 for 2D or 2 for satellite, by the radio clicks handled in onClick. The
 * keep-screen-on switch also drives a wake lock held by this activity: setWakeLockEnabled acquires
 * and releases it, and onDestroy always asks for release.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is itself the click listener, so both map-type radio buttons share the onClick
 * handler below.
 */
public class MeSettingsMapActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.rbtn2D)
    private RadioButton twoDRadio;
    @ViewInject(R.id.rbtnSatellite)
    private RadioButton satelliteRadio;
    @ViewInject(R.id.switchScreenOn)
    private Switch screenOnSwitch;
    /**
     * Created on the first enable and kept for the rest of the activity's life.
     */
    private PowerManager.WakeLock wakeLock;
    @ViewInject(R.id.switch_near_device)
    private Switch nearDeviceSwitch;
    @ViewInject(R.id.switchLocation)
    private Switch locationSwitch;
    @ViewInject(R.id.switch_air_fly)
    private Switch airFlySwitch;
    @ViewInject(R.id.switch_air_poi)
    private Switch airPoiSwitch;
    @ViewInject(R.id.switch_air_th_poi)
    private Switch airThPoiSwitch;
    @ViewInject(R.id.switch_air_line)
    private Switch airLineSwitch;
    @ViewInject(R.id.switch_air_protect_reg)
    private Switch airProtectRegSwitch;
    @ViewInject(R.id.switch_air_limit)
    private Switch airLimitSwitch;
    @ViewInject(R.id.switchGridding)
    private Switch griddingSwitch;
    @ViewInject(R.id.switch_temporary_no_fly_zone)
    private Switch temporaryNoFlySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_settings_map);
        x.view().inject(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the lock does not outlive the screen.
        // setWakeLockEnabled(false) does nothing when no lock was created or it is not held.
        setWakeLockEnabled(false);
        super.onDestroy();
    }

    private void initViews() {
        titleText.setText(getString(R.string.me_map_settings));
        // Only a stored 2 selects satellite. The default 0, a stored 1 or any other value checks
        // 2D.
        if (PrefsUtils.getInt(MeSettingsMapActivity.this, "map_type", 0) == 2) {
            satelliteRadio.setChecked(true);
        } else {
            twoDRadio.setChecked(true);
        }
        // Radio clicks, not checked-change events, save the type, so the setChecked calls above
        // store nothing.
        twoDRadio.setOnClickListener(this);
        satelliteRadio.setOnClickListener(this);
        // Restoring a saved true only checks the switch. No lock is taken until the switch is
        // toggled while this screen is open, and the saved value alone does not keep the screen on
        // here.
        screenOnSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "wake_lock_constant", false));
        screenOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The lock is changed before the preference is written; both happen on every
                // toggle.
                setWakeLockEnabled(b);
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "wake_lock_constant", b);
            }
        });

        // This switch and the seven after it, through key_air_limit, default to on when no value
        // has been saved.
        nearDeviceSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "key_near_device", true));
        nearDeviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each layer switch only stores its value under its own key; this screen takes no
                // other action on it.
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "key_near_device", b);
            }
        });
        locationSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "map_location_controls_enabled", true));
        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "map_location_controls_enabled", b);
            }
        });
        airFlySwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "key_air_fly", true));
        airFlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "key_air_fly", b);
            }
        });
        airPoiSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "key_air_poi", true));
        airPoiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "key_air_poi", b);
            }
        });
        airThPoiSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "key_air_th_poi", true));
        airThPoiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "key_air_th_poi", b);
            }
        });
        airLineSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "key_air_line", true));
        airLineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "key_air_line", b);
            }
        });
        airProtectRegSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "key_air_protect_reg", true));
        airProtectRegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "key_air_protect_reg", b);
            }
        });
        airLimitSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "key_air_limit", true));
        airLimitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "key_air_limit", b);
            }
        });
        // The gridding switch and the temporary no-fly switch default to off, unlike the eight
        // above.
        griddingSwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "key_latlng_gridding", false));
        griddingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "key_latlng_gridding", b);
            }
        });
        temporaryNoFlySwitch.setChecked(PrefsUtils.getBoolean(MeSettingsMapActivity.this, "key_temporary_no_fly_zone", false));
        temporaryNoFlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtils.putBoolean(MeSettingsMapActivity.this, "key_temporary_no_fly_zone", b);
            }
        });

    }

    @Event({R.id.iv_back})
    private void onViewClick(View view) {
        // Only iv_back is bound to this handler, so every call goes back.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two radio buttons are ignored. The activity is registered as click
        // listener only on those two.
        switch (view.getId()) {
            case R.id.rbtn2D:
                PrefsUtils.putInt(MeSettingsMapActivity.this, "map_type", 1);
                break;
            case R.id.rbtnSatellite:
                PrefsUtils.putInt(MeSettingsMapActivity.this, "map_type", 2);
                break;
            default:
                break;
        }
    }

    /**
     * WakeLock屏幕常亮开关
     */
    public void setWakeLockEnabled(boolean flag) {
        if (flag) {
            // The lock is created once, through SystemUtils.getPowerManager, with the
            // FULL_WAKE_LOCK level and the tag "UCare Lock".
            if (wakeLock == null) {
                PowerManager powerMan = SystemUtils.getPowerManager(this);
                wakeLock = powerMan.newWakeLock(PowerManager.FULL_WAKE_LOCK, "UCare Lock");
            }
            // Acquired on every true call, with no timeout, so it is held until a false call
            // releases it.
            wakeLock.acquire();
        } else {
            // Release is skipped when the lock was never made or is no longer held, so a false
            // call is accepted in any state.
            if (wakeLock != null && wakeLock.isHeld()){
                wakeLock.release();
            }
        }
    }
}
