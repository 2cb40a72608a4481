// Stands in for the afinal library's net.tsz.afinal.http.AjaxParams (no registry serves afinal).
package net.tsz.afinal.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request. Text only: sent url-encoded; with a stream: multipart/form-data.
 */
public class AjaxParams {
    private static final String BOUNDARY = "----afinalBoundary7MA4YWxkTrZu0gW";
    /**
     * These insertion-ordered maps send fields in the order they were put. afinal keeps them in
     * ConcurrentHashMap instances, which promise no order.
     */
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, InputStream> streams = new LinkedHashMap<String, InputStream>();
    private final Map<String, String> fileNames = new LinkedHashMap<String, String>();

    public AjaxParams() {
    }

    /** A null key or value is skipped. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, InputStream stream, String fileName) {
        if (key != null && stream != null) {
            streams.put(key, stream);
            fileNames.put(key, fileName);
        }
    }

    /** key=value&... url-encoded in UTF-8. */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException ignored) {
        }
        return sb.toString();
    }

    public String getContentType() {
        return streams.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + BOUNDARY;
    }

    /** Writes the request body matching getContentType(); attached streams are read and closed. */
    public void writeTo(OutputStream out) throws IOException {
        if (streams.isEmpty()) {
            out.write(getParamString().getBytes("UTF-8"));
            return;
        }
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n");
        }
        for (Map.Entry<String, InputStream> e : streams.entrySet()) {
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + fileNames.get(e.getKey())
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = e.getValue();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            write(out, "\r\n");
        }
        write(out, "--" + BOUNDARY + "--\r\n");
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }
}
