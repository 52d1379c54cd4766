/*
 * Callback with no arguments, run when a video verification is triggered.
 */
package com.obvifen.social.listener;

public interface OnVideoVerificationListener {

    void onVideoVerification();

}
