/*
 * Shows a time label and keeps the start and end milliseconds of the period that label stands for,
 * in one of three view forms. A cell is filled from a DateSlider.TimeObject, or by copying another
 * cell through its getTimeText, getStartTime and getEndTime, so values can pass from cell to cell.
 * The one-line form shows the label as given. The two-line form splits the label at spaces into a
 * top and a bottom line. The day form also recolors both lines whenever the period's end falls on
 * a Sunday, and the center flag picks a bolder, darker style.
 */
package com.garrobex.ece.us.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * setVals(TimeView) reads only these three getters, so whatever getTimeText returns must be a
 * label that the receiving cell can show again.
 */
public interface TimeView {
    public void setVals(DateSlider.TimeObject val);
    public void setVals(TimeView val);
    public String getTimeText();
    public long getStartTime();
    public long getEndTime();

    /**
     * 只显示一行文本
     */
    public static class TimeTextView extends TextView implements TimeView {
        /**
         * Stay zero until the first setVals call.
         */
        private long startTime, endTime;
        public TimeTextView(Context context, boolean isCenter, int textSize) {
            super(context);
            setupView(isCenter, textSize);
        }

        /**
         * Sizes are in sp. The center cell gets bold dark text and the others a lighter grey.
         */
        protected void setupView(boolean isCenter, int textSize) {
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            if(isCenter) {
                setTypeface(Typeface.DEFAULT_BOLD);
                setTextColor(0xFF333333);
            } else {
                setTextColor(0xFF666666);
            }
        }

        public void setVals(DateSlider.TimeObject val) {
            setText(val.text);
            startTime = val.startTime;
            endTime = val.endTime;
        }

        /**
         * Takes the source's text as it is shown, so both cells end up with the same label and
         * bounds.
         */
        public void setVals(TimeView val) {
            setText(val.getTimeText());
            startTime = val.getStartTime();
            endTime = val.getEndTime();
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getTimeText() {
            // getText gives a CharSequence, and toString turns it into a plain String.
            return getText().toString();
        }
    }

    /**
     * 显示上下两行文本
     */
    public static class TimeLayoutView extends LinearLayout implements TimeView {
        /**
         * The whole label before splitting, kept so getTimeText can hand back exactly what was set
         * and not a rejoined form.
         */
        protected String text;
        protected long startTime, endTime;
        /**
         * Kept so that subclasses can restore the palette that matches this cell.
         */
        protected boolean isCenter = false;
        protected TextView topView, bottomView;
        public TimeLayoutView(Context context, boolean isCenter, int textSize, int textSize2, float extralineSpan) {
            super(context);
            setupView(context, isCenter, textSize, textSize2, extralineSpan);
        }

        protected void setupView(Context context, boolean isCenter, int textSize, int textSize2, float extralineSpan) {
            setOrientation(LinearLayout.VERTICAL);

            topView = new TextView(context);
            // The top line sits at the bottom of its box and the bottom line at the top of its
            // box, so the two lines meet near the middle.
            topView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            topView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            bottomView = new TextView(context);
            bottomView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
            bottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize2);

            // The second argument is a multiplier on line height, with no added spacing.
            topView.setLineSpacing(0, extralineSpan);

            if(isCenter) {
                this.isCenter = true;
                topView.setTypeface(Typeface.DEFAULT_BOLD);
                topView.setTextColor(0xFF333333);

                bottomView.setTypeface(Typeface.DEFAULT_BOLD);
                bottomView.setTextColor(0xFF444444);

                // Larger center text gets less top padding, e.g. textSize 30 gives 5 - 2 = 3.
                topView.setPadding(0, 5 - (int)(textSize / 15.0), 0, 0);
            } else {
                topView.setPadding(0, 5, 0, 0);
                topView.setTextColor(0xFF666666);
                bottomView.setTextColor(0xFF666666);
            }

            addView(topView);
            addView(bottomView);
        }

        public void setVals(DateSlider.TimeObject val) {
            text = val.text.toString();
            setText();

            startTime = val.startTime;
            endTime = val.endTime;
        }

        public void setVals(TimeView val) {
            text = val.getTimeText().toString();
            setText();

            startTime = val.getStartTime();
            endTime = val.getEndTime();
        }

        /**
         * 设置文本
         */
        protected void setText() {
            // The label must contain at least one space, since texts[1] is read; "Mon 12" puts
            // "Mon" on top and "12" below. Anything after a second space is not shown.
            String[] texts = text.split(" ");

            topView.setText(texts[0]);
            bottomView.setText(texts[1]);
        }

        public String getTimeText() {
            return text;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    /**
     * 日期专属的布局
     */
    public static class DayTimeLayoutView extends TimeLayoutView {
        /**
         * Records which palette is applied now, so colors change only when the Sunday state flips.
         */
        protected boolean isSunday = false;
        public DayTimeLayoutView(Context context, boolean isCenter, int textSize, int textSize2, float extralineSpan) {
            super(context, isCenter, textSize, textSize2, extralineSpan);
        }

        @Override
        public void setVals(DateSlider.TimeObject val) {
            super.setVals(val);

            Calendar calendar = Calendar.getInstance();
            // Only the end time is checked, in the default time zone of Calendar.getInstance.
            calendar.setTimeInMillis(val.endTime);
            if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                if(!isSunday) {
                    isSunday = true;
                    colorMeSunday();
                }
            } else if(isSunday && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                isSunday = false;
                colorMeWorkday();
            }
        }

        /**
         * Reddish tones for Sunday, with a brighter bottom line on the center cell.
         */
        protected void colorMeSunday() {
            if(isCenter) {
                bottomView.setTextColor(0xFF773333);
                topView.setTextColor(0xFF553333);
            } else {
                bottomView.setTextColor(0xFF442222);
                topView.setTextColor(0xFF553333);
            }
        }

        /**
         * Restores the same colors that setupView gives each kind of cell.
         */
        protected void colorMeWorkday() {
            if(isCenter) {
                topView.setTextColor(0xFF333333);
                bottomView.setTextColor(0xFF444444);
            } else {
                topView.setTextColor(0xFF666666);
                bottomView.setTextColor(0xFF666666);
            }
        }

        @Override
        public void setVals(TimeView val) {
            super.setVals(val);

            // The source must be a DayTimeLayoutView or the cast throws ClassCastException. Its
            // Sunday state is copied as is and not worked out again from its times.
            DayTimeLayoutView newTime = (DayTimeLayoutView)val;
            if(newTime.isSunday && !isSunday) {
                isSunday = true;
                colorMeSunday();
            } else if(isSunday && !newTime.isSunday) {
                isSunday = false;
                colorMeWorkday();
            }
        }
    }
}
