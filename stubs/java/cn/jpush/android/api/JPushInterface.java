package cn.jpush.android.api;

import android.content.Context;

/**
 * STAND-IN for the JPush push service SDK: no push server can be reached here, so nothing is
 * registered or received. It only keeps the state the app sets (started, stopped, alias) in
 * memory, and reports a connection only while push is started and not stopped.
 */
public class JPushInterface {

    private static boolean initialized;
    private static boolean stopped;
    private static String alias;

    /**
     * 初始化推送服务
     */
    public static void init(Context context) {
        initialized = true;
    }

    /**
     * 设置别名
     *
     * @param sequence 请求序号
     */
    public static void setAlias(Context context, int sequence, String alias) {
        // The sequence is ignored and no result comes back, unlike JPush, which reports it to the
        // app's receiver.
        JPushInterface.alias = alias;
    }

    /**
     * 停止推送
     */
    public static void stopPush(Context context) {
        stopped = true;
    }

    /**
     * 恢复推送
     */
    public static void resumePush(Context context) {
        stopped = false;
    }

    /**
     * 是否与推送服务保持连接
     */
    public static boolean getConnectionState(Context context) {
        return initialized && !stopped;
    }
}
