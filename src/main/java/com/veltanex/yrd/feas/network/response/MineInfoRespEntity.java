package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;

public class MineInfoRespEntity extends BaseEntity {
//    {
//            "code": 1,
//            "result": {
//        "headImg": "头像",
//                "lineCode": "销线号",
//                "lineName": "销线名称",
//                "userId": "用户id",
//                "userName": "用户名称",
//                "currentMonthIncome": "本月收益（元）",
//                "lastMonthRatio":"达成比  X.YZ (0.95 表示 95%)",
//                "withDrawBalance": "提现余额（元）",
//                "bankCardStatus": "银行卡绑定状态 0-未绑定；1-已绑定；"
//    },
//        "success": true
//    }
    public ResultBean result;

    /**
     * Serializable lets ResultBean be put into an Intent or Bundle. Any field added here must also
     * be Serializable.
     */
    public static class ResultBean implements Serializable{
        public String headImg;//头像
        public String lineCode;//销线号
        public String nickName;//销线名称
        public String userId;//用户id
        public String userName;//用户名称
        public String currentMonthIncome;//本月收益
        /**
         * This is a fraction, not a percentage. For example, 0.95 shows as 95% after multiplying
         * by 100. An absent value reads as 0.0.
         */
        public double lastMonthRatio;//达成比
        public String withDrawBalance;//提现余额
        public String bankCardStatus; //银行卡绑定状态 0-未绑定；1-已绑定；
        public double withDrawBalanceValue; //本月提现值
        public String yrtUserId; // 业务任务部 云任务用户 id
        public String yrtUserMobile;        // 业务任务部 云任务-备用手机号
    }
}
