/*
 * Inflates view_titlebar into itself and exposes its child views as public fields, so the owning
 * screen sets their text, clicks and visibility directly. The only setup done here is the
 * icon-font typeface on the back view.
 */
package com.fenralia.xszs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenralia.snsshare.iconfont.HaofangIcon;
import com.fenralia.xszs.R;

/**
 * The web container's title bar: back (an icon-font glyph), close, title, the left city item and the
 * right item with its unread badge.
 */
public class Titlebar extends RelativeLayout {
    public TextView titleView;
    public TextView backView;
    public TextView closeView;
    public TextView rightTv;
    public View rightBadgeView;
    public TextView locationLabelTv;
    public TextView cityTv;

    public Titlebar(Context context) {
        // Passes null attributes to the two-argument constructor, so both constructors inflate and
        // bind the same way.
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout puts the inflated children under it, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true);
        titleView = findViewById(R.id.titlebar_title);
        backView = findViewById(R.id.titlebar_back);
        // The back glyph shows only in this icon-font typeface, which is taken from
        // HaofangIcon.IC_BACK.
        backView.setTypeface(HaofangIcon.IC_BACK.getIconicTypeface().getTypeface(context));
        closeView = findViewById(R.id.titlebar_close);
        rightTv = findViewById(R.id.titlebar_right);
        rightBadgeView = findViewById(R.id.titlebar_right_badge);
        locationLabelTv = findViewById(R.id.titlebar_location_label);
        cityTv = findViewById(R.id.titlebar_city);
    }
}
