/*
 * Changes the search choices on the settings screen and checks two things. They must be written to
 * the setting preferences, and a product search started afterwards must read them back as its sort
 * field, direction and in-stock filter.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.product.ProductListFragment;
import com.garrobex.ece.us.activity.product.SearchMainFragmentActivity;

import java.time.Duration;

import org.junit.Test;

public class SettingTest extends MoreAppTest {

	@Test
	public void choicesAreReadBackByTheSearch() throws Exception {
		SettingActivity setting = open(moreTab(), R.id.more_setting, SettingActivity.class);
		// The GSA settings view is hidden for Pat.
		assertFalse(shown(setting, R.id.settingGsaView));
		((CheckBox) setting.findViewById(R.id.settingAutoSuggest)).setChecked(false);
		((CheckBox) setting.findViewById(R.id.settingInstock)).setChecked(true);
		((Spinner) setting.findViewById(R.id.settingSortBy)).setSelection(6);
		((Spinner) setting.findViewById(R.id.settingSortDirection)).setSelection(1);
		// Lets the main looper run work posted within 100 ms, so the changed choices are written
		// before the preferences are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(setting.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("isAutoSuggest", true));

		// a search, as the Search tab starts it
		Intent search = new Intent(setting, SearchMainFragmentActivity.class).putExtra("source", "").putExtra("keyword", "mouse");
		SearchMainFragmentActivity results = open(SearchMainFragmentActivity.class, search);
		ProductListFragment list = (ProductListFragment) results.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Sort-by position 6 is read back as reference_price, direction position 1 as Low To High,
		// and the in-stock box as true.
		assertEquals("reference_price Low To High true", list.tempSortby + " " + list.tempSortdirection + " " + list.tempIsInstockOnly);
	}
}
