/*
 * Holds one delivery address: id, receiver, phone, address text, an area code and name pair, and
 * the default flag. It is Serializable so an address can be passed whole in an Intent or Bundle.
 * id has a getter but no setter, so Java code can read it but never assign it.
 */
package com.norsazo.xuexi.bean;

import java.io.Serializable;

/**
 * 收货地址; default_ is "1" for the default address.
 */
public class shAddress implements Serializable {
    /**
     * No setter: an address built with new keeps id null.
     */
    private String id;
    private String receiver;
    private String phoneNo;
    private String address;
    private String countryNo;
    private String countryName;
    /**
     * The trailing underscore is needed because default is a Java keyword. The value is text, so
     * test it with "1".equals(...).
     */
    private String default_;

    public String getId() { return id; }
    public String getReceiver() { return receiver; }
    public void setReceiver(String receiver) { this.receiver = receiver; }
    public String getPhoneNo() { return phoneNo; }
    public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCountryNo() { return countryNo; }
    public void setCountryNo(String countryNo) { this.countryNo = countryNo; }
    public String getCountryName() { return countryName; }
    public void setCountryName(String countryName) { this.countryName = countryName; }
    public String getDefault_() { return default_; }
    public void setDefault_(String default_) { this.default_ = default_; }
}
