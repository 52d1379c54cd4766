package com.android.date;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog, opened on today's date; the picked date goes to the listener as
 * "yyyy-MM-dd".
 */
public class DateSelector {

    private final Context context;
    private final OnDateSelectListener listener;

    private DateSelector(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    /**
     * 显示日期选择对话框
     */
    public void show() {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    listener.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static class Builder {

        private final Context context;
        private OnDateSelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder listener(OnDateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public DateSelector build() {
            return new DateSelector(this);
        }
    }
}
