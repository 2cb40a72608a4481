/*
 * Holds an int code and a String msg. The no-argument constructor leaves code 0 and msg null until
 * the setters fill them.
 */
package com.norsazo.xuexi.bean;

/**
 * code and msg of a failed reply.
 */
public class BaseModel {
    private int code;
    private String msg;

    public BaseModel() {
    }

    public BaseModel(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
