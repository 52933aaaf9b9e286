package com.quaviro.sdk.web;

/**
 * The server's response envelope: {"code":0,"msg":"...","data":...}. Code 0 means success.
 */
public class FormatResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
