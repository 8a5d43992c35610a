package com.veltanex.yrd.feas.network.response;

import java.util.List;

public class StockCalcRespEntity extends BaseEntity {
    public ResultBean result;
    public static class ResultBean{
        /**
         * code is a String, so a numeric code such as 10 arrives as "10".
         */
        public String code;
        public String message;
        /**
         * data reuses a bean declared in GoodsStockJudgeReqEntity, so changes there alter this
         * parsing.
         */
        public List<GoodsStockJudgeReqEntity.BeanRedPackStr> data;
    }



//    "result": {
//        "com": {
//            "code": 10,
//            "message": "当前筛选出1个商品符合活动"
//        },
//        "data": [
//        {
//            "isColaAndRedPackage": "010",   //新平台虽然这模块没搞起   商品的收益的 还是这个    (一有库存，就用redpackage ; 二 是否碳酸饮料)   玻璃瓶啊 大爷的  不是碳酸
//                "store": "2",    //   活动库存，为“本轮开空”列表获得的
//                "id": 10823,
//                "Num": 2
//        }
//  ]
//    },
}
