/*
 * Reads the built-in area table from the app assets once, then answers lookups on it: free-text
 * search, a city's own row, and an area id for a geocoded province/city/district triple. The
 * static search methods take the list as a parameter and never read the cache, so callers pass
 * getCityList's result. searchDistrictId compares by prefix so that names with and without a
 * suffix both match the suffix-free table.
 */
package com.velrerel.dronecontrolsys.bean;

import com.velrerel.dronecontrolsys.application.UCareApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One area of the built-in area table (assets/cities.csv: id,province,city,district). The id is
 * the weather areaId. Names carry no 省/市/区 suffix; a city's own row has district == city.
 */
public class CityBean {
    private String id;
    private String province;
    private String city;
    private String district;

    /**
     * Cache shared by all callers. It stays null until the first getCityList and is never reset.
     */
    private static List<CityBean> cityList;

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * The table, read once from the assets.
     */
    public static synchronized List<CityBean> getCityList() {
        // The null check inside a synchronized method means the asset is read once, even when
        // first calls run concurrently.
        if (cityList == null) {
            List<CityBean> list = new ArrayList<>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        UCareApplication.getInstance().getAssets().open("cities.csv"), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // A row must split into exactly four parts, or it is skipped. For example,
                    // "1,a,b," has a trailing empty field that split drops, leaving three parts.
                    String[] parts = line.split(",");
                    if (parts.length == 4) {
                        CityBean bean = new CityBean();
                        bean.id = parts[0];
                        bean.province = parts[1];
                        bean.city = parts[2];
                        bean.district = parts[3];
                        list.add(bean);
                    }
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Assigned even after an IOException, so a failed open caches an empty list and a read
            // that fails midway caches the rows read so far. Neither is retried.
            cityList = list;
        }
        return cityList;
    }

    /**
     * Areas whose province, city or district name contains the text.
     */
    public static List<CityBean> searchCity(String text, List<CityBean> list) {
        List<CityBean> result = new ArrayList<>();
        // Blank text returns an empty list, not every row. The trim is used only for this check;
        // the match below uses the text as given.
        if (text.trim().isEmpty()) return result;
        for (CityBean bean : list) {
            // Substring test on each of the three names. A row is added once even if several names
            // match, and results keep the table order.
            if (bean.district.contains(text) || bean.city.contains(text) || bean.province.contains(text)) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * The city's own row (district == city) for a city name, or null.
     */
    public static CityBean findCity(String name, List<CityBean> list) {
        // Both names must equal the given name exactly, so only the city's own row matches. A
        // suffixed name such as "珠海市" finds nothing because table names have no suffix.
        for (CityBean bean : list) {
            if (bean.city.equals(name) && bean.district.equals(name)) return bean;
        }
        return null;
    }

    /**
     * The id of the district, else of its city, for names with or without their suffix; null
     * when the city is not in the table.
     */
    public static String searchDistrictId(String province, String city, String district, List<CityBean> list) {
        // Fallback: the id of the city's own row, returned when no district row matches.
        String cityId = null;
        for (CityBean bean : list) {
            // Example: "广东省", "珠海市", "香洲区" against the row 广东/珠海/香洲. Each table name is a prefix
            // of the given name, so that row's id is returned at once. If the district is null or
            // absent from the table, the loop ends with the id of the 广东/珠海/珠海 row.
            if (matches(province, bean.province) && matches(city, bean.city)) {
                // The first matching district row wins, and later rows are not examined.
                if (matches(district, bean.district)) return bean.id;
                // If several rows match as the city's own row, the last one seen is kept.
                if (bean.district.equals(bean.city)) cityId = bean.id;
            }
        }
        return cityId;
    }

    private static boolean matches(String name, String tableName) {
        // The prefix test works in either direction, so "珠海市" and "珠海" both match the table name
        // "珠海". A shorter name such as "珠" also matches it. A null or empty name never matches,
        // which sends a missing district to the city fallback.
        return name != null && !name.isEmpty() && (name.startsWith(tableName) || tableName.startsWith(name));
    }
}
