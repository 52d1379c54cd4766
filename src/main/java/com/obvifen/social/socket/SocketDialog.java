/*
 * Shows a centred dialog at 80 percent of the screen width whose submit button logs the user out.
 * Pressing it clears the login flag, closes the dialog and asks ActivityManager to remove all
 * activities. It then opens LoginAty and finishes the given activity.
 */
package com.obvifen.social.socket;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.app.dialog.Dialog;
import com.android.app.manager.ActivityManager;
import com.android.app.page.BaseActivity;
import com.android.utils.Screen;
import com.obvifen.social.R;
import com.obvifen.social.main.LoginAty;

/**
 * socket session dialog.
 */
public class SocketDialog {

    public static void show(final BaseActivity aty, String content) {
        Dialog.Builder builder = new Dialog.Builder(aty);
        builder.width((int) (Screen.width() * 0.8f));
        builder.height(FrameLayout.LayoutParams.WRAP_CONTENT);
        builder.themeResId(R.style.Android_Theme_Dialog_Translucent_Background);
        builder.layoutResId(R.layout.dialog_loginout);
        builder.gravity(Gravity.CENTER);
        builder.animResId(R.style.android_anim_zoom);
        final Dialog dialog = builder.build();
        TextView tv_submit = dialog.contentView.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aty.setLogin(false);
                dialog.dismiss();
                ActivityManager.getInstance().removeAllActivity();
                aty.startActivity(LoginAty.class, null);
                aty.finish();
            }
        });
        // A finishing activity's window is going away, so in that case the dialog is built but not
        // shown.
        if (!aty.isFinishing()) {
            dialog.show();
        }
    }

}
