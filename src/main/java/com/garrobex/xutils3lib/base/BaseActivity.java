/*
 * Base activity that runs xUtils view and event injection, then fills the public dm with the
 * default display's size and density for subclasses to read after onCreate.
 */
package com.garrobex.xutils3lib.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import org.xutils.x;

public abstract class BaseActivity extends Activity {
    public DisplayMetrics dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this); // 注入view和事件
        dm = new DisplayMetrics();
        BaseActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
    }
}
