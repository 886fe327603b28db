/*
 * Loads the detail record of one device by id and returns it as an MMyDeviceInfo. The caller sets
 * a DeviceInfoCallback and then calls requestDeviceInfo. The ResultListener set up in the
 * constructor parses ResultExt on success and forwards server or transport errors to
 * onDeviceInfoError.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

/**
 * 设备详细信息请求
 * 
 */
public class DeviceInfoRequest extends BaseHttpHelper {
	/**
	 * Read only when the response is handled; if it is null, the outcome is lost.
	 */
	private DeviceInfoCallback listener;

	public DeviceInfoRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onDeviceInfo(DroneDataUtils.fromJson(MMyDeviceInfo.class, resultModel.ResultExt));
					} else {
						// A server-side failure with an empty message is swallowed without any
						// callback.
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							listener.onDeviceInfoError(resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					listener.onDeviceInfoError(msg);
				}
			}
		});
	}

	public void setListener(DeviceInfoCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求设备详细信息
	 * 
	 * @param deviceId 设备Id
	 */
	public void requestDeviceInfo(String deviceId) {
		// The id is appended as given, so "42" ends the query with deviceId=42.
		String url = "http://webapi.example/api/Device/GetDeviceInfo?deviceId=" + deviceId;
		getWithToken(url);
	}

	public interface DeviceInfoCallback {
		void onDeviceInfo(MMyDeviceInfo deviceInfo);

		void onDeviceInfoError(String msg);
	}
}
