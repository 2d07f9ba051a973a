package com.quadania.mobileappsdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 根据uri,获取Bitmap
     *
     * @param context the context
     * @param uri     the uri
     * @param reWidth the width
     * @param reHigh  the reHigh
     * @return the decoded bitmap, or null on failure
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reWidth, int reHigh) {
        Bitmap bitmap = null;
        // 保留原边，独立获取图片信息
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels; the flag must be cleared afterwards or the second pass would also
        // return no bitmap.
        opts.inJustDecodeBounds = true;
        readBitmapScale(context, uri, opts);
        opts.inSampleSize = calculateSampleSize(opts, reWidth, reHigh);
        opts.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so transparent areas lose
        // their transparency.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            bitmap = readBitmapData(context, uri, opts);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据Uri, 获取bitmap尺寸
     */
    private static void readBitmapScale(Context context, Uri uri, BitmapFactory.Options opts) {
        if (null == uri) {
            return;
        }
        String scheme = uri.getScheme();
        InputStream stream = null;

        // Both content and file Uris are opened through the ContentResolver; the stream is closed
        // in finally even when decoding throws.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                stream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, opts);
            } catch (Exception e) {
                Log.w("readBitmapScale", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.e("readBitmapScale", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            // android.resource Uris are not decoded here; the options keep their prior values.
            Log.e("readBitmapScale", "Unable to close content: " + uri);
        } else {
            Log.e("readBitmapScale", "Unable to close content: " + uri);
        }
    }

    /**
     * 根据Uri, 获取bitmap
     */
    private static Bitmap readBitmapData(Context context, Uri uri, BitmapFactory.Options opts) {
        // A null Uri yields null; decodeUri returns that to its caller.
        if (null == uri) {
            return null;
        }
        Bitmap bitmap = null;
        String scheme = uri.getScheme();
        InputStream stream = null;

        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                stream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, opts);
            } catch (Exception e) {
                Log.e("readBitmapData", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.e("readBitmapData", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            // As in readBitmapScale, resource and other schemes only log, so the caller receives
            // null.
            Log.e("readBitmapData", "Unable to close content: " + uri);
        } else {
            Log.e("readBitmapData", "Unable to close content: " + uri);
        }

        return bitmap;
    }

    /**
     * 计算图片缩放尺寸
     *
     * @param options   the BitmapFactory.Options
     * @param reWidth the reWidth
     * @param reHigh  the reHigh
     * @return the sample size
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reWidth, int reHigh) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Both sides are compared against reWidth; reHigh plays no part. For a 4000x3000 image
        // with reWidth 1080, the result is 4000/1080 ≈ 3.70, rounded to 4. An image within 1080 on
        // both sides keeps 1. A reWidth of 0 with a nonzero size divides to Infinity, which
        // Math.round turns into Integer.MAX_VALUE.
        if (height > reWidth || width > reWidth) {
            // Ratio of the longer side to the requested width
            inSampleSize = Math.round((float) Math.max(width, height) / (float) reWidth);
        }
        return inSampleSize;
    }
}
