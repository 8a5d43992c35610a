/*
 * Debug logging helpers around android.util.Log, gated by the compile-time DEBUG flag. The four
 * level methods trim the message and split it into 3000-character pieces so long text is not cut
 * off by logcat's per-entry limit. A null or empty message instead logs an empty error line, even
 * when DEBUG is off. log(Intent) and log(KeyEvent) route through logv, and startTrace and
 * stopTrace wrap method tracing and are meant to be called as a pair.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Set;

/**
 * 日志工具类 免于在多语句中if
 */
public final class D {
    /**
     * 调试开关
     */
    public static final boolean DEBUG = true;
    /**
     * Base tag; full pieces of a split message get the loop index appended, e.g. "com.veltanex0".
     */
    private static final String TAG = "com.veltanex";
    /**
     * Piece length in characters for the split loops below.
     */
    private static final int LOG_MAXLENGTH = 3000;

    /**
     * 错误等级日志
     *
     * @param msg--消息
     */
    public static <T> void loge(T msg) {

        // 空指针处理
        if (msg == null || TextUtils.isEmpty(msg.toString())) {
            // Null or empty input still writes an error-level entry with an empty message, before
            // the DEBUG check.
            Log.e(TAG, "");
            return;
        }
        if (DEBUG) {
            int strLength = msg.toString().trim().length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // Example with 7,000 characters: 0 to 3000 goes under tag index 0, 3000 to 6000 under
            // index 1, and the remaining 6000 to 7000 under the plain tag. After 100 full pieces
            // (300,000 characters) the loop ends and any remaining text is not logged.
            for (int i = 0; i < 100; i++) {
                // 剩下的文本还是大于限额的
                if (strLength > end) {
                    Log.e(TAG + i, msg.toString().trim().substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.e(TAG, msg.toString().trim().substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * 冗余等级日志
     *
     * @param msg--消息
     */
    public static <T> void logv(T msg) {
        // 空指针处理
        if (msg == null || TextUtils.isEmpty(msg.toString())) {
            // Same split as loge at verbose level; the empty case is still logged at error level.
            Log.e(TAG, "");
            return;
        }
        if (DEBUG) {

            int strLength = msg.toString().trim().length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                // 剩下的文本还是大于限额的
                if (strLength > end) {
                    Log.v(TAG + i, msg.toString().trim().substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.v(TAG, msg.toString().trim().substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * info等级日志
     *
     * @param msg--消息
     */
    public static <T> void logi(T msg) {

        // 空指针处理
        if (msg == null || TextUtils.isEmpty(msg.toString())) {
            // Same handling as loge, written at info level.
            Log.e(TAG, "");
            return;
        }
        if (DEBUG) {
            int strLength = msg.toString().trim().length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                // 剩下的文本还是大于限额的
                if (strLength > end) {
                    Log.i(TAG + i, msg.toString().trim().substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.i(TAG, msg.toString().trim().substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * 通用等级日志
     *
     * @param msg--消息
     */
    public static <T> void logd(T msg) {

        // 空指针处理
        if (msg == null || TextUtils.isEmpty(msg.toString())) {
            // Same handling as loge, written at debug level.
            Log.e(TAG, "");
            return;
        }
        if (DEBUG) {
            int strLength = msg.toString().trim().length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                // 剩下的文本还是大于限额的
                if (strLength > end) {
                    Log.d(TAG + i, msg.toString().trim().substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.d(TAG, msg.toString().trim().substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * 后台信息日志
     */
    public static <T> void logBg(T bg) {

        if (DEBUG) {
            // No null check or splitting here; string concatenation prints a null argument as
            // "null".
            Log.v(TAG, ">>>" + bg);
        }
    }

    /**
     * 打印Intent的action、data和extras
     */
    public static void log(Intent intent) {
        if (DEBUG) {
            // The Intent itself is logged first, so a null intent still produces one line before
            // returning.
            logv(" intent: " + intent);
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            logv("        action: " + intent.getAction());
            logv("        data: " + intent.getDataString());
            // Extras are listed one line per key after this count; without extras the count shows
            // 0.
            logv("        extra size: " + (bundle == null ? 0 : bundle.size()));
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    logv("        extra data(" + key + "): " + bundle.get(key));
                }
            }
        }
    }

    /**
     * 打印按键事件
     */
    public static void log(KeyEvent event) {
        if (DEBUG) {
            logv(event.toString());
        }
    }

    /**
     * trace--记录日志（ADT调试专用）
     *
     * @param log
     */
    public static void startTrace(String log) {
        if (DEBUG) {
            // Starts tracing to a file named from the argument; it keeps running until stopTrace
            // is called.
            Debug.startMethodTracing(log);
        }
    }

    /**
     * trace--停止记录日志（ADT调试专用）
     */
    public static void stopTrace() {
        if (DEBUG) {
            Debug.stopMethodTracing();
        }
    }


}
