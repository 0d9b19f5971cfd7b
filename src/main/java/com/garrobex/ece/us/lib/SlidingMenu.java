package com.garrobex.ece.us.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Two panes: a left menu under a center view. The center view slides right to show the menu,
 * by showLeftView() or by dragging it; a tap on the part still shown slides it back.
 */
public class SlidingMenu extends RelativeLayout {

	/**
	 * If true, the user cannot drag the sliding menu.
	 */
	public boolean isInvalid = false;

	private FrameLayout leftLayout;
	private FrameLayout centerLayout;
	private int leftWidth;
	private int touchSlop;
	private float downX;
	private float downY;
	private float downTranslation;
	private boolean dragging;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		leftLayout = new FrameLayout(context);
		// Kept invisible while closed, so it draws and takes touches only when the center view
		// slides away.
		leftLayout.setVisibility(View.INVISIBLE);
		// Added first, so the center view is drawn above it.
		addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		centerLayout = new FrameLayout(context);
		addView(centerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setLeftView(View view, int width) {
		leftWidth = width;
		leftLayout.removeAllViews();
		leftLayout.addView(view, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View view) {
		centerLayout.removeAllViews();
		centerLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Opens the left menu, or closes it when it is open.
	 */
	public void showLeftView() {
		// Any offset other than 0, even mid-slide, counts as open and closes the menu.
		slideTo(centerLayout.getTranslationX() == 0 ? leftWidth : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downTranslation = centerLayout.getTranslationX();
			dragging = false;
			// While the menu is open, a touch on the center view belongs to the menu.
			return downTranslation > 0 && downX > downTranslation;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A move is taken from the children only once it passes the touch slop and is more
			// horizontal than vertical.
			if (!isInvalid && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the down event is needed to receive the rest of the gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			// A touch intercepted on down (open menu) starts dragging here instead.
			if (!dragging && !isInvalid && Math.abs(dx) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Clamped to 0..leftWidth: with leftWidth 600 and an open menu, dx -200 gives 400
				// and dx +100 stays 600.
				float translation = Math.max(0, Math.min(leftWidth, downTranslation + dx));
				// Stops a running slide so it does not fight the finger.
				centerLayout.animate().cancel();
				centerLayout.setTranslationX(translation);
				leftLayout.setVisibility(translation > 0 ? View.VISIBLE : View.INVISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// Past half opens: with leftWidth 600, 301 opens and 300 closes.
				slideTo(centerLayout.getTranslationX() > leftWidth / 2 ? leftWidth : 0);
			} else if (event.getAction() == MotionEvent.ACTION_UP && downTranslation > 0 && downX > downTranslation) {
				slideTo(0);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void slideTo(final int translation) {
		if (translation > 0) {
			leftLayout.setVisibility(View.VISIBLE);
		}
		centerLayout.animate().translationX(translation).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				// The menu is hidden only after the slide ends, so it stays visible while the
				// center view covers it.
				if (translation == 0) {
					leftLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
