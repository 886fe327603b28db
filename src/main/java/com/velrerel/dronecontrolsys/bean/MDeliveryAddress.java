/*
 * Serializable delivery address with region ids and names from country down to street, a free-form
 * address, zip, contact name and phone, and a default flag. The four-argument constructor fills
 * only name, phone, the default flag and defaultAddress, which is separate from Address, so
 * getAddress stays null after it. The default flag has two accessor pairs that read and write the
 * same field.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

/**
 * 收货地址
 */

public class MDeliveryAddress implements Serializable {

    private static final long serialVersionUID = -5694192178537375154L;

    /**
     * Interface constants are implicitly public static final. The two differ in type, an int 1 and
     * a boolean true, so only DEFAULT_ADDRESS_YES compares directly with IsDefault.
     */
    public interface IDefaultAddressMessage {
        /**
         * 非默认地址
         */
        int DEFAULT_ADRESS_NO = 1;
        /**
         * 默认地址
         */
        boolean DEFAULT_ADDRESS_YES = true;
    }

    /**
     * Id fields pair with the name fields below, such as ProvinceId with Province, but they are
     * kept independent, so setting one does not update the other.
     */
    private String Id;
    private String AccountName;
    private String CountryId;
    private String ProvinceId;
    private String CityId;
    private String CountyId;
    private String StreetId;
    private String Country;
    private String Province;
    private String City;
    private String County;
    private String Street;
    private String Address;
    private String Zip;
    private String Name;
    private String Phone;
    private boolean IsDefault;
    /**
     * Separate from Address; set only by the four-argument constructor or by setDefaultAddress.
     */
    private String defaultAddress;
    /**
     * Leaves every string null and IsDefault false until setters run.
     */
    public MDeliveryAddress(){}

    /**
     * Puts the address argument into defaultAddress, not Address, and leaves all id and region
     * fields null.
     */
    public MDeliveryAddress(String name, String phone, String address,
                            boolean isDefault) {
        this.defaultAddress = address;
        this.Name = name;
        this.Phone = phone;
        this.IsDefault = isDefault;
    }

    public String getCountryId() {
        return CountryId;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public String getCityId() {
        return CityId;
    }

    public String getCountyId() {
        return CountyId;
    }

    public String getStreetId() {
        return StreetId;
    }

    /**
     * isDefault and getIsDefault both return IsDefault, and setDefault and setIsDefault both write
     * it, so each pair sees changes made through the other.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    public void setCountryId(String countryId) {
        this.CountryId = countryId;
    }

    public void setProvinceId(String provinceId) {
        this.ProvinceId = provinceId;
    }

    public void setCityId(String cityId) {
        this.CityId = cityId;
    }

    public void setCountyId(String countyId) {
        this.CountyId = countyId;
    }

    public void setStreetId(String streetId) {
        this.StreetId = streetId;
    }

    public void setDefault(boolean defaultBoolean) {
        this.IsDefault = defaultBoolean;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public String getId() {
        return Id;
    }

    public String getAccountName() {
        return AccountName;
    }

    public String getCountry() {
        return Country;
    }

    public String getProvince() {
        return Province;
    }

    public String getCity() {
        return City;
    }

    public String getCounty() {
        return County;
    }

    public String getStreet() {
        return Street;
    }

    public String getAddress() {
        return Address;
    }

    public String getZip() {
        return Zip;
    }

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public boolean getIsDefault() {
        return IsDefault;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setAccountName(String accountName) {
        this.AccountName = accountName;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public void setProvince(String province) {
        this.Province = province;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public void setCounty(String county) {
        this.County = county;
    }

    public void setStreet(String street) {
        this.Street = street;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public void setZip(String zip) {
        this.Zip = zip;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public void setIsDefault(boolean isDefault) {
        this.IsDefault = isDefault;
    }

}
