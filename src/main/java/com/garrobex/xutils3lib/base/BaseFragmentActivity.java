/*
 * Support-library counterpart of the base activity: during onCreate it injects views and events
 * through xUtils and stores the display metrics in dm.
 */
package com.garrobex.xutils3lib.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import org.xutils.x;

public abstract class BaseFragmentActivity extends FragmentActivity {

    public DisplayMetrics dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this); // 注入view和事件
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * super is not called, so the framework's own view and fragment state is also left out of
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }
}
