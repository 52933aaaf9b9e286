package com.quaviro.sdk.interf;

/**
 * onSuccess carries the result; onFailure carries an error code and message.
 */
public interface ServiceCallback<T> {

    /**
     * 请求成功。
     * @param result 响应结果对象
     */
    void onSuccess(T result);

    /**
     * 请求失败。
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onFailure(int errorCode, String errorMsg);
}
