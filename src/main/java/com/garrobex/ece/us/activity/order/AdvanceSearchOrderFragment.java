/*
 * Shows the advanced order search form inside an OrderActivity, fills it from that activity's
 * shared advanceSearch object, and writes the edited criteria back into it. onCreateView inflates
 * the layout, initControls binds the views and attaches the click handlers, and resetControls then
 * copies the stored values into the views. The date-type dialog writes searchDateType straight
 * into advanceSearch. The save button validates the form first, then copies every checkbox, the
 * date type and both dates into advanceSearch, and then asks the activity to persist them.
 * selectedDateIndex and dateTypeValues link the dialog, the label and the save check.
 */
package com.garrobex.ece.us.activity.order;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdvanceSearchOrderFragment extends MyFragment {

    /**
     * types and type_values are parallel arrays: types[i] is the key stored in advanceSearch and
     * type_values[i] is the label shown for it, so index 1 stores "ship" and displays "Ship Date".
     */
    static final String[] types = new String[]{"order", "ship", "invoice"};
    static final String[] type_values = new String[]{"Order Date", "Ship Date", "Invoice Date"};
    private CheckBox salesOrder;
    private CheckBox quotation;
    private CheckBox rma;
    private CheckBox accepted;
    private CheckBox allocated;
    private CheckBox backorder;
    private CheckBox creditReleased;
    private CheckBox picking;
    private CheckBox shipped;
    private CheckBox invoiced;
    private CheckBox cancelled;

    private TextView orderDateValue;
    /**
     * A value of -1 means no date type has been chosen yet, and save refuses to proceed in that
     * state. Any other value is a valid index into both types and type_values.
     */
    private int selectedDateIndex = -1;
    /**
     * Holds the labels handed to the list dialog. resetControls rebuilds it from type_values, so a
     * dialog position maps directly to an index in types.
     */
    private ArrayList<String> dateTypeValues = new ArrayList<String>();
    private TextView startDate;
    private TextView endDate;

    /**
     * One formatter serves both parsing field text and formatting picked dates, so the text
     * fields, the pickers and the save check all use the zero-padded month/day/four-digit-year
     * form.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment machinery adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.advance_search_sub_fragment, container, false);
        // initControls has to run first because resetControls writes into the view fields that
        // initControls assigns.
        initControls(view);
        resetControls();
        return view;
    }

    private void initControls(View view) {
        this.salesOrder = (CheckBox)view.findViewById(R.id.salesOrder);
        this.quotation = (CheckBox)view.findViewById(R.id.quotation);
        this.rma = (CheckBox)view.findViewById(R.id.rma);
        this.accepted = (CheckBox)view.findViewById(R.id.accepted);
        this.allocated = (CheckBox)view.findViewById(R.id.allocated);
        this.backorder = (CheckBox)view.findViewById(R.id.backorder);
        this.creditReleased = (CheckBox)view.findViewById(R.id.creditReleased);
        this.picking = (CheckBox)view.findViewById(R.id.picking);
        this.shipped = (CheckBox)view.findViewById(R.id.shipped);
        this.invoiced = (CheckBox)view.findViewById(R.id.invoiced);
        this.cancelled = (CheckBox)view.findViewById(R.id.cancelled);

        this.orderDateValue = (TextView)view.findViewById(R.id.orderDateValue);
        // Opens a single-choice list with the current selection preselected. A pick takes effect
        // in advanceSearch right away, before save is pressed.
        view.findViewById(R.id.orderDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.showListDialog(getActivity(), getResources().getString(R.string.dateRange),
                        dateTypeValues, selectedDateIndex, false,
                        new Utilities.OnSelectInListDialogListener() {
                            @Override
                            public void onSelect(int pos) {
                                // The position must index both arrays and the host must be an
                                // OrderActivity, otherwise the pick is ignored and the index and
                                // label keep their old values.
                                if (pos < types.length && pos < type_values.length && getActivity() instanceof OrderActivity) {
                                    selectedDateIndex = pos;
                                    ((OrderActivity) getActivity()).advanceSearch.searchDateType = types[selectedDateIndex];
                                    orderDateValue.setText(type_values[selectedDateIndex]);
                                }
                            }
                        });
            }
        });

        this.startDate = (TextView)view.findViewById(R.id.startDate);
        // Seeds the picker with the date currently in the field. If the text does not parse in the
        // month/day/year form, the catch swallows the ParseException and no picker opens.
        this.startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date = simpleDateFormat.parse(startDate.getText().toString().trim());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    DatePickerDialog dp = new DatePickerDialog(
                            getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // The calendar starts at the current moment and only its year,
                                    // month and day are replaced. monthOfYear is zero-based like
                                    // Calendar.MONTH, so it is passed through unchanged, and month
                                    // 0 formats as "01".
                                    Calendar c = Calendar.getInstance();
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DATE, dayOfMonth);
                                    startDate.setText(simpleDateFormat.format(c.getTime()));
                                }
                            },
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH));
                    dp.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        this.endDate = (TextView)view.findViewById(R.id.endDate);
        // Works the same as the start-date handler, but reads and writes the end-date field.
        this.endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Date date = simpleDateFormat.parse(endDate.getText().toString().trim());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    DatePickerDialog dp = new DatePickerDialog(
                            getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                                    Calendar c = Calendar.getInstance();
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DATE, dayOfMonth);
                                    endDate.setText(simpleDateFormat.format(c.getTime()));
                                }
                            },
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH));
                    dp.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // The checks run in this order: date type chosen, start date filled, end date filled, end
        // not before start. The first one that fails shows a warning and returns before anything
        // is written to advanceSearch.
        view.findViewById(R.id.saveSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedDateIndex == -1){
                    Utilities.showWarn(getActivity(), getResources().getString(R.string.dateRange) + " is Required!");
                    return;
                }
                String start = startDate.getText().toString();
                if(StringUtil.isEmpty(start)){
                    Utilities.showWarn(getActivity(), "Start Date is Required!");
                    return;
                }
                String end = endDate.getText().toString();
                if(StringUtil.isEmpty(end)){
                    Utilities.showWarn(getActivity(), "End Date is Required!");
                    return;
                }
                try {
                    Date sDate = simpleDateFormat.parse(start);
                    Date eDate = simpleDateFormat.parse(end);
                    // Compares epoch milliseconds. Equal dates pass, so a range that starts and
                    // ends on the same day is accepted.
                    if(eDate.getTime() < sDate.getTime()){
                        Utilities.showWarn(getActivity(), "End Date should be later than Start Date!");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(getActivity() instanceof OrderActivity){
                    OrderActivity activity = (OrderActivity)getActivity();
                    // Each checkbox is stored as the literal string "true" or "false", which is
                    // the form resetControls reads back.
                    if(activity.advanceSearch != null) {
                        if (salesOrder.isChecked())
                            activity.advanceSearch.salesOrder = "true";
                        else
                            activity.advanceSearch.salesOrder = "false";
                        if (quotation.isChecked())
                            activity.advanceSearch.quotation = "true";
                        else
                            activity.advanceSearch.quotation = "false";
                        if (rma.isChecked())
                            activity.advanceSearch.rmacm = "true";
                        else
                            activity.advanceSearch.rmacm = "false";

                        if (accepted.isChecked())
                            activity.advanceSearch.accepted = "true";
                        else
                            activity.advanceSearch.accepted = "false";
                        if (allocated.isChecked())
                            activity.advanceSearch.allocated = "true";
                        else
                            activity.advanceSearch.allocated = "false";
                        if (backorder.isChecked())
                            activity.advanceSearch.backorder = "true";
                        else
                            activity.advanceSearch.backorder = "false";
                        if (creditReleased.isChecked())
                            activity.advanceSearch.creditReleased = "true";
                        else
                            activity.advanceSearch.creditReleased = "false";
                        if (picking.isChecked())
                            activity.advanceSearch.picking = "true";
                        else
                            activity.advanceSearch.picking = "false";
                        if (shipped.isChecked())
                            activity.advanceSearch.shipped = "true";
                        else
                            activity.advanceSearch.shipped = "false";
                        if (invoiced.isChecked())
                            activity.advanceSearch.invoiced = "true";
                        else
                            activity.advanceSearch.invoiced = "false";
                        if (cancelled.isChecked())
                            activity.advanceSearch.cancelled = "true";
                        else
                            activity.advanceSearch.cancelled = "false";

                        // The stored date type is the key from types, not the displayed label. The
                        // two dates are stored exactly as the field text.
                        activity.advanceSearch.searchDateType = types[selectedDateIndex];
                        activity.advanceSearch.searchDateStart = start;
                        activity.advanceSearch.searchDateEnd = end;
                        // Persisting is left to the activity and happens only after every field
                        // has been assigned.
                        activity.saveAdvanceSearchCriteria();
                    }
                }
            }
        });
    }

    /**
     * Each flag shows as checked unless its stored value equals "false", ignoring case. A null,
     * empty or any other value ticks the box, so a criteria object with no values set shows every
     * box ticked. The method does nothing unless the host is an OrderActivity with a non-null
     * advanceSearch.
     */
    private void resetControls() {
        if(getActivity() instanceof OrderActivity){
            OrderActivity activity = (OrderActivity)getActivity();
            if(activity.advanceSearch != null) {

                if(StringUtil.isEmpty(activity.advanceSearch.salesOrder)||!activity.advanceSearch.salesOrder.equalsIgnoreCase("false"))
                    this.salesOrder.setChecked(true);
                else
                    this.salesOrder.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.quotation)||!activity.advanceSearch.quotation.equalsIgnoreCase("false"))
                    this.quotation.setChecked(true);
                else
                    this.quotation.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.rmacm)||!activity.advanceSearch.rmacm.equalsIgnoreCase("false"))
                    this.rma.setChecked(true);
                else
                    this.rma.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.accepted)||!activity.advanceSearch.accepted.equalsIgnoreCase("false"))
                    this.accepted.setChecked(true);
                else
                    this.accepted.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.allocated)||!activity.advanceSearch.allocated.equalsIgnoreCase("false"))
                    this.allocated.setChecked(true);
                else
                    this.allocated.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.backorder)||!activity.advanceSearch.backorder.equalsIgnoreCase("false"))
                    this.backorder.setChecked(true);
                else
                    this.backorder.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.creditReleased)||!activity.advanceSearch.creditReleased.equalsIgnoreCase("false"))
                    this.creditReleased.setChecked(true);
                else
                    this.creditReleased.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.picking)||!activity.advanceSearch.picking.equalsIgnoreCase("false"))
                    this.picking.setChecked(true);
                else
                    this.picking.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.shipped)||!activity.advanceSearch.shipped.equalsIgnoreCase("false"))
                    this.shipped.setChecked(true);
                else
                    this.shipped.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.invoiced)||!activity.advanceSearch.invoiced.equalsIgnoreCase("false"))
                    this.invoiced.setChecked(true);
                else
                    this.invoiced.setChecked(false);

                if(StringUtil.isEmpty(activity.advanceSearch.cancelled)||!activity.advanceSearch.cancelled.equalsIgnoreCase("false"))
                    this.cancelled.setChecked(true);
                else
                    this.cancelled.setChecked(false);

                // The index is cleared and the list is emptied before it is refilled, so calling
                // this method more than once does not duplicate the dialog entries.
                selectedDateIndex = -1;
                dateTypeValues.clear();
                for (int i = 0; i < type_values.length; i++) {
                    String str = type_values[i];
                    dateTypeValues.add(str);
                }
                if(!StringUtil.isEmpty(activity.advanceSearch.searchDateType)) {
                    // The stored key is matched ignoring case, so "Ship" selects index 1. When
                    // nothing matches, the index stays -1 and the label keeps its layout text.
                    for (int i = 0; i < types.length; i++) {
                        if(types[i].equalsIgnoreCase(activity.advanceSearch.searchDateType)){
                            selectedDateIndex = i;
                            this.orderDateValue.setText(type_values[selectedDateIndex]);
                            break;
                        }
                    }
                }
                // An empty stored date leaves whatever text the layout already holds in the field.
                if(!StringUtil.isEmpty(activity.advanceSearch.searchDateStart)){
                    this.startDate.setText(activity.advanceSearch.searchDateStart);
                }
                if(!StringUtil.isEmpty(activity.advanceSearch.searchDateEnd)){
                    this.endDate.setText(activity.advanceSearch.searchDateEnd);
                }

            }
        }
    }
}
