package com.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.android.net.OkHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载安装包(与 OkHttp 同一条路, 遵守地址设置)到 files/update/, 然后打开安装界面。
 * 安装包通过 FileProvider 交给安装程序: 清单里要有 authority 为 "包名.fileprovider" 的
 * android.support.v4.content.FileProvider, 其路径包含 files-path "update/"。
 */
public class Update {

    private static final String TAG = "Update";

    public static void download(Context context, final String apkUrl) {
        final Context app = context.getApplicationContext();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = OkHttp.connect(apkUrl);
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code);
                    }
                    File dir = new File(app.getFilesDir(), "update");
                    dir.mkdirs();
                    final File file = new File(dir, fileName(apkUrl));
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            install(app, file);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "download " + apkUrl + " : " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private static void install(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * url 路径的最后一段, 没有时为 update.apk
     */
    private static String fileName(String url) {
        String path = Uri.parse(url.trim()).getLastPathSegment();
        return path == null || path.length() == 0 ? "update.apk" : path;
    }
}
