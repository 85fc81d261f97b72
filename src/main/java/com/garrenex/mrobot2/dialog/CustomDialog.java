package com.garrenex.mrobot2.dialog;

import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrenex.mrobot2.R;

/**
 * Prompt with a title, a message and up to two buttons, made by CustomDialog.Builder. A button
 * calls its listener with the dialog and leaves closing to it; a button without listener just
 * closes. The other builder dialogs of this package extend this one.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        protected final Context context;
        /**
         * Looked up in the layout: dialog_title, dialog_message, dialog_positive and
         * dialog_negative. A view left without text (and, for a button, without listener) is
         * hidden.
         */
        protected int layoutId = R.layout.dialog_builder;
        protected String title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private boolean hasPositive, hasNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * An empty text keeps the button's default text.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            if (!TextUtils.isEmpty(text)) {
                positiveText = text;
            }
            positiveListener = listener;
            hasPositive = true;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            if (!TextUtils.isEmpty(text)) {
                negativeText = text;
            }
            negativeListener = listener;
            hasNegative = true;
            return this;
        }

        public CustomDialog create() {
            return build(new CustomDialog(context));
        }

        protected <D extends CustomDialog> D build(D dialog) {
            View layout = LayoutInflater.from(context).inflate(layoutId, null);
            setText(layout, R.id.dialog_title, title);
            setText(layout, R.id.dialog_message, message);
            setButton(dialog, layout, R.id.dialog_positive, hasPositive, positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, layout, R.id.dialog_negative, hasNegative, negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            onBind(layout);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Fills the views that a subclass's layout adds.
         */
        protected void onBind(View layout) {
        }

        protected static void setText(View layout, int id, String text) {
            TextView tv = (TextView) layout.findViewById(id);
            if (tv != null) {
                tv.setText(text);
                tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        }

        private static void setButton(final Dialog dialog, View layout, int id, boolean shown, String text,
                                      final DialogInterface.OnClickListener listener, final int which) {
            TextView button = (TextView) layout.findViewById(id);
            if (button == null) {
                return;
            }
            button.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (text != null) {
                button.setText(text);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
