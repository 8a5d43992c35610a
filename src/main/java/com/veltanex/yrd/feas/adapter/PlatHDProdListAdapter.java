/*
 * Lists the goods of a platform activity's detail through BaseQuickAdapter, whose convert is
 * called for each bound item. convert wraps the row in a local ViewHolder, loads the goods image
 * through PicassoUtils, and fills the title, the spec and an optional red-packet label. Only the
 * list is passed to the superclass.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.PlatHdDetailRespEntity;
import com.veltanex.yrd.feas.tools.PicassoUtils;

import java.util.List;

public class PlatHDProdListAdapter extends BaseQuickAdapter<PlatHdDetailRespEntity.ResultBean.DataBean.ActivityGoodsBean, BaseViewHolder> {

    public PlatHDProdListAdapter(Context context, List<PlatHdDetailRespEntity.ResultBean.DataBean.ActivityGoodsBean> list) {
        super(R.layout.plat_hd_prod_list_item_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlatHdDetailRespEntity.ResultBean.DataBean.ActivityGoodsBean item) {
        // A new ViewHolder on every bind, so the four view lookups repeat each time.
        ViewHolder holder = new ViewHolder(helper.itemView);
        PicassoUtils.loadImg(item.goodsImg, holder.imageView);
        holder.name.setText(item.goodsTitle);
        // TextUtils.isEmpty treats both null and "" as empty and hides the label with GONE, so the
        // row closes the gap. A redPackage of "5" shows "红包5元". Both branches set visibility, so a
        // recycled row never keeps the previous item's label.
        if (TextUtils.isEmpty(item.redPackage)) {
            holder.redPocket.setVisibility(View.GONE);
        } else {
            holder.redPocket.setVisibility(View.VISIBLE);
            holder.redPocket.setText("红包" + item.redPackage + "元");
        }
        // The spec text is set on every bind as given, with no fallback for an empty value.
        holder.spec.setText(item.spec);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView name;
        TextView redPocket;
        TextView spec;


        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.list_item_product_detail_img);
            name = view.findViewById(R.id.list_item_product_detail_tv);
            redPocket = view.findViewById(R.id.list_item_product_detail_red_tv);
            spec = view.findViewById(R.id.list_item_product_detail_spec_tv);
        }
    }
}
