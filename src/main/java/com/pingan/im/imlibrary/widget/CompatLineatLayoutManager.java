package com.pingan.im.imlibrary.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical list layout of SwipeRefreshRecyclerView, whose scroll listener reads the visible
 * positions of a LinearLayoutManager.
 */
public class CompatLineatLayoutManager extends LinearLayoutManager {
    public CompatLineatLayoutManager(Context context) {
        super(context);
    }
}
