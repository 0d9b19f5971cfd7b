/*
 * Builds the search settings screen, reading and writing one preferences file chosen by
 * TempData.countryType. Each checkbox and spinner is bound to a key and writes its new value with
 * apply as soon as it changes, so there is no save step. preference must be assigned before
 * initCheckBox and initSpinner run, since both read and write it.
 */
package com.garrobex.ece.us.activity.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;

/**
 * Search settings, saved at once in the "setting" (US) or "settingCA" (CA) preferences that the
 * search screens read: isAutoSuggest, isInstockOnly, searchGsaOnly, sortby (a UserData.sortField
 * key) and sortDirection (a UserData.sortDirectionValue label).
 */
public class SettingActivity extends MyActivity {

	/**
	 * Either the US file or the CA file, fixed for the life of the screen.
	 */
	private SharedPreferences preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_setting);
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Setting");

		// Any country other than CA uses the US file.
		if (TempData.countryType.equals(UserData.packCountryCA)) {
			preference = getSharedPreferences("settingCA", Context.MODE_PRIVATE);
		} else {
			preference = getSharedPreferences("setting", Context.MODE_PRIVATE);
		}

		// Defaults apply when a key was never saved: auto-suggest on, in-stock only off and GSA
		// only off.
		initCheckBox(R.id.settingAutoSuggest, "isAutoSuggest", true);
		initCheckBox(R.id.settingInstock, "isInstockOnly", false);
		initCheckBox(R.id.settingGsa, "searchGsaOnly", false);
		// The GSA-only search applies to GSA users alone, as in the search filters.
		if (UserData.userInfo == null || UserData.userInfo.getRights() == null || !UserData.userInfo.getRights().isGsaUser()) {
			// The GSA box is still bound and keeps its saved value while hidden.
			findViewById(R.id.settingGsaView).setVisibility(View.GONE);
		}

		// sortby shows UserData.sortValue labels but saves the UserData.sortField entry at the
		// same index; the direction spinner uses one array for both.
		initSpinner(R.id.settingSortBy, "sortby", UserData.sortValue, UserData.sortField, "bestMatch");
		initSpinner(R.id.settingSortDirection, "sortDirection", UserData.sortDirectionValue, UserData.sortDirectionValue, "High To Low");
	}

	private void initCheckBox(int id, final String key, boolean defValue) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		// The listener is attached after the saved value is set, so loading the value does not
		// write it back.
		checkBox.setChecked(preference.getBoolean(key, defValue));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preference.edit().putBoolean(key, isChecked).apply();
			}
		});
	}

	// labels are shown, the value at the same index is saved
	private void initSpinner(int id, final String key, String[] labels, final String[] values, String defValue) {
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		String saved = preference.getString(key, defValue);
		// The saved value is looked up in values, not labels; with no match the spinner stays on
		// its first entry.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(saved)) {
				spinner.setSelection(i);
				break;
			}
		}
		// Android also calls onItemSelected for the initial selection once the spinner is laid
		// out, which writes the shown value back and so stores the default the first time.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				preference.edit().putString(key, values[position]).apply();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
