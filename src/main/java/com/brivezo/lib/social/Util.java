package com.brivezo.lib.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

final class Util {

    /**
     * release Bitmap memory
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Null or already recycled bitmaps are ignored.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Retrieves application icon from assets directory,
     * you must put a launcher icon into 'assets' direcotry,
     * flagged it with 'icon_launch.png'
     *
     * @param context context
     * @return icon file path, or an empty string on failure
     */
    static String retrieveAppIconFromAssets(Context context) {
        InputStream is = null;
        FileOutputStream os = null;

        try {
            is = context.getAssets().open(ICON_LAUNCH_FILE_NAME);
            String fullPath = joinFilePath(getAppDirectory(), ICON_LAUNCH_FILE_NAME);

            File fi = new File(fullPath);
            // An existing file is returned as it is and never refreshed from assets, so the copy
            // happens only on the first successful call.
            if (!fi.exists()) {
                try {
                    fi.createNewFile();
                    os = new FileOutputStream(fi);

                    byte[] buffer = new byte[1024];
                    int length;
                    // read() returns -1 at end of stream, which ends the loop.
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                } catch (Exception e) {
                    close(os);
                    fi.delete();
                    throw e;
                }
            } else {
                return fullPath;
            }
            return fullPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams may still be null here; close() skips null, so a failure before opening
            // either one needs no extra check.
            close(os);
            close(is);
        }
        // Reached only when opening, creating or copying threw an exception.
        return "";
    }

    private static final String ICON_LAUNCH_FILE_NAME = "icon_launch.png";


    //=============================================================================================
    // File's part
    //=============================================================================================

    /**
     * get application path
     */
    public static String getAppDirectory() {
        String appDirPath = joinFilePath(getSDCardPath(), "brivezo");
        File file = new File(appDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return appDirPath + File.separatorChar;
    }

    /**
     * get SD card file path.
     *
     * @return SD card directory
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    private static final String SHARE_UPLOAD_TEMP_FILE = "temp_upload_image.jpg";

    /**
     * Get image upload file path.
     */
    static String getUploadImagePath() {
        return joinFilePath(getAppTempDirectory(), SHARE_UPLOAD_TEMP_FILE);
    }

    public static String getAppTempDirectory() {
        // The folder name is nested twice, giving for example <sdcard>/brivezo/brivezo/.
        String appDirPath = joinFilePath(
                joinFilePath(getSDCardPath(), "brivezo"),
                "brivezo");
        File file = new File(appDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // A trailing separator is always appended, so callers can add a file name directly.
        return appDirPath + File.separatorChar;
    }

    /**
     * has file
     *
     * @param filePath String
     * @return boolean
     */
    public static boolean isFileExists(String filePath) {
        if (null == filePath || filePath.trim().length() == 0) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.exists();
    }

    /**
     * join the child and father path one path string.
     *
     * @param filePath the father path
     * @param fileName the child file's name
     */
    public static String joinFilePath(String filePath, String fileName) {
        // "a/" + "b" and "a" + "b" both give "a/b". A separator on both sides is kept, so "a/" +
        // "/b" gives "a//b". An empty filePath gives "/b".
        boolean isPathEnd = false;
        int len = filePath.length();
        if (len > 0 && filePath.charAt(len - 1) == File.separatorChar) {
            isPathEnd = true;
        }
        // --- Judge whether file start with separator char. ---
        if (!isPathEnd) {
            if (fileName.length() > 0 && fileName.charAt(0) == File.separatorChar) {
                isPathEnd = true;
            }
        }

        // --- Add separator char when missing. ---
        return isPathEnd ?
                (filePath + fileName) : (filePath + File.separatorChar + fileName);
    }

    /**
     * Safely close InputStream or OutputStream.
     *
     * @param stream InputStream or OutputStream
     */
    public static boolean close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns false both for a null stream and for a close that threw.
        return false;
    }

    public static boolean isFullUrl(String url) {
        if (null == url) return false;

        url = url.toLowerCase(Locale.getDefault());
        if (url.startsWith("http://")) return true;
        if (url.startsWith("https://")) return true;

        return false;
    }

}
