/*
 * Two callbacks, each passing one integer count, for done and for undone results.
 */
package com.obvifen.social.listener;

public interface OnWeekResultListener {

    void onWeekResultDoCount(int count);

    void onWeekResultUndoCont(int count);

}
