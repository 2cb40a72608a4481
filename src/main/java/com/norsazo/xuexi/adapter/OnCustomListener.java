/*
 * Callback that receives a clicked view and the list position of the row it sits in.
 */
package com.norsazo.xuexi.adapter;

import android.view.View;

public interface OnCustomListener {
    void onCustomerListener(View v, int position);
}
