/*
 * Turns press-and-hold on a voice button into speech input for an EditText through the iFlytek
 * SpeechRecognizer. voiceParse builds a centered, title-less dialog, creates the recognizer and
 * hands both to onTouch. On press it starts listening and shows the dialog; on release it stops
 * listening and dismisses it. start registers the listener that joins the recognized words and
 * appends them to the field, and that also closes the dialog at end of speech.
 */
package com.obvifen.social.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.obvifen.social.R;

import java.util.List;
import java.util.Map;

public class VoiceUtils {
	// 语音转换
	@SuppressLint("ClickableViewAccessibility")
	public static void voiceParse(Context context, ImageView iv_voice,final EditText et_content) {
		// 新建一个Dialog
		final Dialog dialog = new Dialog(context, R.style.dialog_no_window_background);
		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.dialog_voice_dialog, null);
		TextView zeffect_recordbutton_dialog_title_tv = (TextView) mView.findViewById(R.id.zeffect_recordbutton_dialog_title_tv);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.android_anim_zoom); // 添加动画
		dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The init code is only logged. The recognizer is then fetched through getRecognizer, not
		// taken from this call's return value.
		SpeechRecognizer.createRecognizer(context, new InitListener() {
			@Override
			public void onInit(int code) {
				Log.e("RRL", "onInit:" + code);
			}
		});
		// start checks this reference for null, and so does the release branch in onTouch.
		SpeechRecognizer speechRecognizerIat = SpeechRecognizer.getRecognizer();
		onTouch(iv_voice, speechRecognizerIat, et_content,dialog);
	}
	// 点击录音
	private static void onTouch(ImageView iv_voice, final SpeechRecognizer speechRecognizerIat,final EditText et_content,final Dialog dialog) {
		iv_voice.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only press and release do anything; move and cancel are ignored.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					float x = event.getX();
					float y = event.getY();
					Log.e("RRL", "ACTION_DOWN");
					// Listening starts before the dialog appears, and both happen on every press.
					start(speechRecognizerIat,et_content,dialog);
					dialog.show();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					Log.e("RRL", "ACTION_UP");
					if (speechRecognizerIat != null) {
						speechRecognizerIat.stopListening();
					}
					if (dialog!=null) {
						dialog.dismiss();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}
	/**
	 * 开始录制语音
	 */
	private static void start(SpeechRecognizer speechRecognizerIat,final EditText et_content,final Dialog dialog) {
		// Without a recognizer nothing is recorded, but the caller still shows the dialog.
		if (speechRecognizerIat == null) {
			return;
		}
		speechRecognizerIat.startListening(new RecognizerListener() {
			@Override
			public void onVolumeChanged(int volume, byte[] data) {
				Log.e("RRL", "onVolumeChanged");
			}
			
			@Override
			public void onResult(RecognizerResult result, boolean isLast) {
				Log.e("RRL", "语音结果："+result.getResultString());
				// Each result is JSON whose "ws" array holds entries, each with a "cw" array. The
				// "w" text of every element of every cw is appended in order.
				Map<String, String> resultMap = JsonParser.parseJSONObject(result.getResultString());
				List<Map<String, String>> ws = JsonParser.parseJSONArray(resultMap.get("ws"));
				StringBuffer buffer = new StringBuffer("");
				for (int i = 0;i < ListUtils.getSize(ws);i++) {
					List<Map<String, String>> cws = JsonParser.parseJSONArray(ws.get(i).get("cw"));
					for (int j = 0;j < ListUtils.getSize(cws);j++) {
						buffer.append(cws.get(j).get("w"));
					}
				}
				String s = buffer.toString();
				// Each 。 becomes a space and trim then removes the outer spaces: 你好。 becomes 你好,
				// and a。b becomes a b.
				if (s.contains("。")) {
					s = s.replace("。", " ").trim();
				}
				if (et_content!=null) {
					// Appends rather than replaces, so every result callback and every new
					// recording adds to the text already in the field.
					et_content.setText(et_content.getText().toString() + s);
				}
				Log.e("RRL", "语音结果-result："+buffer.toString());
			}
			
			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
				Log.e("RRL", "onEvent");
			}
			
			@Override
			public void onError(SpeechError error) {
				Log.e("RRL", "onError:" + error.toString());
			}
		
			@Override
			public void onEndOfSpeech() {
				Log.e("RRL", "onEndOfSpeech");
				// Closes the dialog when the engine reports end of speech, even if the finger is
				// still down; the later release dismisses it again.
				dialog.dismiss();
			}
			
			@Override
			public void onBeginOfSpeech() {
				Log.e("RRL", "onBeginOfSpeech");
			}
		});
	}
}
