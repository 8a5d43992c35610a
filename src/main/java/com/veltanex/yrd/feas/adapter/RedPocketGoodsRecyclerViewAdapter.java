/*
 * Shows goods from the top-list response as cards with a picture and a red-packet amount, and
 * forwards taps on a card to a listener supplied from outside. convert loads the picture through
 * PicassoUtils, prefixes the amount formatted by PriceTool with ¥, and attaches a click handler to
 * the card. The nested view holder looks up its three views once, when it is built, so convert
 * only fills them. setOnItemClickListener must be called before the first tap, because the handler
 * calls the listener directly.
 */
package com.veltanex.yrd.feas.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.TopListGoodsRespEntity;
import com.veltanex.yrd.feas.tools.PicassoUtils;
import com.veltanex.yrd.feas.tools.PriceTool;

import java.util.List;

public class RedPocketGoodsRecyclerViewAdapter extends BaseQuickAdapter<TopListGoodsRespEntity.ResultBean.DataBean, RedPocketGoodsRecyclerViewAdapter.RedPocketGoodsViewHolder> {

    private OnAdapterItemClickListener listener;

    public RedPocketGoodsRecyclerViewAdapter(int layoutResId, List<TopListGoodsRespEntity.ResultBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final RedPocketGoodsViewHolder helper, final TopListGoodsRespEntity.ResultBean.DataBean item) {
        PicassoUtils.loadImg(item.picture, helper.ivGoodPic, R.drawable.moren);
        helper.tvRedPocketAmount.setText("¥" + PriceTool.format(item.redPackage));
        // A new handler is set on every bind and replaces the one from the view's previous item,
        // so a recycled card reports the item it currently shows.
        helper.cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the item's id together with the on-screen image view and the picture
                // URL it was loaded from.
                listener.onItemClick(item.id, helper.ivGoodPic, item.picture);
            }
        });
    }

    public void setOnItemClickListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnAdapterItemClickListener {
        void onItemClick(String id, ImageView imageView, String image);
    }

    class RedPocketGoodsViewHolder extends BaseViewHolder {
        public ImageView ivGoodPic;
        public TextView tvRedPocketAmount;
        public CardView cardContainer;

        public RedPocketGoodsViewHolder(View itemView) {
            super(itemView);
            ivGoodPic = (ImageView) itemView.findViewById(R.id.iv_red_pocket_good_pic);
            tvRedPocketAmount = (TextView) itemView.findViewById(R.id.tv_red_pocket_amount);
            cardContainer = (CardView) itemView.findViewById(R.id.card_container);
        }
    }

}
