/*
 * Deletes an uploaded licence image by id and, on success, hands back the url the caller passed
 * in, so the caller can drop that image without searching by id. The url is held in a field
 * between deleteImage and the reply.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

/**
 * Deletes an uploaded licence image; hands the image url back on success.
 */
public class DeleteImageRequest extends BaseHttpHelper {
    private DeleteImageCallback callback;
    // handed back to the callback when the deletion succeeds
    private String pendingImageUrl;

    public interface DeleteImageCallback {
        void onSuccess(String msg, String imageUrl);

        void onError(String msg);
    }

    public void setCallback(DeleteImageCallback callback) {
        this.callback = callback;
    }

    public DeleteImageRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel result) {
                if (callback != null) {
                    // Only success hands the url back; error replies and transport failures pass
                    // just a message.
                    if (result.isSuccess()) {
                        callback.onSuccess(result.getMsg(), pendingImageUrl);
                    } else {
                        callback.onError(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) callback.onError(msg);
            }
        });
    }

    /**
     * Set before the request is sent, so it is already in place when the listener runs.
     */
    public void deleteImage(String imageId, String imageUrl) {
        this.pendingImageUrl = imageUrl;
        getWithToken(ApiUrls.licenseDeleteImageUrl + imageId);
    }
}
