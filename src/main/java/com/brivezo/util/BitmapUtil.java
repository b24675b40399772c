package com.brivezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: checks, conversions and writing bitmaps to files.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * A bitmap can be drawn only when it exists and has not been recycled.
     */
    public static boolean isEnable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Crops the centre square of the bitmap into a circle (e.g. for avatars); the corners are
     * transparent. Returns null for an unusable bitmap.
     */
    public static Bitmap convertRoundedBitmap(Bitmap bitmap) {
        if (!isEnable(bitmap))
            return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        float left = (size - bitmap.getWidth()) / 2f;
        float top = (size - bitmap.getHeight()) / 2f;
        canvas.drawBitmap(bitmap, left, top, paint);
        return output;
    }

    /**
     * Scales the bitmap to exactly width x height.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size (at
     * least 1x1). Returns null for a null drawable.
     */
    public static Bitmap createFromDrawable(Drawable drawable) {
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Saves as JPEG at quality 100.
     */
    public static boolean convertBitmap2File(Bitmap bitmap, String path) {
        return convertBitmap2File(bitmap, Bitmap.CompressFormat.JPEG, 100, path);
    }

    /**
     * Writes the bitmap to path, creating missing parent folders. Returns whether it was written.
     */
    public static boolean convertBitmap2File(Bitmap bitmap, Bitmap.CompressFormat format,
            int quality, String path) {
        if (!isEnable(bitmap) || path == null)
            return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean done = bitmap.compress(format, quality, out);
            out.flush();
            return done;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            Utility.close(out);
        }
    }

    /**
     * Decodes the image at src and writes it to dst in the given format and quality.
     */
    public static boolean copyBitmapFile(String src, String dst, Bitmap.CompressFormat format,
            int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (!isEnable(bitmap))
            return false;
        boolean done = convertBitmap2File(bitmap, format, quality, dst);
        bitmap.recycle();
        return done;
    }

    /**
     * Reads only the image bounds and returns options ready for decoding, with the largest
     * power-of-two sample size that keeps the image at least reqWidth x reqHeight. A side given
     * as 0 or less is not constrained.
     */
    public static BitmapFactory.Options computeSampleSize(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        if (reqWidth > 0 || reqHeight > 0) {
            while ((reqWidth <= 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
                    && (reqHeight <= 0 || options.outHeight / (sampleSize * 2) >= reqHeight)) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }
}
