package com.veltanex.yrd.feas.network.response;

import java.util.List;

public class TopListGoodsRespEntity extends BaseEntity {
 /*   {
        "code":"0",
            "result":{
        "code":0,
                "message":"top列表商品查询成功",
                "data":[
        {
            "brand":"",          //品牌
                "spec":"",          //规格
                "taste":"",         //口感
                "status":"0",       //状态（0正常，1心跳停用，2手动停用）
                "picture":"",         //商品图片url
                "name":"",           //商品名称
                "unitName":"",       //商品单位名称
                "odpId":"",          //odp的id
                "price":0.00,           //商品价格
                "redPackage":5,        //商品红包
                "goodsSource":"",    //商品来源标识
                "id":"",             //商品id
                "skuId":'',           //skuId
                "onlyCoding":'',     //商品条码
                "isCola":'',       //是否是碳酸饮料
                "minNum":1          //商品最小订货单位
        }
  ]
    },
        "success":"true"
    }*/

    public ResultBean result;
    /**
     * code here sits inside result and is separate from the outer status.
     */
    public static class ResultBean{
        public int code;
        public List<DataBean> data;

        public static class DataBean{
           /**
            * barcode is absent from the example, where onlyCoding carries the barcode. It stays
            * null when the key is missing.
            */
           public String barcode;
           public String brand;
           public String spec;
           public String taste;
           public String status;
           public String picture;
           public String name;
           public String unitName;
           public String odpId;
           /**
            * The price arrives as a number, for example 0.00, and a missing value reads as 0.0.
            */
           public double price;
           /**
            * A number: 5 in the example becomes 5.0.
            */
           public double redPackage;
           public String goodsSource;
           public String id;
           public String skuId;
           public String onlyCoding;
           public String isCola;
           /**
            * A missing value reads as 0; the example sends 1.
            */
           public int minNum;
        }

    }

}
