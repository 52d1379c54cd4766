/*
 * Counts down on a TextView and keeps it disabled while showing whole seconds left (59999 ms shows
 * 59s); at the end it shows the resend label and enables the view again.
 */
package com.obvifen.social.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimerUtils extends CountDownTimer {
	private TextView tvHint;
	public TimerUtils(long millisInFuture, long countDownInterval, TextView tvHint) {
		super(millisInFuture, countDownInterval);
		this.tvHint=tvHint;
	}
	@Override
	public void onTick(long millisUntilFinished) { 
		tvHint.setText(millisUntilFinished /1000+"s"); 
		tvHint.setEnabled(false);
	}
	@Override
	public void onFinish() { 
		tvHint.setText("重新发送"); 
		tvHint.setEnabled(true);
	}

}
