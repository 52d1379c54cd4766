/*
 * The recognizer stub never builds one, so no result ever reaches a listener.
 */
package com.iflytek.cloud;

/**
 * STAND-IN for the iFlytek speech engine: one recognition result, as JSON text.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
