package com.iflytek.cloud.util;

import android.content.Context;

/**
 * STAND-IN for the iFlytek speech engine: paths of the engine's local resources. The stand-in
 * engine reads no resource, so the path is only named.
 */
public class ResourceUtil {

    /**
     * 资源所在位置
     */
    public enum RESOURCE_TYPE {
        assets
    }

    /**
     * @param path 相对 assets 的路径
     */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        // Only joins the type name and the path, so assets with tts/a.jet gives assets/tts/a.jet.
        // The real method returns a location string in the engine's own format.
        return type.name() + "/" + path;
    }
}
