/*
 * Reads text aloud with the iFlytek SpeechSynthesizer, speaking long text as a chain of segments
 * of at most MAX_LIMIT characters. The constructor creates and configures the synthesizer.
 * speak(String) fills segmentation, resets position to 0 and starts segment 0 through speak(int).
 * Each segment's completion callback advances position and speaks the next one, until speak(int)
 * returns -1 past the end or an error stops the chain. pause, resume and destroy act on the same
 * synthesizer and update the isSpeeking flag.
 */
package com.obvifen.social.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;

/**
 * 科大讯飞语音 工具类
 */
public class MaterialTTS {

	/**
	 * Longest segment passed to a single startSpeaking call, in characters.
	 */
	private static final int MAX_LIMIT = 4000;
	private String[] segmentation;
	/**
	 * Set true by speak(String) and resume, false by pause and destroy; finishing the last segment
	 * leaves it unchanged.
	 */
	private boolean isSpeeking;
	/**
	 * Index of the segment to speak next; speak(String) starts it at 0 and onCompleted advances it.
	 */
	private int position = 0;
	private Context context;

	/**
	 * 讯飞语音 对象
	 */
	public SpeechSynthesizer mTts;

	public MaterialTTS(Context context) {
		mTts = SpeechSynthesizer.createSynthesizer(context, new InitListener() {

			@Override
			public void onInit(int code) {
				// 0 表示初始化成功
				if (code == 0) {
					Log.i(getClass().getSimpleName(),
							"SpeechSynthesizer.createSynthesizer Init Succeed.");
				}
			}
		});
		// Must be assigned before getResourcePath below runs, because that method reads this
		// field.
		this.context = context;
		// Issued first, before each individual setting that follows.
		mTts.setParameter("params", null);
		mTts.setParameter("engine_type", "cloud");
		mTts.setParameter("tts_res_path", getResourcePath());
		mTts.setParameter("voice_name", "xiaoyan");
		mTts.setParameter("speed", "50");
		mTts.setParameter("pitch", "50");
		mTts.setParameter("volume", "50");
		mTts.setParameter("stream_type", "3");
		mTts.setParameter("request_audio_focus", "true");
		mTts.setParameter("audio_format", "pcm");
		// The synthesized PCM audio is also written to msc/tts.pcm under the external storage
		// root.
		mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()
		        + "/msc/tts.pcm");
	}

	/**
	 * Joins the asset paths of the two resource files with ";" into the single tts_res_path value.
	 */
	private String getResourcePath() {
		StringBuffer tempBuffer = new StringBuffer();
		Log.e("RRL", ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "tts/"
		        + "common.jet") + "");
		//assets目录下合成资源路径
		tempBuffer.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "tts/"
		        + "common.jet"));
		tempBuffer.append(";");
		tempBuffer.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "tts/"
		        + "xiaoyan.jet"));
		return tempBuffer.toString();
	}

	/**
	 * @param info
	 *            待合成文本
	 * @return startSpeaking 的返回值，没有可合成的分段时返回 -1
	 */
	public int speak(String info) {
		isSpeeking = true;
		// info must not be null. Example: 9000 chars gives listSize 2 and remainder 1000, so three
		// segments [0,4000), [4000,8000), [8000,9000); 8000 chars gives two; 4000 or fewer, even
		// empty, gives one.
		int infoLength = info.length();
		if (infoLength > MAX_LIMIT) {
			int listSize = infoLength / MAX_LIMIT;
			if (listSize >= 1) {
				int lastStrLength = infoLength % MAX_LIMIT;
				if (lastStrLength != 0) {
					segmentation = new String[listSize + 1];
				} else {
					segmentation = new String[listSize];
				}
				int i = 0;
				for (; i < listSize; i++) {
					segmentation[i] = info.substring(i * MAX_LIMIT, i * MAX_LIMIT + MAX_LIMIT);
				}
				// After the loop i equals listSize, so this last slot takes the shorter tail.
				if (info.length() % MAX_LIMIT != 0) {
					segmentation[i] = info.substring(i * MAX_LIMIT, i * MAX_LIMIT
					        + lastStrLength);
				}
			}
		} else
			segmentation = new String[] { info };
		// Any previous text's progress is dropped; speech restarts at the first segment.
		position = 0;
		return speak(position);
	}

	public void pause() {
		isSpeeking = false;
		if (mTts != null)
			mTts.pauseSpeaking();
	}

	public void resume() {
		isSpeeking = true;
		if (mTts != null)
			mTts.resumeSpeaking();
	}

	/**
	 * 分段合成，当前分段完成后继续合成下一段
	 * 
	 * @param position
	 *            分段下标
	 * @return startSpeaking 的返回值，下标越界时返回 -1
	 */
	public int speak(int position) {
		// speak(String) must have run first so segmentation is set; an index past the last segment
		// returns -1, which also ends the chain.
		if (segmentation.length - 1 < position)
			return -1;
		return mTts.startSpeaking(segmentation[position], new SynthesizerListener() {

			@Override
			public void onSpeakBegin() {
				Log.i(getClass().getSimpleName(), "onSpeakBegin.");
			}

			@Override
			public void onSpeakPaused() {
				Log.i(getClass().getSimpleName(), "onSpeakPaused.");
			}

			@Override
			public void onSpeakResumed() {
				Log.i(getClass().getSimpleName(), "onSpeakResumed.");
			}

			@Override
			public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
			}

			@Override
			public void onCompleted(SpeechError error) {
				Log.i(getClass().getSimpleName(), "onCompleted.");
				// Only a successful completion moves on; an error leaves position on the failed
				// segment and the chain stops.
				if (error == null) {
					MaterialTTS.this.position++;
					speak(MaterialTTS.this.position);
				}
			}

			@Override
			public void onEvent(int eventType, int value1, int value2, Bundle bundle) {
				Log.i(getClass().getSimpleName(), "onEvent.");
			}

			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {
			}
		});
	}

	/**
	 * @return 判断是否转换中
	 */
	public boolean isSpeeking() {
		return isSpeeking;
	}

	public void destroy() {
		isSpeeking = false;
		// Current speech is stopped before the synthesizer is released.
		mTts.stopSpeaking();
		mTts.destroy();
	}
}
