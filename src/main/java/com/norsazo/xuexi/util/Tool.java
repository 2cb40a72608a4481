package com.norsazo.xuexi.util;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Small helpers shared by the screens. Values from Gson maps arrive as Double, String or null.
 */
public class Tool {

    /** null, "" and the text "null" (from "" + a missing value) are empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static void Jump(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static String getTvString(TextView tv) {
        return tv.getText().toString().trim();
    }

    /** 11-digit mainland mobile number: 1, then 3-9, then 9 digits. */
    public static boolean isPhoneNum(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** null → ""; a whole Double without ".0". */
    public static String getStringValue(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) {
            return String.valueOf(((Double) o).longValue());
        }
        return o.toString();
    }

    /** The long value as text, "" when there is none. */
    public static String getLongValue(Object o) {
        Long l = toLong(o);
        return l == null ? "" : String.valueOf(l);
    }

    public static long getLongValue2(Object o) {
        Long l = toLong(o);
        return l == null ? 0 : l;
    }

    public static int getIntValue(Object o) {
        Long l = toLong(o);
        return l == null ? 0 : l.intValue();
    }

    // A Number, or text such as "12" / "12.0"; null when neither.
    private static Long toLong(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o == null) return null;
        try {
            return (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Glide load with errorRes on failure; corners rounded by radius dp unless it is 0. */
    public static void displayImage(Context context, ImageView iv, String url, int radius, int errorRes) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).error(errorRes);
        if (radius > 0) {
            request = request.transform(new GlideRoundTransform(context, radius));
        }
        request.into(iv);
    }
}
