/*
 * Retrieves the user's license records as MLicenseList items. After setListener and
 * requestLicenses, the constructor's ResultListener maps ResultExt into the list on success. It
 * forwards non-empty server messages and transport failures to onLicensesError.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MLicenseList;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.util.ArrayList;

/**
 * 获取证照列表请求
 * 
 */
public class LicenseListRequest extends BaseHttpHelper {
	/**
	 * Read when the response is handled; if it is null, the outcome is dropped.
	 */
	private LicenseListCallback listener;

	public LicenseListRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						listener.onLicenses(DroneDataUtils.parseJsonArray(MLicenseList.class, resultModel.ResultExt));
					} else {
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							// A failed result with an empty message triggers no callback.
							listener.onLicensesError(resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					// The transport error text is forwarded as received, with no emptiness check.
					listener.onLicensesError(msg);
				}
			}
		});
	}

	public void setListener(LicenseListCallback listener) {
		this.listener = listener;
	}

	/**
	 * 获取证照列表
	 */
	public void requestLicenses() {
		String url = "http://webapi.example/api/License/GetLicenseList";
		getWithToken(url);
	}

	public interface LicenseListCallback {

		void onLicenses(ArrayList<MLicenseList> list);

		void onLicensesError(String msg);
	}
}
