/*
 * Two callbacks, each passing one integer count, for done and for undone items.
 */
package com.obvifen.social.listener;

public interface OnMineLevelListener {

    void onMineLevelDoCount(int count);

    void onMineLevelUnDoCount(int count);

}
