/*
 * Carries an int code and a message, with no success test of its own.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;

/**
 * 嵌套在data 里面的json 格式响应基础类
 */
public class BaseEntityInner implements Serializable {
    public int code;
    public String message;
}
