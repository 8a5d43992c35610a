/*
 * Pairs a picture's title with its address for one entry in a large-image list.
 */
package com.veltanex.yrd.feas.bean;

/**
 * 展示大图的list item
 */
public class ImgUrlAndTitle {
    public String title;//图片的title
    public String url;//图片地址
    public ImgUrlAndTitle(String title,String url){
        this.title=title;
        this.url=url;
    }
}
