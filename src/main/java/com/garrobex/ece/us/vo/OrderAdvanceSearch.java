/*
 * Holds order search criteria: a date type, a date range, and status flags that default to the
 * string "true". setSearchData sets the range from two given dates or, failing that, from a
 * positive curTime.
 */
package com.garrobex.ece.us.vo;

import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * Order advance search model
 */
public class OrderAdvanceSearch implements Serializable {
    private static final long serialVersionUID = -5209143062541911282L;

    public String searchDateType = "order";
    public String searchDateStart;
    public String searchDateEnd;

    //order status flags
    public String quotation = "true";
    public String salesOrder = "true";
    public String rmacm = "true";

    public String accepted = "true";
    public String backorder = "true";
    public String cancelled = "true";
    public String creditReleased = "true";

    public String allocated = "true";
    public String picking = "true";

    public String shipped = "true";

    public String invoiced = "true";


    public void setSearchData(String startDate, String endDate, Integer curTime) {
        // Both dates must be non-empty to be used. Otherwise a positive curTime builds the range,
        // zero or less leaves both fields unchanged, and a null curTime throws
        // NullPointerException.
        if (!StringUtil.isEmpty(startDate) && !StringUtil.isEmpty(endDate)) {
            this.searchDateStart = startDate;
            this.searchDateEnd = endDate;
        } else if (curTime.intValue() > 0) {
            String smonth;
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            this.searchDateEnd = sdf.format(new Date(System.currentTimeMillis()));
            Calendar c = Calendar.getInstance();
            // curTime is negated before the call, so 30 is passed as -30.
            smonth = sdf.format(Utilities.getBeforDate(c, -curTime.intValue()).getTime());
            this.searchDateStart = smonth;
        }
    }
}
