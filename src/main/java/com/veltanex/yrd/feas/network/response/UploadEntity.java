/*
 * Holds an upload result string together with a local bitmap and path.
 */
package com.veltanex.yrd.feas.network.response;

import android.graphics.Bitmap;

public class UploadEntity {
	/**{"result":"group1/M00/00/49/CgAB3Fqmgl6AJ6kSAANiNz08vH0756.jpg","success":true}*/
	
	public String result;
	/**
	 * No JSON key matches this field; it holds an image in memory alongside the reply.
	 */
	public Bitmap bitmap;
	
	public String success;
	public String message; // 上传附件异常
	public String path;
}
