package com.garrobex.xutils3lib.tools;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame a JazzyViewPager page may be wrapped in; its first child is the page view.
 */
public class OutlineContainer extends FrameLayout {

    /**
     * Only the code constructor exists, so this cannot be inflated from XML, which needs (Context,
     * AttributeSet).
     */
    public OutlineContainer(Context context) {
        super(context);
    }
}
