/*
 * Holds one location choice: the constructor stores code as value and name as text.
 */
package com.veltanex.yrd.feas.network.bean;

public class LocationSelectBean {
    public String value;
    public String text;

    public LocationSelectBean(String code , String name) {
        this.value = code;
        this.text = name;
    }
}
