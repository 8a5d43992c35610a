/*
 * Version check response whose result holds only a url string.
 */
package com.veltanex.yrd.feas.network.response;

public class CheckVerEntity extends BaseEntity {

    public CheckVer result;

    public class CheckVer{
        public String url;
    }
}
