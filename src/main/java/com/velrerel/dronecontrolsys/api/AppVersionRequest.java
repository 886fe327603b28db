/*
 * Asks the server for the newest Android app version record and delivers it as an
 * MAppVersionModel. After setListener, requestLatestVersion sends the request. The constructor's
 * ResultListener maps a successful BaseModel through DroneDataUtils.fromJson and reports other
 * outcomes through onAppVersionError.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

/**
 * 获取最新APP版本信息
 * 
 */
public class AppVersionRequest extends BaseHttpHelper {
	/**
	 * Consulted only at response time; while it is null, the result is discarded without notice.
	 */
	private AppVersionCallback listener;

	public AppVersionRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onSuccess(DroneDataUtils.fromJson(MAppVersionModel.class, resultModel.ResultExt));
					} else {
						// An unsuccessful reply with an empty message triggers no callback at all.
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							listener.onAppVersionError(resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					listener.onAppVersionError(msg);
				}
			}
		});
	}

	/**
	 * 获取最新版本信息
	 */
	public void requestLatestVersion() {
		// The app type is fixed in the query, so this request never asks about other platforms.
		String url = "http://webapi.example/api/AppVersion/GetLatestVersion?appType=Android";
		getWithToken(url);
	}

	public void setListener(AppVersionCallback listener) {
		this.listener = listener;
	}

	public interface AppVersionCallback {
		void onSuccess(MAppVersionModel appVersion);

		void onAppVersionError(String statusMsg);
	}
}
