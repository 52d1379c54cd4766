/*
 * Builds the app's modal prompt dialogs and checks whether the stored user info is complete. The
 * dialogs are a payment prompt, an update prompt, a prompt to fill in the profile and a prompt on
 * returning to an exam. Every dialog is built the same way through Dialog.Builder: 80% of screen
 * width, centred, translucent theme, zoom animation. Its cancel, submit and message views are then
 * looked up in the content view and wired to click listeners. Only the payment dialog is kept in a
 * static field, so hidePayHintDialog can close it from elsewhere. The others are reachable only
 * through their own listeners, and every show call is skipped while the host activity is
 * finishing.
 */
package com.obvifen.social.utils;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.app.dialog.Dialog;
import com.android.app.manager.ActivityManager;
import com.android.utils.Log;
import com.android.utils.Screen;
import com.android.utils.Update;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.entity.TopicSelect;
import com.obvifen.social.main.CompletePersonalInfoAty;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.study.PayAty;

public class MainDialog {
	/**
	 * Holds the last dialog built by showPayHint; each call overwrites it, and hidePayHintDialog
	 * sets it back to null.
	 */
	private static Dialog showPayHintDialog;

	/**
	 * 隐藏支付弹窗
	 */
	public static void hidePayHintDialog() {
		if (showPayHintDialog != null) {
			showPayHintDialog.dismiss();
			// Cleared so a repeated hide call does nothing and the field never points at a
			// dismissed dialog.
			showPayHintDialog = null;
		}

	}

	/**
	 * 支付提示弹窗
	 * 
	 * @param fat
	 * @param type
	 *            支付类型，传给支付页面
	 * @param msg
	 *            提示内容
	 * @param expire
	 *            是否过期
	 */
	public static void showPayHint(final BaseFgt fat, final int type,
			String msg, final boolean expire) {
		Dialog.Builder builder = new Dialog.Builder(fat.getContext());
		// Neither back nor an outside tap closes this dialog; only its two buttons or
		// hidePayHintDialog can.
		builder.cancelable(false);
		builder.canceledOnTouchOutside(false);

		// Screen width scaled to 80%, e.g. 1080 px gives 864 px; the height follows the content.
		builder.width((int) (Screen.width() * 0.8F));
		builder.height(LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_payhint);
 
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		showPayHintDialog = builder.build();
		// Local copy captured by the listeners, so each button dismisses its own dialog even after
		// a later showPayHint replaces the static field.
		final Dialog dialog = showPayHintDialog;

		TextView tv_cancel = (TextView) showPayHintDialog.contentView
				.findViewById(R.id.tv_cancel);
		TextView tv_submit = (TextView) showPayHintDialog.contentView
				.findViewById(R.id.tv_submit);

		// When expired, the cancel button becomes an exit that logs the user out instead of a
		// plain close.
		if (expire)
			tv_cancel.setText("退出APP");
		else
			tv_cancel.setText("取消");
		((TextView) showPayHintDialog.contentView.findViewById(R.id.tv_msg))
				.setText(msg);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 

				dialog.dismiss();
				// Logout runs in this order: login flag cleared, every tracked activity removed,
				// login screen started, push stopped.
				if (expire) {
					fat.setLogin(false);
					ActivityManager.getInstance().removeAllActivity();
					fat.startActivity(LoginAty.class, null);
					JPushInterface.stopPush(fat.getActivity());
				}
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When expired the dialog stays up behind the payment screen, so returning from
				// payment shows it again.
				if (!expire) {
					dialog.dismiss();
				}
				Bundle bundle = new Bundle();
				// The payment screen receives the type under the key "pay_type".
				bundle.putInt("pay_type", type);
				fat.startActivity(PayAty.class, bundle);

			}
		});

		// Showing a window on a finishing activity fails with a bad token, so it is skipped then.
		if (!fat.getActivity().isFinishing())
			showPayHintDialog.show();
	}

	/**
	 * 判断用户信息是否已完善
	 * 
	 * @param aty
	 * @return 信息完整时返回 true
	 */
	public static boolean isCompleteUserInfo(BaseAty aty) {
		// Returns false at the first missing field, logging its name under tag "zzz"; a null user
		// map counts as incomplete.
		if (aty.getUserInfo() == null)
			return false;
		String userNickname = aty.getUserInfo().get("userNickname");
		String wxNickname = aty.getUserInfo().get("wxNickname");
		String mobile = aty.getUserInfo().get("mobile");
		String province = aty.getUserInfo().get("province");
		String city = aty.getUserInfo().get("city");
		String district = aty.getUserInfo().get("district");
		String company = aty.getUserInfo().get("company");
		String birthday = aty.getUserInfo().get("birthday");
		String userEmail = aty.getUserInfo().get("userEmail");
		String professionalyear = aty.getUserInfo().get("professionalyear");
		String workyear = aty.getUserInfo().get("workyear");

		if (TextUtils.isEmpty(userNickname)) {
			Log.e("zzz", "userNickname");
			return false;
		}

		if (TextUtils.isEmpty(mobile)) {
			Log.e("zzz", "mobile");
			return false;
		}
		// Mobile and company fail if they merely contain "null", e.g. "null123", while email and
		// both year fields below fail only on an exact "null".
		if (mobile.contains("null")) {
			Log.e("zzz", "mobile null");
			return false;
		}
		// Any one of province, city or district being empty fails the whole check.
		if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
				|| TextUtils.isEmpty(district)) {
			Log.e("zzz", "mobile province  city district");
			return false;
		}
		if (TextUtils.isEmpty(company)) {
			Log.e("zzz", "company");
			return false;
		}
		if (company.contains("null")) {
			Log.e("zzz", "company null");
			return false;
		}

		if (TextUtils.isEmpty(userEmail) || userEmail.equals("null")) {
			Log.e("zzz", "userEmail null");
			return false;
		}
		
		if (TextUtils.isEmpty(professionalyear) || professionalyear.equals("null")) {
			Log.e("zzz", "professionalyear null");
			return false;
		}
		
		if (TextUtils.isEmpty(workyear) || workyear.equals("null")) {
			Log.e("zzz", "workyear null");
			return false;
		}
 
		return true;
	}

	/**
	 * 完善信息提示框
	 * 
	 * @param aty
	 */
	public static void showCompleteHint(final BaseAty aty) {
		// Reuses the layout of showUpdate and showProceed with relabelled buttons; confirming
		// closes the dialog and opens the profile screen.
		Dialog.Builder builder = new Dialog.Builder(aty);

		builder.width((int) (Screen.width() * 0.8F));
		builder.height(LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_proceedt);
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		TextView tv_cancel = (TextView) dialog.contentView
				.findViewById(R.id.tv_cancel);
		tv_cancel.setText("取消");
		TextView tv_submit = (TextView) dialog.contentView
				.findViewById(R.id.tv_submit);
		tv_submit.setText("确定");
		((TextView) dialog.contentView.findViewById(R.id.tv_msg))
				.setText("为了更好的体验\n请完善个人信息");

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				aty.startActivity(CompletePersonalInfoAty.class, null);

			}
		});
		// Here the show call is also wrapped, so an exception from it is printed instead of
		// reaching the caller.
		if (!aty.isFinishing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Offers an app update: content is parsed as HTML for the message, and confirming closes the
	 * dialog before handing appPath to Update.download with the activity.
	 */
	public static void showUpdate(final BaseAty aty, String content,
			final String appPath) {
		Dialog.Builder builder = new Dialog.Builder(aty);

		builder.width((int) (Screen.width() * 0.8F));
		builder.height(LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_proceedt);
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		TextView tv_cancel = (TextView) dialog.contentView
				.findViewById(R.id.tv_cancel);
		tv_cancel.setText("放弃");
		TextView tv_submit = (TextView) dialog.contentView
				.findViewById(R.id.tv_submit);
		tv_submit.setText("更新");
		((TextView) dialog.contentView.findViewById(R.id.tv_msg))
				.setText(Html.fromHtml(content));

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Update.download(aty, appPath);
			}
		});
		if (!aty.isFinishing())
			dialog.show();

	}

	/**
	 * 继续考试弹窗
	 * 
	 * @param aty
	 */
	public static void showProceed(final BaseAty aty) {
		Dialog.Builder builder = new Dialog.Builder(aty);

		builder.width((int) (Screen.width() * 0.8F));
		builder.height(LayoutParams.WRAP_CONTENT);
		builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
		builder.layoutResId(R.layout.dialog_proceedt);
		builder.gravity(Gravity.CENTER);
		builder.animResId(R.style.android_anim_zoom);
		final Dialog dialog = builder.build();
		// No button text is set here, so the layout's own labels are shown.
		TextView tv_cancel = (TextView) dialog.contentView
				.findViewById(R.id.tv_cancel);
		TextView tv_submit = (TextView) dialog.contentView
				.findViewById(R.id.tv_submit);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving closes the exam screen and clears the redo flag on the shared
				// TopicSelect instance; continuing only closes the dialog.
				dialog.dismiss();
				aty.finish();
				TopicSelect.getInstance().setRedo(false);
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (!aty.isFinishing())
			dialog.show();

	}

}
