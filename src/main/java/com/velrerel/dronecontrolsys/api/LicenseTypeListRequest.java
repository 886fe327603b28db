/*
 * Retrieves the available license types as MLicense items. The caller sets a
 * LicenseTypeListCallback and then calls requestLicenseTypes. The constructor's ResultListener
 * parses ResultExt into the list on success and sends non-empty server messages or transport
 * failures to onLicenseTypesError.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MLicense;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 证照类型列表请求
 * 
 */
public class LicenseTypeListRequest extends BaseHttpHelper {
	/**
	 * Checked only at response time; setting it after the reply arrives has no effect on that
	 * reply.
	 */
	private LicenseTypeListCallback listener;

	public LicenseTypeListRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onLicenseTypes(DroneDataUtils.parseJsonArray(MLicense.class, resultModel.ResultExt));
					} else {
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							// Server failures that carry an empty message end with no callback.
							listener.onLicenseTypesError(resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					// Transport failures are forwarded regardless of whether the message is empty.
					listener.onLicenseTypesError(msg);
				}
			}
		});
	}

	public void setListener(LicenseTypeListCallback listener) {
		this.listener = listener;
	}

	/**
	 * 获取证照类型列表
	 */
	public void requestLicenseTypes() {
		String url = "http://webapi.example/api/License/GetLicenseTypeList";
		getWithToken(url);
	}

	public interface LicenseTypeListCallback {
		void onLicenseTypes(ArrayList<MLicense> list);

		void onLicenseTypesError(String msg);
	}
}
