/*
 * Encodes bytes to a Base64 string through android.util.Base64.
 */
package com.veltanex.yrd.feas.tools;

import android.util.Base64;

/**
 * Base64 编码
 */
public class Base64Utils {

    /** 标准 Base64，不换行 */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
