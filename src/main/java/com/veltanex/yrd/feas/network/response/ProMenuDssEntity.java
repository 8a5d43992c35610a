/*
 * Holds a product menu tree, unlike ProMenuEntity, where result is the list itself with no inner
 * code or data wrapper. Top-level entries carry a type. In the sample, type "1" entries fill
 * categoryList with brandDtoList null, and the single type "2" entry fills brandDtoList with
 * categoryList null. Callers must therefore pick the list by type and null-check it rather than
 * assume both lists are present. Categories can in turn hold brand lists, which were null in the
 * sample, so a third level may or may not appear. Every class is Serializable so the tree can be
 * handed to another screen in one piece.
 */
package com.veltanex.yrd.feas.network.response;

import java.io.Serializable;
import java.util.List;

public class ProMenuDssEntity extends BaseEntity {

    /**
     * code : 0
     * msg : operate.success
     * result : [{"menuId":57,"menuName":"啤酒","sequence":2,"type":1,"categoryList":[{"id":"f137c3000c4e415da13c82ccb58048e4","name":"玻璃瓶装啤酒","brandDtoList":null},{"id":"6aa004020b704f62abdd5a4d4294f200","name":"罐装啤酒","brandDtoList":null},{"id":"901e203730c7437eb052ac3d8830ca26","name":"精酿啤酒","brandDtoList":null},{"id":"4a258e12d5854e3a9c80bd52e97f7a37","name":"干啤酒","brandDtoList":null}],"brandDtoList":null},{"menuId":58,"menuName":"白酒","sequence":3,"type":1,"categoryList":[{"id":"9cc6996f5c3c498fbb8f19c912bd1ce8","name":"高端白酒","brandDtoList":null},{"id":"de9d9c4c4f614b08acddd72a271f5623","name":"系列白酒","brandDtoList":null},{"id":"749a1cc228bc4a6f85e4fd309d5c4ac3","name":"礼品酒","brandDtoList":null},{"id":"49315061879840e2bd676d0455c83edd","name":"光瓶酒","brandDtoList":null}],"brandDtoList":null},{"menuId":59,"menuName":"洋酒","sequence":4,"type":1,"categoryList":[{"id":"dd9851c28ca3458f97df409a66294b7d","name":"威士忌","brandDtoList":null},{"id":"fadb035bf23c476aa00ad2ccd130fe68","name":"伏特加","brandDtoList":null},{"id":"a956ee5cd6354760a24917d4ea5d77c3","name":"白兰地","brandDtoList":null},{"id":"03028ac8f5414b49ac4aa7220ea7fdfb","name":"金酒","brandDtoList":null},{"id":"4a965dee5ba343ce9836e3d17104377b","name":"朗姆酒","brandDtoList":null},{"id":"ead13b86c6d74abab2733e5979fae103","name":"龙舌兰","brandDtoList":null},{"id":"b7cf1b6f8a30427abb6420a9d3d4bce9","name":"利口酒","brandDtoList":null},{"id":"890ced543c854a54b7bba77d30ef6b7c","name":"预调鸡尾酒","brandDtoList":null}],"brandDtoList":null},{"menuId":60,"menuName":"品牌","sequence":5,"type":2,"categoryList":null,"brandDtoList":[{"id":"a97bf987b38e4acc8bc5477e682515a4","name":"费加罗","spec":null,"taste":null,"packing":null},{"id":"b6a02d389e9b4ecf996faadb42b24815","name":"科罗娜","spec":null,"taste":null,"packing":null},{"id":"fb6d1bfc3d0a4c6294955be9328466d8","name":"迪奥","spec":null,"taste":null,"packing":null},{"id":"faad71abfbf94ce4a0bf7fc53aa14768","name":"哈利波波","spec":null,"taste":null,"packing":null},{"id":"00b8ed9b81ff4e7787d5a43395c8af01","name":"爱丁堡","spec":null,"taste":null,"packing":null},{"id":"d09c2d4ba4254d18856abfd8693ed77d","name":"德昂","spec":null,"taste":null,"packing":null},{"id":"2a9da9956b584cbb86ad6f3296b087f1","name":"菲利普","spec":null,"taste":null,"packing":null},{"id":"8c2cee5797a4440d8af5392ecdbff995","name":"艾维斯","spec":null,"taste":null,"packing":null}]}]
     * success : true
     */
    public List<FirstLevelMenuBean> result;


    /**
     * One top-level entry. Exactly one of its two lists was filled per entry in the sample.
     */
    public static class FirstLevelMenuBean implements Serializable {
        /**
         * menuId : 57
         * menuName : 啤酒
         * sequence : 2
         * type : 1
         * categoryList : [{"id":"f137c3000c4e415da13c82ccb58048e4","name":"玻璃瓶装啤酒","brandDtoList":null},{"id":"6aa004020b704f62abdd5a4d4294f200","name":"罐装啤酒","brandDtoList":null},{"id":"901e203730c7437eb052ac3d8830ca26","name":"精酿啤酒","brandDtoList":null},{"id":"4a258e12d5854e3a9c80bd52e97f7a37","name":"干啤酒","brandDtoList":null}]
         * brandDtoList : null
         */

        public String menuId;
        public String menuName;
        /**
         * Kept as text even though the sample sends a number, so sorting by it compares strings:
         * "10" sorts before "2".
         */
        public String sequence;
        public String type; // 1 -酒类，2-品牌
        public List<SecondLevelMenuBean> categoryList;
        /**
         * Brands can hang directly off a top-level entry, skipping the category level, which is
         * why the third-level type is reused here.
         */
        public List<SecondLevelMenuBean.ThirdLevelMenuBean> brandDtoList;


        /**
         * Second level. In the sample its brandDtoList is null, so a category may have no brands
         * below it.
         */
        public static class SecondLevelMenuBean implements Serializable {
            /**
             * id : f137c3000c4e415da13c82ccb58048e4
             * name : 玻璃瓶装啤酒
             * brandDtoList : null
             */

            public String id;
            public String name;
            public List<ThirdLevelMenuBean> brandDtoList;

            /**
             * Leaf level, shared by both paths: a top-level entry's direct brand list and a
             * category's brand list.
             */
            public static class ThirdLevelMenuBean implements Serializable {
                /**
                 * id : a97bf987b38e4acc8bc5477e682515a4
                 * name : 费加罗
                 * spec : null
                 * taste : null
                 * packing : null
                 */

                public String id;
                public String name;
                /**
                 * Declared as Object so any JSON value fits. The sample sends null for all three,
                 * so casting without a check can fail.
                 */
                public Object spec;   //  瓶不用接口大佬，只有规格，无口感 。
                public Object taste;
                public Object packing;
                /**
                 * Not part of the JSON sample, so it starts false and only code sets it.
                 */
                public boolean isSelect;
            }
        }
    }
}
