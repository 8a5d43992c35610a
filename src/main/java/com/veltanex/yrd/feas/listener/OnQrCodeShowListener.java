/*
 * Callback to show the QR code for the given main order id.
 */
package com.veltanex.yrd.feas.listener;

public interface OnQrCodeShowListener {
    void onShow(String yrdOrderMainId);
}
