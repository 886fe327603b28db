/*
 * Retrieves the current feedback entries as a list of MFeedbackInfo. The request takes no
 * parameters. setListener must come first, because the constructor's ResultListener reads the
 * listener field only when the response arrives and then chooses onFeedbackList for a successful
 * BaseModel and onError otherwise.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MFeedbackInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 反馈信息列表请求
 * 
 */
public class FeedbackListRequest extends BaseHttpHelper {

	private FeedbackListCallback listener;

	public FeedbackListRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onFeedbackList(DroneDataUtils.parseJsonArray(MFeedbackInfo.class, resultModel.ResultExt));
					} else {
						// Only a non-empty server message is reported; an empty one ends the call
						// with no callback.
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							listener.onError(resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				// Transport failures are passed on with the helper's message unchanged.
				if (listener != null) {
					listener.onError(msg);
				}
			}
		});
	}

	public void setListener(FeedbackListCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求反馈信息列表
	 */
	public void requestFeedbackList() {
		String url = "http://webapi.example/api/Feedback/GetFeedbackList";
		getWithToken(url);
	}

	public interface FeedbackListCallback {
		void onFeedbackList(ArrayList<MFeedbackInfo> list);

		void onError(String msg);
	}
}
