/*
 * Callback for cancelling the order with the given main order id.
 */
package com.veltanex.yrd.feas.listener;

public interface OnOrderCancelListener {
    void onCancel(String yrdOrderMainId);
}
