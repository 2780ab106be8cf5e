/*
 * Base for pages with a title bar. onCreate sets a frame layout, then fills its title slot with
 * the toolbar from getCustomerToolbar and its content slot with the subclass layout from
 * getContentView. The label comes from getPageLabel, and the back and right views call the
 * overridable backUpLevel and titleRightClick hooks.
 */
package com.pingan.im.imlibrary.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.im.imlibrary.theme.StatusBarCompat;
import com.fenralia.im.R;

/**
 * 带Titlebar的Activity
 */

public abstract class BaseHftTitleActivity extends com.pingan.im.imlibrary.base.BaseHftActivity {

    protected TextView mRight;
    protected TextView tvPageLabel;

    protected TextView mBack;

    /**
     * Click hook for the back view; it closes the page unless a subclass overrides it.
     */
    protected void backUpLevel() {
        finish();
    }

    protected void titleRightClick() {}

    protected int getCustomerToolbar() {
        return R.layout.layout_title_normal;
    }

    protected boolean hasNavigationIcon() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusColor(this, ContextCompat.getColor(this, R.color.white));
            StatusBarCompat.setLightStatusBar(this, true);
        }

        LinearLayout llayoutTitleView = (LinearLayout) findViewById(R.id.llayout_title_view);
        FrameLayout llayoutContentView = (FrameLayout) findViewById(R.id.llayout_content_view);
        // Both slots are emptied before inflating, so any placeholder children in
        // activity_base_view never show.
        llayoutTitleView.removeAllViews();

        // Inflated without a parent, so the layout_ attributes on the toolbar's root are not
        // applied.
        View title = LayoutInflater.from(this).inflate(getCustomerToolbar(), null);
        tvPageLabel = (TextView) title.findViewById(R.id.title_pagelabel_tv);
        mRight = (TextView) title.findViewById(R.id.right_tv);
        mBack = (TextView) title.findViewById(R.id.title_back_tv);
        llayoutTitleView.addView(title);

        llayoutContentView.removeAllViews();
        View contentView = LayoutInflater.from(this).inflate(getContentView(), null);
        llayoutContentView.addView(contentView);


        // Each title view is optional in a custom toolbar, and a missing one is skipped.
        if (tvPageLabel != null) {
            tvPageLabel.setText(getPageLabel());
        }

        if (mBack != null) {
            mBack.setText(R.string.ic_back);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backUpLevel();
                }
            });
        }

        if (mRight != null) {
            mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    titleRightClick();
                }
            });
        }

        // Unlike the checks above, mBack is used here without a null test, so a toolbar that lacks
        // title_back_tv must keep hasNavigationIcon returning true.
        if (!hasNavigationIcon()) {
            mBack.setVisibility(View.GONE);
        }


    }

    protected abstract String getPageLabel();

    protected abstract int getContentView();
}
