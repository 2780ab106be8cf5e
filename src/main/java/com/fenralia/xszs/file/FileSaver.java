/*
 * Writes Base64 text to a file at a given path and asks the media scanner to index it.
 */
package com.fenralia.xszs.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

public class FileSaver {

    /**
     * Creates the parent folders, decodes with Base64.DEFAULT and writes the bytes. A decode or
     * write error returns false; try-with-resources closes the stream before the scan is
     * requested.
     */
    public static boolean saveBase64File(Context context, String path, String content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // When content is null nothing is written, but the scan broadcast still goes out and true
        // is returned.
        if (content != null) {
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(Base64.decode(content, Base64.DEFAULT));
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        Uri fileUri = Uri.fromFile(file);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,fileUri));
        return true;
    }
}
