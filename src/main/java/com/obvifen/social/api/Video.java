/*
 * Reports watched-video time for continuing education. recordVideoTime puts videoId, videoTimeStr
 * and videoImpower into a new RequestParams unchanged and posts them with the caller's listener.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Video {

    /**
     * 继续教育上传观看视频
     * @param videoId
     * @param videoTimeStr
     * @param videoImpower
     * @param listener
     */
    public void recordVideoTime(String videoId,String videoTimeStr,String videoImpower,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("videoId", videoId);
        params.add("videoTimeStr", videoTimeStr);
        params.add("videoImpower", videoImpower);
        OkHttp.post("https://203.0.113.1:8081/sg/continuingEdu/recordVideoTime", params, listener);
    }
}
