/*
 * Fetches the airspaces that are enabled at a given latitude and longitude and hands them to an
 * AirspaceCallback as a list of MFlyAirspace. The caller registers a callback with setListener and
 * then calls requestAirspace. The ResultListener installed in the constructor turns the returned
 * BaseModel into either onAirspaceList or onError.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MFlyAirspace;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * UAV List Get Airspace By Location
 * 
 */
public class AirspaceRequest extends BaseHttpHelper {
	/**
	 * Read only when a response arrives, so it must be set before the reply comes back; while it
	 * is null, both results and errors are dropped.
	 */
	private AirspaceCallback listener;

	public AirspaceRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						// ResultExt carries the JSON array text that DroneDataUtils.parseJsonArray
						// maps onto MFlyAirspace items.
						listener.onAirspaceList(DroneDataUtils.parseJsonArray(MFlyAirspace.class, resultModel.ResultExt));
					} else {
						// A failed result with an empty or null message fires no callback, so the
						// caller gets neither a list nor an error.
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							listener.onError(resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					listener.onError(msg);
				}
			}
		});
	}

	public void setListener(AirspaceCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求指定位置的空域
	 * 
	 * @param latitude
	 *            位置纬度
	 * @param longitude
	 *            位置经度
	 */
	public void requestAirspace(String latitude, String longitude) {
		// The positional specifiers put latitude first and longitude second, so "30.5" and "114.3"
		// give latitude=30.5&lontitude=114.3; both values are inserted as given.
		String url = String
				.format("http://webapi.example/api/GeoQueryV2/GetEnableAirspaceGeo?latitude=%1$s&lontitude=%2$s",
						latitude, longitude);
		getWithToken(url);
	}

	public interface AirspaceCallback {
		void onAirspaceList(ArrayList<MFlyAirspace> list);

		void onError(String msg);
	}
}
