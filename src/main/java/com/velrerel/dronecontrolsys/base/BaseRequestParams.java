/*
 * RequestParams subclass with typed putParam and putFile shortcuts onto xUtils body and plain
 * parameters, plus a JSON dump of the headers for logging.
 */
package com.velrerel.dronecontrolsys.base;

import android.support.v4.util.ArrayMap;

import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class BaseRequestParams extends RequestParams {

    /**
     * Filled only by getParamsStr from the headers and never cleared, so later calls keep earlier
     * keys, and a repeated header key keeps its last value.
     */
    private ArrayMap<String, Object> params;

    public BaseRequestParams(String uri) {
        super(uri);
        params = new ArrayMap<>();
    }

    public void putParam(String key, String value) {
        // xUtils cannot put a null into the JSON body ("Value at 0 is null"), so a null is left out.
        if (value != null) addBodyParameter(key, value);
    }

    public void putParam(String key, int value) {
        addBodyParameter(key, value);
    }

    public void putParam(String key, boolean value) {
        addBodyParameter(key, value);
    }

    /**
     * Maps, arrays and arbitrary objects go through addParameter rather than addBodyParameter.
     */
    public void putParam(String key, Map<String, String> map) {
        addParameter(key, map);
    }

    public void putParam(String key, String[] strings) {
        addParameter(key, strings);
    }

    public void putParam(String key, Object object) {
        addParameter(key, object);
    }

    public void putFile(String key, File value) {
        addBodyParameter(key, value);
    }

    public void putFile(String key, File value, String contentType) {
        // Adds the file with an explicit content type and a null file name.
        addBodyParameter(key, value, contentType, null);
    }

    public String getParamsStr() {
        List<Header> headers = getHeaders();
        if (headers != null && headers.size() > 0) {
            for (Header item : headers) {
                params.put(item.key, item.value);
            }
        }
        return DroneDataUtils.toJson(params);
    }

}
