/*
 * Adds two photo path strings to the base success and message fields, with no result object.
 */
package com.veltanex.yrd.feas.network.response;

public class CommonPhotoGvEntity extends BaseEntity {

    public String picPath;
    public String picFileSavePath;
}
