/*
 * Loads the devices the current user follows and returns them as MFollowInfo items. The call order
 * is setListener, then requestFollowDevices. The ResultListener registered in the constructor
 * parses a successful BaseModel into the list and sends server or transport errors to
 * onFollowListError.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MFollowInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 跟飞（伴飞）设备列表请求
 * 
 */
public class FollowDeviceListRequest extends BaseHttpHelper {

	/**
	 * Consulted only when a response is handled; while it is null, results and errors are ignored.
	 */
	private FollowDeviceListCallback listener;

	public FollowDeviceListRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onFollowList(DroneDataUtils.parseJsonArray(MFollowInfo.class, resultModel.ResultExt));
					} else {
						// An unsuccessful reply with an empty message produces no callback.
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							listener.onFollowListError(resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					listener.onFollowListError(msg);
				}
			}
		});
	}

	public void setListener(FollowDeviceListCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求当前用户的跟飞设备
	 */
	public void requestFollowDevices() {
		String url = "http://webapi.example/api/Device/GetMyFollowDeviceList";
		getWithToken(url);
	}

	public interface FollowDeviceListCallback {
		void onFollowList(ArrayList<MFollowInfo> list);

		void onFollowListError(String msg);
	}
}
