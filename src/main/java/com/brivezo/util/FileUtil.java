package com.brivezo.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File path and copy helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Joins with exactly one separator, whatever separators the two sides already carry:
     * ("/a/", "/b") and ("/a", "b") both give "/a/b". An empty side yields the other one.
     */
    public static String joinFilePath(String dir, String name) {
        if (dir == null || dir.length() == 0)
            return name;
        if (name == null || name.length() == 0)
            return dir;
        while (dir.length() > 1 && dir.endsWith(File.separator))
            dir = dir.substring(0, dir.length() - 1);
        while (name.startsWith(File.separator))
            name = name.substring(1);
        if (dir.endsWith(File.separator))
            return dir + name;
        return dir + File.separator + name;
    }

    /**
     * Copies src to dst, creating dst's parent folders. Returns whether the copy completed.
     */
    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null)
            return false;
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return write(dst, in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            Utility.close(in);
        }
    }

    /**
     * Copies srcPath into the app cache dir as fileName, replacing any earlier copy. Returns the
     * new path, or null when the copy failed.
     */
    public static String copyFile2CacheDir(Context context, String srcPath, String fileName) {
        String dst = joinFilePath(context.getCacheDir().getAbsolutePath(), fileName);
        return copyFile(srcPath, dst) ? dst : null;
    }

    /**
     * Writes the whole stream to path and closes it. Only a file that cannot be opened is
     * reported to the caller; other write errors are logged.
     */
    public static void saveFile(String path, InputStream is) throws FileNotFoundException {
        try {
            OutputStream out = openOutput(path);
            try {
                copy(is, out);
            } finally {
                Utility.close(out);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utility.close(is);
        }
    }

    private static boolean write(String dst, InputStream in) throws IOException {
        OutputStream out = openOutput(dst);
        try {
            copy(in, out);
            return true;
        } finally {
            Utility.close(out);
        }
    }

    private static OutputStream openOutput(String path) throws FileNotFoundException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        return new FileOutputStream(file);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
