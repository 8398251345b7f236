// Stands in for the picker library com.bigkoo.pickerview (not served here): the part its two
// pickers share, a dialog at the bottom of the screen with a cancel / submit bar above the wheels.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

class PickerDialog {

    String submitText = "确定";
    String cancelText = "取消";
    int titleBgColor = 0xFFF5F5F5;
    int subCalSize = 17;
    int submitColor = 0xFF057DFF;
    int cancelColor = 0xFF057DFF;
    int textColorCenter = 0xFF2A2A2A;

    /** The wheels' text colour (settable on NumberPicker from API 29). */
    void style(NumberPicker picker) {
        // Below API 29, setTextColorCenter has no effect here, while the library draws its own
        // wheels in that colour on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(textColorCenter);
        }
    }

    /** Shows {@code wheels} under the bar; submit runs {@code onSubmit} (given the button), then closes. */
    Dialog show(Context context, View wheels, final View.OnClickListener onSubmit) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barButton(context, cancelText, cancelColor, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submit = barButton(context, submitText, submitColor, pad);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit.onClick(v);
                dialog.dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    private TextView barButton(Context context, String text, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    /** The bar's settings both pickers' builders take; each setter returns the builder. */
    abstract static class Builder<B extends Builder<B>> {
        final PickerDialog dialog = new PickerDialog();

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setSubmitText(String submitText) {
            dialog.submitText = submitText;
            return self();
        }

        public B setCancelText(String cancelText) {
            dialog.cancelText = cancelText;
            return self();
        }

        public B setTitleBgColor(int titleBgColor) {
            dialog.titleBgColor = titleBgColor;
            return self();
        }

        public B setSubCalSize(int subCalSize) {
            dialog.subCalSize = subCalSize;
            return self();
        }

        public B setSubmitColor(int submitColor) {
            dialog.submitColor = submitColor;
            return self();
        }

        public B setCancelColor(int cancelColor) {
            dialog.cancelColor = cancelColor;
            return self();
        }

        public B setTextColorCenter(int textColorCenter) {
            dialog.textColorCenter = textColorCenter;
            return self();
        }
    }
}
