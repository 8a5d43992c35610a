/*
 * Response whose result is a list of bank card records, with card, holder, identity and
 * signing-status values all kept as Strings.
 */
package com.veltanex.yrd.feas.network.response;

import java.util.List;

public class BankListRespEntity extends BaseEntity {
    public List<ResultBean> result;

    public static class ResultBean {
        public String id;
        public String userId;
        public String createTime;
        public String updateTime;
        public String bankName;
        public String bankCardNo;
        public String bankCardUserName;
        public String band;
        public String idNo;
        public String yySignStatus;
        /**
         * A primitive boolean, so it is false when the JSON omits it, whereas the String fields
         * stay null.
         */
        public boolean select;
    }
}
