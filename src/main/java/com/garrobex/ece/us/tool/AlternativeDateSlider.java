package com.garrobex.ece.us.tool;

import android.content.Context;

import java.util.Calendar;

/**
 * The date slider with a month row ("Mar" over "2025") and a day row ("Mon" over "12", Sundays
 * coloured).
 */
public class AlternativeDateSlider extends DateSlider {

	public AlternativeDateSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
		super(context, listener, initialTime);
		TimeView[] months = new TimeView[3];
		for (int i = 0; i < months.length; i++) {
			// Three month slots and five day slots. Index length / 2 (1 and 2) is the middle,
			// chosen one.
			months[i] = new TimeView.TimeLayoutView(context, i == months.length / 2, 20, 14, 0.8f);
		}
		addRow(Calendar.MONTH, "MMM yyyy", months);
		TimeView[] days = new TimeView[5];
		for (int i = 0; i < days.length; i++) {
			days[i] = new TimeView.DayTimeLayoutView(context, i == days.length / 2, 20, 14, 0.8f);
		}
		addRow(Calendar.DAY_OF_MONTH, "EEE d", days);
	}
}
