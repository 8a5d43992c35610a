/*
 * Holds one task picture as a full bitmap, a small display bitmap, a file and a network URL.
 */
package com.veltanex.yrd.feas.bean;

import android.graphics.Bitmap;

import java.io.File;

public class TaskPicEntity {
    public Bitmap bm;
    public Bitmap bmSmallForShow;
    public File file;
    public String netUrl;
}
