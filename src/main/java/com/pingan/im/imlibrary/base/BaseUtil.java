/*
 * Implements the shared page helpers for one activity: a loading dialog, a PADialog used for every
 * warning and custom dialog, keyboard hiding and a phone-call entry. Each overload fills in
 * defaults and passes on to one full method. Every showWarningDialog ends in showCustomDialog, and
 * every loading call ends in the three-argument showLoadingProgress. The class holds one reference
 * each for the loading and custom dialogs, and both show methods do nothing while the activity is
 * finishing.
 */
package com.pingan.im.imlibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pingan.im.imlibrary.api.Config;
import com.pingan.im.imlibrary.widget.PADialog;
import com.fenralia.im.R;
import com.projectzero.android.library.helper.SharedPreferencesHelper;
import com.projectzero.android.library.util.icon.Icon;
import com.projectzero.android.library.widget.progressdialog.MyProgressDialog;

/**
 *  各页面公用的一些方法
 */

public class BaseUtil implements IBaseMethod {

    /**
     * The owning activity, used as the dialog context, for string lookups and for the finishing
     * checks.
     */
    private Activity mWindow;

    private MyProgressDialog mLoadingProgress;
    private PADialog mCustomDialog;

    public BaseUtil(Activity activity) {
        this.mWindow = activity;
    }

    @Override
    public void showLoadingProgress(String... loadingText) {
        // The message defaults to R.string.warning_loading, and the next overload makes the dialog
        // non-cancelable.
        showLoadingProgress(R.string.warning_loading, loadingText);
    }

    @Override
    public void showLoadingProgress(int msgId, String... loadingText) {
        showLoadingProgress(msgId, false, loadingText);
    }

    @Override
    public void showLoadingProgress(int msgId, boolean cancelable, String... loadingText) {
        // Any earlier loading dialog is dismissed and cleared first, so each call builds and shows
        // a new dialog with the given message.
        if(!mWindow.isFinishing()) {
            closeLoadingProgress();
            if(mLoadingProgress == null) {
                //带文字
                mLoadingProgress = MyProgressDialog.createDialog(mWindow);
                mLoadingProgress.setMessage(mWindow.getString(msgId));
                mLoadingProgress.setCanceledOnTouchOutside(false);
                // When not cancelable, the back key is consumed and outside touches are already
                // off, so neither back nor an outside touch closes the dialog.
                if (!cancelable) {
                    mLoadingProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            if(i == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
            mLoadingProgress.show();
        }
    }

    @Override
    public void closeLoadingProgress() {
        if(mLoadingProgress != null) {
            mLoadingProgress.dismiss();
        }
        // Cleared even if the dialog was never shown, so a second call does nothing and
        // isLoadingProgressShowing returns false.
        mLoadingProgress = null;
    }

    @Override
    public boolean isLoadingProgressShowing() {

        return mLoadingProgress != null && mLoadingProgress.isShowing();
    }

    @Override
    public void showToast(final int msgToast, final Icon... icon) {
        showToast(mWindow.getString(msgToast), icon);
    }

    @Override
    public void showToast(final String msgToast, final Icon... icon) {
       // String toasts default to the short duration.
       showToast(msgToast, Toast.LENGTH_SHORT, icon);
    }

    @Override
    public void showToast(final String msgToast, final int duration, final Icon... icon) {
    }

    @Override
    public void showWarningDialog(String content, DialogInterface.OnClickListener listener) {
        // The title defaults to R.string.warning.
        showWarningDialog(mWindow.getString(R.string.warning), content, listener);

    }

    @Override
    public void showWarningDialog(String title, String content, DialogInterface.OnClickListener listener) {
        // The empty label is passed on as the left button's text.
        showWarningDialog(title, content, "", listener);
    }

    @Override
    public void showWarningDialog(String title, String content, String buttonLabel, final DialogInterface.OnClickListener listener) {
        // Single-button form: the right label is empty and its listener is null. A left click
        // calls listener with a null dialog and which = 1, then closes the dialog.
        showCustomDialog(title, content, buttonLabel, "", new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onClick(null, 1);
                }
                closeCustomDialog();
            }
        }, null);
    }

    @Override
    public void showWarningDialog(String title, String content, final View.OnClickListener positiveListener,
                                  final View.OnClickListener negativeListener) {

        // The left and right labels default to R.string.hft_yes and R.string.hft_no.
        showWarningDialog(title, content, mWindow.getString(R.string.hft_yes), mWindow.getString(R.string.hft_no),
                positiveListener, negativeListener);
    }

    @Override
    public void showWarningDialog(final String title, final String content, final String leftButton /* such as ok */,
                                  final String rightButton /* such as cancel */,
                                  final View.OnClickListener leftBtnClickListener,
                                  final View.OnClickListener rightBtnClickListener) {

        // Both listeners are wrapped, so the dialog closes after either button is clicked.
        showCustomDialog(title, content, leftButton,
                rightButton, refactorClickListener(leftBtnClickListener),
                refactorClickListener(rightBtnClickListener));
    }

    @Override
    public void closeWarningDialog() {
        closeCustomDialog();
    }

    @Override
    public void showCustomDialog(String title, String content,
                                 String leftBtnContent, String rightBtnContent,
                                 View.OnClickListener leftBtnClickListener, View.OnClickListener rightBtnClickListener) {
        // Sets the final flag to true.
        showCustomDialog(title, content, leftBtnContent, rightBtnContent, leftBtnClickListener, rightBtnClickListener, true);
    }

    @Override
    public void showCustomDialog(String title, String content,
                                 String leftBtnContent, String rightBtnContent,
                                 View.OnClickListener leftBtnClickListener, View.OnClickListener rightBtnClickListener, boolean isCanceledOnTouchOutside) {
        // Does nothing while the activity is finishing. A dialog that is still showing is
        // dismissed first; one that is no longer showing is simply replaced.
        if(!mWindow.isFinishing()) {
            if (mCustomDialog != null && mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
                mCustomDialog = null;
            }
            try {
                mCustomDialog = new PADialog(mWindow);
                // show() runs before the text and listeners are set; any exception from building
                // or filling the dialog is printed and not rethrown.
                mCustomDialog.show();
                // The flag passed in is applied through setCancelable.
                mCustomDialog.setCancelable(isCanceledOnTouchOutside);
                mCustomDialog.setAllText(title, content, leftBtnContent, rightBtnContent);
                mCustomDialog.setClickListener(leftBtnClickListener, rightBtnClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void closeCustomDialog() {
        // While the activity is finishing the dialog is left as it is, and a reference to a dialog
        // that is not showing is kept.
        if (!mWindow.isFinishing()) {
            if (mCustomDialog != null && mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
                mCustomDialog = null;
            }
        }
    }

    @Override
    public void toggleSoftInput() {
        // Only hides the keyboard, using the decor view's window token; if the decor view does not
        // exist yet, nothing happens.
        View view = mWindow.getWindow().peekDecorView();
        if (null != view) {
            InputMethodManager inputmanger = (InputMethodManager) mWindow.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void tel(String phone) {

    }

    @Override
    public void telCommon() {
        // Reads the number stored under share_common_phone, falls back to Config.COMMON_PHONE, and
        // passes it to tel.
        tel(getCommonPhone());
    }

    private String getCommonPhone() {
        return SharedPreferencesHelper.getInstance(mWindow).getString(
                "share_common_phone", Config.COMMON_PHONE);
    }

    /**
     * Wraps a click listener so the custom dialog closes after it runs; a null listener still
     * closes the dialog.
     */
    private View.OnClickListener refactorClickListener(final View.OnClickListener clickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null) {
                    clickListener.onClick(view);
                }
                closeCustomDialog();
            }
        };
    }
}
