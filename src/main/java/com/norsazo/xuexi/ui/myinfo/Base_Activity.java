/*
 * Base screen that takes its layout id, and whether it has a title bar, from the constructor and
 * then drives subclasses through a fixed sequence. onCreate sets the layout, records the display
 * size, wires the title bar when enabled, calls getData, findView and refreshView in that order,
 * and finally colors the status bar. The other methods are helpers for subclasses: a reused toast,
 * starting screens with a Serializable "data" extra, dialogs, Glide image loading, and default
 * request callbacks that toast a message. The static activityList is shared by every activity and
 * emptied by deleteAllActivity.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.BaseModel;
import com.norsazo.xuexi.util.GlideRoundTransform;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public abstract class Base_Activity extends Activity {
    protected int mLayoutId = 0;
    protected boolean mHasTitle = true;
    protected Toast mToast;
    protected int w, h;
    protected LinearLayout ll_back;
    protected RelativeLayout public_title_bar;
    protected ImageView iv_back,iv_collect,iv_brush,iv_info;
    protected TextView tv_btnright,tv_backtxt;
    protected TextView tv_title;
    /**
     * Static, so one list is shared by all screens; subclasses add themselves in getData so that
     * deleteAllActivity can finish them together.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    private static boolean isRun = true;
    private ConnectivityManager cm;
    private int recLen = 0;

    /**
     * Calls finish on every activity registered in activityList, then empties the list.
     */
    public static void deleteAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        if (activityList.size() != 0) {
            activityList.clear();
        }
    }

    /**
     * Always enables the title bar, so the layout must contain iv_back: initTitle sets a click
     * listener on it without a null check.
     */
    public Base_Activity(int layoutId) {
        mLayoutId = layoutId;
        mHasTitle = true;
    }

    public Base_Activity(int layoutId, boolean hasTitle) {
        mLayoutId = layoutId;
        mHasTitle = hasTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle looks up its views; a screen built with
        // hasTitle false has no title bar, so initTitle is skipped.
        setContentView(mLayoutId);
        Display dm = getWindowManager().getDefaultDisplay();
        w = dm.getWidth();
        h = dm.getHeight();
        if (mHasTitle) {
            initTitle();
        }
        // getData runs before findView, so fields and views a subclass creates in findView do not
        // exist yet while getData runs.
        getData();
        findView();
        refreshView();
        // Applied after the subclass hooks, so a color a subclass sets from getData, findView or
        // refreshView is replaced by this one.
        setStatusBarColor(0xff8ac050);

    }

    public void setStatusBarColor(@ColorInt int statusColor) {
        // A no-op below Lollipop; the translucent flag is cleared and the bar-background flag
        // added because the color has no visible effect otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }

    public void showToast(final String text) {
        // Null or empty text shows nothing, which also covers onFail when the model carries no
        // message.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // One Toast is created lazily and reused, so a new message replaces the text of the one on
        // screen instead of queuing another.
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        }
        mToast.setText(text);
        mToast.show();
    }

    protected abstract void getData();

    protected abstract void findView();

    protected abstract void refreshView();

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * A non-null data must implement Serializable or the cast throws ClassCastException; it is
     * stored under "data", which target screens read back with getSerializableExtra("data").
     */
    public void startActivity(final Class<?> cls, final Object data) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtra("data", (Serializable) data);
        }
        startActivity(intent);
    }

    /**
     * Same extra as startActivity; the result arrives in this activity's onActivityResult with
     * requestCode.
     */
    public void startActivityForResult(final Class<?> cls, final Object data,
                                       final int requestCode) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtra("data", (Serializable) data);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void initTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_btnright = (TextView) findViewById(R.id.tv_btnright);
    }

    /**
     * Does nothing by default; My_cityActivity and My_countyActivity override this overload to
     * parse the /bookApi/getArea response.
     */
    public void onSuccess(String t, String url, int flag) {

    }

    public abstract void onSuccess(String t, String url);

    /**
     * Returns the package's versionName, or an empty string if the lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * width is handed to GlideRoundTransform and errorImage is the drawable shown if the load
     * fails; an exception while building the request is swallowed, leaving the view unchanged.
     */
    public void displayImage(ImageView imageView, String imagePath, int width, int errorImage) {
        try {
            Glide.with(this).load(imagePath).error(errorImage)
                    .transform(new GlideRoundTransform(this, width)).into(imageView);

        } catch (Exception e) {
        }
    }


    /**
     * Hides the keyboard from the window of whichever view has focus; with no focused view nothing
     * happens.
     */
    public void hideKeyboard(final View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each overload shows the dialog at once and returns it so the caller can dismiss it later.
     */
    protected AlertDialog showAlertDialog(String title, String message) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).show();
    }


    protected AlertDialog showAlertDialog(String title, String message,
                                          String positiveButton,
                                          DialogInterface.OnClickListener positiveListener,
                                          String negativeButton,
                                          DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(this)
                .setTitle(title).setMessage(message)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener).show();
    }

    protected AlertDialog showAlertDialog(String title, String message, int icon,
                                          String positiveButton,
                                          DialogInterface.OnClickListener positiveListener,
                                          String negativeButton,
                                          DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(this)
                .setTitle(title).setMessage(message).setIcon(icon)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener).show();
    }

    //请求失败回调
    public void onFail(BaseModel t, String url) {
        // t must not be null; its message goes through showToast, so an empty message is dropped.
        showToast(t.getMsg());
    }

    public void onFail(BaseModel t, String url, int flag) {
        showToast(t.getMsg());
    }

    public void onCancel(String url) {
        showToast(url);
    }

    // 设置网络加载圆形图片
    public void setImages(Context context, String url, final ImageView imageView) {
        // asBitmap makes Glide hand a Bitmap to setResource, where the center-cropped image is
        // wrapped in a circular RoundedBitmapDrawable built with this activity's resources, even
        // when another context starts the load.
        Glide.with(context).load(url).asBitmap().centerCrop().
                into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
