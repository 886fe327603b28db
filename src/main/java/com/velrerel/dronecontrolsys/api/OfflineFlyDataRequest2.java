/*
 * Requests offline flight data for a list of devices and a time marker, and passes the raw
 * ResultExt string to OfflineFlyDataCallback.onData. Errors never reach the callback. They are
 * shown as toasts with the constructor's Context, and a server error is toasted only when a
 * listener is set.
 */
package com.velrerel.dronecontrolsys.api;

import android.content.Context;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * 获取离线飞行数据
 * 
 */
public class OfflineFlyDataRequest2 extends BaseHttpHelper {

	private OfflineFlyDataCallback listener;

	public OfflineFlyDataRequest2(final Context context) {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						// ResultExt is handed over unparsed, so the caller decides how to read it.
						listener.onData(resultModel.ResultExt);
					} else {
						// Unlike most sibling requests, the message is toasted without an
						// emptiness check.
						SystemUtils.showToast(context, resultModel.getMsg());
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				// Toasted even when no listener has been registered.
				SystemUtils.showToast(context, msg);
			}
		});
	}

	/**
	 * 获取离线飞行数据
	 * 
	 * @param deviceListId
	 *            设备Id列表
	 * @param timeStap
	 *            时间标记
	 */
	public void requestOfflineFlyData(String deviceListId, String timeStap) {
		// deviceListId fills the first placeholder and timeStap the second; both go into the query
		// as given, so any list formatting is up to the caller.
		String requestUrl = String
				.format("http://webapi.example/api/FLyData/GetOfflineFlyData?deviceIds=%1$s&time=%2$s",
						deviceListId, timeStap);
		getWithToken(requestUrl);
	}

	public void setListener(OfflineFlyDataCallback listener) {
		this.listener = listener;
	}

	public interface OfflineFlyDataCallback {
		void onData(String data);
	}
}
