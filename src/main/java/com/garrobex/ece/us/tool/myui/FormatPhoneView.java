/*
 * Builds a horizontal row in code: a phone EditText, an "Ext" label and an extension EditText. On
 * every edit, the phone field passes its new text to StringUtil.formatPhone, together with the
 * number of characters added and the number replaced. resetPhone and getPhone split and join a
 * stored value at a single space. checkPhoneInvalid looks only at the phone field.
 */
package com.garrobex.ece.us.tool.myui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.tool.StringUtil;

/**
 * A phone field formatted as "999-999-9999" while typing, with an optional extension field.
 * The phone is read and written as "999-999-9999" or "999-999-9999 ext".
 */
public class FormatPhoneView extends LinearLayout {

    private final EditText phone;
    private final TextView extLabel;
    private final EditText ext;

    public FormatPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        phone = new EditText(context);
        phone.setHint("999-999-9999");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // 12 is exactly the length of "999-999-9999" with its dashes.
        phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
        phone.addTextChangedListener(new TextWatcher() {
            // afterTextChanged gets only the Editable, so these carry the counts over from the two
            // earlier callbacks: mbefore holds the characters replaced and mcount the characters
            // added.
            int mcount;
            int mbefore;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mbefore = count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mcount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing one digit passes 1 added and 0 replaced; a single backspace passes 0 and
                // 1.
                StringUtil.formatPhone(phone, s.toString(), mcount, mbefore);
            }
        });
        extLabel = new TextView(context);
        extLabel.setText("Ext");
        ext = new EditText(context);
        ext.setInputType(InputType.TYPE_CLASS_NUMBER);
        ext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        // Weights 2 and 1 split the width left over by the label two to one between phone and
        // extension.
        addView(phone, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        addView(extLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(ext, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setExtPhoneVisible(boolean visible) {
        extLabel.setVisibility(visible ? VISIBLE : GONE);
        ext.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Loads a stored phone: the part before the first space goes to the phone field, the rest to
     * the extension.
     */
    public void resetPhone(String value) {
        String number = value.trim();
        String extension = "";
        // Only the first space splits the value. For example, " 555-123-4567 12 " gives phone
        // "555-123-4567" and extension "12". With no space, the extension is set to "".
        int space = number.indexOf(' ');
        if (space >= 0) {
            extension = number.substring(space + 1).trim();
            number = number.substring(0, space);
        }
        phone.setText(number);
        ext.setText(extension);
    }

    public String getPhone() {
        String number = phone.getText().toString().trim();
        String extension = ext.getText().toString().trim();
        // A hidden extension field is left out even if it still holds text, and an empty one adds
        // no trailing space.
        if (ext.getVisibility() == VISIBLE && extension.length() > 0) {
            return number + " " + extension;
        }
        return number;
    }

    /**
     * The warning to show, or null when the phone is valid.
     */
    public String checkPhoneInvalid() {
        String number = phone.getText().toString().trim();
        if (number.length() == 0) {
            return "Phone is required";
        }
        // Checks only the digit groups and the dash positions; the extension is not checked here.
        if (!number.matches("\\d{3}-\\d{3}-\\d{4}")) {
            return "Invalid Phone";
        }
        return null;
    }
}
