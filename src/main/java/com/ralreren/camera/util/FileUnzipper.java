/*
 * Streams a zip archive one entry at a time into a target folder and checks each entry's resolved
 * path before writing it. Closing the ZipInputStream also closes the input stream, both on success
 * and on failure.
 */
package com.ralreren.camera.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a firmware archive into a folder.
 */
public class FileUnzipper {

    /**
     * Writes every entry under dir and returns the last file written, or null when the archive
     * holds no file. Entries that would land outside dir are refused.
     */
    public static File unzip(InputStream in, String dir) throws IOException {
        File root = new File(dir);
        File last = null;
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(root, entry.getName());
                // Canonical paths resolve "..", so an entry such as "../x" lands outside root and
                // stops the whole unzip; files already written are kept.
                if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because an archive may have no entries for its
                // folders.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    // An empty entry ends at once and leaves an empty file.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                // The archive's entry order decides the result: the last regular file in it is
                // returned.
                last = file;
            }
        } finally {
            zip.close();
        }
        return last;
    }
}
