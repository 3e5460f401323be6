/*
 * Wraps an existing content view in a new FrameLayout that also holds a progress bar, an empty
 * layout and an error layout, and shows one of the four at a time. The constructor records the
 * helper for its activity in a static weak map so that of() can find it later. create() must run
 * next, because it builds the frame that the show methods use. The listener supplies the two
 * layout ids and the fetch; getData shows the progress bar, then calls the fetch, and the screen
 * stays in loading until showContent, showEmpty or showError is called.
 */
package com.smi.commonlib.mvp.loadingView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts a screen's content view in a loading, content, empty or error state. A tap on the error
 * layout fetches again.
 */
public class AutoBeanHelper<T extends View> {
    /**
     * Weak keys let a finished activity be collected while it is still listed; a second helper
     * built for the same activity replaces the first here.
     */
    private static final Map<Activity, AutoBeanHelper<?>> HELPERS = new WeakHashMap<>();
    private final Context context;
    private final T contentView;
    private final OnAutoBeanHelperListener listener;
    private boolean autoGetData;
    private FrameLayout frame;
    private View loadingView, emptyView, errorView;

    public interface OnAutoBeanHelperListener {
        void getDataFromServer();

        int generateEmptyLayoutId();

        int generateErrorLayoutId();
    }

    public AutoBeanHelper(Context context, T contentView, OnAutoBeanHelperListener listener) {
        this.context = context;
        this.contentView = contentView;
        this.listener = listener;
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        HELPERS.put((Activity) context, this);
    }

    /**
     * The helper of the screen, or null when it has none.
     */
    public static AutoBeanHelper<?> of(Activity activity) {
        return HELPERS.get(activity);
    }

    public AutoBeanHelper<T> setAutoGetData(boolean autoGetData) {
        this.autoGetData = autoGetData;
        return this;
    }

    /**
     * The content view must already have a parent, or this throws. The frame takes its place at
     * the same index with the same layout params, so the surrounding layout is unchanged.
     * Afterwards the frame's children are, in order: content 0, loading 1, empty 2, error 3.
     */
    public AutoBeanHelper<T> create() {
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = parent.indexOfChild(contentView);
        parent.removeViewAt(index);
        frame = new FrameLayout(context);
        parent.addView(frame, index, contentView.getLayoutParams());
        frame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutInflater inflater = LayoutInflater.from(context);
        emptyView = inflater.inflate(listener.generateEmptyLayoutId(), frame, false);
        errorView = inflater.inflate(listener.generateErrorLayoutId(), frame, false);
        // A tap on the error layout goes back to loading and fetches again.
        errorView.setOnClickListener(v -> getData());
        frame.addView(emptyView);
        frame.addView(errorView);
        if (autoGetData) {
            getData();
        } else {
            showContent();
        }
        return this;
    }

    private void getData() {
        show(loadingView);
        listener.getDataFromServer();
    }

    public void showContent() {
        show(contentView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    /**
     * Every frame child except the given one becomes GONE. Before create() the frame is null, so
     * any show call throws.
     */
    private void show(View state) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            frame.getChildAt(i).setVisibility(frame.getChildAt(i) == state ? View.VISIBLE : View.GONE);
        }
    }
}
