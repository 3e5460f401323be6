// Replacement for Matisse's picker screen: lists matching files under external storage; returns the ticked paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;

public class MatisseActivity extends Activity {
    private final Matisse spec = Matisse.spec;
    private final ArrayList<File> files = new ArrayList<>();
    private final ArrayList<String> ticked = new ArrayList<>();
    private ArrayAdapter<File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (spec.theme != 0) setTheme(spec.theme);
        setRequestedOrientation(spec.orientation);
        super.onCreate(savedInstanceState);
        scan(Environment.getExternalStorageDirectory());
        files.sort(null);
        int size = (int) (240 * spec.thumbnailScale);
        ListView list = new ListView(this);
        list.setAdapter(adapter = new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int pos, View row, ViewGroup parent) {
                LinearLayout l = (LinearLayout) row;
                if (l == null) {
                    l = new LinearLayout(getContext());
                    l.addView(new ImageView(getContext()), size, size);
                    l.addView(new CheckBox(getContext()));
                    l.getChildAt(1).setClickable(false);
                }
                File f = getItem(pos);
                CheckBox cb = (CheckBox) l.getChildAt(1);
                cb.setText(f.getName());
                cb.setChecked(ticked.contains(f.getPath()));
                if (spec.engine != null) spec.engine.loadThumbnail(getContext(), size, null, (ImageView) l.getChildAt(0), Uri.fromFile(f));
                l.setOnClickListener(v -> tick(pos, v));
                return l;
            }
        });
        list.setOnItemClickListener((p, v, pos, id) -> tick(pos, v));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (ticked.isEmpty()) return;
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, ticked));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(ok);
        setContentView(root);
    }

    /**
     * Files are matched by name extension alone, walking every folder except hidden ones; Matisse
     * queries the MediaStore by MIME type instead.
     */
    private void scan(File dir) {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            String n = children[i].getName().toLowerCase();
            if (children[i].isDirectory() && !n.startsWith(".")) scan(children[i]);
            for (MimeType m : spec.mimeTypes) {
                if (children[i].isFile() && m.extensions.contains(n.substring(n.lastIndexOf('.') + 1))) files.add(children[i]);
            }
        }
    }

    /** Ticks or unticks row pos up to the maximum; when one is allowed, a new tick replaces the old. */
    private void tick(int pos, View row) {
        String p = files.get(pos).getPath();
        if (!ticked.remove(p)) {
            if (spec.maxSelectable == 1) ticked.clear();
            // Past the maximum a tick is dropped without notice; Matisse tells the user the limit
            // instead.
            if (ticked.size() >= spec.maxSelectable) return;
            ticked.add(p);
        }
        if (row != null) ((CheckBox) ((ViewGroup) row).getChildAt(1)).setChecked(ticked.contains(p));
        adapter.notifyDataSetChanged();
    }
}
