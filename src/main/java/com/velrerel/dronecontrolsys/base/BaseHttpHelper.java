/*
 * Base for HTTP helpers built on xUtils. A subclass sets a ResultListener and/or ProgressListener,
 * then calls one of the protected request methods. Most requests go through the shared
 * ResponseCallback: it logs the body, parses it into a BaseModel, and reports success or a
 * readable failure text to both listeners. After each such request the callback stores any token
 * the server returned and, on HTTP 401, clears the user and opens the login screen. getWithCache
 * uses its own callback instead and reports only once, when the request finishes.
 */
package com.velrerel.dronecontrolsys.base;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.LogoutToCloseMainPageEvent;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

/**
 * 通过继承本类来方便的实现http请求，
 * 请实现onSuccess和onFailure来处理返回值。
 */
public class BaseHttpHelper {
    // 日志标签
    private static final String TAG = "BaseHttpHelper->";

    // 英文错误类型
    private static final String ERR_UNRESOLVED_HOST = "Unable to resolve host";
    /**
     * Substrings searched for in exception messages; matching is case-sensitive, hence both
     * capitalisations of the connect failure.
     */
    private static final String ERR_FAIL_TO_CONNECT = "fail to connect";
    private static final String ERR_FAILED_TO_CONNECT = "failed to connect";
    private static final String ERR_FAILED_TO_CONNECT_CAP = "Failed to connect";
    private static final String ERR_NETWORK_UNREACHABLE = "Network is unreachable";
    private static final String ERR_INTERNAL_SERVER = "Internal Server Error";
    private static final int HTTP_UNAUTHORIZED = 401;

    // 错误提示信息
    private static final String MSG_CHECK_NETWORK = "请检查您的网络环境";
    private static final String MSG_SERVER_BUSY = "服务器状态异常，请稍后再试";
    /**
     * Used when an error has no exception or no message, so onFailure never receives null.
     */
    private static final String MSG_NULL_ERROR = "A throwable error appeares at the last of the request.";
    private static final String MSG_EMPTY_RESPONSE = "Server response with an empty string...";
    private static final String MSG_PARSE_FAILED = "解析数据失败";
    private static final String MSG_CONNECT_FAILED = "连接失败";

    /**
     * Socket timeout messages; a message containing either one is reported as the
     * connection-failed text.
     */
    private static final String ERR_SEND_TIMEOUT = "sendto failed: ETIMEDOUT (Connection timed out)";
    private static final String ERR_RECV_TIMEOUT = "recvfrom failed: ETIMEDOUT (Connection timed out)";

    /**
     * Shared by every request this helper sends. Callbacks read the fields when they fire, so
     * replacing a listener also redirects the results of requests already in flight.
     */
    private ProgressListener progressListener;
    private ResultListener resultListener;
    /**
     * Set only by getWithToken; each call overwrites it with the newest request's handle.
     */
    private Callback.Cancelable requestHandle;

    protected BaseHttpHelper() {
    }

    /**
     * Plain GET with no token header. An invalid url is logged and nothing is sent, so no listener
     * is called.
     */
    protected void get(String url) {
        if (DroneDataUtils.isUrl(url)) {
            LogUtil.logDebug(TAG, url);
            BaseRequestParams baseRequestParams = new BaseRequestParams(url);
            x.http().get(baseRequestParams, new ResponseCallback());
        } else {
            LogUtil.logInfo(TAG, "It is not a normal url: " + url);
        }
    }

    protected void getWithToken(String url) {
        // Unlike get, the url is not checked, and the token header is sent even when it is empty.
        BaseRequestParams baseRequestParams = new BaseRequestParams(url);
        String token = UCareApplication.getInstance().getToken();
        Log.i(TAG, "getWithToken: token " + (TextUtils.isEmpty(token) ? "empty" : "set"));
        baseRequestParams.addHeader("token",token);
        // Urls containing GetFlyDataV2 log under the flyData tag, matching the response logging in
        // ResponseCallback.
        if (!url.contains("GetFlyDataV2")) {
            LogUtil.logDebug(TAG, url);
        }else {
            LogUtil.logDebug("flyData", url);
        }
        // Keeping the handle lets a caller cancel this request through getRequestHandle.
        requestHandle = x.http().get(baseRequestParams, new ResponseCallback());
    }

    /**
     * Null until getWithToken has run; after that, the handle of its latest request, even if that
     * request has finished.
     */
    protected Callback.Cancelable getRequestHandle() {
        return requestHandle;
    }

    /**
     * 以JSON格式发送请求参数。
     *
     * @param baseRequestParams 请求的参数
     */
    protected void post(BaseRequestParams baseRequestParams) {
        // A null params object is logged and dropped; no listener is told.
        if (baseRequestParams == null) {
            LogUtil.logInfo(TAG, "please provide a BaseRequestParams before posting your request.");
            return;
        }
        if (DroneDataUtils.isUrl(baseRequestParams.getUri())) {
            LogUtil.logDebug(TAG, baseRequestParams.getUri());
            LogUtil.logDebug(TAG, baseRequestParams.getParamsStr());
            // Sends the body parameters as a JSON body instead of form fields.
            baseRequestParams.setAsJsonContent(true);
            x.http().post(baseRequestParams, new ResponseCallback());
        } else {
            LogUtil.logInfo(TAG, "It is not a normal url: " + baseRequestParams.getUri());
        }
    }

    protected void postWithToken(BaseRequestParams baseRequestParams) {
        if (baseRequestParams == null) {
            LogUtil.logInfo(TAG, "please provide a BaseRequestParams before posting your request.");
            return;
        }
        if (DroneDataUtils.isUrl(baseRequestParams.getUri())) {
            // The token is read at send time, so a token saved by an earlier response's
            // afterRequest is used by this request.
            String token = UCareApplication.getInstance().getToken();
            baseRequestParams.addHeader("token", token);
            LogUtil.logDebug(TAG, baseRequestParams.getUri());
            LogUtil.logDebug(TAG, baseRequestParams.getParamsStr());
            baseRequestParams.setAsJsonContent(true);
            x.http().post(baseRequestParams, new ResponseCallback());
        } else {
            LogUtil.logInfo(TAG, "It is not a normal url: " + baseRequestParams.getUri());
        }
    }

    /**
     * GET that may be answered from the xUtils cache. A cached body and a network body both land
     * in cachedResult, and the listeners are called only once, from onFinished.
     */
    protected void getWithCache(String url) {
        if (DroneDataUtils.isUrl(url)) {
            LogUtil.logDebug(TAG, url);
            BaseRequestParams baseRequestParams = new BaseRequestParams(url);
            // 1000 * 60 = 60000 ms, so a cached answer is accepted for up to one minute.
            baseRequestParams.setCacheMaxAge(1000 * 60);
            x.http().get(baseRequestParams, new Callback.CacheCallback<String>() {
                // 表示是否有错误
                private boolean hasError = false;

                // Latest non-null body seen, from the cache or the network; onFinished parses it.
                private String cachedResult = null;

                @Override
                public boolean onCache(String result) {
                    LogUtil.logDebug(TAG, TextUtils.isEmpty(result) ? "There is no result in cache." : result);
                    cachedResult = result;
                    // Returning true tells xUtils the cached body is accepted.
                    return true;
                }

                @Override
                public void onSuccess(String result) {
                    // A null network result keeps the cached body instead of wiping it.
                    if (result != null) {
                        cachedResult = result;
                    }
                    LogUtil.logDebug(TAG, TextUtils.isEmpty(result) ? MSG_EMPTY_RESPONSE : result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Stops onFinished from reporting a second outcome after this failure.
                    hasError = true;
                    // Unlike ResponseCallback, the raw exception message is passed on without
                    // being mapped to user-facing texts.
                    String errorInfo = (ex == null || ex.getMessage() == null) ? MSG_NULL_ERROR : ex.getMessage();
                    LogUtil.logDebug(TAG + "error", errorInfo);
                    if (resultListener != null) {
                        resultListener.onFailure(errorInfo);
                    }
                    if (progressListener != null) {
                        progressListener.onFailure(errorInfo);
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    LogUtil.logDebug(TAG, cex == null ? "The request is cancelled." : cex.getMessage());
                }

                @Override
                public void onFinished() {
                    // Reports only when no error occurred and a result listener is set; a progress
                    // listener on its own gets nothing from this path.
                    if (!hasError && resultListener != null) {
                        // Empty covers both a missing cache entry and a blank body, and is
                        // reported as a failure.
                        if (TextUtils.isEmpty(cachedResult)) {
                            LogUtil.logDebug(TAG, MSG_EMPTY_RESPONSE);
                            if (resultListener != null) {
                                resultListener.onFailure(MSG_EMPTY_RESPONSE);
                            }
                            if (progressListener != null) {
                                progressListener.onFailure(MSG_EMPTY_RESPONSE);
                            }
                        } else {
                            LogUtil.logDebug(TAG, cachedResult == null ? "cache->finished->result is empty" : cachedResult);

                            if (resultListener != null) {
                                // Each listener gets its own parse of the same body; a null parse
                                // result becomes the parse-failed message.
                                BaseModel baseModel = DroneDataUtils.fromJson(BaseModel.class, cachedResult);
                                if (baseModel != null) {
                                    resultListener.onSuccess(baseModel);
                                } else {
                                    resultListener.onFailure(MSG_PARSE_FAILED);
                                }
                            }
                            if (progressListener != null) {
                                BaseModel baseModel = DroneDataUtils.fromJson(BaseModel.class, cachedResult);
                                if (baseModel != null) {
                                    progressListener.onSuccess(baseModel);
                                } else {
                                    progressListener.onFailure(MSG_PARSE_FAILED);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            LogUtil.logDebug(TAG, "It is not a normal url: " + url);
        }
    }

    /**
     * 上传一个文件集合，集合的每一项以参数名作为key，上传的文件作为value
     *
     * @param url   上传的服务器地址
     * @param files 需要上传的文件集合（至少需要一个文件)
     */
    protected void uploadFiles(String url, ArrayMap<String, File> files) {
        // Checks run in order, bad url first and then an empty map; either case logs and returns
        // without calling any listener.
        if (DroneDataUtils.isUrl(url)) {
            if (files == null || files.size() == 0) {
                LogUtil.logInfo(TAG, "Please upload one file at last.");
                return;
            }
            BaseRequestParams baseRequestParams = new BaseRequestParams(url);
            baseRequestParams.setMultipart(true);
            // Lets xUtils interrupt the upload immediately when it is cancelled.
            baseRequestParams.setCancelFast(true);
            LogUtil.logDebug(TAG, baseRequestParams.getUri());
            // 采用遍历方式添加文件，支持多个文件同时上传
            for (int i = 0; i < files.size(); i++) {
                // Each map key becomes the multipart field name of its file. For example,
                // {"avatar": a.jpg, "log": b.txt} gives two parts named avatar and log.
                String name = files.keyAt(i);
                File file = files.valueAt(i);
                baseRequestParams.putFile(name, file);
            }
            // No token header is added here, unlike uploadFilesWithHandle.
            x.http().post(baseRequestParams, new ResponseCallback());
        } else {
            LogUtil.logInfo(TAG, "It is not a normal url: " + url);
        }
    }

    /**
     * Multipart upload with the token header that returns the cancel handle. It returns null for
     * an invalid url or an empty file map, so callers must check before cancelling.
     */
    protected Callback.Cancelable uploadFilesWithHandle(String url, ArrayMap<String, File> files) {
        if (DroneDataUtils.isUrl(url)) {
            if (files == null || files.size() == 0) {
                LogUtil.logInfo(TAG, "Please upload one file at last.");
                return null;
            } else {
                BaseRequestParams baseRequestParams = new BaseRequestParams(url);
                String token = UCareApplication.getInstance().getToken();
                baseRequestParams.addHeader("token", token);
                baseRequestParams.setMultipart(true);
                LogUtil.logDebug(TAG, baseRequestParams.getUri());
                // 采用遍历方式添加文件，支持多个文件同时上传
                for (int i = 0; i < files.size(); i++) {
                    String name = files.keyAt(i);
                    File file = files.valueAt(i);
                    baseRequestParams.putFile(name, file);
                }
                return x.http().post(baseRequestParams, new ResponseCallback());
            }
        } else {
            LogUtil.logInfo(TAG, "It is not a normal url: " + url);
            return null;
        }
    }

    protected void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    protected void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Receives the outcome of a request; ResponseCallback only logs a cancellation, so a cancelled
     * request reaches neither method.
     */
    public interface ResultListener {
        void onSuccess(BaseModel entity);

        void onFailure(String msg);
    }

    /**
     * Same outcome calls as ResultListener plus progress. When both listeners are set, each is
     * called for the same response.
     */
    public interface ProgressListener {
        void onSuccess(BaseModel entity);

        void onFailure(String msg);

        void onProgress(long total, long current, boolean isDownloading);
    }

    /**
     * Callback for every request except getWithCache. Because it also implements
     * RequestInterceptListener, xUtils calls afterRequest with the raw response, which is where
     * token saving and 401 handling happen.
     */
    private class ResponseCallback implements Callback.ProgressCallback<String>, RequestInterceptListener {

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Progress goes only to the progress listener, with total and current exactly as
            // xUtils reports them.
            if (progressListener != null) {
                progressListener.onProgress(total, current, isDownloading);
            }
        }

        @Override
        public void onSuccess(String result) {
            // A null or empty body counts as a failure, so listeners never receive a model built
            // from nothing.
            if (TextUtils.isEmpty(result)) {
                LogUtil.logDebug(TAG, MSG_EMPTY_RESPONSE);
                if (resultListener != null) {
                    resultListener.onFailure(MSG_EMPTY_RESPONSE);
                }
                if (progressListener != null) {
                    progressListener.onFailure(MSG_EMPTY_RESPONSE);
                }
            } else {
                // Bodies containing both Power and FlyDataType are logged under the flyData tag,
                // mirroring the url check in getWithToken.
                if (result.contains("Power") && result.contains("FlyDataType")) {
                    LogUtil.logDebug("flyData", result);
                } else {
                    LogUtil.logDebug(TAG, result);
                }

                // Parsed once and shared by both listeners; a null result becomes the parse-failed
                // message.
                BaseModel baseModel = DroneDataUtils.fromJson(BaseModel.class, result);

                if (resultListener != null) {
                    if (baseModel != null) {
                        resultListener.onSuccess(baseModel);
                    } else {
                        resultListener.onFailure(MSG_PARSE_FAILED);
                    }
                }
                if (progressListener != null) {
                    if (baseModel != null) {
                        progressListener.onSuccess(baseModel);
                    } else {
                        progressListener.onFailure(MSG_PARSE_FAILED);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            String errorInfo = (ex == null || ex.getMessage() == null) ? MSG_NULL_ERROR : ex.getMessage();
            // Each match replaces errorInfo with a user-facing text that contains none of the
            // later substrings, so the first matching group wins. A message with both Unable to
            // resolve host and Internal Server Error ends as the check-network text. Unmatched
            // messages pass through unchanged.
            if (errorInfo.contains(ERR_UNRESOLVED_HOST) ||
                    errorInfo.contains(ERR_FAIL_TO_CONNECT) ||
                    errorInfo.contains(ERR_FAILED_TO_CONNECT) ||
                    errorInfo.contains(ERR_FAILED_TO_CONNECT_CAP) ||
                    errorInfo.contains(ERR_NETWORK_UNREACHABLE)) {
                errorInfo = MSG_CHECK_NETWORK;
            }
            if (errorInfo.contains(ERR_SEND_TIMEOUT) || errorInfo.contains(ERR_RECV_TIMEOUT)) {
                errorInfo = MSG_CONNECT_FAILED;
            }
            if (errorInfo.contains(ERR_INTERNAL_SERVER)) {
                errorInfo = MSG_SERVER_BUSY;
            }

            LogUtil.logError(TAG + "error", errorInfo);
            if (resultListener != null) {
                resultListener.onFailure(errorInfo);
            }
            if (progressListener != null) {
                progressListener.onFailure(errorInfo);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            // A cancellation is only logged; neither listener hears of it.
            LogUtil.logInfo(TAG, cex == null ? "The request is cancelled." : cex.getMessage());
        }

        @Override
        public void onFinished() {
        }


        @Override
        public void beforeRequest(UriRequest request) throws Throwable {

        }

        @Override
        public void afterRequest(UriRequest request) throws Throwable {
            // 保存服务器返回的token，未授权时退出登录
            if (request != null) {
                // request.toString() is searched for the flight data url to choose the log tag,
                // the same split as in getWithToken.
                if (request.toString().contains("GetFlyDataV2")) {
                    LogUtil.logDebug("flyData", "---------- response In Header -----------");
                    LogUtil.logDebug("flyData", request.getResponseHeader("token") == null ? "response.header.token == null" : "response.header.token received");
                    LogUtil.logDebug("flyData", " Status Code : " + request.getResponseCode());
                    LogUtil.logDebug("flyData", "---------- response In Header -----------");
                } else {
                    LogUtil.logDebug(TAG, "---------- response In Header -----------");
                    LogUtil.logDebug(TAG, request.getResponseHeader("token") == null ? "response.header.token == null" : "response.header.token received");
                    LogUtil.logDebug(TAG, " Status Code : " + request.getResponseCode());
                    LogUtil.logDebug(TAG, "---------- response In Header -----------");
                }

                // The token is read before the response header can replace it, so the logout
                // events below carry the token held before this response.
                String tokenO = UCareApplication.getInstance().getToken();
                // Only a non-empty token header replaces the stored token; a missing header leaves
                // it unchanged.
                if (!TextUtils.isEmpty(request.getResponseHeader("token")))
                    UCareApplication.getInstance().setToken(request.getResponseHeader("token"));
                int status = request.getResponseCode();
                // On 401 the stored user is cleared in every case, but the logout events and the
                // login screen follow only when a token had been stored.
                if (HTTP_UNAUTHORIZED == status) {
                    if (tokenO != null) {
                        EventBus.getDefault().post(new LogoutToCloseMainPageEvent());
                        EventBus.getDefault().post(new AccontLoginEvent(tokenO, true));
                        Intent l = new Intent(UCareApplication.getInstance(), LoginPasswordActivity.class);
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an Activity.
                        l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UCareApplication.getInstance().getApplicationContext().startActivity(l);
                    }
                    UCareApplication.getInstance().setUserInfo((MUserInfo) null);
                }
            } else {
                LogUtil.logDebug(TAG, "---------- response In Header == null -----------");
            }

        }

    }
}
