/*
 * Binds the goods of an order into rows that always show the product panel: name, spec, unit
 * price, total price, quantity and an optional red-packet amount. The package panel is hidden for
 * every row.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.OrderListEntity;
import com.veltanex.yrd.feas.tools.PicassoUtils;
import com.veltanex.yrd.feas.tools.PriceTool;

public class ProductDetailListAdapter extends BaseQuickAdapter<OrderListEntity.ResultBean.DataBean.GoodsBean, BaseViewHolder> {

    public ProductDetailListAdapter(Context context) {
        super(R.layout.items_product_detail);
        // mContext here is the field inherited from BaseQuickAdapter, since this class declares
        // none.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListEntity.ResultBean.DataBean.GoodsBean item) {
        ViewHolder viewHolder = new ViewHolder(helper.itemView);
        viewHolder.tcLayout.setVisibility(View.GONE);
        viewHolder.spLayout.setVisibility(View.VISIBLE);
        viewHolder.spName.setText(item.goodsName);
        viewHolder.spSpec.setText(item.spec);
        // Empty prices clear the view; others are formatted by PriceTool.scaleFormat, which sets
        // the text itself.
        if (TextUtils.isEmpty(item.price)) {
            viewHolder.spPrice.setText("");
        } else {
            //保留两位小数
            PriceTool.scaleFormat(item.price, viewHolder.spPrice);
        }
        if (TextUtils.isEmpty(item.totalPrice)) {
            viewHolder.spPriceTotal.setText("");
        } else {
            //保留两位小数
            PriceTool.scaleFormat(item.totalPrice, viewHolder.spPriceTotal);
        }
        // A quantity of "3" shows as " x 3"; a null quantity shows as " x null".
        viewHolder.spNum.setText(String.format(" x %s", item.num));
        PicassoUtils.loadImg(item.picture, viewHolder.pic);

        //显示红包信息
        if (TextUtils.isEmpty(item.redPackage) || Double.parseDouble(item.redPackage) == 0) {
            // Reached when redPackage is empty or parses to zero, e.g. "0.00". isEmpty runs first,
            // so parseDouble never sees an empty string. A non-numeric string makes parseDouble
            // throw NumberFormatException.
            viewHolder.spRedPack.setVisibility(View.GONE);
        } else {
            viewHolder.spRedPack.setVisibility(View.VISIBLE);
            viewHolder.spRedPack.setText("红包：" + PriceTool.format(item.redPackage) + "元");
        }

    }
}
