/*
 * A date-picker dialog that keeps its own Calendar in time and shows it as a title above rows of
 * slots that subclasses add through addRow. Tapping a slot adds that slot's signed step to the
 * row's Calendar field. update() then refills the title and every slot of every row from time,
 * giving each slot a text and the range of the unit it shows. Rows must be added after this
 * constructor runs. The ok button hands the listener a clone, so the listener's edits never reach
 * the dialog's date.
 */
package com.garrobex.ece.us.tool;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date-picker dialog. Each row shows TimeView slots for the units around the chosen date (the
 * chosen one in the middle); tapping a slot moves the date to it. The button with
 * R.string.ascertain hands a copy of the date to the OnDateSetListener.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	/**
	 * The text of one slot and the time range, in milliseconds, that it stands for.
	 */
	public static class TimeObject {
		/**
		 * Produced by DateFormat from the row's pattern.
		 */
		public final CharSequence text;
		/**
		 * Midnight at the start of the slot's unit; for the month row this is the first day of the
		 * month.
		 */
		public final long startTime;
		/**
		 * One millisecond before the next unit starts, so neighbouring slots never overlap; a day
		 * slot ends at 23:59:59.999.
		 */
		public final long endTime;

		public TimeObject(CharSequence text, long startTime, long endTime) {
			this.text = text;
			this.startTime = startTime;
			this.endTime = endTime;
		}
	}

	/**
	 * A clone of initialTime, so slot taps never change the caller's Calendar.
	 */
	private final Calendar time;
	private final OnDateSetListener onDateSetListener;
	private final TextView titleView;
	private final LinearLayout rowsLayout;
	private final List<Row> rows = new ArrayList<Row>();

	protected DateSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
		super(context, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		onDateSetListener = listener;
		time = (Calendar) initialTime.clone();

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Opaque white as an ARGB value.
		layout.setBackgroundColor(0xFFFFFFFF);
		int padding = Utilities.dip2px(context, 8);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth(Utilities.dip2px(context, 280));

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(0xFF333333);
		layout.addView(titleView);

		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(rowsLayout);

		LinearLayout buttons = new LinearLayout(context);
		Button ok = new Button(context);
		ok.setText(R.string.ascertain);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDateSetListener != null) {
					onDateSetListener.onDateSet(DateSlider.this, (Calendar) time.clone());
				}
				dismiss();
			}
		});
		Button cancel = new Button(context);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		setContentView(layout);
		// No rows exist yet, so this first update sets only the title.
		update();
	}

	/**
	 * Adds a row whose slots step by one unit of the Calendar field (MONTH or DAY_OF_MONTH) and
	 * show it as text in the DateFormat pattern; the middle slot is the chosen date.
	 */
	protected void addRow(final int field, String pattern, TimeView[] slots) {
		LinearLayout rowLayout = new LinearLayout(getContext());
		for (int i = 0; i < slots.length; i++) {
			// With 5 slots, slots.length / 2 is 2, so the steps run from -2 to 2. The middle slot
			// adds 0 and only refreshes.
			final int step = i - slots.length / 2;
			// Each TimeView must also be a View, or this cast throws.
			View slot = (View) slots[i];
			slot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Calendar.add carries into larger fields. Adding a month to the 31st lands on
					// the last day when the next month is shorter.
					time.add(field, step);
					update();
				}
			});
			rowLayout.addView(slot, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		rowsLayout.addView(rowLayout);
		rows.add(new Row(field, pattern, slots));
		// Every added row is refilled, not only the new one.
		update();
	}

	private void update() {
		// Month as two digits, day without a leading zero, and a four-digit year, joined by
		// slashes.
		titleView.setText(String.format("%1$tm/%1$te/%1$tY", time));
		for (Row row : rows) {
			for (int i = 0; i < row.slots.length; i++) {
				Calendar start = (Calendar) time.clone();
				// Uses the same offset as the click step, so each slot shows the unit a tap on it
				// moves to.
				start.add(row.field, i - row.slots.length / 2);
				start.set(Calendar.HOUR_OF_DAY, 0);
				start.set(Calendar.MINUTE, 0);
				start.set(Calendar.SECOND, 0);
				start.set(Calendar.MILLISECOND, 0);
				// Set after the offset is added, so the month row always starts on day 1 of its
				// month.
				if (row.field == Calendar.MONTH) {
					start.set(Calendar.DAY_OF_MONTH, 1);
				}
				Calendar end = (Calendar) start.clone();
				// One unit later: a day for the day row, a month for the month row.
				end.add(row.field, 1);
				row.slots[i].setVals(new TimeObject(DateFormat.format(row.pattern, start), start.getTimeInMillis(),
						end.getTimeInMillis() - 1));
			}
		}
	}

	/**
	 * What update needs to refill one row: its Calendar field, its DateFormat pattern and its slot
	 * views.
	 */
	private static class Row {
		final int field;
		final String pattern;
		final TimeView[] slots;

		Row(int field, String pattern, TimeView[] slots) {
			this.field = field;
			this.pattern = pattern;
			this.slots = slots;
		}
	}
}
