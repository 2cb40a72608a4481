/*
 * Gives the app's screens a shared title-bar setup, back handling, status-bar colouring and an
 * Activity launcher. initTitle makes this class the tvBack click listener, onClick sends that
 * click to back(), and back() finishes the screen. Subclasses that override onClick must call
 * super.onClick to keep the back button working.
 */
package com.norsazo.xuexi.util;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsazo.xuexi.R;

/**
 * Base of the app's own screens. Layouts that call initTitle hold the title bar views tvBack and tvTitle.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * 标题栏：文字 + 返回
     */
    public void initTitle(String title) {
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        // Routes the back view's click to onClick below.
        findViewById(R.id.tvBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Subclasses such as ClipPictrueActivity call super.onClick first so this branch still
        // runs.
        if (v.getId() == R.id.tvBack) {
            back();
        }
    }

    /**
     * Overridable, so a screen can change what the back button does without touching onClick.
     */
    public void back() {
        finish();
    }

    public void setStatusBarColor(int statusColor) {
        // Window.setStatusBarColor exists only from API 21; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // While the translucent-status flag is set, the colour set below is not applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The window has to draw the system bar backgrounds for setStatusBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
