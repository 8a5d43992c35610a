/*
 * Unchecked exception carrying the message and success code from a response; getMsg returns the
 * same text as getMessage.
 */
package com.veltanex.yrd.feas.network.retrofit.converter;

/**
 * 服务器返回success不为"1"时抛出
 */
public class DataResultException extends RuntimeException {

    private final String msg;
    private final String success;

    public DataResultException(String msg, String success) {
        super(msg);
        this.msg = msg;
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public String getSuccess() {
        return success;
    }
}
