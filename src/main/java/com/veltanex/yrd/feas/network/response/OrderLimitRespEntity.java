package com.veltanex.yrd.feas.network.response;

public class OrderLimitRespEntity  extends BaseEntity{
   /**
    * result is a bare number, not an object. A missing or null value leaves 0.0.
    */
   public double result;
//    "code": 0,
//            "result": 1000.00,   //额度
//            "success": true

}
