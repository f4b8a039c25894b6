/*
 * Builder for the platform date picker. It sets the starting date from indexes, caps the latest
 * date, and turns the picker's zero-based month into 1 to 12 before calling the listener.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;

import java.util.Calendar;

/**
 * 日期选择弹窗：选中的年、月、日从 0 起计（年份序号加 1 即年份），不能晚于设定的最大日期
 */
public class DatePickerDialog2 {

    /**
     * Callbacks for a chosen date or for cancelling.
     */
    public interface OnDateSelectListener {
        /** date：年、月（1–12）、日 */
        void onDateSelected(int[] date);

        void onCancel();
    }

    /**
     * Collects the values and builds the dialog in create(). Fields left unset stay 0.
     */
    public static class DatePickerBuilder {
        private final Context context;
        private OnDateSelectListener listener;
        private int selectYear;
        private int selectMonth;
        private int selectDay;
        private int maxYear;
        private int maxMonth;
        private int maxDay;

        public DatePickerBuilder(Context context) {
            this.context = context;
        }

        public DatePickerBuilder setOnDateSelectListener(OnDateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Stores index plus one as the year handed to the picker, so an index of 2023 starts the
         * picker on 2024.
         */
        public DatePickerBuilder setSelectYear(int index) {
            selectYear = index + 1;
            return this;
        }

        /**
         * Kept as given, because the picker's month argument is already zero-based; 0 opens
         * January.
         */
        public DatePickerBuilder setSelectMonth(int index) {
            selectMonth = index;
            return this;
        }

        /**
         * Stores index plus one, so index 0 starts the picker on day 1.
         */
        public DatePickerBuilder setSelectDay(int index) {
            selectDay = index + 1;
            return this;
        }

        public DatePickerBuilder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        /** 月份 1–12 */
        public DatePickerBuilder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public DatePickerBuilder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        /**
         * The listener must be set before create(), since both the date and cancel callbacks call
         * it directly. A picked month of 0 reaches the listener as 1. The maximum is built with
         * month minus one and the time 23:59:59, so setMaxMonth(12) with day 31 lets the picker
         * reach the end of 31 December.
         */
        public Dialog create() {
            DatePickerDialog dialog = new DatePickerDialog(context,
                    (view, year, month, day) -> listener.onDateSelected(new int[]{year, month + 1, day}),
                    selectYear, selectMonth, selectDay);
            Calendar max = Calendar.getInstance();
            max.set(maxYear, maxMonth - 1, maxDay, 23, 59, 59);
            dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
            // Cancel is reported through the listener; picking a date is reported only through the
            // callback above.
            dialog.setOnCancelListener(d -> listener.onCancel());
            return dialog;
        }
    }
}
