/*
 * Holds a reply whose result is directly a list of SingleBrandStoreMenu entries.
 */
package com.veltanex.yrd.feas.network.response;

import java.util.List;

public class SingleBrandStoreMenuRespEntity extends BaseEntity {

    public List<SingleBrandStoreMenu> result;
}
