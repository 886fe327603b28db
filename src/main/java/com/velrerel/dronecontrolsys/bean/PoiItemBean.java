/*
 * A searched place: city code and name, keyword, coordinates, a search count, district and
 * address. It can pass between Android components as a Parcelable. A Parcel carries no field
 * names, so writeToParcel and the Parcel constructor must handle the same nine values in the same
 * order and types. The platform rebuilds the object through CREATOR.
 */
package com.velrerel.dronecontrolsys.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItemBean implements Parcelable {

    private String CityCode;
    private String CityName;
    private String KeywordName;
    private String KeywordCode;
    private double Latitude;
    private double Longitude;
    /**
     * SearchNum is an int and reads 0 until set.
     */
    private int SearchNum;
    private String district;
    private String address;


    public PoiItemBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, two doubles, an int, then two
     * strings. A new field must be added at the same position in both places, or every later value
     * shifts.
     */
    protected PoiItemBean(Parcel in) {
        CityCode = in.readString();
        CityName = in.readString();
        KeywordName = in.readString();
        KeywordCode = in.readString();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        SearchNum = in.readInt();
        district = in.readString();
        address = in.readString();
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String CityCode) {
        this.CityCode = CityCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getKeywordName() {
        return KeywordName;
    }

    public void setKeywordName(String KeywordName) {
        this.KeywordName = KeywordName;
    }

    public String getKeywordCode() {
        return KeywordCode;
    }

    public void setKeywordCode(String KeywordCode) {
        this.KeywordCode = KeywordCode;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public int getSearchNum() {
        return SearchNum;
    }

    public void setSearchNum(int SearchNum) {
        this.SearchNum = SearchNum;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    /**
     * The platform calls createFromParcel for single objects and newArray for typed arrays.
     * newArray returns an array of size nulls.
     */
    public static final Creator<PoiItemBean> CREATOR = new Creator<PoiItemBean>() {
        @Override
        public PoiItemBean createFromParcel(Parcel in) {
            return new PoiItemBean(in);
        }

        @Override
        public PoiItemBean[] newArray(int size) {
            return new PoiItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor depends on, and reordering
        // either side corrupts the values read back.
        dest.writeString(CityCode);
        dest.writeString(CityName);
        dest.writeString(KeywordName);
        dest.writeString(KeywordCode);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeInt(SearchNum);
        dest.writeString(district);
        dest.writeString(address);
    }
}
