// Stand-in for the AMap search SDK class of this name: only the members the app calls.
// Filled from an android.location.Address (city code from its postal code); a missing part is "", as the SDK gives it.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final Address a;

    RegeocodeAddress(Address a) { this.a = a; }

    private static String s(String v) { return v == null ? "" : v; }

    public String getCountry() { return s(a.getCountryName()); }
    public String getProvince() { return s(a.getAdminArea()); }
    public String getCity() { return s(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea()); }
    public String getCityCode() { return s(a.getPostalCode()); }
    public String getDistrict() { return s(a.getSubLocality()); }
    public String getTownship() { return s(a.getThoroughfare()); }
}
