/*
 * Builds bottom-anchored dialogs and keeps at most one progress dialog in a static field.
 * showProgress first calls dismissProgress, so repeated calls replace the dialog instead of
 * stacking them. dismissProgress clears the field whether or not the dialog was still showing.
 */
package com.norsazo.xuexi.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Bottom sheet dialogs and the one shared progress dialog.
 */
public class DialogUtil {
    /**
     * Keeps a reference to the dialog, and so to the Context given to showProgress, until
     * dismissProgress clears it.
     */
    private static ProgressDialog progressDialog;

    /**
     * A dialog showing layout across the bottom of the screen; the caller wires its views and shows it.
     */
    public static Dialog createDialogBottom(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, because the window decor
        // is built at that point.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public static void showProgress(Context context, String message) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
