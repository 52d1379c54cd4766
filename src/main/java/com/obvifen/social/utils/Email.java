/*
 * Checks whether a string has the shape of an email address with a regular expression.
 */
package com.obvifen.social.utils;

import android.text.TextUtils;

/**
 * 邮箱格式校验
 */
public class Email {

    /**
     * @method 判断是否为正确的邮箱地址
     * @param email 要校验的邮箱
     * @return null or empty gives false
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }
}
