/*
 * Holds five counts as strings. The first is all orders; state1 to state4 match the order states
 * "1" to "4" that orderBookList.state carries.
 */
package com.norsazo.xuexi.bean;

/**
 * "data" of myOrdersCount: the number of orders in all and in states 1..4.
 */
public class orderState {
    /**
     * Text, so it can be shown directly; adding counts, for example "2" + "3", first needs parsing
     * to give 5 rather than "23".
     */
    private String allState;
    private String state1;
    private String state2;
    private String state3;
    private String state4;

    public String getAllState() { return allState; }
    public void setAllState(String allState) { this.allState = allState; }
    public String getState1() { return state1; }
    public void setState1(String state1) { this.state1 = state1; }
    public String getState2() { return state2; }
    public void setState2(String state2) { this.state2 = state2; }
    public String getState3() { return state3; }
    public void setState3(String state3) { this.state3 = state3; }
    public String getState4() { return state4; }
    public void setState4(String state4) { this.state4 = state4; }
}
