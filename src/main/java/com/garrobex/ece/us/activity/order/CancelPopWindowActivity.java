/*
 * Runs a modal cancel dialog that asks for a cancellation reason and a required comment. It hands
 * both back to the calling activity through the result Intent. The reason label picked in a list
 * dialog is tracked by selectedPos and mapped to a one-letter code when submitted. Submit returns
 * RESULT_OK with the extras, the cancel button closes without setting a result, and the back key
 * is ignored.
 */
package com.garrobex.ece.us.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.Utilities;

import java.util.ArrayList;

public class CancelPopWindowActivity extends MyActivity {
    /**
     * reasonTypes and reasonValue are parallel arrays: the label at index i is returned as the
     * code at the same index, so "Price Not Acceptable" becomes "P".
     */
    private static final String[] reasonTypes = new String[]{
            "Inventory Unavailable", "Price Not Acceptable", "Customer Cancelled Order", "No Available Finance Options", "Other Reason"
    };

    private static final String[] reasonValue = new String[]{
            "I", "P", "R", "C", "O"
    };

    /**
     * Starts at 0, so the first reason is preselected and shown before the user opens the list.
     */
    private int selectedPos = 0;
    private TextView comments;
    private TextView reasonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes first
        // here.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.cancel_so_order);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        ArrayList<String> reasonList = new ArrayList<String>();
        for (int i = 0; i < reasonTypes.length; i++) {
            String type = reasonTypes[i];
            reasonList.add(type);
        }

        this.comments = (TextView)findViewById(R.id.comments);

        this.reasonText = (TextView)findViewById(R.id.reasonText);
        this.reasonText.setText(reasonTypes[selectedPos]);
        findViewById(R.id.reasonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.showListDialog(CancelPopWindowActivity.this, "Select Reason", reasonList,
                        selectedPos, false,
                        new Utilities.OnSelectInListDialogListener() {
                            @Override
                            public void onSelect(int pos) {
                                // The label is only updated when the selection actually changes.
                                if(selectedPos != pos){
                                    selectedPos = pos;
                                    reasonText.setText(reasonTypes[selectedPos]);
                                }
                            }
                        });
            }
        });
        Button btnNo = (Button) findViewById(R.id.btn_cancel);
        Button btnYes = (Button) findViewById(R.id.btn_submit);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cmt = comments.getText().toString().trim();
                // The text is trimmed before the check, so a comment made only of spaces is
                // rejected like an empty one.
                if("".equals(cmt)){
                    Utilities.showWarn(CancelPopWindowActivity.this, "Comments is required");
                }else{
                    Intent intent = new Intent();
                    // The caller reads the one-letter reason code under "reason" and the trimmed
                    // text under "comments".
                    intent.putExtra("reason", reasonValue[selectedPos]);
                    intent.putExtra("comments", cmt);
                    CancelPopWindowActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs without setResult, so the caller receives the default
                // RESULT_CANCELED with no data.
                CancelPopWindowActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key is consumed, so the dialog can only be closed with its two buttons.
        return;
    }
}
