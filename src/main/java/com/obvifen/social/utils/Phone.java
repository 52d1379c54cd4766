/*
 * Checks a mainland mobile number with a regular expression: 11 digits, the first is 1 and the
 * second is 3 to 9.
 */
package com.obvifen.social.utils;

import android.text.TextUtils;

/**
 * 手机号格式校验
 */
public class Phone {

    /**
     * @method 判断是否为正确的大陆手机号：1 开头，第二位 3-9，共 11 位数字
     * @param phone 要校验的手机号
     * @return null, empty or any other length gives false
     */
    public static boolean isPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // For example, "19900000000" passes, and "12900000000" fails on its second digit.
        return phone.matches("^1[3-9]\\d{9}$");
    }
}
