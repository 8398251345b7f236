/*
 * Builds a title-less confirmation dialog entirely in code. The Builder stores a message and up to
 * two labelled buttons with their listeners. create lays these out as a white column, with the
 * message above a row of buttons. Clicking a button only calls its listener with the dialog and
 * the button code, so the dialog closes only if that listener closes it.
 */
package com.alvafen.goyemall.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认框：一段提示和两个按钮，按钮文字由调用方给出
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Each call to create makes a new dialog from the stored values, so one builder can produce
     * several dialogs.
     */
    public static class Builder {
        private final Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The no-title request must come before setContentView below, or the window raises an
            // error.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            // Sizes are in dp scaled by density: at density 2 the padding is 40 px and the button
            // row is 96 px tall.
            int padding = (int) (20 * density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            TextView tvMessage = new TextView(context);
            // A null message leaves the text empty.
            tvMessage.setText(message);
            tvMessage.setTextColor(Color.BLACK);
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvMessage.setPadding(padding, padding, padding, padding);
            root.addView(tvMessage, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // A button whose text was never set is left out. The negative button comes first, on
            // the left. With both missing, the row is empty but keeps its height.
            if (negativeButtonText != null) {
                buttons.addView(button(dialog, negativeButtonText, negativeButtonClickListener,
                        DialogInterface.BUTTON_NEGATIVE, Color.GRAY));
            }
            if (positiveButtonText != null) {
                buttons.addView(button(dialog, positiveButtonText, positiveButtonClickListener,
                        DialogInterface.BUTTON_POSITIVE, Color.parseColor("#1E88E5")));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

            dialog.setContentView(root);
            return dialog;
        }

        // Each button passes the dialog itself, so the callers' dialog.dismiss() closes it.
        private TextView button(final CustomDialog dialog, String text,
                                final DialogInterface.OnClickListener listener, final int which, int color) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(color);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Zero width with weight 1 splits the row evenly, so a lone button fills it and two
            // buttons take half each.
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, a click does nothing and the dialog stays open.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return tv;
        }
    }
}
