package com.norsazo.xuexi.bean;

import java.util.ArrayList;

/**
 * "data" of myOrders.
 */
public class orderbookAll {
    /**
     * Null until set; an empty reply is not turned into an empty list.
     */
    private ArrayList<orderBookList> orderBooksList;

    public ArrayList<orderBookList> getOrderBooksList() { return orderBooksList; }
    public void setOrderBooksList(ArrayList<orderBookList> orderBooksList) { this.orderBooksList = orderBooksList; }
}
