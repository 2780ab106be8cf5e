package com.fenralia.snsshare;

import android.view.View;
import android.widget.PopupWindow;

import com.fenralia.sns.entity.SnsPlatform;

public interface IShare {

    /**
     * Told which platform the user picked in the share popup, before the share is sent.
     */
    interface OnItemClickListener {
        void onItemClick(PopupWindow popupWindow, View view, SnsPlatform platform);
    }
}
