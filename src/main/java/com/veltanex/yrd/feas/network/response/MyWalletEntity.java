package com.veltanex.yrd.feas.network.response;

public class MyWalletEntity extends BaseEntity {
//    {
//            "code": 0,
//            "result": {
//        "accountBalance": "普通账户余额",
//                "withDrawBalance": "提现账户余额",
//                "withDrawIng": "提现中",
//                "arrivalIng": "可到账",
//                "todayIncome": "账户页面中今日收益"
//    },
//        "success": true
//    }
    public ResultBean result;

    public static class ResultBean {
        public String accountBalance;        // 普通账户余额
        /**
         * Unlike the String fields around it, this is a double. A missing key leaves 0.0, which
         * cannot be told apart from a real zero balance.
         */
        public double withDrawBalance;        // 提现账户余额
        public String withDrawIng;           // 提现中
        public String arrivalIng;           // 可到账
        public String todayIncome;          // 账户页面中今日收益
    }
}
