/*
 * Holds one order as text fields: pay number, state, the three times, the receiver's info, phone
 * and address, the amount, courier and tracking number, plus the list of ordered books. It is
 * Serializable, and its element type orderbookInfo is Serializable too. A whole order, including
 * detailList, can therefore be put into an Intent extra or a Bundle and rebuilt on the other side.
 */
package com.norsazo.xuexi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order; state "1" 待付款, "2" 待发货, "3" 待收货, "4" 已发货.
 */
public class orderBookList implements Serializable {
    private String payNo;
    /**
     * A string, so it must be compared with equals against "1".."4", never by number or ==.
     */
    private String state;
    private String createTime;
    private String payTime;
    private String sendTime;
    private String userInfo;
    private String phoneCode;
    private String address;
    /**
     * The amount is held as text; any sum or comparison first needs parsing, for example "39.90"
     * into 39.90.
     */
    private String trueMoney;
    private String express;
    private String expressNo;
    /**
     * Declared as ArrayList rather than List, so the field type itself is Serializable, which
     * putting the order in a Bundle relies on.
     */
    private ArrayList<orderbookInfo> detailList;

    public String getPayNo() { return payNo; }
    public void setPayNo(String payNo) { this.payNo = payNo; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getPayTime() { return payTime; }
    public void setPayTime(String payTime) { this.payTime = payTime; }
    public String getSendTime() { return sendTime; }
    public void setSendTime(String sendTime) { this.sendTime = sendTime; }
    public String getUserInfo() { return userInfo; }
    public void setUserInfo(String userInfo) { this.userInfo = userInfo; }
    public String getPhoneCode() { return phoneCode; }
    public void setPhoneCode(String phoneCode) { this.phoneCode = phoneCode; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getTrueMoney() { return trueMoney; }
    public void setTrueMoney(String trueMoney) { this.trueMoney = trueMoney; }
    public String getExpress() { return express; }
    public void setExpress(String express) { this.express = express; }
    public String getExpressNo() { return expressNo; }
    public void setExpressNo(String expressNo) { this.expressNo = expressNo; }
    public ArrayList<orderbookInfo> getDetailList() { return detailList; }
    public void setDetailList(ArrayList<orderbookInfo> detailList) { this.detailList = detailList; }
}
