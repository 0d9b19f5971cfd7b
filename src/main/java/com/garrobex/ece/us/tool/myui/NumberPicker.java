/*
 * Builds a vertical "+", value, "-" column in code and keeps the value in current, between start
 * and end. A click moves the value one step through changeCurrent, which wraps at the ends,
 * redraws and notifies the listener. A long click posts the repeater, which keeps stepping every
 * speed milliseconds while a button stays pressed. setRange, setCurrent and setFormatter redraw
 * but do not notify the listener.
 */
package com.garrobex.ece.us.tool.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number picker: a "+" button, the value and a "-" button. The value runs from start to end
 * and wraps around; holding a button steps it every "speed" milliseconds.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public interface OnChangedListener {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String toString(int value);
    }

    /**
     * Shows values below 10 with a leading zero, e.g. "07".
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String toString(int value) {
            return String.format("%02d", value);
        }
    };

    private final Button incrementButton;
    private final Button decrementButton;
    private final TextView text;
    /**
     * Until setRange runs, start, end and current are all 0, so every step lands back on 0.
     */
    private int start;
    private int end;
    private int current;
    /**
     * Delay in milliseconds between repeated steps while a button is held.
     */
    private long speed = 300;
    private Formatter formatter;
    private OnChangedListener listener;

    /**
     * Reposts itself while a button is pressed. The first run after release finds neither button
     * pressed and posts nothing, which ends the loop. Increment is checked first.
     */
    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (incrementButton.isPressed()) {
                changeCurrent(current + 1);
                postDelayed(this, speed);
            } else if (decrementButton.isPressed()) {
                changeCurrent(current - 1);
                postDelayed(this, speed);
            }
        }
    };

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        incrementButton = new Button(context);
        incrementButton.setText("+");
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        decrementButton = new Button(context);
        decrementButton.setText("-");
        for (Button button : new Button[] { incrementButton, decrementButton }) {
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);
        }
        addView(incrementButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(decrementButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnChangeListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        updateView();
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
        current = start;
        updateView();
    }

    public void setCurrent(int current) {
        this.current = current;
        updateView();
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered, so any view that is not incrementButton means a
        // decrement.
        changeCurrent(v == incrementButton ? current + 1 : current - 1);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no extra single click follows on release. The
        // repeater is posted with no delay, so the first repeated step comes right away, then one
        // every speed ms.
        post(repeater);
        return true;
    }

    private void changeCurrent(int value) {
        // Steps are always ±1, so only going one past an end has to be caught. With the range 1 to
        // 12, 13 becomes 1 and 0 becomes 12.
        if (value > end) {
            value = start;
        } else if (value < start) {
            value = end;
        }
        int old = current;
        current = value;
        updateView();
        // The listener receives the old and new values; when start equals end, both are the same.
        if (listener != null) {
            listener.onChanged(this, old, current);
        }
    }

    private void updateView() {
        text.setText(formatter == null ? String.valueOf(current) : formatter.toString(current));
    }
}
