package com.android.app.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.content.ContextCompat;

import com.android.app.BaseApplication;
import com.android.utils.DataStorage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What BaseActivity and BaseFragment share: user info and login state kept in DataStorage through
 * the application context, the run-time permission check and the loading dialog.
 */
class PageHelper {

    /**
     * 用户信息的存储键（JSON 对象文本，可用 DataStorage.getStringMap 读取）
     */
    static final String USER_INFO = "ANDROID_KIT_USER_INFO";

    /**
     * 登录状态的存储键
     */
    static final String LOGIN = "ANDROID_KIT_LOGIN";

    private PageHelper() {
    }

    /**
     * 用户信息，没有保存过时为 null；返回的 Map 可修改。
     */
    static Map<String, String> getUserInfo() {
        Map<String, String> info = DataStorage.with(BaseApplication.app).getStringMap(USER_INFO, null);
        return info == null ? null : new HashMap<>(info);
    }

    static void setUserInfo(Map<String, String> info) {
        DataStorage.with(BaseApplication.app).put(USER_INFO, new JSONObject(info).toString());
    }

    static boolean isLogin() {
        return DataStorage.with(BaseApplication.app).getBoolean(LOGIN, false);
    }

    static void setLogin(boolean login) {
        DataStorage.with(BaseApplication.app).put(LOGIN, login);
    }

    /**
     * The dangerous permissions among these that are not granted yet. Permissions that are not
     * granted at run time (normal, signature or special ones such as REQUEST_INSTALL_PACKAGES,
     * WRITE_APN_SETTINGS, MODIFY_AUDIO_SETTINGS) and unknown ones count as granted.
     */
    static String[] deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (isDangerous(context, permission)
                    && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    private static boolean isDangerous(Context context, String permission) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 全部授权时的结果数组
     */
    static int[] allGranted(String[] permissions) {
        int[] grantResults = new int[permissions.length];
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
        return grantResults;
    }

    static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the loading dialog on the activity, or updates the message of the one showing; a new
     * dialog is made whenever the previous one is not showing. Does nothing on a finishing or
     * destroyed activity.
     *
     * @return the dialog now in use
     */
    static ProgressDialog showLoading(Activity activity, ProgressDialog dialog, String msg) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return dialog;
        }
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(msg == null ? "加载中..." : msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    static void dismissLoading(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
