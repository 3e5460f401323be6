/*
 * An ImageView that turns a finger drag into one rectangle drawn over the image. Each touch event
 * rebuilds the rectangle in view coordinates and redraws it. getBitmapRect later maps that
 * rectangle through the inverse image matrix into the drawable's pixel space. Only the latest drag
 * is kept.
 */
package com.evtaro.znqsy.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap on which the user drags a rectangle, drawn as a red frame.
 */
public class RectSelectView extends ImageView {
    private final Paint paint = new Paint();
    /** The dragged rectangle in view coordinates. */
    private final RectF rect = new RectF();
    /**
     * These hold where the current drag began. They are set on ACTION_DOWN and used by every later
     * event.
     */
    private float startX, startY;

    public RectSelectView(Context context) {
        this(context, null);
    }

    public RectSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            startX = e.getX();
            startY = e.getY();
        }
        // Normalizes the corners whichever way the finger moves. For example, a start at (100,50)
        // with the finger at (40,80) gives (40,50,100,80). On ACTION_DOWN this collapses the
        // rectangle to an empty one.
        rect.set(Math.min(startX, e.getX()), Math.min(startY, e.getY()), Math.max(startX, e.getX()), Math.max(startY, e.getY()));
        invalidate();
        // Every event is consumed, so moves and ups keep arriving after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(rect, paint);
    }

    /** The dragged rectangle in the bitmap's pixels, clipped to it; null when nothing is dragged. */
    public Rect getBitmapRect() {
        Matrix m = new Matrix();
        // Gives null for an empty drag, a missing image or an image matrix that cannot be
        // inverted.
        if (rect.isEmpty() || getDrawable() == null || !getImageMatrix().invert(m)) return null;
        RectF r = new RectF(rect);
        // The image matrix places drawable pixels inside the padding, so the padding is removed
        // before mapping.
        r.offset(-getPaddingLeft(), -getPaddingTop());
        m.mapRect(r);
        Rect out = new Rect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        // intersect clips the rectangle to the drawable's bounds and returns false when the
        // rectangle lies wholly outside, which gives null.
        return out.intersect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom)) ? out : null;
    }
}
