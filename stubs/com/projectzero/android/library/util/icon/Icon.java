// Stand-in for the outside library com.projectzero.android.library (not served): Icon, a glyph
// of an icon font.
package com.projectzero.android.library.util.icon;

public interface Icon {
    TypefaceManager.IconicTypeface getIconicTypeface();

    int getIconUtfValue();
}
