/*
 * Builds one vertical item per platform, with a glyph from an icon font above a text label. The
 * items are kept in a LinkedHashMap, which ShareHelper.share reads to fill its popup row.
 */
package com.fenralia.snsshare;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.sns.entity.SnsPlatform;
import com.projectzero.android.library.util.icon.Icon;

import java.util.LinkedHashMap;

/**
 * The items of the share popup, one per added platform, in the order added: the platform's font
 * glyph above its name.
 */
public class ShareViewIcons {

    private final Context mContext;
    /**
     * Package-private so ShareHelper can read it. Adding a platform again replaces its item but
     * keeps the position it was first given.
     */
    final LinkedHashMap<SnsPlatform, LinearLayout> items = new LinkedHashMap<>();

    public ShareViewIcons(Context context) {
        mContext = context;
    }

    public void addIcon(SnsPlatform platform, Icon icon) {
        // 12 dp converted to pixels for this screen, for example 24 px at density 2.0, used as top
        // and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getResources().getDisplayMetrics());
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, padding, 0, padding);

        TextView glyph = new TextView(mContext);
        glyph.setTypeface(icon.getIconicTypeface().getTypeface(mContext));
        // toChars turns the code point into one or two chars, so glyphs above U+FFFF come out as a
        // surrogate pair.
        glyph.setText(new String(Character.toChars(icon.getIconUtfValue())));
        glyph.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        glyph.setTextColor(ContextCompat.getColor(mContext, R.color.share_icon));
        item.addView(glyph);

        TextView label = new TextView(mContext);
        label.setText(labelOf(platform));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(ContextCompat.getColor(mContext, R.color.share_label));
        item.addView(label);

        items.put(platform, item);
    }

    private static int labelOf(SnsPlatform platform) {
        switch (platform) {
            case SMS:
                return R.string.share_sms;
            case WEIXIN:
                return R.string.share_weixin;
            case WEIXIN_CIRCLE:
                return R.string.share_weixin_circle;
            // Every platform not listed above, which for the current enum is only COPY, gets the
            // copy label.
            default:
                return R.string.share_copy;
        }
    }
}
