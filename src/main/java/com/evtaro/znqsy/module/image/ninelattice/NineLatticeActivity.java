package com.evtaro.znqsy.module.image.ninelattice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.evtaro.znqsy.module.image.ImageToolActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Cuts the picture's centred square into a 3x3 grid; the preview shows the tiles apart, save writes the nine.
 */
public class NineLatticeActivity extends ImageToolActivity {
    public NineLatticeActivity() {
        super("九宫格切图");
    }

    public static void start(Activity activity, String path) {
        start(activity, NineLatticeActivity.class, path);
    }

    /** The nine tiles of b's centred square in reading order, each a third of its shorter side. */
    static List<Bitmap> tiles(Bitmap b) {
        int t = Math.min(b.getWidth(), b.getHeight()) / 3, x = (b.getWidth() - 3 * t) / 2, y = (b.getHeight() - 3 * t) / 2;
        List<Bitmap> tiles = new ArrayList<>();
        for (int i = 0; i < 9; i++) tiles.add(Bitmap.createBitmap(b, x + i % 3 * t, y + i / 3 * t, t, t));
        return tiles;
    }

    @Override
    protected void setupTools() {
        List<Bitmap> tiles = tiles(bitmap);
        int t = tiles.get(0).getWidth(), gap = Math.max(2, t / 30);
        Bitmap grid = Bitmap.createBitmap(3 * t + 2 * gap, 3 * t + 2 * gap, Bitmap.Config.ARGB_8888);
        grid.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(grid);
        for (int i = 0; i < 9; i++) canvas.drawBitmap(tiles.get(i), i % 3 * (t + gap), i / 3 * (t + gap), null);
        imageView.setImageBitmap(grid);
    }

    @Override
    protected Callable<List<Bitmap>> job() {
        Bitmap b = bitmap;
        return () -> tiles(b);
    }
}
