/*
 * Shows an order confirmation's gift goods as list rows through BaseQuickAdapter, which calls
 * convert once for each bound item. convert wraps the row's view in a local ViewHolder to reach
 * the image, title and quantity views, then fills them from the item. The constructor hands the
 * list to the superclass and also keeps it in a field.
 */
package com.veltanex.yrd.feas.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.PlatOrderConfirmRespEntity;
import com.veltanex.yrd.feas.tools.PicassoUtils;

import java.util.List;

public class FreeProdListAdapter extends BaseQuickAdapter<PlatOrderConfirmRespEntity.ResultBean.DataBean.ActivityGiftGoodsListBean, BaseViewHolder> {
    private Activity activity;
    private List<PlatOrderConfirmRespEntity.ResultBean.DataBean.ActivityGiftGoodsListBean> data;
    public FreeProdListAdapter(Activity activity,List<PlatOrderConfirmRespEntity.ResultBean.DataBean.ActivityGiftGoodsListBean> data) {
        super(R.layout.item_free_prod_list, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlatOrderConfirmRespEntity.ResultBean.DataBean.ActivityGiftGoodsListBean item) {
        // A new ViewHolder is built on every call, so its three findViewById lookups repeat on
        // each bind instead of being cached on the row.
        ViewHolder holder = new ViewHolder(helper.itemView);
        // The goods image is loaded into the row through PicassoUtils by its URL field.
        PicassoUtils.loadImg(item.goodsImg,holder.imageView );
        holder.name.setText(item.goodsTitle);
        // The quantity label joins "x", the count and the unit with no separator; giftNum 3 with
        // giftUnit "box" gives "x3box".
        holder.price.setText("x" + item.giftNum + item.giftUnit);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView name;
        TextView price;


        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.list_item_fill_order_icon);
            name = (TextView) view.findViewById(R.id.list_item_fill_order_name);
            price = (TextView) view.findViewById(R.id.list_item_fill_order_price);
        }
    }
}
