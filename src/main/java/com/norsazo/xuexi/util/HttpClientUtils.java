package com.norsazo.xuexi.util;

import android.content.Context;

import com.google.gson.Gson;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.Logistics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the parcel tracking service (string logistics_url).
 */
public class HttpClientUtils {
    private final String logisticsUrl;

    public HttpClientUtils(Context context) {
        logisticsUrl = context.getString(R.string.logistics_url);
    }

    /**
     * Blocking GET; call it off the main thread. express and expno are the query parts as the
     * caller writes them ("express=EMS", "&expno=123").
     */
    public Logistics getLogisticsInfo(String express, String expno) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(logisticsUrl + "?" + express + expno).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        return new Gson().fromJson(Http.read(conn.getInputStream()), Logistics.class);
    }
}
