package com.android.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a cancel and a confirm button, built in code. The buttons report to
 * {@link OnAlertDialogListener}, which closes the dialog itself; without a listener they just
 * dismiss it.
 */
public class AlertDialog {

    public interface OnAlertDialogListener {

        /**
         * 点击取消
         */
        void onAlertDialogCancel(android.app.Dialog dialog);

        /**
         * 点击确认
         */
        void onAlertDialogConfirm(android.app.Dialog dialog);
    }

    public static class Builder {

        private final Context context;
        private boolean translucent;
        private String msg = "";
        private String cancel = "取消";
        private String confirm = "确定";
        private int msgColor = Color.parseColor("#333333");
        private int cancelColor = Color.parseColor("#999999");
        private int confirmColor = Color.parseColor("#333333");
        private OnAlertDialogListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 半透明：窗口背景透明，面板为半透明深色（调用者给的浅色文字也看得清）；否则为白色面板
         */
        public Builder translucent(boolean translucent) {
            this.translucent = translucent;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * 取消按钮文字
         */
        public Builder cancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        /**
         * 确认按钮文字
         */
        public Builder confirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder msgColor(int msgColor) {
            this.msgColor = msgColor;
            return this;
        }

        public Builder cancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder confirmColor(int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public Builder listener(OnAlertDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 创建对话框，不显示。
         */
        public Dialog build() {
            final Dialog dialog = new Dialog(context, 0);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(translucent ? Color.parseColor("#E6000000") : Color.WHITE);
            background.setCornerRadius(dp(8));
            panel.setBackground(background);

            TextView tv_msg = new TextView(context);
            tv_msg.setText(msg);
            tv_msg.setTextColor(msgColor);
            tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_msg.setGravity(Gravity.CENTER);
            tv_msg.setPadding(dp(20), dp(24), dp(20), dp(24));
            panel.addView(tv_msg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            panel.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv_cancel = button(cancel, cancelColor);
            TextView tv_confirm = button(confirm, confirmColor);
            buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            buttons.addView(line(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            buttons.addView(tv_confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertDialogCancel(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertDialogConfirm(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            dialog.contentView = panel;
            dialog.setContentView(panel);
            Window window = dialog.getWindow();
            // 宽度为屏幕的 80%
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            if (translucent) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private TextView button(String text, int color) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextColor(color);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setGravity(Gravity.CENTER);
            return tv;
        }

        private View line() {
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            return line;
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
