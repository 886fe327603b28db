/*
 * Flight tab page that inflates a fixed layout and turns taps on four rows into navigation. Clicks
 * arrive through xUtils' @Event binding on onViewClick, which logs an analytics event and then
 * opens the flight-plan, weather or track-list screen. The flight-plan screen needs a certified
 * user and the weather screen needs location to be enabled; otherwise a toast is shown. The
 * fragment keeps no state of its own.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.FlyPlanPersonActivity;
import com.velrerel.dronecontrolsys.activity.FlyWeatherActivity;
import com.velrerel.dronecontrolsys.activity.TrackListActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.AnalyticsReporter;
import com.velrerel.dronecontrolsys.base.BaseFragment;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.xutils.view.annotation.Event;

/**
 * 飞行任务
 */

public class TabFlyFragment extends BaseFragment {
    
    private static final String TAG = "TabFlyFragment";
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the view itself.
        return inflater.inflate(R.layout.fragment_tab_fly, container, false);
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    /**
     * Only the four ids listed here are routed to this method, and each case is matched on the
     * tapped view's id.
     */
    @Event({R.id.rl_apply, R.id.rl_reply, R.id.rl_weather, R.id.rl_track})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_apply:
                AnalyticsReporter.reportEvent(getActivity().getApplicationContext(), "Fly_FlyPlan_Clicked");
                //判断认证状态
                MUserInfo userInfo = UCareApplication.getInstance().getUserInfo();
                // Only the status string "2" opens the flight plan; a missing user, or any other
                // status including null, falls through to the toast.
                if (userInfo != null && TextUtils.equals("2", userInfo.CertificationStatus)) {
                    startActivityWithAnim(getActivity(), FlyPlanPersonActivity.class,null);
                } else {
                    //没有认证
                    SystemUtils.showToast(getActivity(), getString(R.string.please_finish_realname_first));
                }
                break;
            case R.id.rl_reply:
                
                break;
            case R.id.rl_weather:
                AnalyticsReporter.reportEvent(getActivity().getApplicationContext(), "Fly_Weather_Clicked");
                // The stored location names are read with null defaults and put into the bundle
                // unchanged, so the weather screen can receive null names.
                String provice   = PrefsUtils.getString(getActivity(), "location_province",null);
                String cityName  = PrefsUtils.getString(getActivity(), "location_city",null );
                String districtName = PrefsUtils.getString(getActivity(), "location_district", null);
                Bundle bundle = new Bundle();
                bundle.putString("provinceName", provice);
                bundle.putString("cityName", cityName);
                bundle.putString("districtName", districtName);
                // The bundle is built before this check; when location is off it is discarded and
                // only a toast appears.
                if (PermissionUtils.isLocationEnabled(getActivity())) {
                    startActivityWithAnim(getActivity(), FlyWeatherActivity.class, bundle);
                }else {
                    SystemUtils.showToast(getActivity(),"请开启GPS权限");
                }
                break;
            case R.id.rl_track:
                AnalyticsReporter.reportEvent(getActivity().getApplicationContext(), "Fly_FlyRecord_Clicked");
                // The track list is opened with no extras.
                startActivityWithAnim(getActivity(),TrackListActivity.class,null);
                break;
            default:
                break;
            
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
}
