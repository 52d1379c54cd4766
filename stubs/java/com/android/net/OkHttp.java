package com.android.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求: 在后台线程 POST, 回调在主线程。
 * 地址设置: 系统属性 social.server (例如 http://127.0.0.1:8090) 有值时, 所有请求都发到这个地址,
 * 路径和参数不变; 这时所有请求落在同一个主机上, 所以只有一份 cookie。
 */
public class OkHttp {

    private static final String TAG = "OkHttp";
    private static final String SERVER = "social.server";

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public static void post(final String url, final RequestParams params, final OnHttpListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body = "";
                HttpURLConnection connection = null;
                try {
                    connection = connect(url);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    byte[] content;
                    if (params.getFileParams().isEmpty()) {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        content = form(params);
                    } else {
                        String boundary = "----OkHttp" + System.currentTimeMillis();
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        content = multipart(params, boundary);
                    }
                    connection.setFixedLengthStreamingMode(content.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(content);
                    out.close();
                    code = connection.getResponseCode();
                    // -1 表示回应不是 HTTP, 当作没有回应(-1 在页面里意味着账号失效)
                    if (code == -1) {
                        code = 0;
                    }
                    OkCookie.save(connection);
                    body = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
                } catch (IOException e) {
                    Log.e(TAG, "post " + url + " : " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final HttpResponse response = new HttpResponse(url, code, body, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code() >= 200 && response.code() < 300) {
                            listener.onHttpSucceed(response);
                        } else {
                            listener.onHttpFailure(response);
                        }
                    }
                });
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 打开到 url 的连接: 按地址设置换掉协议、主机和端口, 带上该主机的 cookie。
     * Update 下载安装包也走这里。
     */
    public static HttpURLConnection connect(String url) throws IOException {
        URL target = new URL(url.trim());
        String server = server();
        if (server != null) {
            target = new URL(server + target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        String cookie = OkCookie.get(target.getHost());
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        return connection;
    }

    /**
     * 地址设置的值(去掉末尾的 /), 没有设置时为 null
     */
    static String server() {
        String server = System.getProperty(SERVER);
        if (server == null || server.trim().length() == 0) {
            return null;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    private static byte[] form(RequestParams params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString().getBytes("UTF-8");
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            out.write(entry.getValue().getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
            File file = entry.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
