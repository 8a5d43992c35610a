package com.veltanex.yrd.feas.listener;

import android.widget.ImageView;

import com.veltanex.yrd.feas.network.response.ProListEntity;

/**
 * 商品列表加减等点击
 */
public interface OnClickAddCloseListenter {
    /**
     * @param type 1 减一，2 加一，3 输入数量，4 点击整行
     * @param imageView 商品图片（加入购物车动画用）
     */
    void onItemClick(int type, int position, ProListEntity.ResultBean.Product product, ImageView imageView);
}
