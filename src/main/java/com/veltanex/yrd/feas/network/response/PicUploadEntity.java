/*
 * Holds an upload reply whose result is a single string.
 */
package com.veltanex.yrd.feas.network.response;

public class PicUploadEntity extends BaseEntity {

	/**
	{"result":"...","success":true}
	 */
	public String result;

}
