/*
 * Runs as a Robolectric test. It starts the local AppServer on port 18080, opens the main screen
 * through Flows.main and prints the text of every shown TextView. It then draws the decor view
 * into a bitmap, saves it as target/main-screen.png and stops the server.
 */
package com.evtaro.andqsy;

import android.graphics.*;
import android.view.*;
import android.widget.TextView;
import com.evtaro.andqsy.module.main.AndqsyMainActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AppServer;

/**
 * Starts the server replacement and the main screen; prints its texts, writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() throws Exception {
        AppServer server = new AppServer(18080);
        AndqsyMainActivity main = Flows.main();
        print(main.getWindow().getDecorView());
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either the width
        // or the height is zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Walks the tree depth-first, so texts print in layout order. isShown also needs every
     * ancestor to be visible, so texts inside GONE parts are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
