// Replacement for uCrop's crop screen: the user drags a frame on the picture; confirm writes the framed part to the output Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtaro.znqsy.weiget.RectSelectView;

import java.io.FileOutputStream;
import java.io.InputStream;

public class UCropActivity extends Activity {
    public static final int SCALE = 1, ROTATE = 2, ALL = 3;
    private Bitmap picture;
    private RectSelectView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        // An unreadable or missing picture just finishes here, leaving RESULT_CANCELED; uCrop
        // itself answers UCrop.RESULT_ERROR with the error in the result Intent.
        if (picture == null) {
            finish();
            return;
        }
        view = new RectSelectView(this);
        view.setImageBitmap(picture);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> save());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(view, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(ok);
        setContentView(root);
    }

    /** Writes the dragged frame (the whole picture when none) in the options' format and quality. */
    private void save() {
        Intent in = getIntent();
        Uri out = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        String format = in.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT_NAME);
        Rect r = view.getBitmapRect();
        if (r == null) r = new Rect(0, 0, picture.getWidth(), picture.getHeight());
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(picture, r.left, r.top, r.width(), r.height()).compress(
                    Bitmap.CompressFormat.valueOf(format == null ? "JPEG" : format), in.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), os);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        } catch (Exception ignored) {
        }
        finish();
    }
}
