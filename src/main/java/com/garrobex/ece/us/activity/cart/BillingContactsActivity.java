/*
 * Shows the user's saved billing contacts in a list and returns the one the user taps to the
 * activity that started this screen. The contacts come from UserData.userInfo. Three intent extras
 * (email, name, phone) go to the adapter along with the contacts. Tapping a row sends back the
 * matching entity; the header's back area just finishes.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.BillingContactAdapter;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.vo.BillingContactsEntity;

public class BillingContactsActivity extends MyActivity {

    private ListView listView;

    private BillingContactAdapter adapter;

    private String email;
    private String name;
    private String phone;

    /**
     * The click handler indexes this array by list position, so the adapter must be built from
     * this same array in the same order.
     */
    private BillingContactsEntity[] billContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.billingcontacts);

        LinearLayout leftInHeaderView= (LinearLayout) findViewById(R.id.leftInHeaderView);
        leftInHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title= (TextView) findViewById(R.id.title);
        title.setText("Billing Contacts");



        listView = (ListView) findViewById(R.id.listView);
        billContacts = UserData.userInfo.getBillingContacts();
        // The extras are read under the keys "bcemial", "bcName" and "bcPhone", and the caller
        // must use exactly these keys.
        email = getIntent().getExtras().getString("bcemial");
        name = getIntent().getExtras().getString("bcName");
        phone = getIntent().getExtras().getString("bcPhone");
        adapter = new BillingContactAdapter(BillingContactsActivity.this, billContacts, email, name, phone);
        listView.setAdapter(adapter);

        // return the chosen contact to the caller
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillingContactsEntity entity = billContacts[position];
                Intent intent = new Intent();
                intent.putExtra("billingContact", entity);
                // The caller must check for result code 12 and read the "billingContact" extra.
                // Leaving through the header back area sets no result.
                setResult(12, intent);
                finish();
            }
        });

    }
}
