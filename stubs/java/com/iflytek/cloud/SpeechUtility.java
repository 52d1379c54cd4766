package com.iflytek.cloud;

import android.content.Context;

/**
 * STAND-IN for the iFlytek speech engine (MSC SDK): set-up of the engine with the app's
 * parameters ("appid=..."). Nothing is sent anywhere; the parameters are only kept.
 */
public class SpeechUtility {

    /**
     * The real class offers getUtility to read this back. This stub has none, so the kept instance
     * is never read.
     */
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * 创建语音引擎配置，应用启动时调用
     */
    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
