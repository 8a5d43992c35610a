/*
 * Holds the newer login reply, which has two parts: a base block with the token, login and expiry
 * times and a nested user record, plus the user's list of sales lines. Every nested class is
 * Serializable, so the whole reply can be put in a Bundle or Intent as one object.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;
import java.util.List;

public class NewLoginEntity extends BaseEntity {

    public ResultBean result;

    public static class ResultBean implements Serializable {

        public BaseBean base;
        public List<SalesLinesBean> salesLines;

        public static class BaseBean implements Serializable {

            /**
             * Declared as Object, so any JSON value fits here, whether null, text or an object.
             * Callers must check its type before casting.
             */
            public Object username;
            public UserBean user;
            public String token;
            public Object authorities;
            /**
             * Raw numbers copied from the reply. Nothing in this class converts them, so callers
             * must know their unit before comparing them with the clock.
             */
            public long loginTime;
            public long expireTime;
            public List<?> permissions;

            public static class UserBean implements Serializable {

                public int userId;
                public String userName;
                public String name;
                public String password;
                public String allAddr;
                public String mobile;
                public String createTime;
                public String updateTime;
                public String checkCode;
                public String bank;
                public String idCard;
                public int registerId;
                public String delFlag;
                public String status;
                public Object lineId;
            }
        }

        public static class SalesLinesBean implements Serializable {

            public int id;
            public String salesLine;
            public int userId;
            public String createTime;
            /**
             * This flag has no counterpart in the reply shown, so it stays false until code sets
             * it.
             */
            public boolean isChoose;
        }
    }
}
