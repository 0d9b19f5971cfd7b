// Stand-in for the SlidingMenu library's SlidingMenu (not served): the content view with menu
// views beside it, holding only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The secondary menu lies beside the content on the side set by setMode; showSecondaryMenu slides
 * the content aside to show it and showContent slides it back. The menu is as wide as this view
 * less the behind offset. In TOUCHMODE_FULLSCREEN a swipe over the content towards the menu side
 * opens it; while it is open, a tap on the content closes it. The behind view is kept but not
 * shown, as only RIGHT mode with a secondary menu is used.
 */
public class SlidingMenu extends FrameLayout {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private View content;
    private View behind;
    private View secondary;
    private int mode;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int behindOffset;
    private float fadeDegree;
    private boolean fadeEnabled;
    private float behindScrollScale;
    private Drawable shadowDrawable;
    private boolean menuShowing;
    private boolean closeOnUp;
    private float downX;
    private float downY;
    private final int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the activity's content view in place (called by SlidingFragmentActivity). */
    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the behind view in place (called by SlidingFragmentActivity.setBehindContentView). */
    public void setMenu(View view) {
        if (behind != null) {
            removeView(behind);
        }
        behind = view;
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondaryMenu(int layoutResId) {
        if (secondary != null) {
            removeView(secondary);
        }
        secondary = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        secondary.setVisibility(GONE);
        addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** How far the menu itself moves, as a part of the content's move, when it slides in. */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void showSecondaryMenu(boolean animate) {
        if (secondary == null || content == null) {
            return;
        }
        int menuWidth = getMenuWidth();
        menuShowing = true;
        secondary.setVisibility(VISIBLE);
        secondary.setTranslationX(-side() * menuWidth * behindScrollScale);
        move(secondary, 0, 1, animate);
        // Here fading lowers the content's alpha to 1 - fadeDegree. In the SlidingMenu library the
        // fade degree instead fades the menu as it opens and closes.
        move(content, side() * menuWidth, fadeEnabled ? 1 - fadeDegree : 1, animate);
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        move(content, 0, 1, true);
        secondary.animate().translationX(-side() * getMenuWidth() * behindScrollScale).setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!menuShowing) {
                            secondary.setVisibility(GONE);
                        }
                    }
                });
    }

    private void move(View view, float translationX, float alpha, boolean animate) {
        view.animate().cancel();
        if (animate) {
            view.animate().translationX(translationX).alpha(alpha).setDuration(250);
        } else {
            view.setTranslationX(translationX);
            view.setAlpha(alpha);
        }
    }

    /** -1 when the menu is on the right (the content moves left), 1 otherwise. */
    private int side() {
        return mode == RIGHT ? -1 : 1;
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private boolean isOnContent(float x) {
        float left = content.getTranslationX();
        return x >= left && x < left + getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        for (View menu : new View[] { behind, secondary }) {
            if (menu != null) {
                LayoutParams params = (LayoutParams) menu.getLayoutParams();
                params.width = menuWidth;
                params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && content != null) {
            int width = shadowDrawable.getIntrinsicWidth() > 0 ? shadowDrawable.getIntrinsicWidth()
                    : (int) (8 * getResources().getDisplayMetrics().density);
            int edge = (int) content.getTranslationX() + (mode == RIGHT ? getWidth() : -width);
            shadowDrawable.setBounds(edge, 0, edge + width, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            closeOnUp = menuShowing && isOnContent(downX);
            return closeOnUp;
        case MotionEvent.ACTION_MOVE:
            return isSwipeToMenu(ev);
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (isSwipeToMenu(event)) {
                showSecondaryMenu(true);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (closeOnUp) {
                closeOnUp = false;
                showContent();
            }
            break;
        default:
            break;
        }
        return true;
    }

    /** A swipe over the closed content towards the menu side, in TOUCHMODE_FULLSCREEN. */
    private boolean isSwipeToMenu(MotionEvent ev) {
        if (menuShowing || secondary == null || touchModeAbove != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        float dx = (ev.getX() - downX) * side();
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }
}
