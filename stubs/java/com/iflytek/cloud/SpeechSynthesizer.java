package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the iFlytek speech synthesizer: there is no speech service here and no sound is
 * made. It "speaks" a text by reporting, on the main thread, onSpeakBegin, then onSpeakProgress
 * once per character (200 ms a character at the default "speed" 50, faster at a higher speed), then
 * onCompleted(null). Pause, resume and stop hold, go on with and drop the text being spoken.
 */
public class SpeechSynthesizer {

    /**
     * 语速 50 时每个字的时长（毫秒）
     */
    private static final long CHAR_MILLIS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    /**
     * 正在合成的文本，没有时为 null
     */
    private Speech speech;

    private SpeechSynthesizer() {
    }

    /**
     * 创建合成对象，onInit 在主线程回调
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    /**
     * 设置参数，("params", null) 清空全部参数
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * 开始合成，正在合成的文本被打断
     *
     * @return 0 表示已开始
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        speech = new Speech(text, listener);
        handler.post(speech);
        return 0;
    }

    public void pauseSpeaking() {
        final Speech current = speech;
        if (current == null || current.paused) {
            return;
        }
        current.paused = true;
        handler.removeCallbacks(current);
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.listener.onSpeakPaused();
            }
        });
    }

    public void resumeSpeaking() {
        final Speech current = speech;
        if (current == null || !current.paused) {
            return;
        }
        current.paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.listener.onSpeakResumed();
            }
        });
        handler.postDelayed(current, charMillis());
    }

    /**
     * 停止合成，不再回调
     */
    public void stopSpeaking() {
        if (speech != null) {
            handler.removeCallbacks(speech);
            speech = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    /**
     * 每个字的时长，按参数 speed（0-100）
     */
    private long charMillis() {
        int speed = 50;
        try {
            speed = Integer.parseInt(params.get("speed"));
        } catch (NumberFormatException e) {
            // 未设置或不是数字时用默认语速
        }
        // With no audio to set the pace, a character lasts 10000/speed ms: speed 50 gives 200 ms
        // and 100 gives 100 ms. A speed of 0 or less counts as 1 (10000 ms), and one above 100
        // counts as 100.
        return CHAR_MILLIS * 50 / Math.max(1, Math.min(speed, 100));
    }

    /**
     * 一次合成：每运行一次前进一个字
     */
    private class Speech implements Runnable {

        private final String text;
        private final SynthesizerListener listener;
        private boolean begun;
        private boolean paused;
        private int position;

        Speech(String text, SynthesizerListener listener) {
            this.text = text == null ? "" : text;
            this.listener = listener;
        }

        @Override
        public void run() {
            int length = text.length();
            if (!begun) {
                begun = true;
                listener.onSpeakBegin();
                // Buffering is reported only once, at 100%, because nothing is synthesised. The
                // real engine reports it step by step as audio buffers.
                listener.onBufferProgress(100, 0, length, null);
            } else if (position < length) {
                position++;
                listener.onSpeakProgress(position * 100 / length, position - 1, position);
            }
            // Stopped, replaced or paused from inside a callback
            if (speech != this || paused) {
                return;
            }
            if (position < length) {
                handler.postDelayed(this, charMillis());
            } else {
                speech = null;
                listener.onCompleted(null);
            }
        }
    }
}
