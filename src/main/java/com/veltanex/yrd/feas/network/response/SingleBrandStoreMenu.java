/*
 * Holds one store menu entry: id, name, a numeric sequence, a type and a selected flag.
 */
package com.veltanex.yrd.feas.network.response;

public class SingleBrandStoreMenu {

    /**
     * menuId : 5
     * menuName : 白酒品牌
     * sequence : 80
     * type : 0
     */

    public String menuId;
    public String menuName;
    public int sequence;
    public String type;
    /**
     * Starts false and has no matching key in the sample, so only code changes it.
     */
    public boolean selected = false;
}
