/*
 * Fetches the recorded flight track of one sortie by id and splits it for the caller into a
 * coordinate list and the sortie properties. The constructor's ResultListener parses ResultExt
 * into an MTrackSortie. A track without geometry is treated as an error, so onSuccess only ever
 * receives coordinates taken from a non-null geometry.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MTrackSortie;
import com.velrerel.dronecontrolsys.bean.MTrackSortieParams;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.ArrayList;

/**
 * 飞行数据轨迹请求
 *
 */
public class FlyDataBySortieRequest extends BaseHttpHelper {
	/**
	 * Read at response time; it must be set before the reply is handled, or the result is dropped.
	 */
	private FlyDataBySortieCallback listener;
	private static final String TAG = "WSGetFlyDataBySortie->";

	public FlyDataBySortieRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						MTrackSortie trackSortie = DroneDataUtils.fromJson(MTrackSortie.class, resultModel.ResultExt);
						// Both a null parse result and a track with no geometry end in onError
						// with a fixed message instead of onSuccess.
						if (trackSortie != null && trackSortie.geometry != null) {
							// Each double[] is one coordinate entry from geometry.coordinates;
							// properties is passed on as the MTrackSortieParams.
							listener.onSuccess(trackSortie.geometry.coordinates, trackSortie.properties);
						} else {
							listener.onError("解析轨迹数据失败");
						}
					} else {
						listener.onError(resultModel.getMsg());
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				// Logged before the null check, so failures leave a trace even when no listener is
				// set.
				LogUtil.logDebugChunked(TAG, msg);
				if (listener != null) {
					listener.onError(msg);
				}
			}
		});
	}

	public void setListener(FlyDataBySortieCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求飞行数据轨迹
	 *
	 * @param id 架次Id
	 */
	public void requestFlyDataBySortie(String id) {
		String url = "http://webapi.example/api/FLyData/GetFlyDataBySortie?id=" + id;
		getWithToken(url);
	}

	public interface FlyDataBySortieCallback {
		void onSuccess(ArrayList<double[]> latLngs, MTrackSortieParams sortie);

		void onError(String msg);
	}
}
