// Replacement for the uCrop library: the crop screen's intent extra keys and options.
package com.yalantis.ucrop;

import android.graphics.Bitmap;
import android.os.Bundle;

public class UCrop {
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri", EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri",
            EXTRA_COMPRESSION_FORMAT_NAME = "com.yalantis.ucrop.CompressionFormatName",
            EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";

    /** Crop settings, carried as extras of the crop screen's intent; the frame is always free and gestures are not used. */
    public static class Options {
        public final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat f) { bundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, f.name()); }
        public void setCompressionQuality(int q) { bundle.putInt(EXTRA_COMPRESSION_QUALITY, q); }
        public void setAllowedGestures(int scale, int rotate, int all) { }
        public void setFreeStyleCropEnabled(boolean enabled) { }
    }
}
