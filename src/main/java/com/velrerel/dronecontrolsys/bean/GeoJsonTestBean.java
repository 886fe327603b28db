/*
 * Parses GeoJSON-shaped text with Gson into nested static beans: a root with a type and a list of
 * features, and each feature has a geometry (a type plus a flat number list) and properties
 * holding one prop0 string. Each level offers two objectFromData factories. One parses the whole
 * string as that bean. The other first reads the text stored under a key of a JSON object, then
 * parses that text. Gson fills fields by their Java names, so JSON keys must match type, features,
 * geometry, properties, coordinates and prop0 exactly.
 */
package com.velrerel.dronecontrolsys.bean;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoJsonTestBean {

    private String type;
    /**
     * Stays null when the JSON has no features key, so check for null before iterating; when the
     * key is present, Gson builds an ArrayList.
     */
    private List<FeaturesFlyPlanPersonBean> features;

    /**
     * Makes a new Gson per call. A null input returns null, and malformed JSON throws Gson's
     * JsonSyntaxException, which is not caught here.
     */
    public static GeoJsonTestBean objectFromData(String str) {

        return new Gson().fromJson(str, GeoJsonTestBean.class);
    }

    /**
     * org.json first reads str as an object, and the string under key is then parsed by Gson. For
     * key "data", the value under data must itself be JSON text, such as a string holding
     * {"type":"FeatureCollection"}.
     */
    public static GeoJsonTestBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), GeoJsonTestBean.class);
        } catch (JSONException e) {
            // A missing key, or input that is not a JSON object, raises JSONException. The trace
            // is printed and null is returned, so callers must check the result.
            e.printStackTrace();
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FeaturesFlyPlanPersonBean> getFeatures() {
        return features;
    }

    public void setFeatures(List<FeaturesFlyPlanPersonBean> features) {
        this.features = features;
    }

    public static class FeaturesFlyPlanPersonBean {

        private GeometryFlyPlanPersonBean geometry;
        private String type;
        private PropertiesFlyPlanPersonBean properties;

        public static FeaturesFlyPlanPersonBean objectFromData(String str) {

            return new Gson().fromJson(str, FeaturesFlyPlanPersonBean.class);
        }

        public static FeaturesFlyPlanPersonBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), FeaturesFlyPlanPersonBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public GeometryFlyPlanPersonBean getGeometry() {
            return geometry;
        }

        public void setGeometry(GeometryFlyPlanPersonBean geometry) {
            this.geometry = geometry;
        }

        public PropertiesFlyPlanPersonBean getProperties() {
            return properties;
        }

        public void setProperties(PropertiesFlyPlanPersonBean properties) {
            this.properties = properties;
        }

        public static class GeometryFlyPlanPersonBean {

            private String type;
            /**
             * Takes one flat JSON array, for example [116.4, 39.9] becomes a two-element list;
             * Gson rejects nested arrays for this type.
             */
            private List<Double> coordinates;

            public static GeometryFlyPlanPersonBean objectFromData(String str) {

                return new Gson().fromJson(str, GeometryFlyPlanPersonBean.class);
            }

            public static GeometryFlyPlanPersonBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), GeometryFlyPlanPersonBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<Double> getCoordinates() {
                return coordinates;
            }

            public void setCoordinates(List<Double> coordinates) {
                this.coordinates = coordinates;
            }
        }

        public static class PropertiesFlyPlanPersonBean {

            /**
             * Only prop0 is read from properties; Gson skips any other keys found there.
             */
            private String prop0;

            public static PropertiesFlyPlanPersonBean objectFromData(String str) {

                return new Gson().fromJson(str, PropertiesFlyPlanPersonBean.class);
            }

            public static PropertiesFlyPlanPersonBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), PropertiesFlyPlanPersonBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getProp0() {
                return prop0;
            }

            public void setProp0(String prop0) {
                this.prop0 = prop0;
            }

        }
    }
}
