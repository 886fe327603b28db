// Stand-in for the AMap location SDK class of this name: only the members the app calls.
// A device fix plus the address android.location.Geocoder gives for it.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private String province, city, cityCode, district, address;

    AMapLocation(Location fix, Address a) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
        if (a != null) {
            province = a.getAdminArea();
            city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
            // Holds the Geocoder's postal code, which need not match the city code AMap gives.
            cityCode = a.getPostalCode();
            district = a.getSubLocality();
            address = a.getAddressLine(0);
        }
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
    public String getAddress() { return address; }
}
