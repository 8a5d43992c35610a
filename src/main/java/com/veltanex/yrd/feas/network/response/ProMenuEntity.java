/*
 * Holds a menu tree under a code-and-data wrapper. Top-level entries use id, categoryName and
 * sortno where ProMenuDssEntity uses menuId, menuName and sequence. The category and brand levels
 * below have the same shape as that class, but they are separate types, so values cannot be
 * assigned across the two.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;
import java.util.List;

public class ProMenuEntity extends BaseEntity {

    public ResultBean result;
    public static class ResultBean implements Serializable{
        public int code;

        public List<FirstLevelMenuBean> data;
    }

    /**
     * The type field decides which of the two lists below is meant to be read. Either list may be
     * null.
     */
    public static class FirstLevelMenuBean implements Serializable {
        public String id;
        public String categoryName;
        public String sortno;
        public String type; // 1 -酒类，2-品牌
        public List<SecondLevelMenuBean> categoryList;
        public List<SecondLevelMenuBean.ThirdLevelMenuBean> brandDtoList;

        public static class SecondLevelMenuBean implements Serializable {
            public String id;
            public String name;
            public List<ThirdLevelMenuBean> brandDtoList;

            public static class ThirdLevelMenuBean implements Serializable {
                public String id;
                public String name;
                public Object spec;   //  瓶不用接口大佬，只有规格，无口感 。
                public Object taste;
                public Object packing;
                /**
                 * Not filled from the reply, so it stays false until code sets it.
                 */
                public boolean isSelect;
            }
        }
    }
}
