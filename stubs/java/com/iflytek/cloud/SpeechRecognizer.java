package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the iFlytek speech recognizer: there is no microphone and no recognition service
 * here, so every {@link #startListening(RecognizerListener)} ends in onError (recording failed)
 * on the main thread, and no result is ever given.
 */
public class SpeechRecognizer {

    /**
     * 录音失败的错误码
     */
    private static final int ERROR_AUDIO_RECORD = 20006;

    private static SpeechRecognizer recognizer;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    /**
     * 创建识别对象，onInit 在主线程回调
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Init always reports 0 here. The real engine passes a nonzero error code when
                    // set-up fails.
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /**
     * 最近创建的识别对象，没有时为 null
     */
    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /**
     * 开始听写：没有麦克风，回调录音失败
     *
     * @return 0 表示已开始
     */
    public int startListening(final RecognizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(ERROR_AUDIO_RECORD, "录音失败，没有可用的麦克风"));
            }
        });
        return 0;
    }

    /**
     * 停止听写：从未开始录音，没有需要停止的
     */
    public void stopListening() {
    }
}
