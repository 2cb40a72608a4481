/*
 * Holds one ordered book: name, cover url, price and quantity, all as text. It is Serializable so
 * it can travel inside an orderBookList.
 */
package com.norsazo.xuexi.bean;

import java.io.Serializable;

/**
 * One book of an order.
 */
public class orderbookInfo implements Serializable {
    private String bookName;
    private String bookUrl;
    /**
     * Text: a line total needs both values parsed, for example "12.50" × "2" = 25.00.
     */
    private String price;
    private String quantity;

    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public String getBookUrl() { return bookUrl; }
    public void setBookUrl(String bookUrl) { this.bookUrl = bookUrl; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
}
