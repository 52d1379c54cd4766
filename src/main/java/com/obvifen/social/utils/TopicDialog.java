/*
 * Builds the study screens' popup dialogs, all from one Builder setup: centered, zoom animation,
 * translucent theme and a width of 65 or 75 percent of the screen. Submit handlers close the
 * dialog, check the input, show the host's loading dialog and pass the request to a Topic,
 * Material or User call, handing the host over as well. Results therefore return through the host,
 * not through this class. showPauseExam and showVideoVefify turn cancelable off, so their buttons
 * are the way out. showVideoVefify also returns its dialog to the caller.
 */
package com.obvifen.social.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.app.dialog.Dialog;
import com.android.app.dialog.Dialog.Builder;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.utils.DataStorage;
import com.android.utils.ListUtils;
import com.android.utils.Screen;
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.api.Material;
import com.obvifen.social.api.Topic;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnAddNoteListener;
import com.obvifen.social.listener.OnCountTimerContinueListener;
import com.obvifen.social.listener.OnVideoVerificationListener;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.DoTopicFgt;
import com.obvifen.social.study.MaterialContentAty;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * Builds the app's popup dialogs. Every show method skips dialog.show() when the host activity is
 * finishing. The sex fields below keep the last radio choice on this instance between showings.
 */
public class TopicDialog {
	/**
	 * Each feedback dialog starts from "1" (advice), the choice it shows checked; a check-change
	 * event changes it.
	 */
	private String feedbackType="1";
	/**
	 * Code written as the tag of the target TextView: 1, 2 or 0 for the three radio buttons. It
	 * starts at 1, paired with the starting label in sex.
	 */
	String sexTag="1";
	/**
	 * Display label for the current choice; it is always changed together with sexTag so the two
	 * match.
	 */
	String sex="男";
	@SuppressWarnings("deprecation")
	public void showFeedback(final DoTopicAty aty,final String topicId) {
		// Width is three quarters of the screen width; height wraps the inflated layout.
		Builder builder = new Builder(aty);
		builder.width((int) (Screen.width() * 0.75f));
		builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_feedback);
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		// Reset here because this same instance may have shown an earlier feedback dialog that
		// left "2" behind.
		feedbackType = "1";
		// The layout must provide rg, tv_cancel, tv_submit and et_content; casting a missing or
		// differently typed view fails here.
		RadioGroup rg=(RadioGroup)dialog.contentView.findViewById(R.id.rg);
		TextView tv_cancel=(TextView) dialog.contentView.findViewById(R.id.tv_cancel);
		TextView tv_submit=(TextView) dialog.contentView.findViewById(R.id.tv_submit);
		final EditText et_content=(EditText)dialog.contentView.findViewById(R.id.et_content);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the two buttons leaves the current type unchanged.
				switch (checkedId) {
				case R.id.rb_advice:// 建议
					feedbackType = "1";
					break;
				case R.id.rb_mistakes:// 错题
					feedbackType = "2";
					break;
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the empty check, so empty input closes it and only
				// shows a toast.
				dialog.dismiss();
				String content =et_content.getText().toString();
				if (TextUtils.isEmpty(content)) {
					aty.showToast("反馈内容为空");
					return;
				}
				aty.showLoadingDialog(LoadingMode.DIALOG);
				// Sends the type ("1" or "2"), the text and the topic id, with the activity passed
				// in as the host of the request.
				new Topic().saveTopicFeedback(topicId, feedbackType, content, aty);
			}
		});
		if (!aty.isFinishing()) {
			dialog.show();
		}
	}
	/**
	 * Only changes tv_sex in place; nothing is saved or sent from this dialog.
	 */
	public void showSex(final BaseAty aty,final TextView tv_sex) {
		Builder builder = new Builder(aty);
		builder.width((int) (Screen.width() * 0.75f));
		builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_sex);
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		RadioGroup rg=(RadioGroup)dialog.contentView.findViewById(R.id.rg);
		TextView tv_cancel=(TextView) dialog.contentView.findViewById(R.id.tv_cancel);
		TextView tv_submit=(TextView) dialog.contentView.findViewById(R.id.tv_submit);
		final EditText et_content=(EditText)dialog.contentView.findViewById(R.id.et_content);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each button to a code and a label: man gives 1, woman gives 2, the
				// undisclosed option gives 0.
				switch (checkedId) {
				case R.id.rb_man:// 男
					sexTag = "1";
					sex="男";
					break;
				case R.id.rb_women:// 女
					sexTag = "2";
					sex="女";
					break;
				case R.id.rb_wz:// 保密
					sexTag = "0";
					sex="保密";
					break;
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the label as the visible text and the code as the view's tag, so later
				// readers get the code from getTag(). Cancel leaves the view untouched.
				tv_sex.setText(sex);
				tv_sex.setTag(sexTag);
				dialog.dismiss();
			}
		});
		if (!aty.isFinishing()) {
			dialog.show();
		}
	}
	@SuppressWarnings("deprecation")
	public void showAddNotes(final MaterialContentAty aty, final String bookId, final String sectionId, final String selectText, final OnAddNoteListener listener) {
		Builder builder = new Builder(aty);
		builder.width((int) (Screen.width() * 0.75f));
		builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_add_notes);
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		final EditText et_content = (EditText)dialog.contentView.findViewById(R.id.et_content);
		TextView tv_cancel=(TextView) dialog.contentView.findViewById(R.id.tv_cancel);
		TextView tv_submit=(TextView) dialog.contentView.findViewById(R.id.tv_submit);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// As in showFeedback, the dialog is already gone when the empty check fails.
				dialog.dismiss();
				String content =et_content.getText().toString();
				if (TextUtils.isEmpty(content)) {
					aty.showToast("笔记内容为空");
					return;
				}
				if (listener != null) {
					// The listener gets the text before the save request is sent, so it runs
					// whatever the request's outcome.
					listener.onAddNote(content);
				}
				aty.showLoadingDialog(LoadingMode.DIALOG);
				// selectText goes to saveNote unchanged, next to the book and section ids.
				new Material().saveNote(bookId, sectionId, selectText, content, aty);
			}
		});
		if (!aty.isFinishing()) {
			dialog.show();
		}
	}
	@SuppressWarnings("deprecation")
	public void showNote(final MaterialContentAty aty, final String noteId, List<Map<String, String>> notes) {
		Builder builder = new Builder(aty);
		builder.width((int) (Screen.width() * 0.75f));
		builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_note_content);
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		final EditText et_content = (EditText)dialog.contentView.findViewById(R.id.et_content);
		ShapeButton btn_mod = (ShapeButton)dialog.contentView.findViewById(R.id.btn_mod);
		ShapeButton btn_del = (ShapeButton)dialog.contentView.findViewById(R.id.btn_del);
		ImageView iv_close=(ImageView) dialog.contentView.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Fills the editor with the content of the note whose noteId matches. If several match,
		// the last one wins; if none match, the editor stays empty. noteId must not be null, since
		// equals is called on it.
		for (int i = 0; i < ListUtils.getSize(notes); i++) {
			Map<String, String> note = notes.get(i);
			if (noteId.equals(note.get("noteId"))) {
				et_content.setText(note.get("noteContent"));
			}
		}
		btn_mod.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty editor closes the dialog and shows a toast without sending anything.
				// Otherwise the edited text is saved under the same noteId.
				dialog.dismiss();
				if (TextUtils.isEmpty(et_content.getText().toString())) {
					aty.showToast("笔记内容为空");
					return;
				}
				aty.showLoadingDialog(LoadingMode.DIALOG);
				new User().modifyNote(noteId, et_content.getText().toString(), aty);
			}
		});
		btn_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting has no confirmation step: one tap closes the dialog and sends the
				// request.
				dialog.dismiss();
				aty.showLoadingDialog(LoadingMode.DIALOG);
				new User().deleteNote(noteId, aty);
			}
		});
		if (!aty.isFinishing()) {
			dialog.show();
		}
	}
	@SuppressWarnings("deprecation")
	public void showAddNotes(final DoTopicFgt fgt, final String topicId) {
		// Built on the fragment's activity; the finishing check below uses the same activity.
		Builder builder = new Builder(fgt.getActivity());
		builder.width((int) (Screen.width() * 0.75f));
		builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_add_notes);
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		final EditText et_content = (EditText)dialog.contentView.findViewById(R.id.et_content);
		TextView tv_cancel=(TextView) dialog.contentView.findViewById(R.id.tv_cancel);
		TextView tv_submit=(TextView) dialog.contentView.findViewById(R.id.tv_submit);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String content =et_content.getText().toString();
				if (TextUtils.isEmpty(content)) {
					fgt.showToast("笔记内容为空");
					return;
				}
				fgt.showLoadingDialog(LoadingMode.DIALOG);
				// Sends the text through saveTopicComment, with the fragment as the host.
				new Topic().saveTopicComment(topicId, content, fgt);
			}
		});
		if (!fgt.getActivity().isFinishing()) {
			dialog.show();
		}
	}
	@SuppressWarnings("deprecation")
	public void showAccuracy(final BaseAty aty, Map<String, String> map) {
		Builder builder = new Builder(aty);
		builder.width((int) (Screen.width() * 0.75f));
		builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_accuracy);
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		AccuracyHolder holder = new AccuracyHolder();
		ViewUtils.inject(holder, dialog.contentView);
		holder.tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this dialog also finishes the host activity.
				dialog.dismiss();
				aty.finish();
			}
		});
		holder.tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Asks ActivityManager to remove DoTopicAty, then finishes the host as well.
				ActivityManager.getInstance().removeActivity(DoTopicAty.class);
				aty.finish();
			}
		});
		// All four counts must be present as integer strings; otherwise Integer.parseInt throws
		// below, before the dialog is shown.
		String radioRightCount = map.get("radioRightCount");
		String radioWrongCount = map.get("radioWrongCount");
		String checkboxRightCount = map.get("checkboxRightCount");
		String checkboxWrongCount = map.get("checkboxWrongCount");
		holder.tv_radio_right.setText(radioRightCount);
		holder.tv_radio_error.setText(radioWrongCount);
		// Each total is right plus wrong, for example 3 right and 2 wrong shows 5.
		holder.tv_radio_count.setText(Integer.parseInt(radioRightCount) + Integer.parseInt(radioWrongCount) + "");
		holder.tv_check_right.setText(checkboxRightCount);
		holder.tv_check_error.setText(checkboxWrongCount);
		holder.tv_check_count.setText(Integer.parseInt(checkboxRightCount) + Integer.parseInt(checkboxWrongCount) + "");
		int rightCount = Integer.parseInt(radioRightCount) + Integer.parseInt(checkboxRightCount);
		int allCount = Integer.parseInt(radioRightCount) + Integer.parseInt(radioWrongCount) + Integer.parseInt(checkboxRightCount) + Integer.parseInt(checkboxWrongCount);
		// 没有答题时正确率为0
		int rightPercent = allCount == 0 ? 0 : rightCount * 100 / allCount;
		// Integer division truncates: 8 right out of 10 gives 80%, 2 out of 3 gives 66%. The zero
		// guard turns a session with no answers into 0% instead of a division error.
		holder.tv_right_percent.setText(rightPercent + "%");
		if (!aty.isFinishing()) {
			dialog.show();
		}
	}
	public class AccuracyHolder {
		@ViewInject(R.id.tv_cancel)
		private TextView tv_cancel; //关闭
		@ViewInject(R.id.tv_submit)
		private TextView tv_submit; //退出
		@ViewInject(R.id.tv_radio_right)
		private TextView tv_radio_right;//单选正确
		@ViewInject(R.id.tv_radio_error)
		private TextView tv_radio_error;//单选错误
		@ViewInject(R.id.tv_radio_count)
		private TextView tv_radio_count;//单选总数
		@ViewInject(R.id.tv_check_right)
		private TextView tv_check_right;//多选正确
		@ViewInject(R.id.tv_check_error)
		private TextView tv_check_error;//多选错误
		@ViewInject(R.id.tv_check_count)
		private TextView tv_check_count;//多选总数
		@ViewInject(R.id.tv_right_percent)
		private TextView tv_right_percent;//正确率
	}
	public void showPauseExam(final DoTopicAty aty, final OnCountTimerContinueListener listener) {
		Builder builder = new Builder(aty);
		// Narrower than most of the other dialogs, at 65 percent of the screen width.
		builder.width((int) (Screen.width() * 0.65f));
		builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_pause_exam);
		builder.gravity(Gravity.CENTER);
		builder.cancelable(false);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		TextView tv_use = (TextView) dialog.contentView.findViewById(R.id.tv_use);
		TextView tv_continue = (TextView) dialog.contentView.findViewById(R.id.tv_continue);
		// countTime is read as a long with 0 as the fallback, and the dialog shows 7200000 minus
		// it. For example, a stored 5400000 leaves 1800000 ms, shown as 00:30:00.
		long countTime = DataStorage.with(aty).getLong("countTime", 0);
		showTime(7200000 - countTime, tv_use);
		tv_continue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					// The listener is told only when continue is tapped; with cancelable off, this
					// button is how the dialog closes.
					listener.onCountTimerContinue();
				}
			}
		});
		if (!aty.isFinishing()) {
			dialog.show();
		}
	}
	/**
	 * Splits milliseconds into hours, minutes and seconds, each padded to at least two digits.
	 * Hours do not wrap, so 90000000 ms gives 90000 s, 1500 min and 25 h, and shows 25:00:00.
	 */
	private void showTime(long millisInFuture, TextView tv) {
		long second = millisInFuture / 1000;// 剩余秒
		long minute = second / 60;// 剩余分
		long hour = minute / 60;// 剩余小时
		long min = minute % 60;// 剩余分
		long sec = second % 60;// 剩余秒
		DecimalFormat df = new DecimalFormat("00");
		tv.setText(df.format(hour) + ":" + df.format(min) + ":" + df.format(sec));
	}
	@SuppressWarnings("deprecation")
	public Dialog showVideoVefify(final MaterialContentAty aty, final OnVideoVerificationListener listener) {
		Builder builder = new Builder(aty);
		builder.width((int) (Screen.width() * 0.65f));
		builder.height(ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_video_verification);
		builder.gravity(Gravity.CENTER);
		builder.cancelable(false);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		final EditText et_code = (EditText) dialog.contentView.findViewById(R.id.et_code);
		final TextView tv_code = (TextView) dialog.contentView.findViewById(R.id.tv_code);
		TextView tv_submit = (TextView) dialog.contentView.findViewById(R.id.tv_submit);
		// Math.random() lies in [0,1), so the product plus 1000 lies in [1000,10000). The cast
		// truncates that to a four-digit code from 1000 to 9999.
		int code = (int)(Math.random()*9000+1000);
		tv_code.setText(code + "");
		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares the shown code with the typed text as exact strings, so added spaces
				// fail. On a mismatch the dialog stays open and only a toast appears.
				if (!tv_code.getText().toString().equals(et_code.getText().toString())) {
					aty.showToast("验证失败");
					return;
				}
				dialog.dismiss();
				if (listener != null) {
					listener.onVideoVerification();
				}
			}
		});
		if (!aty.isFinishing()) {
			dialog.show();
		}
		// Returned whether or not it was shown, so the caller holds the same dialog object in both
		// cases.
		return dialog;
	}
}
