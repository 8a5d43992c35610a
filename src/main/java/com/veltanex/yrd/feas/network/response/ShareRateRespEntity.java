/*
 * Holds the share-rate reply: a platform rate and a mall rate, both as text.
 */
package com.veltanex.yrd.feas.network.response;

public class ShareRateRespEntity extends BaseEntity {
    public ResultBean result;
    public static class ResultBean{
        public String sharePlatform;
        public String shareSalesAmount;
    }
//    {
//            "code": 0,
//            "result": {
//        "sharePlatform": "9.00",    //    平台业务单抽成比例 ， 取0的时候报错的!!!!!!!!!!!!!!!!!!!!!! !!!!!!!!!!!!!!!!!!!!!!!!!!!!
//                "shareSalesAmount": "7.50"     //    商城实际抽成比例
//    },
//        "success": true
//    }
}
