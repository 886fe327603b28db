/*
 * Downloads one flight data file by name and passes the raw ResultExt string to the callback
 * without parsing it. Failures are logged under TAG. Both failures and non-successful results are
 * routed to onError, and the server message is forwarded even when it is empty.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.util.LogUtil;

/**
 * 飞行数据文件请求
 *
 */
public class FlyDataFileRequest extends BaseHttpHelper {
	private FlyDataFileCallback listener;
	private static final String TAG = "WSGetFlyDataFile->";

	public FlyDataFileRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						// No JSON mapping happens here; the caller receives whatever text the
						// server placed in ResultExt.
						listener.onSuccess(resultModel.ResultExt);
					} else {
						listener.onError(resultModel.getMsg());
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				// Runs whether or not a listener is set, so every transport failure reaches the
				// debug log.
				LogUtil.logDebugChunked(TAG, msg);
				if (listener != null) {
					listener.onError(msg);
				}
			}
		});
	}

	public void setListener(FlyDataFileCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求飞行数据文件
	 *
	 * @param fileName 文件名
	 */
	public void requestFlyDataFile(String fileName) {
		// The name becomes the last path segment as given; for example, "a.dat" ends the path with
		// /a.dat.
		String url = "http://webapi.example/api/FLyData/GetFlyDataFile/" + fileName;
		getWithToken(url);
	}

	public interface FlyDataFileCallback {
		void onSuccess(String data);

		void onError(String msg);
	}
}
