/*
 * Robolectric tests of the image tools: each activity test writes a synthetic JPEG with jpeg(),
 * opens the activity on it through save(), acts on its views, clicks save and decodes the DCIM
 * output folder. JPEG is lossy, so colours are checked per channel with assertNear's tolerance of
 * 24. decodeRules and fillRectBlendsTheBorders call the BitmapUtils helpers directly with known
 * sizes and colours.
 */
package com.evtaro.znqsy.module.image;

import static com.evtaro.znqsy.utils.BitmapUtils.*;
import static java.util.Arrays.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import com.evtaro.andqsy.*;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import java.io.File;
import java.util.Arrays;
import java.util.function.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {
    public static String jpeg(int w, int h, IntBinaryOperator color) throws Exception {
        int[] px = new int[w * h];
        // Pixel i sits at x = i % w, y = i / w, so with w 300 index 301 is (1, 1).
        for (int i = 0; i < px.length; i++) px[i] = color.applyAsInt(i % w, i / w);
        String path = File.createTempFile("pic", ".jpg").getPath();
        saveBitmapJPEG(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888), path);
        return path;
    }

    static void assertNear(int expected, int actual) {
        // Checks the blue, green, red and alpha bytes (shifts 0 to 24), each within 24; 0xfff0f0f0
        // passes as WHITE because every byte is 15 off.
        for (int s = 0; s < 32; s += 8) assertEquals(expected >>> s & 0xff, actual >>> s & 0xff, 24);
    }

    /** Opens, acts, saves, waits for the close; returns the DCIM pictures, oldest first. */
    static <T extends Activity> Bitmap[] save(Class<T> cls, String path, Consumer<T> action) throws Exception {
        T a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("path", path)).setup().get();
        // Idling the main looper runs any work the activity posted before the action touches its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        action.accept(a);
        a.findViewById(R.id.save).performClick();
        Flows.waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        File[] files = new File(dcimPath("")).getParentFile().listFiles();
        // Sorting by path fixes the index order, which the nine-lattice test relies on for tile
        // order.
        Arrays.sort(files);
        return Arrays.stream(files).map(f -> BitmapFactory.decodeFile(f.getPath())).toArray(Bitmap[]::new);
    }

    @Test
    public void addDrawsLightTextWithDarkOutline() throws Exception {
        Bitmap out = save(IMGEditActivity.class, jpeg(300, 200, (x, y) -> Color.GRAY), a -> ((EditText) a.tools.getChildAt(0)).setText("ABC"))[0];
        int[] px = new int[60000];
        out.getPixels(px, 0, 300, 0, 0, 300, 200);
        // Light text needs over 20 pixels with green above 220, and the outline needs over 20
        // below 40; the grey background (green 136) has neither.
        assertTrue(Arrays.stream(px).filter(c -> Color.green(c) > 220).count() > 20);
        assertTrue(Arrays.stream(px).filter(c -> Color.green(c) < 40).count() > 20);
    }

    @Test
    public void removeFillsTheFramedMark() throws Exception {
        Bitmap out = save(ImageRMActivity.class, jpeg(200, 200, (x, y) -> x / 40 == 2 && y / 40 == 2 ? 0xff000000 : -1), a -> {
            float[] p = {70, 70, 130, 130};
            // Corners (70,70) and (130,130) enclose the black mark at 80..119 with a 10 pixel
            // margin; the image matrix turns them into view coordinates for the touch events.
            a.imageView.getImageMatrix().mapPoints(p);
            a.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            a.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        })[0];
        assertNear(Color.WHITE, out.getPixel(100, 100));
    }

    @Test
    public void flipBothWaysTurnsIt() throws Exception {
        int[] q = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        // Quadrant index x / 50 + y / 50 * 2 puts red top left, green top right, blue bottom left
        // and yellow bottom right.
        Bitmap out = save(FlipActivity.class, jpeg(100, 100, (x, y) -> q[x / 50 + y / 50 * 2]), a -> {
            a.tools.getChildAt(0).performClick();
            a.tools.getChildAt(1).performClick();
        })[0];
        // Flipping both ways turns the picture half round, so the top-left quadrant now shows the
        // bottom-right yellow.
        assertNear(Color.YELLOW, out.getPixel(25, 25));
    }

    @Test
    public void nineLatticeWritesTheCentredTilesInOrder() throws Exception {
        // The square is x 75..225; red steps with the column, green with the row.
        String path = jpeg(300, 150, (x, y) -> x < 75 || x >= 225 ? 0xff000000 : Color.rgb((x - 75) / 50 * 120, y / 50 * 120, 200));
        Bitmap[] out = save(NineLatticeActivity.class, path, a -> { });
        assertEquals(9, out.length);
        for (int i = 0; i < 9; i++) {
            assertEquals(asList(50, 50), asList(out[i].getWidth(), out[i].getHeight()));
            // Tile i is column i % 3 and row i / 3, so tile 5 must be rgb(240, 120, 200); the
            // files sorted by path must therefore run row by row.
            assertNear(Color.rgb(i % 3 * 120, i / 3 * 120, 200), out[i].getPixel(25, 25));
        }
    }

    @Test
    public void decodeRules() throws Exception {
        String plain = jpeg(400, 200, (x, y) -> Color.RED);
        Bitmap small = getImageCompress(plain, 150, 150), merged = getMergeImageBitmap(plain, 120);
        // The 150x150 bound gives 100x50, a quarter on each side; a merge width of 120 gives
        // 120x60, keeping the 2:1 ratio.
        assertEquals(asList(100, 50, 120, 60), asList(small.getWidth(), small.getHeight(), merged.getWidth(), merged.getHeight()));
        assertEquals(400, getMergeImageBitmap(plain, 1000).getWidth());
        assertNull(getMergeImageBitmap(File.createTempFile("bad", ".jpg").getPath(), 100));
        // Long either way round: a side ratio over twice the screen's (320x470).
        assertTrue(isLongPicture(jpeg(400, 40, (x, y) -> 0)));
        // Stitched top to bottom at the widest width.
        Bitmap stack = puzzleBitmap(asList(small, Bitmap.createBitmap(new int[]{Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888)));
        // The 1x1 blue pixel is scaled up to the width of 100, so the heights add to 50 + 100 =
        // 150; row 49 is still the small picture and row 50 is blue.
        assertEquals(asList(100, 150, small.getPixel(99, 49), Color.BLUE), asList(stack.getWidth(), stack.getHeight(), stack.getPixel(99, 49), stack.getPixel(99, 50)));
    }

    @Test
    public void fillRectBlendsTheBorders() {
        // A mark on a gradient is replaced by the gradient.
        Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        Rect r = new Rect(20, 10, 70, 40);
        // Inside the rect (x 20..69, y 10..39) pixels are transparent 0; outside, red is twice x,
        // running from 38 at x 19 to 140 at x 70.
        for (int i = 0; i < 6000; i++) b.setPixel(i % 100, i / 100, r.contains(i % 100, i / 100) ? 0 : Color.rgb(i % 100 * 2, 50, 0));
        fillRect(b, r);
        // Alpha is compared too, so the cleared area must be rebuilt opaque.
        for (int i = 0; i < 6000; i++) assertNear(Color.rgb(i % 100 * 2, 50, 0), b.getPixel(i % 100, i / 100));
        // Only borders inside the bitmap count; with none, nothing changes.
        b.eraseColor(Color.GREEN);
        b.setPixel(0, 0, 0);
        // Only the right and bottom borders (x 10, y 10) lie inside the bitmap, and they are
        // green, so (0,0) must become exactly green.
        fillRect(b, new Rect(-5, -5, 10, 10));
        assertEquals(Color.GREEN, b.getPixel(0, 0));
        b.setPixel(0, 0, 0);
        fillRect(b, new Rect(0, 0, 100, 60));
        assertEquals(0, b.getPixel(0, 0));
    }
}
