package com.evtaro.znqsy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.evtaro.andqsy.R;
import com.smi.commonlib.utils.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Picture helpers: bounded decoding, stitching, patching and saving.
 */
public class BitmapUtils {
    private static long lastMillis;

    /** Writes the bitmap as a JPEG, creating the folder. */
    public static void saveBitmapJPEG(Bitmap bitmap, String path) {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The clockwise rotation in the picture's EXIF orientation: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inJustDecodeBounds = false;
        return o;
    }

    /** Decodes the picture sampled down by powers of two to fit maxW x maxH; null if it does not decode. */
    public static Bitmap getImageCompress(String path, int maxW, int maxH) {
        BitmapFactory.Options o = bounds(path);
        o.inSampleSize = 1;
        while (Math.ceil(o.outWidth / (double) o.inSampleSize) > maxW
                || Math.ceil(o.outHeight / (double) o.inSampleSize) > maxH) o.inSampleSize *= 2;
        return BitmapFactory.decodeFile(path, o);
    }

    /** Twice the screen's longer side: the largest side a picture is edited at. */
    public static int calculateMaxBitmapSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels) * 2;
    }

    /** Whether the picture's long/short side ratio is over twice the screen's; throws if it does not decode. */
    public static boolean isLongPicture(String path) {
        BitmapFactory.Options o = bounds(path);
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new IllegalArgumentException("Not a picture: " + path);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        float screen = Math.max(dm.widthPixels, dm.heightPixels) / (float) Math.min(dm.widthPixels, dm.heightPixels);
        return Math.max(o.outWidth, o.outHeight) > 2 * screen * Math.min(o.outWidth, o.outHeight);
    }

    /** The picture scaled down to at most maxWidth wide; null if it does not decode. */
    public static Bitmap getMergeImageBitmap(String path, int maxWidth) {
        Bitmap b = getImageCompress(path, maxWidth * 2, Integer.MAX_VALUE);
        return b == null || b.getWidth() <= maxWidth ? b
                : Bitmap.createScaledBitmap(b, maxWidth, Math.round(b.getHeight() * (float) maxWidth / b.getWidth()), true);
    }

    /** Stacks the bitmaps top to bottom, each scaled to the widest one's width. */
    public static Bitmap puzzleBitmap(List<Bitmap> bitmaps) {
        int w = 0, h = 0;
        for (Bitmap b : bitmaps) w = Math.max(w, b.getWidth());
        for (Bitmap b : bitmaps) h += Math.round(b.getHeight() * (float) w / b.getWidth());
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        h = 0;
        for (Bitmap b : bitmaps) {
            int top = h;
            h += Math.round(b.getHeight() * (float) w / b.getWidth());
            canvas.drawBitmap(b, null, new Rect(0, top, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    /**
     * Fills r from the pixels just outside it: each pixel blends the border pixels left, right, above and
     * below it by inverse distance, so the patch runs smoothly between its borders. Borders off the
     * bitmap are left out; an r covering the whole bitmap changes nothing.
     */
    public static void fillRect(Bitmap bitmap, Rect rect) {
        Rect r = new Rect(rect);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (!r.intersect(0, 0, w, h)) return;
        int[] out = new int[r.width() * r.height()];
        for (int i = 0; i < out.length; i++) {
            int x = r.left + i % r.width(), y = r.top + i / r.width();
            int[][] borders = {{r.left - 1, y, x - r.left + 1}, {r.right, y, r.right - x},
                    {x, r.top - 1, y - r.top + 1}, {x, r.bottom, r.bottom - y}};
            float[] sum = new float[5];
            for (int[] k : borders) {
                if (k[0] < 0 || k[0] >= w || k[1] < 0 || k[1] >= h) continue;
                int c = bitmap.getPixel(k[0], k[1]);
                for (int s = 0; s < 4; s++) sum[s] += (c >>> 8 * s & 0xff) / (float) k[2];
                sum[4] += 1f / k[2];
            }
            if (sum[4] == 0) return;
            for (int s = 0; s < 4; s++) out[i] |= Math.round(sum[s] / sum[4]) << 8 * s;
        }
        bitmap.setPixels(out, 0, r.width(), r.left, r.top, r.width(), r.height());
    }

    /** A new path DCIM/&lt;millis&gt;.ext, unique within the process. */
    public static synchronized String dcimPath(String ext) {
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + lastMillis + "." + ext;
    }

    /** Has the media scanner index the saved files and toasts where they went (their folder, for several). */
    public static void notifySaved(Activity activity, String... paths) {
        for (String p : paths) activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(p))));
        String where = paths.length == 1 ? paths[0] : new File(paths[0]).getParent();
        ToastUtil.showLongMessage(String.format(activity.getString(R.string.save_title_toast), where));
    }
}
