/*
 * Opens the system installer for the file at savePath + fileName, using an ACTION_VIEW intent with
 * the package-archive type. From Android 7 the file goes as a FileProvider content URI with a read
 * grant; before that it goes as a plain file URI.
 */
package com.norbevan.upgrade.upgrade.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.fenralia.xszs.upgrade.UpgradeFileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer (through UpgradeFileProvider from Android 7 on).
 */
public class ApkInstaller {

    public static void install(Context context, String savePath, String fileName) {
        File apk = new File(savePath + fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the Context passed in may be something other than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the provider's class name, so it must match that provider's
            // declared authority. The file must also lie under one of its configured paths, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(context, UpgradeFileProvider.class.getName(), apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
