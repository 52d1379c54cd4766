package com.android.date;

/**
 * 日期选择监听
 */
public interface OnDateSelectListener {

    /**
     * @param date 选中的日期，格式 yyyy-MM-dd
     */
    void onDateSelected(String date);
}
