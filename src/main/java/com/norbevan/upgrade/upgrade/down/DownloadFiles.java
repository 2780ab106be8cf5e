package com.norbevan.upgrade.upgrade.down;

import android.content.Context;
import android.os.Environment;

import com.norbevan.upgrade.upgrade.install.ApkInstaller;

import java.io.File;

/**
 * Where the downloaded APK goes, and small file helpers.
 */
public class DownloadFiles {

    /** The app's external Download folder (UpgradeFileProvider shares it), ending with "/". */
    public static String getSavePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The file's length in bytes, 0 when it is not there. */
    public static long getFileLength(String path) {
        return new File(path).length();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void installApk(File file, Context context) {
        ApkInstaller.install(context, file.getParent() + "/", file.getName());
    }
}
