/*
 * Renders a string as a QR code bitmap of the requested size using ZXing, encoding the text as
 * UTF-8 and copying the module matrix into ARGB pixels.
 */
package com.veltanex.yrd.feas.tools;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrcodeUtil {

	public static Bitmap createQRImage(String url_str, int w, int h) {
		try {
			// Null or empty input returns null without encoding.
			if (url_str == null || "".equals(url_str) || url_str.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url_str,
					BarcodeFormat.QR_CODE, w, h, hst);
			int[] pixels = new int[w * h];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (bitMatrix.get(x, y)) {
						// Set modules become opaque black; the others get a value whose alpha byte
						// is zero, so they draw transparent.
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0x0000a0e9;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// An encoding failure is printed and also yields null, so callers must handle null in
		// either case.
		return null;
	}

}
