// Stand-in for the Android-PickerView library (not served here): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/** A dialog of a year and a month NumberPicker within the range; confirm reports the 1st of that month. */
public class TimePickerView {
    private final Builder builder;
    private Calendar date = Calendar.getInstance();
    private NumberPicker year;
    private NumberPicker month;

    public enum Type {
        YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /** Sizes, colours and labels only style the real wheels; this dialog keeps its own look. */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String cancelText = "取消";
        private String submitText = "确定";
        private boolean outSideCancelable = true;
        private boolean cyclic;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** YEAR_MONTH is the only type. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /** The month the picker opens on. */
    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        Context context = builder.context;
        // The wheels here show bare numbers, unlike the library, whose year and month wheels carry
        // 年 and 月 labels by default.
        year = new NumberPicker(context);
        month = new NumberPicker(context);
        year.setMinValue(builder.start == null ? 1900 : builder.start.get(Calendar.YEAR));
        year.setMaxValue(builder.end == null ? 2100 : builder.end.get(Calendar.YEAR));
        year.setWrapSelectorWheel(builder.cyclic);
        year.setValue(date.get(Calendar.YEAR));
        year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitMonths();
            }
        });
        limitMonths();
        month.setValue(date.get(Calendar.MONTH) + 1);
        OptionsPickerView.showDialog(context, builder.cancelText, builder.submitText, builder.outSideCancelable,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(year.getValue(), month.getValue() - 1, 1);
                        builder.listener.onTimeSelect(picked.getTime(), v);
                    }
                }, year, month);
    }

    /** Months 1-12, cut to the range in its first and last year. */
    private void limitMonths() {
        int y = year.getValue();
        month.setMinValue(1);
        month.setMaxValue(12);
        if (builder.start != null && y == builder.start.get(Calendar.YEAR)) {
            month.setMinValue(builder.start.get(Calendar.MONTH) + 1);
        }
        if (builder.end != null && y == builder.end.get(Calendar.YEAR)) {
            month.setMaxValue(builder.end.get(Calendar.MONTH) + 1);
        }
        month.setWrapSelectorWheel(builder.cyclic);
    }
}
