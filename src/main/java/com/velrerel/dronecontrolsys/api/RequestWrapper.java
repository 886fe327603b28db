/*
 * Exposes the base helper's request methods publicly for callers that build their own URL or
 * BaseRequestParams. It installs no result listener of its own. Each of the four methods delegates
 * to get, getWithToken, post or postWithToken, as its body shows.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;

public class RequestWrapper extends BaseHttpHelper {

    public void sendGetRequest(String url) {
        super.get(url);
    }

    public void sendPostRequest(String url) {
        super.getWithToken(url);
    }

    public void sendGetWithParams(BaseRequestParams params) {
        super.post(params);
    }

    public void sendPostWithParams(BaseRequestParams params) {
        super.postWithToken(params);
    }

}
