/*
 * Models a three-level region tree. Each AreaBean holds a list of city entries, and each city
 * holds a list of area entries, with value as the code and text as the label. Every level exposes
 * these through ISelectAble: getName returns text and getArg returns value.
 */
package com.veltanex.yrd.feas.network.response;

import chihane.jdaddressselector.ISelectAble;

import java.util.List;

public class AreaBean implements ISelectAble{
    public String value;
    public String text;
    public List<city> children;
    @Override
    public String getName() {
        return text;
    }

    @Override
    public String getArg() {
        return value;
    }

    /**
     * Returns 0 at every level, so the id never tells entries apart; the code is available only
     * through getArg.
     */
    @Override
    public int getId() {
        return 0;
    }

    public static class city  implements ISelectAble{
        public String value;
        public String text;
        public List<area> children;

        @Override
        public String getName() {
            return text;
        }

        @Override
        public String getArg() {
            return value;
        }

        @Override
        public int getId() {
            return 0;
        }

        public static class area  implements ISelectAble{
            public String value;
            public String text;
            @Override
            public String getName() {
                return text;
            }

            @Override
            public String getArg() {
                return value;
            }

            @Override
            public int getId() {
                return 0;
            }
        }
    }
}
