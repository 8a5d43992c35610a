/*
 * Response listing bank entries with codes, names and clearing numbers, with every field kept as a
 * String, including the times and isDel. ResultBean implements Serializable, so a single entry can
 * be serialized on its own.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;
import java.util.List;

public class BankNameListRespEntity extends BaseEntity {
    public List<ResultBean> result;

    public static class ResultBean implements Serializable {
        public String id;
        public String  bankCode;
        public String  bankName;
        public String  bankAbbrName;
        public String  bankLiquidationNo;
        public String  superOnlineBankNo;
        public String   updateTime;
        public String   createTime;
        public String   isDel;
    }
}
