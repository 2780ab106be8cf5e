/*
 * Contract for the shared page helpers: BaseUtil implements them against one activity, and
 * BaseHftActivity forwards each call to it. The helpers cover loading progress, toasts, warning
 * and custom dialogs, keyboard hiding and phone calls. Each group of overloads runs from few
 * arguments to many, and implementations fill the missing ones with defaults.
 */
package com.pingan.im.imlibrary.base;

import android.content.DialogInterface;
import android.view.View;

import com.projectzero.android.library.util.icon.Icon;

public interface IBaseMethod {
    void showLoadingProgress(String... loadingText);

    void showLoadingProgress(int msgId, String... loadingText);

    /**
     * With cancelable false, BaseUtil stops the back key from dismissing the loading dialog.
     */
    void showLoadingProgress(int msgId, boolean cancelable, String... loadingText);

    void closeLoadingProgress();

    boolean isLoadingProgressShowing();

    void showToast(int msgToast, Icon... icon);

    void showToast(String msgToast, Icon... icon);

    void showToast(String msgToast, int duration, Icon... icon);

    void showWarningDialog(String content, DialogInterface.OnClickListener listener);

    void showWarningDialog(String title, String content, DialogInterface.OnClickListener listener);

    void showWarningDialog(String title, String content, String buttonLabel, DialogInterface.OnClickListener listener);

    void showWarningDialog(String title, String content, final View.OnClickListener positiveListener,
                           final View.OnClickListener negativeListener);

    /**
     * The left and right texts and listeners map to the dialog's two buttons.
     */
    void showWarningDialog(String title, String content, String leftBtnContent, String rightBtnContent,
                           final View.OnClickListener leftBtnClickListener, final View.OnClickListener rightBtnClickListener);

    void closeWarningDialog();

    void showCustomDialog(String title, String content,
                          String leftBtnContent, String rightBtnContent,
                          final View.OnClickListener leftBtnClickListener, final View.OnClickListener rightBtnClickListener);
    /**
     * The final flag controls whether the dialog can be cancelled; in BaseUtil the six-argument
     * form passes true.
     */
    void showCustomDialog(String title, String content,
                          String leftBtnContent, String rightBtnContent,
                          final View.OnClickListener leftBtnClickListener, final View.OnClickListener rightBtnClickListener, boolean isCanceledOnTouchOutside);

    void closeCustomDialog();

    void toggleSoftInput();

    void tel(String phone);

    void telCommon();
}
