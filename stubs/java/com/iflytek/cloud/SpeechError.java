/*
 * Unlike the real SpeechError, this stub has no getErrorCode or getErrorDescription, so its code
 * and text are visible only through toString.
 */
package com.iflytek.cloud;

/**
 * STAND-IN for the iFlytek speech engine: an error reported by the recognizer or the synthesizer,
 * an error code with its description.
 */
public class SpeechError {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return description + "（错误码：" + errorCode + "）";
    }
}
