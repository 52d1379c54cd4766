/*
 * Application entry point that sets up the iFlytek speech SDK with the app id from Constants once,
 * when the process starts.
 */
package com.obvifen.social.app;

import com.android.app.BaseApplication;
import com.iflytek.cloud.SpeechUtility;

/**
 * 应用入口：BaseApplication 设置 app，这里初始化科大讯飞语音
 */
public class SocialApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // The base class setup runs first, before the speech SDK is set up.
        super.onCreate();
        // 初始化科大讯飞语音，VoiceUtils 和 MaterialTTS 创建识别、合成对象前必须完成
        SpeechUtility.createUtility(this, "appid=" + Constants.XUN_FEI_APP_ID);
    }
}
