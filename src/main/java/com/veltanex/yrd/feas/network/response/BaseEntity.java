/*
 * Shared base for response entities, giving the success and message fields plus a success test.
 */
package com.veltanex.yrd.feas.network.response;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    public String success;
    public String message;

    /**
     * TextUtils.equals is null-safe, so only the exact string 1 returns true; null, 0 or true
     * return false.
     */
    public boolean isSuccess() {
        return TextUtils.equals(this.success, "1");
    }
}
