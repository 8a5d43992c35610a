/*
 * Holds a three-level area tree. Each top-level entry has a label, a code value and child entries,
 * and each child can in turn hold its own children. A level with no children arrives as null
 * rather than as an empty list, as the sample shows at the second level. Code that walks the tree
 * must therefore null-check child at every level.
 */
package com.veltanex.yrd.feas.network.response;

import java.util.List;

public class PcdListRespEntity extends BaseEntity {
    /**
     * result : [{"label":"长沙市","value":"A002861","child":[{"label":"岳麓区","value":"A002862","child":null},{"label":"开福区","value":"A002863","child":null},{"label":"芙蓉区","value":"A002864","child":null},{"label":"天心区","value":"A002865","child":null},{"label":"雨花区","value":"A002866","child":null},{"label":"白沙洲市场","value":"A002867","child":null},{"label":"望城区","value":"A002868","child":null},{"label":"星沙一区","value":"A002869","child":null},{"label":"星沙二区","value":"A002870","child":null},{"label":"天元","value":"A002873","child":null}]},{"label":"长沙县市","value":"A002860","child":[{"label":"长沙县一区","value":"A002911","child":null},{"label":"长沙县二区","value":"A002912","child":null},{"label":"明殿县","value":"A002913","child":null}]}]
     */

    public List<ProvinceBean> result;

    public static class ProvinceBean {
        /**
         * label : 长沙市  pro
         * value : A002861
         * child : [{"label":"岳麓区","value":"A002862","child":null},{"label":"开福区","value":"A002863","child":null},{"label":"芙蓉区","value":"A002864","child":null},{"label":"天心区","value":"A002865","child":null},{"label":"雨花区","value":"A002866","child":null},{"label":"白沙洲市场","value":"A002867","child":null},{"label":"望城区","value":"A002868","child":null},{"label":"星沙一区","value":"A002869","child":null},{"label":"星沙二区","value":"A002870","child":null},{"label":"天元","value":"A002873","child":null}]
         */

        public String label;
        public String value;
        /**
         * May be null. In the sample every top-level entry has children, but any of them could
         * arrive without them.
         */
        public List<CityBean> child;

        public static class CityBean {
            /**
             * label : 岳麓区    area
             * value : A002862
             * child : null
             */

            public String label;
            public String value;
            /**
             * Null in every second-level entry of the sample, so iterating without a null check
             * throws.
             */
            public List<DistrictBean> child;

            /**
             * Builds an entry locally from a label and a value only; its child list stays null.
             */
            public CityBean(String label, String value){
                this.label = label;
                this.value = value;
            }
            public static class DistrictBean {
                /**
                 * Builds a leaf locally. A leaf has no child field, so the tree never goes deeper
                 * than three levels.
                 */
                public DistrictBean(String label, String value){
                    this.label = label;
                    this.value = value;
                }
                public String label;
                public String value;
            }
        }
    }
}
