/*
 * Holds the reply to a store-collect call, which carries a single id.
 */
package com.veltanex.yrd.feas.network.response;

public class ShopCollectRespEntity extends BaseEntity {
    public ResultBean result;
    public static class ResultBean{
      public String id;
    }
//    {
//            "result": {
//        "id": "f1d4e5e78423442b9e3ee08187420ead"
//    },
//        "success": true
//    }
}
