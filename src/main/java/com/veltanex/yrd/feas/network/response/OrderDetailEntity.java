/*
 * Holds a paged list of products: a total count plus the rows on this page, reusing the product
 * model from ProListEntity.
 */
package com.veltanex.yrd.feas.network.response;

import java.util.List;

public class OrderDetailEntity extends BaseEntity {
    public int total;
    public List<ProListEntity.ResultBean.Product> rows;
}
