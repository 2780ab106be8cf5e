/*
 * Base fragment that keeps a typed reference to its host when the host is a BaseHftActivity; for
 * any other host, activity stays null.
 */
package com.pingan.im.imlibrary.base;

import android.content.Context;

import com.fenralia.common.BaseFragment;

/**
 * 所有使用聊天模块的Fragment都应继承于BaseHftFragment，
 * 用于统一统计在app中使用聊天模块的页面使用数据
 */

public class BaseHftFragment extends BaseFragment {
    protected BaseHftActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof BaseHftActivity) {
            activity = (BaseHftActivity) context;
        }
    }
}
