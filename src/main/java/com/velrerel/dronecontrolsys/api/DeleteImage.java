/*
 * Deletes an account image by id and reports the result together with the image's name.
 * deleteImage stores the name, then issues a token-authenticated GET, and the listener set up in
 * the constructor returns that stored name on success. Each instance holds only one pending name,
 * so a second call before the first reply overwrites it.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

public class DeleteImage extends BaseHttpHelper {
    private DeleteImageCallback callback;
    // Handed back unchanged to the callback when the deletion succeeds
    private String pendingImageName;

    public interface DeleteImageCallback {
        void onSuccess(String msg, String imageName);
        void onError(String msg);
    }

    public void setCallback(DeleteImageCallback callback) {
        this.callback = callback;
    }

    public DeleteImage() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel responseData) {
                // A null response is reported as a parse failure with a fixed message, not passed
                // to isSuccess.
                if (responseData == null) {
                    if (callback != null) callback.onError("解析数据失败");
                    return;
                }
                if (callback != null) {
                    if (responseData.isSuccess()) {
                        // On success, the server's message is passed along with the name stored by
                        // the latest deleteImage call.
                        callback.onSuccess(responseData.getMsg(), pendingImageName);
                    } else {
                        callback.onError(responseData.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) callback.onError(error);
            }
        });
    }

    public void deleteImage(String imageId, String imageName) {
        this.pendingImageName = imageName;
        // The image id is appended directly to the URL with no separator or encoding.
        getWithToken(ApiUrls.accountDeleteImageUrl + imageId);
    }
}
