package com.iflytek.cloud;

/**
 * STAND-IN for the iFlytek speech engine: engine initialisation callback.
 */
public interface InitListener {

    /**
     * @param code 0 表示初始化成功
     */
    void onInit(int code);
}
