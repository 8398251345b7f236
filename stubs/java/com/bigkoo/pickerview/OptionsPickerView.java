// Stands in for the picker library com.bigkoo.pickerview (not served here): a one-list picker
// shown as a bottom dialog; submit reports the chosen 0-based index as options1 (options2/3 = 0),
// cancel just closes. An empty list reports nothing.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final PickerDialog dialog;
    private List<String> items = new ArrayList<>();

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        dialog = builder.dialog;
    }

    /**
     * Only one option list is taken here. The library's setPicker also has overloads for second
     * and third lists, which this stub can't show, so options2 and options3 are always 0.
     */
    public void setPicker(List<String> options1Items) {
        items = options1Items != null ? options1Items : new ArrayList<String>();
    }

    public void show() {
        final NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog.style(picker);
        if (!items.isEmpty()) {
            picker.setMinValue(0);
            picker.setMaxValue(items.size() - 1);
            picker.setDisplayedValues(items.toArray(new String[0]));
            picker.setWrapSelectorWheel(false);
        }
        dialog.show(context, picker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.isEmpty() && listener != null) {
                    listener.onOptionsSelect(picker.getValue(), 0, 0, v);
                }
            }
        });
    }

    public static class Builder extends PickerDialog.Builder<Builder> {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
