/*
 * Checks ZipUtil.unzip on four entries. A file entry is written under the target and replaces a
 * file already there. A name ending in "/" becomes a folder. Two entries whose paths lead out of
 * the target are not written.
 */
package com.fenralia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsFilesAndFoldersAndSkipsEntriesLeavingTheTarget() throws Exception {
        File zip = tmp.newFile("p.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "page/ztxs/home.html", "home");
            put(out, "assets/", null);
            // Relative to the target out/h5, this resolves to out/evil.txt.
            put(out, "../evil.txt", "x");
            // Starts inside the target but normalizes to out/evil2.txt as well, so a check on a
            // leading "../" alone would not stop it.
            put(out, "page/../../evil2.txt", "x");
        }
        File target = new File(tmp.getRoot(), "out/h5");
        File old = new File(target, "page/ztxs/home.html");
        old.getParentFile().mkdirs();
        // Old content that unzip must overwrite with "home".
        Files.write(old.toPath(), "old version".getBytes(StandardCharsets.UTF_8));

        ZipUtil.unzip(zip, target.getPath());

        assertEquals("home", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(target, "assets").isDirectory());
        assertFalse(new File(tmp.getRoot(), "out/evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "out/evil2.txt").exists());
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        // A null text leaves the entry with no bytes, as for the folder entry.
        if (text != null) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        out.closeEntry();
    }
}
