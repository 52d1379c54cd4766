/*
 * Callback with no arguments, run when a count timer continues.
 */
package com.obvifen.social.listener;

public interface OnCountTimerContinueListener {

    void onCountTimerContinue();

}
