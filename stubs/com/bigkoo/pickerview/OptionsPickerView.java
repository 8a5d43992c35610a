// Stand-in for the Android-PickerView library (not served here): only the members this app calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/** A dialog of up to three linked NumberPickers; "确定" reports the three picked positions. */
public class OptionsPickerView<T> {
    private final Builder builder;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int[] selected = new int[3];
        private boolean[] cyclic = new boolean[3];

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            selected = new int[]{option1, option2, option3};
            return this;
        }

        /** The dialog has no title. */
        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        for (int i = 0; i < 3; i++) {
            pickers[i] = new NumberPicker(builder.context);
        }
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                link(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
            }
        };
        pickers[0].setOnValueChangedListener(relink);
        pickers[1].setOnValueChangedListener(relink);
        link(builder.selected[0], builder.selected[1], builder.selected[2]);
        showDialog(builder.context, "取消", "确定", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), v);
            }
        }, pickers);
    }

    /** Fills each level from the entry picked above it, keeping the given positions where they fit. */
    private void link(int option1, int option2, int option3) {
        List<T> second = null;
        List<T> third = null;
        option1 = fill(0, options1, option1);
        if (options2 != null && option1 < options2.size()) {
            second = options2.get(option1);
        }
        option2 = fill(1, second, option2);
        if (options3 != null && option1 < options3.size() && option2 < options3.get(option1).size()) {
            third = options3.get(option1).get(option2);
        }
        fill(2, third, option3);
    }

    private int fill(int level, List<T> items, int value) {
        NumberPicker picker = pickers[level];
        int size = items == null ? 0 : items.size();
        String[] names = new String[Math.max(size, 1)];
        names[0] = "";
        for (int i = 0; i < size; i++) {
            // Each label here is String.valueOf(item), unlike the library, which shows
            // getPickerViewText() for items that implement its IPickerViewData.
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.max(0, Math.min(value, names.length - 1)));
        picker.setWrapSelectorWheel(builder.cyclic[level]);
        picker.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        return picker.getValue();
    }

    /** Shows the pickers side by side under a cancel and a confirm button; confirm runs onSubmit. */
    static Dialog showDialog(Context context, String cancelText, String submitText, boolean outsideCancelable,
                             final View.OnClickListener onSubmit, NumberPicker... pickers) {
        // This stub always uses a Dialog, unlike the library, whose picker is laid over the
        // activity's decor view by default and uses a Dialog only when asked to.
        final Dialog dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setText(cancelText);
        TextView submit = new TextView(context);
        submit.setText(submitText);
        submit.setGravity(Gravity.END);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        LinearLayout wheels = new LinearLayout(context);
        for (NumberPicker picker : pickers) {
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(wheels);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        dialog.show();
        return dialog;
    }
}
