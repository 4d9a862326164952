package com.elvator.tools.tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /** Extracts every entry of zipFile under destDir, creating folders as needed. */
    public static void unzipFile(File zipFile, String destDir) throws IOException {
        // Entries come in stream order and a file may come before its folder entry, so each file
        // makes its own parent folders.
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry.
                    while ((len = zis.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                } finally {
                    // Closing the file stream leaves the zip stream open for the next entry; the
                    // outer finally closes it.
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
