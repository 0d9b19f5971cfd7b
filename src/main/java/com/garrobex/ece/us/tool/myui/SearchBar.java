/*
 * A compound search field that inflates a layout with a text input, a clear icon and a search
 * icon, and reports user actions to one registered listener. Each text edit runs afterTextChanged,
 * which shows or hides the clear icon and, by the trimmed length, calls onQueryTextSearch or
 * onClear. Tapping the search icon or pressing Enter or Search submits the trimmed text. Empty
 * text shows a toast instead; otherwise it calls onQueryTextSubmit and hides the keyboard. The
 * listener and threshold set together in setSearchBarListener are read by all these handlers.
 */
package com.garrobex.ece.us.tool.myui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.KeyboardUtil;
import com.garrobex.xutils3lib.tools.UtilLog;

public class SearchBar extends LinearLayout {
    public static interface SearchBarListener {
        public void onClear();

        public void onQueryTextSubmit(String query);

        public void onQueryTextSearch(String newText);
    }

    private static final String TAG = "SearchBar";

    private ImageView deleteButton;

    private ImageView searchLogo;

    private EditText searchEdit;

    private SearchBarListener mListener;

    /**
     * Minimum trimmed length for live search callbacks; with the default of 1, any non-blank text
     * calls onQueryTextSearch.
     */
    private int mKeywordChangeThreshold = 1;

    public SearchBar(Context context) {
        super(context);
        init();
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Replaces both values at once; a null listener silences every callback. A threshold of 0
     * makes empty text call onQueryTextSearch("") instead of onClear.
     */
    public void setSearchBarListener(int keywordChangeThreshold, SearchBarListener l) {
        mListener = l;
        mKeywordChangeThreshold = keywordChangeThreshold;
    }

    public void setHint(String hint) {
        searchEdit.setHint(hint);
    }

    /**
     * Returns the text with surrounding whitespace removed, so "  cat " yields "cat" and blank
     * input yields "".
     */
    public String getKeyword() {
        return searchEdit.getText() != null ? searchEdit.getText().toString().trim() : "";
    }

    public void setKeyword(String keyword) {
        searchEdit.setText(keyword);
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(searchEdit);
    }

    public void showKeyboard() {
        KeyboardUtil.showKeyboard(searchEdit);
    }

    /**
     * Must run in each constructor before any public method, since it assigns all three view
     * fields. Inflating with attach set to true adds the layout's views as children of this bar.
     */
    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.search_bar, this, true);

        deleteButton = (ImageView) rootView.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Whitespace-only text is left in place. Setting "" fires afterTextChanged, which
                // hides this button and may call onClear.
                if (searchEdit.getText().toString().trim().length() > 0)
                    searchEdit.setText("");

            }
        });

        searchLogo = (ImageView) rootView.findViewById(R.id.searchLogo);
        searchLogo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String query = searchEdit.getText().toString().trim();
                // An empty query stops here, so the listener is not called and the keyboard stays
                // open.
                if (query.length() == 0) {
                    Toast.makeText(getContext(),
                            getContext().getResources().getString(R.string.no_search_words),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mListener != null) {
                    mListener.onQueryTextSubmit(query);
                }

                KeyboardUtil.hideKeyboard(searchEdit);
            }
        });

        searchEdit = (EditText) rootView.findViewById(R.id.searchEdit);
        searchEdit.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN submits once per key press rather than on both down
                // and up.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    String query = searchEdit.getText().toString().trim();
                    if (query.length() == 0) {
                        Toast.makeText(getContext(),
                                getContext().getResources()
                                        .getString(R.string.no_search_words),
                                Toast.LENGTH_SHORT).show();

                        // Give focus back to the input field after the toast appears
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                // Restores the focus flags before requesting focus, so the field
                                // can take input again.
                                searchEdit.setFocusable(true);
                                searchEdit.setFocusableInTouchMode(true);
                                searchEdit.requestFocus();
                                searchEdit.requestFocusFromTouch();
                                searchEdit.findFocus();
                            }
                        }, 500);
                    } else {
                        if (mListener != null) {
                            mListener.onQueryTextSubmit(query);
                        }
                        KeyboardUtil.hideKeyboard(searchEdit);
                    }
                    // Consuming the key in both branches keeps Enter and Search from reaching the
                    // field's default handling.
                    return true;
                }
                // Other keys, and Enter or Search key-up events, fall through to normal editing.
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = searchEdit.getText().toString().trim();

                UtilLog.d(TAG, "afterTextChanged:" + query);

                // Trimmed length, so "  " counts as 0 and hides the clear button.
                int qCount = query.length();
                if (qCount > 0)
                    deleteButton.setVisibility(View.VISIBLE);
                else
                    deleteButton.setVisibility(View.GONE);

                if (mListener != null) {

                    // With a threshold of 3, typing "c", "ca", "cat" calls onQueryTextSearch only
                    // for "cat".
                    if (qCount >= mKeywordChangeThreshold) {
                        mListener.onQueryTextSearch(query);
                    } else {
                        // Lengths between 1 and threshold minus 1 produce no callback; only fully
                        // empty text reports onClear.
                        if (qCount == 0) {
                            mListener.onClear();
                        }
                    }
                }
            }
        });
    }
}
