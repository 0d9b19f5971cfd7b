package com.garrobex.xutils3lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture that two fingers zoom (1 to 3 times) and one finger then drags, never further than
 * the edge of the zoomed picture meets the edge of the screen.
 */
public class DragImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    /** false for pictures that must not move, such as GIFs. */
    public boolean enableDrag = true;

    private int screen_W, screen_H;
    private float lastX, lastY, startDist, startScale;
    private boolean zooming;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableDrag) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDist = spacing(event);
                startScale = getScaleX();
                // Zooming starts only when the two fingers land more than 10 px apart. A closer
                // start would make the divisor on the next lines nearly zero, and the scale would
                // jump.
                zooming = startDist > 10f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() > 1) {
                    // Scale follows the change in finger spacing. For example, startScale 1.5 with
                    // the fingers going from 200 to 300 px apart gives 2.25; 400 px would give
                    // 3.0, the cap.
                    float scale = startScale * spacing(event) / startDist;
                    scale = Math.max(1f, Math.min(MAX_SCALE, scale));
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (!zooming) {
                    moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                }
                // The last position is kept during a zoom too, so the first drag afterwards moves
                // by one step rather than jumping.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                zooming = false;
                // A zero move re-clamps the translation to the current scale's limits, which pulls
                // the picture back after a zoom out.
                moveBy(0, 0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the picture drags it only after it is lifted too
                moveBy(0, 0);
                break;
        }
        // while zoomed the pager must not take the moves as page swipes
        getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f);
        return true;
    }

    private void moveBy(float dx, float dy) {
        // The picture may travel half the overflow each way. For example, width 1080, scale 2 and
        // screen_W 1080 give maxX 540; at scale 1 with no overflow it is 0 and the picture stays
        // put.
        float maxX = Math.max(0, (getWidth() * getScaleX() - screen_W) / 2);
        float maxY = Math.max(0, (getHeight() * getScaleY() - screen_H) / 2);
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }

    /**
     * Only pointers 0 and 1 count; this is called only while two or more fingers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
