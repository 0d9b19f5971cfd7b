/*
 * Extends ViewPager with a page transformer that redraws each visible page for the chosen
 * TransitionEffect as it scrolls. The constructor installs the transformer once, and
 * setTransitionEffect only swaps the effect that later transforms read. Adapters register page
 * objects by position with setObjectForPosition, and findViewFromObject maps a position back to
 * its child view through the adapter's isViewFromObject.
 */
package com.garrobex.xutils3lib.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that moves its pages with one of the transition effects; the names of the effects
 * are the entries of the jazzy_effects string array.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
    }

    private TransitionEffect effect = TransitionEffect.Standard;
    private Map<Integer, Object> objs = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // true draws pages from last to first, so each page lies above the pages to its right;
        // Stack depends on this to keep the incoming page underneath.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Clamps the position to [-1, 1], so a page farther away, for example at 2.5, is
                // treated as fully off screen at 1.
                transform(page, Math.max(-1f, Math.min(1f, position)));
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    /**
     * Called by the adapter for each page it adds, so that the page can be found by its position.
     */
    public void setObjectForPosition(Object obj, int position) {
        objs.put(position, obj);
    }

    public View findViewFromObject(int position) {
        Object obj = objs.get(position);
        if (obj == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    /**
     * position is -1 for the page left of the screen, 0 on it and 1 right of it.
     */
    private void transform(View page, float p) {
        float w = page.getWidth(), h = page.getHeight(), a = Math.abs(p);
        // Every property is reset first, so values left by an earlier effect or an earlier
        // position do not carry over.
        page.setPivotX(w / 2);
        page.setPivotY(h / 2);
        page.setTranslationX(0);
        page.setRotation(0);
        page.setRotationX(0);
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
        switch (effect) {
            case Tablet:
                page.setRotationY(30 * p);
                break;
            case CubeIn:
                // Pages on the left pivot on their left edge and pages on the right on their right
                // edge; at p = -0.5 the page turns 45 degrees.
                page.setPivotX(p < 0 ? 0 : w);
                page.setRotationY(-90 * p);
                break;
            case CubeOut:
                page.setPivotX(p < 0 ? w : 0);
                page.setRotationY(90 * p);
                break;
            case FlipVertical:
            case FlipHorizontal:
                // the page turns over in place and only its front half is seen
                page.setTranslationX(-p * w);
                if (effect == TransitionEffect.FlipVertical) {
                    page.setRotationX(180 * p);
                } else {
                    page.setRotationY(180 * p);
                }
                page.setAlpha(a < 0.5f ? 1 : 0);
                break;
            case Stack:
                // Only the page on the right has its slide cancelled, so it stays in place under
                // the current page while that page scrolls off normally.
                if (p > 0) {
                    page.setTranslationX(-p * w);
                }
                break;
            case ZoomIn:
                page.setScaleX(1 - a / 2);
                page.setScaleY(1 - a / 2);
                break;
            case ZoomOut:
                // Grows toward 1.5 times its size while fading out; at |p| = 0.4 the scale is 1.2
                // and the alpha is 0.6.
                page.setScaleX(1 + a / 2);
                page.setScaleY(1 + a / 2);
                page.setAlpha(1 - a);
                break;
            case RotateUp:
            case RotateDown:
                page.setPivotY(effect == TransitionEffect.RotateUp ? 0 : h);
                page.setRotation((effect == TransitionEffect.RotateUp ? -15 : 15) * p);
                break;
            case Accordion:
                page.setPivotX(p < 0 ? w : 0);
                // Squeezes the page toward the edge it shares with the centre page; at p = 0.25 it
                // keeps three quarters of its width.
                page.setScaleX(1 - a);
                break;
            default:
                break;
        }
    }
}
