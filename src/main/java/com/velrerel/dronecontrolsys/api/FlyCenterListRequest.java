/*
 * Requests the list of fly centers and hands it to a FlyCenterListCallback as FlyCenterInfo
 * objects. Transport failures are first written to the debug log under TAG and then forwarded. A
 * non-successful BaseModel always reaches onError, even when its message is empty or null, whereas
 * several sibling requests drop empty messages.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.FlyCenterInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;

import java.util.List;

/**
 * 获取飞行中心列表请求
 *
 */
public class FlyCenterListRequest extends BaseHttpHelper {
	private FlyCenterListCallback listener;
	/**
	 * Prefix for the chunked debug log lines written when a request fails.
	 */
	private static final String TAG = "WSGetFlyServiceList->";

	public FlyCenterListRequest() {
		setResultListener(new BaseHttpHelper.ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onFlyCenterList(DroneDataUtils.parseJsonArray(FlyCenterInfo.class, resultModel.ResultExt));
					} else {
						// There is no emptiness check here, so onError may receive an empty or
						// null message.
						listener.onError(resultModel.getMsg());
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				// Logged before the null check, so failures are recorded even when no listener is
				// set.
				LogUtil.logDebugChunked(TAG, msg);
				if (listener != null) {
					listener.onError(msg);
				}
			}
		});
	}

	public void setListener(FlyCenterListCallback listener) {
		this.listener = listener;
	}

	/**
	 * 获取飞行中心列表
	 *
	 */
	public void requestFlyCenterList() {
		getWithToken("http://webapi.example/api/Account/GetFlyCenterList");
	}

	public interface FlyCenterListCallback {
		void onFlyCenterList(List<FlyCenterInfo> list);

		void onError(String msg);
	}
}
