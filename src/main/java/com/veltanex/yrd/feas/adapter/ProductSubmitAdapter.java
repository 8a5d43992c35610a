/*
 * Binds the products of an order being submitted into rows showing either a package panel or a
 * product panel, chosen by the adapter-wide ppId. In product rows the quantity is display-only.
 * Minus and plus are hidden on every bind, and the count shows as "x" plus the number, cut to four
 * characters and left unclickable. A tap on the row reaches the optional OnClickAddCloseListenter
 * with code 4, and no call is made while none is set.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.listener.OnClickAddCloseListenter;
import com.veltanex.yrd.feas.network.response.ProListEntity;
import com.veltanex.yrd.feas.tools.PicassoUtils;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;

public class ProductSubmitAdapter extends BaseQuickAdapter<ProListEntity.ResultBean.Product, BaseViewHolder> {

    /**
     * Read at bind time. "0" makes every row a package row, without click handlers or a red-packet
     * amount.
     */
    private String                      ppId;
    private OnClickAddCloseListenter    onClickAddCloseListenter = null;
    private Context                     mContext;

    public ProductSubmitAdapter(Context context) {
        super(R.layout.items_product_sub);
        this.mContext = context;
    }

    public void setOnClickAddCloseListenter(OnClickAddCloseListenter onClickAddCloseListenter) {
        this.onClickAddCloseListenter = onClickAddCloseListenter;
    }

    public void setPpId(String ppId) {
        this.ppId = ppId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProListEntity.ResultBean.Product item) {
        ViewHolder viewHolder = new ViewHolder(helper.itemView);
        if (TextUtils.equals("0", ppId)) {
            //套餐
            viewHolder.tcLayout.setVisibility(View.VISIBLE);
            viewHolder.spLayout.setVisibility(View.GONE);
            viewHolder.tcTitle.setText(item.name);

            // Only the amount text is hidden; this layout's holder has no separate red-packet
            // background view.
            viewHolder.tvRedPocket.setVisibility(View.GONE);
        } else {
            //商品
            viewHolder.tcLayout.setVisibility(View.GONE);
            viewHolder.spLayout.setVisibility(View.VISIBLE);
            viewHolder.spName.setText(item.name);
            viewHolder.spSpec.setText(item.spec);

            // A non-zero amount is shown as the PriceTool.format output followed by "元".
            if (item.redPackage == 0) {
                viewHolder.tvRedPocket.setVisibility(View.GONE);
            } else {
                viewHolder.tvRedPocket.setVisibility(View.VISIBLE);
                viewHolder.tvRedPocket.setText(PriceTool.format(item.redPackage)+"元");
            }

            // An empty price clears the view; other values go through PriceTool.scaleFormat, which
            // sets the view's text.
            if (TextUtils.isEmpty(item.price)) {
                viewHolder.spPrice.setText("");
            } else {
                //保留两位小数
                PriceTool.scaleFormat(item.price, viewHolder.spPrice);
            }
            // In effect this decides only the count's visibility, because minus is hidden
            // unconditionally right after.
            if (TextUtils.equals("0", item.num) || TextUtils.isEmpty(item.num)) {
                viewHolder.spJian.setVisibility(View.GONE);
                viewHolder.spNum.setVisibility(View.GONE);
            } else {
                viewHolder.spJian.setVisibility(View.VISIBLE);
                viewHolder.spNum.setVisibility(View.VISIBLE);
            }
            // Both quantity buttons are hidden for every product row, whatever the count.
            viewHolder.spJia.setVisibility(View.GONE);
            viewHolder.spJian.setVisibility(View.GONE);

            // The filter is installed before setText so the shown text is cut too. For example,
            // num "5" shows "x5", while num "10000" shows "x100".
            viewHolder.spNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            viewHolder.spNum.setText(String.format("x%s", item.num));

            // Would open the count editor and report code 3, but the clickable flag is cleared
            // right after this call.
            viewHolder.spNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑数量
                    UiUtils.etNumSubmit(mContext, item.num);
                    UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                        @Override
                        public void rightClickListener(String num) {
                            // The item is updated before the listener runs, so code 3 carries the
                            // new count.
                            item.num = num;
                            if (onClickAddCloseListenter != null)
                                onClickAddCloseListenter.onItemClick(3, helper.getLayoutPosition(), item, viewHolder.pic);
                        }

                        @Override
                        public void leftClickListener() {

                        }

                        @Override
                        public void rightClickListener() {

                        }

                    });
                }
            });
            // After the listener, which would make the count clickable again: it is read-only here.
            viewHolder.spNum.setClickable(false);

            viewHolder.spJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickAddCloseListenter != null)
                        onClickAddCloseListenter.onItemClick(1, helper.getLayoutPosition(), item, viewHolder.pic);
                }
            });

            viewHolder.spJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickAddCloseListenter != null)
                        onClickAddCloseListenter.onItemClick(2, helper.getLayoutPosition(), item, viewHolder.pic);
                }
            });
            // A row tap reports code 4, with the row's position read at tap time.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickAddCloseListenter != null)
                        onClickAddCloseListenter.onItemClick(4, helper.getLayoutPosition(), item, viewHolder.pic);
                }
            });
        }
        // Loaded after either panel is filled, with no placeholder.
        PicassoUtils.loadImg(item.picture, viewHolder.pic);
    }

    /**
     * Holds the child views of one items_product_sub row. Unlike the search holder, it has no
     * red-packet background view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout           layout;
        ImageView              pic;
        LinearLayout           tcLayout;
        TextView               tcTitle;
        TextView               tcContent;
        LinearLayout           spLayout;
        TextView               spName;
        TextView               spSpec;
        TextView               tvRedPocket;
        TextView               spPrice;
        ImageView              spJian;
        TextView               spNum;
        ImageView              spJia;

        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.list_item_product_layout);
            pic = (ImageView) view.findViewById(R.id.list_item_product_img);
            tcLayout = (LinearLayout) view.findViewById(R.id.list_item_product_tc);
            tcTitle = (TextView) view.findViewById(R.id.list_item_product_tc_title);
            tcContent = (TextView) view.findViewById(R.id.list_item_product_tc_content);

            spLayout = (LinearLayout) view.findViewById(R.id.list_item_product_sp);
            spName = (TextView) view.findViewById(R.id.list_item_product_sp_name);
            spSpec = (TextView) view.findViewById(R.id.list_item_product_sp_spec);
            tvRedPocket = (TextView) view.findViewById(R.id.tv_red_pocket);
            spPrice = (TextView) view.findViewById(R.id.list_item_product_sp_price);
            spJian = (ImageView) view.findViewById(R.id.list_item_product_sp_jian);
            spNum = (TextView) view.findViewById(R.id.list_item_product_sp_num);
            spJia = (ImageView) view.findViewById(R.id.list_item_product_sp_jia);
        }
    }
}
