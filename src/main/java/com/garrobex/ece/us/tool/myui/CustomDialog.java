/*
 * Builds the app's dialog from the tool_custom_dialog layout. Builder collects the title, message
 * or content view, button texts, backgrounds and listeners through chained setters. Nothing is
 * inflated until create() runs, so setter order does not matter, but a later call to the same
 * setter overwrites an earlier one. Each create() inflates a fresh layout and builds a new dialog
 * from the Builder's current values, so one Builder can make several dialogs.
 */
package com.garrobex.ece.us.tool.myui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;

/**
 * The app's message dialog: an optional title, a message or a custom view, and one or two
 * buttons. A button without a listener just dismisses the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.create(), which always passes the R.style.Dialog
     * theme.
     */
    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Default backgrounds; the four-argument setters replace them, while the two-argument
         * setters keep whatever background was set before.
         */
        private int positiveButtonBackground = R.drawable.dialog_button_bg;
        private int negativeButtonBackground = R.drawable.dialog_button_cancel_bg;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null title hides the title row.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Shows the view in place of the message.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * A null text leaves the button out.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Stores the background first and then delegates to the two-argument overload, so the text
         * and listener are set the same way in both overloads.
         */
        public Builder setPositiveButton(String positiveButtonText, int background, DialogInterface.OnClickListener listener) {
            this.positiveButtonBackground = background;
            return setPositiveButton(positiveButtonText, listener);
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, int background, DialogInterface.OnClickListener listener) {
            this.negativeButtonBackground = background;
            return setNegativeButton(negativeButtonText, listener);
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Removes the window's own title bar, because the title is shown by the layout's title
            // TextView; a window feature has to be requested before setContentView is called.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.tool_custom_dialog, null);

            TextView titleView = (TextView) layout.findViewById(R.id.title);
            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }

            // When a content view is set, the message is ignored even if one was given. The frame
            // is emptied before the view is added, so whatever the layout put in that frame is
            // replaced.
            if (contentView != null) {
                FrameLayout content = (FrameLayout) layout.findViewById(R.id.content);
                content.removeAllViews();
                content.addView(contentView);
            } else {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }

            // Both buttons go through the same helper; the which value passed on tells a shared
            // listener whether the positive or the negative button was pressed.
            setButton(dialog, (Button) layout.findViewById(R.id.ok), positiveButtonText, positiveButtonBackground,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.cancel), negativeButtonText, negativeButtonBackground,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * When text is null, the button is hidden and gets no listener. Otherwise it gets its text
         * and background and a click handler. With a listener, the dialog stays open unless the
         * listener closes it; without one, the click only dismisses. Example:
         * setNegativeButton("Cancel", null) gives a Cancel button that just closes the dialog.
         */
        private void setButton(final CustomDialog dialog, Button button, String text, int background,
                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setBackgroundResource(background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the dialog itself, so the listener can call dismiss() on it.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
