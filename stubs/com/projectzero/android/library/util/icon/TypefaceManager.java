// Stand-in for the outside library com.projectzero.android.library (not served):
// TypefaceManager, the typeface of an icon font kept as a raw resource.
package com.projectzero.android.library.util.icon;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypefaceManager {

    public static class IconicTypeface {
        private static final SparseArray<IconicTypeface> INSTANCES = new SparseArray<IconicTypeface>();
        private final int fontResId;
        private Typeface typeface;

        private IconicTypeface(int fontResId) {
            this.fontResId = fontResId;
        }

        public static synchronized IconicTypeface getInstance(int fontResId) {
            IconicTypeface instance = INSTANCES.get(fontResId);
            if (instance == null) {
                instance = new IconicTypeface(fontResId);
                INSTANCES.put(fontResId, instance);
            }
            return instance;
        }

        /**
         * The font, copied once from the raw resource to the cache folder (Typeface reads files).
         */
        public synchronized Typeface getTypeface(Context context) {
            if (typeface == null) {
                File file = new File(context.getCacheDir(), "font_" + fontResId + ".ttf");
                try {
                    InputStream in = context.getResources().openRawResource(fontResId);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    typeface = Typeface.createFromFile(file);
                } catch (IOException | RuntimeException e) {
                    // No readable font: plain text instead of glyphs.
                    typeface = Typeface.DEFAULT;
                }
            }
            return typeface;
        }
    }
}
