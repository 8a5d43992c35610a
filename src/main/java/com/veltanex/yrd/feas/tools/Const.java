/*
 * Shared mutable static values, a counter and latitude and longitude, all zero until assigned.
 */
package com.veltanex.yrd.feas.tools;

/*******
 * 常量
 */
public class Const {

    public static int showTimes = 0;
    public static double LATITUDE = 0;//纬度
    public static double LONGITUDE = 0;//经度
}
