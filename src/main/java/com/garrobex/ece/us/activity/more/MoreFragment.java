/*
 * Menu screen fragment whose five entries (mail, about, settings, feedback, logout) share one
 * click handler that opens the matching screen or logs out.
 */
package com.garrobex.ece.us.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;

public class MoreFragment extends MyFragment implements View.OnClickListener {

    View view;

    GridView gridView;

    Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field is reused for every lookup, so only the last entry stays referenced; each
        // entry gets this fragment as its listener.
        View v = inflater.inflate(R.layout.more, container, false);
        view = v.findViewById(R.id.more_mail);
        view.setOnClickListener(this);
        view = v.findViewById(R.id.more_about);
        view.setOnClickListener(this);
        view = v.findViewById(R.id.more_setting);
        view.setOnClickListener(this);
        view = v.findViewById(R.id.more_feed);
        view.setOnClickListener(this);
        view = v.findViewById(R.id.logout);
        view.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the mail entry opens EmailSaleRepActivity with isShowTo set to
        // true, and logout calls the inherited logout method.
        switch (v.getId()) {
            case R.id.more_about:
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.more_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.more_feed:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.more_mail:
                intent = new Intent(getActivity(), EmailSaleRepActivity.class);
                intent.putExtra("isShowTo", true);
                startActivity(intent);
                break;
        }
    }

}
