/*
 * Static helpers for reading and writing whole text files, creating parent folders, walking a
 * folder tree with a callback, and building '/'-separated relative paths. Text is converted with
 * the platform default charset in both directions.
 */
package com.belrelor.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件系统工具类
 */
public class FileSystemUtils {

    /**
     * Called by list for every file and folder found.
     */
    public interface FileVisitor {
        void access(File f) throws IOException;
    }

    public static String readTextFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.copy(in, out);
            // Decodes the bytes with the platform default charset.
            return out.toString();
        } finally {
            in.close();
        }
    }

    public static void save(File file, String content) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Encodes with the platform default charset and overwrites any existing content.
            out.write(content.getBytes());
        } finally {
            out.close();
        }
    }

    /**
     * 创建file不存在的父目录
     */
    public static void makeParentDir(File file) {
        // Taking the absolute file first lets a bare relative name such as "a.txt" still yield a
        // parent folder.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * 访问dir下的所有文件及目录,目录先于其内容
     */
    public static void list(File dir, FileVisitor visitor) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a folder or cannot be read, so such input is
        // skipped silently.
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            // The visitor sees a folder before recursing into it, so it can act on the folder
            // first. An IOException from the visitor stops the whole walk.
            visitor.access(files[i]);
            if (files[i].isDirectory()) {
                list(files[i], visitor);
            }
        }
    }

    /**
     * f相对于root的路径,以'/'分隔
     */
    public static String getOppositePath(File root, File f) {
        String rootPath = root.getAbsolutePath();
        String path = f.getAbsolutePath();
        // The prefix test is on the path text. A file outside root keeps its full absolute path.
        if (path.startsWith(rootPath)) {
            path = path.substring(rootPath.length());
        }
        path = path.replace(File.separatorChar, '/');
        // Example: root /a and file /a/b/c.txt give "/b/c.txt" after the cut, then "b/c.txt".
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
