/*
 * Request body whose goods list holds one Bean per product line. The three nested classes share
 * the same product fields and differ only in how they carry red pack values: Bean has redPack and
 * newRedPack as doubles, BeanReq has no newRedPack, and BeanRedPackStr sends newRedPack as a
 * String.
 */
package com.veltanex.yrd.feas.network.response;

import java.util.List;

public class GoodsStockJudgeReqEntity {
    public List<Bean> goods;

    public static class Bean {
        public String proId;
        public String num; //传个字符串转码的int
        public String inventory; //传个字符串转码的int
        public double redPack;
        public double newRedPack;
        public String onlyCoding;
        public String isInventory;
    }

    public static class BeanReq {
        public String proId;
        public String num; //传个字符串转码的int
        public String inventory; //传个字符串转码的int
        public double redPack;
        public String onlyCoding;
        public String isInventory;
    }

    public static class BeanRedPackStr {
        public String proId;
        public String num; //传个字符串转码的int
        public String inventory; //传个字符串转码的int
        public double redPack;
        public String newRedPack; //传个字符串转码的double
        public String onlyCoding;
        public String isInventory;
    }
}
