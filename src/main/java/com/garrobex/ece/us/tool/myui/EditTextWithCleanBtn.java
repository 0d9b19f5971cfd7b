/*
 * Adds a tappable clear icon to an EditText, in the right compound-drawable slot. A TextWatcher
 * and focus changes both call updateCleanButton, which shows the icon only while the field is
 * focused and holds text. onTouchEvent treats a finger lifted over the icon's width at the right
 * edge as a tap on it.
 */
package com.garrobex.ece.us.tool.myui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text. Tapping
 * the button empties the field and tells the TextChangedListener.
 */
public class EditTextWithCleanBtn extends EditText {

    public interface TextChangedListener {
        void textCleaned();
    }

    private Drawable cleanDrawable;
    private TextChangedListener textChangedListener;

    public EditTextWithCleanBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        cleanDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is square, 1.5 times the text size; for example, 20 px text gives a 30 x 30
        // icon. setBounds is required because setCompoundDrawables uses the drawable's bounds as
        // they are.
        int size = (int) (getTextSize() * 1.5f);
        cleanDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCleanButton();
            }
        });
        // Sets the starting icon state from the text and focus at construction time.
        updateCleanButton();
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateCleanButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacts only to ACTION_UP, only while the icon is showing, and only to the strip of the
        // icon's width just left of the right padding. Example: width 400, padding 10 and a 30 px
        // icon accept x > 360.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == cleanDrawable
                && event.getX() > getWidth() - getPaddingRight() - cleanDrawable.getBounds().width()) {
            // Clearing the text fires afterTextChanged, which hides the icon. Returning true keeps
            // EditText's own touch handling out of this tap.
            setText("");
            if (textChangedListener != null) {
                textChangedListener.textCleaned();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateCleanButton() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = isFocused() && length() > 0 ? cleanDrawable : null;
        // Keeps the left, top and bottom drawables, and skips the call when the right slot already
        // holds the wanted drawable, so typing does not reset the drawables on every key.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }
}
