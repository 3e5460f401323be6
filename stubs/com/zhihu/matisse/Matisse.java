// Replacement for the Matisse picker library: builds the pick request; settings reach MatisseActivity through the static spec.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static Matisse spec = new Matisse();
    public Set<MimeType> mimeTypes = EnumSet.allOf(MimeType.class);
    public int maxSelectable = 1, orientation = -1, theme;
    public float thumbnailScale = 0.5f;
    public ImageEngine engine;
    private Activity activity;

    public static Matisse from(Activity activity) {
        Matisse m = new Matisse();
        m.activity = activity;
        return m;
    }

    /** The picked paths, or null when the Intent holds no picker result. */
    public static ArrayList<String> obtainPathResult(Intent data) {
        // A null Intent gives null here; Matisse reads the extra straight from it and would throw.
        return data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    public Matisse choose(Set<MimeType> types) { mimeTypes = types; return this; }
    public Matisse showSingleMediaType(boolean b) { return this; }
    public Matisse countable(boolean b) { return this; }
    public Matisse maxSelectable(int n) { maxSelectable = n; return this; }
    /**
     * Ignored here, so no camera entry appears; Matisse then offers taking a photo in its picker.
     */
    public Matisse capture(boolean b) { return this; }
    public Matisse restrictOrientation(int o) { orientation = o; return this; }
    public Matisse thumbnailScale(float s) { thumbnailScale = s; return this; }
    public Matisse imageEngine(ImageEngine e) { engine = e; return this; }
    public Matisse theme(int t) { theme = t; return this; }

    public void forResult(int requestCode) {
        spec = this;
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
