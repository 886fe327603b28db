/*
 * Fetches either the manufacturer list or, given a manufacturer id, that manufacturer's aircraft
 * models. Each entry is returned as a map with "id" and "name". Both lookups share one listener
 * and one callback, so a caller that issues both must track for itself which reply is which. The
 * listener parses ResultExt as a JSON array of Key/Value objects. A failed model goes to onFailure
 * with its message, and a transport error goes there with its text.
 */
package com.velrerel.dronecontrolsys.api;

import android.support.v4.util.ArrayMap;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.bean.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厂商及机型列表
 */

public class ManufacturerListRequest extends BaseHttpHelper {

    private ManufacturerListCallback callback;

    public interface ManufacturerListCallback {
        void onSuccess(ArrayList<ArrayMap<String, String>> regions);

        void onFailure(String msg);
    }

    public ManufacturerListRequest() {
        setResultListener(new ResultListener() {
            @Override
            public void onSuccess(BaseModel data) {
                if (data.isSuccess()) {
                    if (callback != null) {
                        ArrayList<ArrayMap<String, String>> results = new ArrayList<>();
                        try {
                            // ResultExt must be JSON array text. A JSONException here, or on any
                            // element, ends the loop, and the maps built so far (possibly none)
                            // are still passed to onSuccess. Example:
                            // [{"Key":"1","Value":"A"},{"Key":"2"}] yields one map, id 1 and name
                            // A, because getString throws on the missing Value.
                            JSONArray jsonArray = new JSONArray(data.ResultExt);
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ArrayMap<String, String> dataMap = new ArrayMap<>();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    //遍历jsonObject数据，添加到ArrayMap对象中
                                    dataMap.put("id", jsonObject.getString("Key"));
                                    dataMap.put("name", jsonObject.getString("Value"));
                                    results.add(dataMap);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        callback.onSuccess(results);
                    }
                } else if (callback != null) {
                    callback.onFailure(data.getMsg());
                }
            }

            @Override
            public void onFailure(String ex) {
                if (callback != null) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    public void setCallback(ManufacturerListCallback callback) {
        this.callback = callback;
    }

    public void getManufacturerList(String manufacturerId){
        String url;
        // A null id selects the full manufacturer list. Any non-null id is appended unencoded as
        // oguId, so it must already be URL-safe.
        if (manufacturerId == null) {
            url = "http://webapi.service.example/api/BindUav/GetManufacturerList";
        } else {
            url = "http://webapi.service.example/api/BindUav/GetUavListByManufacturer?oguId=" + manufacturerId;
        }
        getWithToken(url);
    }

}
