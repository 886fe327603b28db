/*
 * Fetches the track of a simple flight plan and returns the parsed MTrackSortie. Unlike
 * PlanFlyDataRequest, a successful reply without usable geometry is reported with the server's own
 * message, which may be empty. The success path calls the listener directly, so setListener must
 * be called before requestPlanFlyData.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MTrackSortie;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

/**
 * 简易计划航线轨迹请求
 * 
 */
public class SimplePlanFlyDataRequest extends BaseHttpHelper {
	private SimplePlanFlyDataCallback listener;

	public SimplePlanFlyDataRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (resultModel.isSuccess()) {
					MTrackSortie trackSortie = DroneDataUtils.fromJson(MTrackSortie.class, resultModel.ResultExt);
					// onSuccess only receives a parsed track whose geometry is non-null.
					if (trackSortie != null && trackSortie.geometry != null) {
						listener.onSuccess(trackSortie);
					} else {// 未能获取到轨迹数据
						listener.onFlyDataError(resultModel.getMsg());
					}
				} else {
					// A failed result with an empty message produces no callback.
					if (!TextUtils.isEmpty(resultModel.getMsg())) {
						listener.onFlyDataError(resultModel.getMsg());
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				// The null check applies only to transport failures.
				if (listener != null) {
					listener.onFlyDataError(msg);
				}
			}
		});
	}

	public void setListener(SimplePlanFlyDataCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求简易计划航线轨迹
	 * 
	 * @param planId
	 *            计划Id
	 */
	public void requestPlanFlyData(String planId) {
		// The plan id is appended as given, so "7" ends the query with planId=7.
		String url = "http://webapi.example/api/FlyPlanSimple/GetPlanFlyData?planId=" + planId;
		getWithToken(url);
	}

	public interface SimplePlanFlyDataCallback {
		/**
		 * 简易计划航线轨迹
		 * 
		 * @param trackSortie
		 *            简易计划航线轨迹实体类对象
		 */
		void onSuccess(MTrackSortie trackSortie);

		void onFlyDataError(String msg);
	}
}
