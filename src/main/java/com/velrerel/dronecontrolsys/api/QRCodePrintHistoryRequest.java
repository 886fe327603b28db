/*
 * Loads the print history from a URL supplied by the caller and delivers it as a
 * QRCodePrintHistoryRoot. The response's ResultExt is a bare JSON array, so it is wrapped in an
 * object with a root key before Gson maps it. A pending request can be abandoned with
 * cancelRequest, which uses the request handle held by BaseHttpHelper.
 */
package com.velrerel.dronecontrolsys.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.QRCodePrintHistoryRoot;

/**
 * 打印 记录
 *
 */
public class QRCodePrintHistoryRequest extends BaseHttpHelper {



	private QRCodePrintHistoryCallback listener;


	/**
	 * One Gson instance is reused for every response handled by this request object.
	 */
	Gson gson = new Gson();
	public QRCodePrintHistoryRequest() {
		setResultListener(new ResultListener() {
			@Override
			public void onSuccess(BaseModel resultModel) {
				if (listener != null) {
					if (resultModel.isSuccess()) {
						// 将返回的数组包装为 {"root": [...]} 以便解析
						StringBuffer stringBuffer = new StringBuffer(resultModel.ResultExt);
						// The prefix goes in first and the suffix after, so [{...}] becomes
						// {"root":[{...}]}, which Gson maps onto the root list of
						// QRCodePrintHistoryRoot.
						stringBuffer.insert(0,"{\"root\":");
						stringBuffer.append("}");
						Log.i("wan", "json 返回了:  is"  + stringBuffer.toString());
						QRCodePrintHistoryRoot root = null;
						// On a JsonSyntaxException, root stays null and the listener below still
						// gets onSuccess, now with null, so callers must handle a null root.
						try {
							root = gson.fromJson(stringBuffer.toString(), QRCodePrintHistoryRoot.class);
							Log.i("wan", "printHistoryRoot size is" + root.getRoot().size());
						} catch (JsonSyntaxException je) {
							Log.i("wan", "json 解析错误:  is" + je.getMessage());
							je.printStackTrace();
						}
						listener.onSuccess(root);
					} else {
						// Server errors with an empty message are dropped without a callback.
						if (!TextUtils.isEmpty(resultModel.getMsg())) {
							listener.onError(resultModel.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					listener.onError(msg);
				}
			}
		});
	}

	public void setListener(QRCodePrintHistoryCallback listener) {
		this.listener = listener;
	}

	/**
	 * 请求打印记录
	 *
	 *
	 */
	public void requestPrintHistory(String httpurl) {
		// The URL is used exactly as passed; the caller builds the full address and query.
		String url = httpurl;

		getWithToken(url);

	}

	/**
	 * Does nothing when there is no request handle; otherwise the pending call is cancelled
	 * through that handle.
	 */
	public void cancelRequest(){
		if (getRequestHandle() != null) {
			getRequestHandle().cancel();
		}
	}


	public interface QRCodePrintHistoryCallback {
		void onSuccess(QRCodePrintHistoryRoot qrCodePrintHistoryRoot);

		void onError(String msg);
	}
}
