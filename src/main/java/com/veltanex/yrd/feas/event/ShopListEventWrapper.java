/*
 * Wraps a list of shop entries from the customer-list response so it travels as one event; the
 * constructor stores the list reference as given.
 */
package com.veltanex.yrd.feas.event;

import com.veltanex.yrd.feas.network.response.CusListEntity;

import java.util.List;

public class ShopListEventWrapper {

    public ShopListEventWrapper(List<CusListEntity.ResultBean.DataBean.ListBean> shopList) {
        this.shopList = shopList;
    }

    public List<CusListEntity.ResultBean.DataBean.ListBean> shopList;
}
