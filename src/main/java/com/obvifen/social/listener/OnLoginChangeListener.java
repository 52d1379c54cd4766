/*
 * Callback that reports a login state change as a single boolean flag.
 */
package com.obvifen.social.listener;

public interface OnLoginChangeListener {

    void onLoginChange(boolean isLogin);

}
