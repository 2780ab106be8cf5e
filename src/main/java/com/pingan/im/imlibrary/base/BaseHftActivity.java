/*
 * Base activity that sets up shared page state in onCreate and passes every loading, toast,
 * dialog, keyboard and phone call of IBaseMethod to a BaseUtil built for this activity. onCreate
 * stores the class name in the static TAG, locks portrait orientation, runs ARouter injection and
 * keeps the user object in hftUserInfo, which onChanged later replaces. Only after that does it
 * create mBaseUtil. The lifecycle callbacks report resume and pause to StatisProxy under the class
 * name, and they close dialogs on pause and destroy. Touch dispatch hides the keyboard when a
 * press lands outside the focused EditText.
 */
package com.pingan.im.imlibrary.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pingan.im.imlibrary.theme.RomUtils;
import com.pingan.im.imlibrary.theme.StatusBarCompat;
import com.pingan.im.imlibrary.theme.StatusBarFlymeOfficalUtils;
import com.fenralia.common.BaseActivity;
import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.e.b;
import com.projectzero.android.library.util.DevUtil;
import com.projectzero.android.library.util.icon.Icon;

/**
 * 所有使用聊天模块的Activity都应继承于BaseHftActivity，
 * 用于统一统计在app中使用聊天模块的页面使用数据
 */

public class BaseHftActivity extends BaseActivity implements IBaseMethod, b {

    /**
     * Static, so it holds the simple name of whichever activity ran onCreate most recently, and
     * every instance shares it.
     */
    public static String TAG;

    /**
     * Set in onCreate from the value returned by com.fenralia.common.e.a.a().b(), and replaced
     * whenever onChanged is called.
     */
    public UserInfoBean hftUserInfo;

    private ProgressDialog mProgressDialog;

    /**
     * 设置状态栏
     */
    protected void setTranslucentStatusBar() {
        // Runs only on Android 6.0 (M) and later; older versions keep the default status bar. The
        // extra dark-icon call runs only when the ROM type check returns 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setTranslucentStatusBar(this);
            if (RomUtils.getLightStatausBarAvailableRomType() == 2) {
                StatusBarFlymeOfficalUtils.setStatusBarDarkIcon(getWindow(), true);
            }
        }
    }

    public void addFakeStatusBar(final ViewGroup container) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // TAG is assigned before the first log call, so that log line carries this subclass's
        // name.
        TAG = getClass().getSimpleName();
        DevUtil.v(TAG, "=== onCreate ===");
        super.onCreate(savedInstanceState);

        // force portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Fills the subclass's ARouter-injected fields, so subclass code that runs after
        // super.onCreate can read them.
        ARouter.getInstance().inject(this);

        hftUserInfo = com.fenralia.common.e.a.a().b();
        // This activity implements b, and its onChanged override replaces hftUserInfo; the
        // activity is handed over here after the first read of the user.
        com.fenralia.common.e.a.a().a(this);

        // Created last. Every IBaseMethod method below goes through mBaseUtil, so none of them may
        // run before this line, including the close calls made from onPause and onDestroy.
        mBaseUtil = new BaseUtil(this);

    }

    /**
     * Replaces the cached user wholesale. If null arrives, getUserId falls back to an empty id.
     */
    @Override
    public void onChanged(UserInfoBean userInfoBean) {
        this.hftUserInfo = userInfoBean;
    }

    @Override
    protected void onResume() {
        DevUtil.v(TAG, "=== onResume ===");
        super.onResume();

        // Reports the page under its simple class name; onPause sends the matching pause under the
        // same name.
        com.fenralia.haofang.statsdk.statis.StatisProxy.onResume(this,getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        DevUtil.v(TAG, "=== onPause ===");
        super.onPause();

        com.fenralia.haofang.statsdk.statis.StatisProxy.onPause(this,getClass().getSimpleName());
        // Dismisses a showing custom or warning dialog, but BaseUtil skips this while the activity
        // is finishing.
        closeCustomDialog();
    }

    @Override
    protected void onDestroy() {
        DevUtil.v(TAG, "=== onDestroy ===");
        super.onDestroy();
        // Dismisses the loading dialog and clears BaseUtil's reference to it.
        closeLoadingProgress();
    }

    @Override
    public Resources getResources() {
        //禁止系统修改字体显示尺寸
        Resources resource = super.getResources();
        // Runs on every getResources call. A fresh default Configuration sets the font scale back
        // to 1.0, so the system font size setting does not change text size here; the display
        // metrics are passed back unchanged.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        return resource;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On a press, hide the keyboard if the press falls outside the focused EditText, then let
        // Activity dispatch the event as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its rectangle in the
     * window; a touch on an edge counts as outside because the checks are strict. Example: an
     * EditText at (0,100) sized 300x50 spans x 0..300 and y 100..150, so a touch at (150,200)
     * returns true and one at (150,120) returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @SuppressLint("NewApi")
    protected boolean isActivityFinished(final Activity activity) {
        // isDestroyed exists only from API 17, so on older versions isFinishing alone decides the
        // result.
        return (DevUtil.hasJellyBean4_2() && activity.isDestroyed()) || activity.isFinishing();
    }

    @Deprecated
    public void onUiFinish() {
        finish();
    }

    /**
     * Returns iUserID as stored, which may itself be null; only a missing user object yields the
     * empty string.
     */
    public String getUserId() {
        return hftUserInfo == null
                ? ""
                : hftUserInfo.iUserID;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * here that case is only logged.
     */
    private void unregisterReceiverSafe(BroadcastReceiver receiver) {
        try {
            this.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            DevUtil.e(TAG, e.toString());
        }
    }

    /**
     * Every IBaseMethod method of this class forwards to this BaseUtil, which holds this
     * activity's dialog state.
     */
    private IBaseMethod mBaseUtil;

    @Override
    public void showLoadingProgress(String... loadingText) {
        mBaseUtil.showLoadingProgress(loadingText);
    }

    @Override
    public void showLoadingProgress(int msgId, String... loadingText) {
        mBaseUtil.showLoadingProgress(msgId, loadingText);
    }

    @Override
    public void showLoadingProgress(int msgId, boolean cancelable, String... loadingText) {
        mBaseUtil.showLoadingProgress(msgId, cancelable, loadingText);
    }

    @Override
    public void closeLoadingProgress() {
        mBaseUtil.closeLoadingProgress();
    }

    @Override
    public boolean isLoadingProgressShowing() {
        return mBaseUtil.isLoadingProgressShowing();
    }

    @Override
    public void showToast(int msgId, Icon... icon) {
        mBaseUtil.showToast(msgId, icon);
    }

    @Override
    public void showToast(String msg, Icon... icon) {
        mBaseUtil.showToast(msg, icon);
    }

    @Override
    public void showToast(String msg, int duration, Icon... icon) {
        mBaseUtil.showToast(msg, duration, icon);
    }

    @Override
    public void showWarningDialog(String content, DialogInterface.OnClickListener listener) {
        mBaseUtil.showWarningDialog(content, listener);
    }

    @Override
    public void showWarningDialog(String title, String content, DialogInterface.OnClickListener listener) {
        mBaseUtil.showWarningDialog(title, content, listener);
    }

    @Override
    public void showWarningDialog(String title, String content, String buttonLabel, DialogInterface.OnClickListener listener) {
        mBaseUtil.showWarningDialog(title, content, buttonLabel, listener);
    }

    @Override
    public void showWarningDialog(String title, String content,
                                  final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        mBaseUtil.showWarningDialog(title, content, positiveListener, negativeListener);
    }

    @Override
    public void showWarningDialog(String title, String content, String leftBtnContent, String rightBtnContent,
                                  final View.OnClickListener leftBtnClickListener, final View.OnClickListener rightBtnClickListener) {
        mBaseUtil.showWarningDialog(title, content, leftBtnContent, rightBtnContent, leftBtnClickListener, rightBtnClickListener);
    }

    @Override
    public void closeWarningDialog() {
        mBaseUtil.closeWarningDialog();
    }

    @Override
    public void showCustomDialog(String title, String content, String leftBtnContent, String rightBtnContent,
                                 final View.OnClickListener leftBtnClickListener, final View.OnClickListener rightBtnClickListener) {
        mBaseUtil.showCustomDialog(title, content, leftBtnContent, rightBtnContent, leftBtnClickListener, rightBtnClickListener);
    }

    @Override
    public void showCustomDialog(String title, String content, String leftBtnContent, String rightBtnContent,
                                 final View.OnClickListener leftBtnClickListener, final View.OnClickListener rightBtnClickListener, final boolean cancelable) {
        mBaseUtil.showCustomDialog(title, content, leftBtnContent, rightBtnContent, leftBtnClickListener, rightBtnClickListener, cancelable);
    }

    @Override
    public void closeCustomDialog() {
        mBaseUtil.closeCustomDialog();
    }

    @Override
    public void toggleSoftInput() {
        mBaseUtil.toggleSoftInput();
    }


    @Override
    public void tel(String phone) {
        mBaseUtil.tel(phone);
    }

    @Override
    public void telCommon() {
        mBaseUtil.telCommon();
    }
}
