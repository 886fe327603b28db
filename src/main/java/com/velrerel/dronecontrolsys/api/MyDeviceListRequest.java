/*
 * Loads the current user's devices as MMyDeviceInfo items, with one boolean passed to the server
 * as isAll. The call order is setListener, then requestMyDevices. The ResultListener installed in
 * the constructor parses a successful BaseModel and routes non-empty server messages or transport
 * failures to onDeviceListError.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 设备列表请求
 * 
 */
public class MyDeviceListRequest extends BaseHttpHelper {
	/**
	 * Read only when a response arrives; while it is null, results are discarded.
	 */
	private MyDeviceListCallback listener;

	public MyDeviceListRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onDeviceList(DroneDataUtils.parseJsonArray(MMyDeviceInfo.class, resultModel.ResultExt));
					} else {
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							// An unsuccessful reply without a message produces no callback.
							listener.onDeviceListError(resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					listener.onDeviceListError(msg);
				}
			}
		});
	}

	public void setListener(MyDeviceListCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求当前用户的设备
	 * 
	 * @param containFollow
	 *            作为 isAll 参数传给服务
	 */
	public void requestMyDevices(boolean containFollow) {
		// String concatenation renders the boolean as text: true gives isAll=true and false gives
		// isAll=false.
		String url = "http://webapi.example/api/Device/GetMyDeviceList?isAll=" + containFollow;
		getWithToken(url);
	}

	public interface MyDeviceListCallback {
		/**
		 * 从服务获取到的设备列表
		 * 
		 * @param list
		 *            设备信息列表对象
		 */
		void onDeviceList(ArrayList<MMyDeviceInfo> list);

		void onDeviceListError(String msg);
	}
}
