package com.android.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog whose content is one layout, reachable through {@link #contentView}. Made by
 * {@link Builder#build()}, which sets it up but does not show it.
 */
public class Dialog extends android.app.Dialog {

    /**
     * 内容视图（Builder 的 layoutResId 填充所得）
     */
    public View contentView;

    Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private final Context context;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int themeResId;
        private int layoutResId;
        private int gravity = Gravity.CENTER;
        private int animResId;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 窗口宽度（像素或 LayoutParams 常量）
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * 窗口高度（像素或 LayoutParams 常量）
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * 对话框主题
         */
        public Builder themeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        /**
         * 内容布局
         */
        public Builder layoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        /**
         * 窗口位置，如 Gravity.CENTER
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * 窗口动画样式
         */
        public Builder animResId(int animResId) {
            this.animResId = animResId;
            return this;
        }

        /**
         * 返回键能否关闭
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 点击外部能否关闭
         */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 创建对话框并填充布局，不显示。
         */
        public Dialog build() {
            Dialog dialog = new Dialog(context, themeResId);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.contentView = LayoutInflater.from(dialog.getContext()).inflate(layoutResId, null);
            dialog.setContentView(dialog.contentView);
            Window window = dialog.getWindow();
            window.setLayout(width, height);
            window.setGravity(gravity);
            if (animResId != 0) {
                window.setWindowAnimations(animResId);
            }
            // setCanceledOnTouchOutside(true) also turns cancelable on, so cancelable goes last.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
