package com.fenralia.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * Extracts every entry under destPath, creating directories as needed and overwriting existing
     * files. An IOException is printed and ends the extraction at that entry.
     */
    public static void unzip(File zipFile, String destPath) {
        File destDir = new File(destPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        try (ZipFile file = new ZipFile(zipFile)) {
            String destRoot = destDir.getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> entries = file.entries(); entries.hasMoreElements(); ) {

                /* here, each element of the enumeration contains information just like an item in one line of the winzip */
                ZipEntry entry = entries.nextElement();

                InputStream in = file.getInputStream(entry);
                /* this pathName is relative to the directory to which the contents of the zip file are extracted. */
                String entryPath = destPath + File.separator + entry.getName();

                File entryFile = new File(entryPath);
                // skip entries that would be written outside the target directory
                if (!entryFile.getCanonicalPath().startsWith(destRoot)) {
                    in.close();
                    continue;
                }
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                    in.close();
                    continue;
                }
                if (!entryFile.exists()) {
                    File parentFile = entryFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    entryFile.createNewFile();
                }

                try (OutputStream out = new FileOutputStream(entryFile)) {
                    // Data is copied in 1 MiB chunks (1024 * 1024 = 1,048,576 bytes).
                    byte[] buffer = new byte[1024 * 1024];
                    int read = 0;

                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }

                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
