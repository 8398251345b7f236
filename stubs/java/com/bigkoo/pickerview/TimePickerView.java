// Stands in for the picker library com.bigkoo.pickerview (not served here): a date/time picker
// shown as a bottom dialog with one wheel per column chosen by setType (year, month, day, hour,
// minute, second), starting at now; submit reports the chosen Date, cancel just closes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final PickerDialog dialog;
    private final boolean[] type;
    private final String[] labels;
    private final boolean centerLabel;

    private TimePickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        dialog = builder.dialog;
        type = builder.type;
        labels = builder.labels;
        centerLabel = builder.centerLabel;
    }

    public void show() {
        final Calendar now = Calendar.getInstance();
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            dialog.style(picker);
            if (i == 0) {
                // The year wheel is fixed at 1900 to 2100 here. This builder offers no date or
                // range setter, while the library's builder lets callers set the start date and
                // the range.
                picker.setMinValue(1900);
                picker.setMaxValue(2100);
            } else if (i == 1) {
                picker.setMinValue(1);
                picker.setMaxValue(12);
            } else if (i == 2) {
                picker.setMinValue(1);
                picker.setMaxValue(now.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                picker.setMinValue(0);
                picker.setMaxValue(i == 3 ? 23 : 59);
            }
            picker.setValue(i == 1 ? now.get(Calendar.MONTH) + 1 : now.get(FIELDS[i]));
            final String label = labels[i] == null ? "" : labels[i];
            if (!centerLabel) {
                // every item carries its label
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (centerLabel && label.length() > 0) {
                TextView tv = new TextView(context);
                tv.setText(label);
                tv.setTextColor(dialog.textColorCenter);
                wheels.addView(tv);
            }
        }
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (pickers[2] != null) {
                    pickers[2].setMaxValue(chosen(pickers, now).getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            }
        };
        if (pickers[0] != null) {
            pickers[0].setOnValueChangedListener(monthLength);
        }
        if (pickers[1] != null) {
            pickers[1].setOnValueChangedListener(monthLength);
        }
        dialog.show(context, wheels, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeSelect(chosen(pickers, now).getTime(), v);
                }
            }
        });
    }

    /** The shown columns' values; hidden date columns keep today's, hidden time columns are 0. */
    private static Calendar chosen(NumberPicker[] pickers, Calendar now) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        for (int i = 0; i < 2; i++) {
            if (pickers[i] != null) {
                c.set(FIELDS[i], i == 1 ? pickers[i].getValue() - 1 : pickers[i].getValue());
            }
        }
        int day = pickers[2] != null ? pickers[2].getValue() : now.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                c.set(FIELDS[i], pickers[i].getValue());
            }
        }
        return c;
    }

    public static class Builder extends PickerDialog.Builder<Builder> {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
