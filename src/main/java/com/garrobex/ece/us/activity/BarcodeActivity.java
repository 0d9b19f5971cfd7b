/*
 * Barcode scanning screen that reuses the library capture screen and only forwards onCreate.
 */
package com.garrobex.ece.us.activity;

import android.os.Bundle;

import com.zs.doone.barcodescan.CaptureActivity;

public class BarcodeActivity extends CaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
