/*
 * Base for pages without a title bar. After the common setup it requests no title, goes full
 * screen if asked, sets the subclass layout and, on Android 6.0 and later, paints a white status
 * bar with dark icons.
 */
package com.pingan.im.imlibrary.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.pingan.im.imlibrary.theme.StatusBarCompat;
import com.fenralia.im.R;

/**
 * 不带titlebar的Activity
 */

public abstract class BaseHftNoTitleActivity extends com.pingan.im.imlibrary.base.BaseHftActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getContentView());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusColor(this, ContextCompat.getColor(this, R.color.white));
            StatusBarCompat.setLightStatusBar(this, true);
        }
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected abstract int getContentView();
}
