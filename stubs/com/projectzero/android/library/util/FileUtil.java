// Stand-in for the outside library com.projectzero.android.library (not served): FileUtil,
// writes a bitmap to a file.
package com.projectzero.android.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Writes the bitmap as JPEG to dir/name and returns that file; a failed write is logged.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("FileUtil", "saveBitmap: " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }
}
