/*
 * Runs backend POSTs and file downloads on a shared pool of background threads and delivers each
 * result callback through a Handler on the main looper. postALLCallBack does the core work: it
 * builds the URL from the base_url resource, sends the token saved by SPUtils, writes the
 * AjaxParams as the body, parses the reply with Gson and posts onSuccess or onFailure. post2
 * forwards to it, and postCallBack wraps it so a Base_Activity receives the raw data JSON or a
 * BaseModel error. downloadProgressDialog streams a GET into a file and reports progress as it
 * goes.
 */
package com.norsazo.xuexi.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.BaseModel;
import com.norsazo.xuexi.ui.myinfo.Base_Activity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's client of the backend (string base_url). Every request is a POST of form fields with
 * header "token" (the saved token); it runs on a background thread and its callbacks run on the
 * main thread. Replies are JSON {code, msg, data}; Gson turns numbers into Double.
 */
public class Http {
    /**
     * At most four requests run at once and further ones wait in the queue. Daemon threads do not
     * keep the JVM alive.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "Http");
        t.setDaemon(true);
        return t;
    });

    /** onSuccess gets the whole reply map; network or HTTP failure: onFailure. */
    public static void postALLCallBack(Context context, final String path, AjaxParams params,
                                       final AjaxCallBack<Map<String, Object>> callBack) {
        final String url = context.getString(R.string.base_url) + path;
        final String token = (String) SPUtils.get(context, "token", "");
        final AjaxParams p = params == null ? new AjaxParams() : params;
        final Handler main = new Handler(Looper.getMainLooper());
        // onStart runs right away on the caller's thread, before the task is queued. The other
        // callbacks arrive later on the main thread.
        callBack.onStart();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // status stays 0 when the request fails before a response code arrives, for
                // example on a connect timeout, so onFailure then receives code 0.
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("token", token);
                    // The content type is taken from the params so that the header matches the
                    // body that writeTo produces.
                    conn.setRequestProperty("Content-Type", p.getContentType());
                    OutputStream out = conn.getOutputStream();
                    p.writeTo(out);
                    out.close();
                    status = conn.getResponseCode();
                    // Any code other than 200, including other 2xx codes, becomes an IOException.
                    // A 500, for example, reaches onFailure with code 500.
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
                    }
                    String body = read(conn.getInputStream());
                    final Map<String, Object> map = new Gson().fromJson(body,
                            new TypeToken<Map<String, Object>>() {
                            }.getType());
                    // Gson returns null for an empty body. Treating that as an error means
                    // onSuccess is only called with a map.
                    if (map == null) throw new IOException("empty reply");
                    // The body is parsed a second time as a tree so that data keeps its written
                    // form. For {"code":0,"data":{"id":12}}, dataJson is {"id":12} while the map
                    // holds 12.0. A missing data member gives the text "null".
                    final String dataJson = String.valueOf(
                            JsonParser.parseString(body).getAsJsonObject().get("data"));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // dataJson is set on the main thread just before onSuccess, so
                            // ActivityCallBack.onSuccess can read it. Other callbacks receive only
                            // the map.
                            if (callBack instanceof ActivityCallBack) {
                                ((ActivityCallBack) callBack).dataJson = dataJson;
                            }
                            callBack.onSuccess(map);
                        }
                    });
                } catch (final Exception e) {
                    // status is reassigned above, so it is copied into a final local for the
                    // anonymous Runnable to capture.
                    final int code = status;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, code, e.toString());
                        }
                    });
                }
            }
        });
    }

    public static void post2(Context context, String path, AjaxParams params,
                             AjaxCallBack<Map<String, Object>> callBack) {
        postALLCallBack(context, path, params, callBack);
    }

    /** Keeps "data" as the server wrote it (Gson's map would turn 12 into 12.0). */
    private static class ActivityCallBack extends AjaxCallBack<Map<String, Object>> {
        String dataJson;
    }

    /** code 0: activity.onSuccess(JSON text of data, path, tag); else activity.onFail(code, msg). */
    public static void postCallBack(final Base_Activity activity, final String path, AjaxParams params,
                                    final int tag) {
        postALLCallBack(activity, path, params, new ActivityCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // getIntValue turns Gson's 0.0 back into 0. A missing code also reads as 0 and so
                // takes the success branch.
                int code = Tool.getIntValue(map.get("code"));
                if (code == 0) {
                    activity.onSuccess(dataJson, path, tag);
                } else {
                    fail(code, Tool.getStringValue(map.get("msg")));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Transport and HTTP failures reach the activity with the HTTP status, or 0 when
                // none arrived, and a fixed message.
                fail(errorNo, "网络连接失败");
            }

            // Server errors and transport failures share this path, so the activity handles both
            // in onFail and uses path and tag to tell requests apart.
            private void fail(int code, String msg) {
                BaseModel model = new BaseModel();
                model.setCode(code);
                model.setMsg(msg);
                activity.onFail(model, path, tag);
            }
        });
    }

    /**
     * GETs url into the file target (folders made), optionally with a ProgressDialog showing the
     * percentage; onLoading(count, current) as it goes, then onSuccess(file) or onFailure.
     */
    public static void downloadProgressDialog(Context context, final String url, boolean showDialog,
                                              final String target, final AjaxCallBack<File> callBack) {
        // The dialog is created and shown on the calling thread, so with showDialog set this needs
        // a thread with a Looper, normally the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        final ProgressDialog dialog;
        if (showDialog) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("正在下载...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = null;
        }
        callBack.onStart();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
                    }
                    // This is -1 when the server sends no length. percent then stays 0, so only
                    // one progress update is posted, and onLoading receives count -1.
                    final long count = conn.getContentLengthLong();
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long current = 0;
                        int lastPercent = -1;
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            current += n;
                            final long done = current;
                            // The percentage is truncated: 512 KB of a 2048 KB file gives 25. Only
                            // changes of percentage are posted, so a known-length download sends
                            // about 101 updates at most rather than one for every 8 KB buffer.
                            final int percent = count > 0 ? (int) (current * 100 / count) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) dialog.setProgress(percent);
                                        callBack.onLoading(count, done);
                                    }
                                });
                            }
                        }
                    } finally {
                        // Closing in finally releases the file and the stream even when a read or
                        // write throws. The exception still reaches the catch below.
                        out.close();
                        in.close();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) dialog.dismiss();
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    // On any failure, whatever is at target is deleted, including a file left from
                    // an earlier download, so no partial file is left for the caller.
                    file.delete();
                    final int code = status;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) dialog.dismiss();
                            callBack.onFailure(e, code, e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Buffers the whole body in memory and decodes it as UTF-8 whatever charset the server
     * declares.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
