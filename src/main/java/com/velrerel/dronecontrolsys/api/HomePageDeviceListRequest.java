/*
 * Fetches the device list shown on the home page and passes it to a HomePageDeviceListCallback.
 * The callback only ever receives data. Errors never reach it; they are shown as toasts through
 * the Context captured by the constructor, so that Context must still be usable when the response
 * returns.
 */
package com.velrerel.dronecontrolsys.api;

import android.content.Context;
import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 主页展示的设备列表请求
 * 
 */
public class HomePageDeviceListRequest extends BaseHttpHelper {
	/**
	 * A null listener suppresses both the list and the server-error toast, but not the
	 * transport-failure toast.
	 */
	private HomePageDeviceListCallback listener;

	public HomePageDeviceListRequest(final Context context) {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onDeviceList(DroneDataUtils.parseJsonArray(MMyDeviceInfo.class, resultModel.ResultExt));
					} else {
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							// An empty server message shows no toast.
							SystemUtils.showToast(context, resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				// Shown even when no listener is set, unlike the server-error path above, which is
				// skipped when the listener is null.
				SystemUtils.showToast(context, msg);
			}
		});
	}

	public void setListener(HomePageDeviceListCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求主页展示的设备
	 */
	public void requestHomePageDevices() {
		String url = "http://webapi.example/api/Device/GetHomePageDeviceList";
		getWithToken(url);
	}

	public interface HomePageDeviceListCallback {
		/**
		 * 从服务获取到的主页的设备列表
		 * 
		 * @param list
		 *            主页设备信息列表对象
		 */
		void onDeviceList(ArrayList<MMyDeviceInfo> list);
	}
}
