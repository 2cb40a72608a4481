/*
 * Holds only a book name, set and read through its accessors.
 */
package com.norsazo.xuexi.bean;

/**
 * An entry of myOrderDetails.
 */
public class orderDetailInfo {
    private String bookName;

    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
}
