package com.garrobex.ece.us.tool.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garrobex.ece.us.R;

/**
 * A sort toggle: its text (from the layout) with an up arrow for "ASC" or a down arrow for
 * "DESC". A click flips the direction and passes the new one to the listener.
 */
public class AscDescSortBtn extends TextView implements View.OnClickListener {

    private static final String ASC = "ASC";
    private static final String DESC = "DESC";

    public interface AscDescSortBtnClickListener {
        void onSort(String sortDirection);
    }

    /**
     * Every button starts ascending until setSortDirection says otherwise.
     */
    private String sortDirection = ASC;
    private AscDescSortBtnClickListener listener;

    public AscDescSortBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // The arrow is drawn at construction, so it appears before any direction is set.
        showSortDirection();
    }

    public void setAscDescSortBtnClickListener(AscDescSortBtnClickListener listener) {
        this.listener = listener;
    }

    public void setSortDirection(String sortDirection) {
        // Any value other than "DESC" in any case, including null, becomes ASC.
        this.sortDirection = DESC.equalsIgnoreCase(sortDirection) ? DESC : ASC;
        showSortDirection();
    }

    @Override
    public void onClick(View v) {
        // The new direction is stored before the listener runs, so onSort always receives the
        // direction now shown.
        setSortDirection(ASC.equals(sortDirection) ? DESC : ASC);
        if (listener != null) {
            listener.onSort(sortDirection);
        }
    }

    private void showSortDirection() {
        // The arrow goes in the right-hand drawable slot, using the drawable's own size.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, ASC.equals(sortDirection) ? R.drawable.sort_up : R.drawable.sort_down, 0);
    }
}
