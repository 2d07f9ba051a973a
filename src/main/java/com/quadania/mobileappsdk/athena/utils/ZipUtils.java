/*
 * Extracts the entries of a zip archive into a target directory, creating folders as needed, and
 * returns the files it wrote in archive order. It stops with an IOException at the first entry
 * that resolves outside the target, or when a folder cannot be created. Files already written
 * before that point stay on disk.
 */
package com.quadania.mobileappsdk.athena.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压资源包；条目路径跳出目标目录时拒绝整个包
 */
public class ZipUtils {
    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws IOException {
        File destDir = new File(destDirPath);
        // The trailing separator keeps a sibling folder such as /data/res2 from passing the prefix
        // check for /data/res.
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        List<File> files = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry such as ../x.js
                // fails here before anything is written for it.
                if (!file.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("zip entry outside the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("cannot create " + file);
                    }
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                // Copies in 8 KB chunks. FileOutputStream truncates any existing file at the path,
                // so it is overwritten.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                files.add(file);
            }
        }
        return files;
    }
}
