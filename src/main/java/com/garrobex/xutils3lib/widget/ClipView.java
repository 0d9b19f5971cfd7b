package com.garrobex.xutils3lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Darkens the window around a square clip frame centred below the top bar. The frame is given in
 * this view's coordinates, which start where the activity's content starts.
 */
public class ClipView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Set this before the first draw. The frame is recomputed from it on every onDraw.
     */
    private int customTopBarHeight;
    private int clipLeftMargin, clipTopMargin, clipWidth, clipHeight;
    private OnDrawListenerComplete listener;

    public ClipView(Context context) {
        super(context);
        // Two-thirds opaque black (alpha 0xAA of 0xFF) over everything outside the frame.
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // the frame takes four fifths of the shorter side of the area below the top bar
        clipWidth = clipHeight = Math.min(width, height - customTopBarHeight) * 4 / 5;
        // Example: a 1080x1920 view with a 120 top bar gives min(1080, 1800) * 4 / 5 = 864, left
        // margin 108, and top 120 + (1800 - 864) / 2 = 588.
        clipLeftMargin = (width - clipWidth) / 2;
        clipTopMargin = customTopBarHeight + (height - customTopBarHeight - clipHeight) / 2;
        int right = clipLeftMargin + clipWidth, bottom = clipTopMargin + clipHeight;
        // Four bands around the frame rather than one full mask, so the frame itself stays
        // undimmed.
        canvas.drawRect(0, 0, width, clipTopMargin, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(0, clipTopMargin, clipLeftMargin, bottom, maskPaint);
        canvas.drawRect(right, clipTopMargin, width, bottom, maskPaint);
        // the border lies just outside the frame, so a clipped picture does not hold it
        canvas.drawRect(clipLeftMargin - 1, clipTopMargin - 1, right + 1, bottom + 1, borderPaint);
        // Runs after every draw, not just the first.
        if (listener != null) {
            listener.onDrawCompelete();
        }
    }

    /**
     * The margins and size are 0 until the first onDraw, so read them from the draw-complete
     * listener.
     */
    public int getClipLeftMargin() {
        return clipLeftMargin;
    }

    public int getClipTopMargin() {
        return clipTopMargin;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public void setCustomTopBarHeight(int customTopBarHeight) {
        this.customTopBarHeight = customTopBarHeight;
    }

    /**
     * Only one listener is kept. Adding another replaces it.
     */
    public void addOnDrawCompleteListener(OnDrawListenerComplete listener) {
        this.listener = listener;
    }

    public void removeOnDrawCompleteListener() {
        this.listener = null;
    }

    public interface OnDrawListenerComplete {
        void onDrawCompelete();
    }
}
