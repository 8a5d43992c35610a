/*
 * Binds search-result products into rows that show either a package panel or a product panel,
 * chosen by the adapter-wide ppId. The showButton flag, fixed at construction, decides the product
 * row's quantity controls. When set, the row has live minus and plus buttons and a tappable count.
 * When not set, it has only a read-only count prefixed with "x" and cut to four characters. Taps
 * on minus, plus, count and the whole row reach the optional OnClickAddCloseListenter with codes
 * 1, 2, 3 and 4, and each call is skipped while no listener is set.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class ProductSearchAdapter extends BaseQuickAdapter<ProListEntity.ResultBean.Product, BaseViewHolder> {

    /**
     * Read at bind time. "0" makes every row a package row with no click handlers, and a change
     * shows only on rows bound afterwards.
     */
    private String                      ppId;
    private OnClickAddCloseListenter    onClickAddCloseListenter = null;
    private Context                     mContext;
    /**
     * Fixed per adapter. False turns the count into a read-only label and hides both minus and
     * plus.
     */
    private boolean                     showButton = false;

    public ProductSearchAdapter(Context context, boolean showButton) {
        super(R.layout.items_product_search);
        this.mContext = context;
        this.showButton = showButton;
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
        // ppId is the only test here; the item's isPact flag is not read.
        if (TextUtils.equals("0", ppId)) {
            //套餐
            viewHolder.tcLayout.setVisibility(View.VISIBLE);
            viewHolder.spLayout.setVisibility(View.GONE);
            viewHolder.tcTitle.setText(item.name);
            viewHolder.tvRedPocket.setVisibility(View.GONE);
            viewHolder.rlRedPocketBg.setVisibility(View.GONE);
        } else {
            //商品
            viewHolder.tcLayout.setVisibility(View.GONE);
            viewHolder.spLayout.setVisibility(View.VISIBLE);
            viewHolder.spName.setText(item.name);
            viewHolder.spSpec.setText(item.spec);

            // Non-zero amounts show both red-packet views, with the text taken from
            // PriceTool.format plus "元".
            if (item.redPackage == 0) {
                viewHolder.tvRedPocket.setVisibility(View.GONE);
                viewHolder.rlRedPocketBg.setVisibility(View.GONE);
            } else {
                viewHolder.rlRedPocketBg.setVisibility(View.VISIBLE);
                viewHolder.tvRedPocket.setVisibility(View.VISIBLE);
                viewHolder.tvRedPocket.setText(PriceTool.format(item.redPackage)+"元");
            }

            if (TextUtils.isEmpty(item.price)) {
                viewHolder.spPrice.setText("");
            } else {
                //保留两位小数
                PriceTool.scaleFormat(item.price, viewHolder.spPrice);
            }
            // A missing or "0" count hides minus and the count. Plus is not touched here and keeps
            // its layout visibility.
            if (TextUtils.equals("0", item.num) || TextUtils.isEmpty(item.num)) {
                viewHolder.spJian.setVisibility(View.GONE);
                viewHolder.spNum.setVisibility(View.GONE);
            } else {
                viewHolder.spJian.setVisibility(View.VISIBLE);
                viewHolder.spNum.setVisibility(View.VISIBLE);
            }
            // Runs after the count check, so in read-only mode minus is hidden whatever the count,
            // while the count's own visibility still follows that check.
            if (!showButton) {
                //不需要加减按钮时
                viewHolder.spJia.setVisibility(View.GONE);
                viewHolder.spJian.setVisibility(View.GONE);
                // The length filter is set before setText because TextView applies input filters
                // to text set in code as well. For example, num "12" shows "x12", while num
                // "12345" is cut to "x123".
                viewHolder.spNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                viewHolder.spNum.setText(String.format("x%s", item.num));
                viewHolder.spNum.setClickable(false);
            } else {
                // With buttons, the count shows the bare number, e.g. "2", with no "x" prefix.
                viewHolder.spNum.setText(item.num);
            }

            // Attached in both modes; in read-only mode the clickable flag is cleared again just
            // below.
            viewHolder.spNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑数量
                    UiUtils.etNumSubmit(mContext, item.num);
                    // Registered on UiUtils on each tap, after etNumSubmit, so the value confirmed
                    // there is written to this row's item.
                    UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                        @Override
                        public void rightClickListener(String num) {
                            // item.num is updated before the listener runs, so code 3 carries the
                            // new count. The position is read at tap time, not at bind time.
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

            // setOnClickListener makes spNum clickable again, so restore the disabled state.
            if (!showButton)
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
            // The whole row reports code 4, so a tap outside the buttons reaches the same listener
            // with its own code.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickAddCloseListenter != null)
                        onClickAddCloseListenter.onItemClick(4, helper.getLayoutPosition(), item, viewHolder.pic);
                }
            });
        }
        // Loaded without a placeholder, and for package and product rows alike, after the panel is
        // filled.
        PicassoUtils.loadImg(item.picture, viewHolder.pic);
    }

    /**
     * Holds the child views of one items_product_search row, looked up by id each time a row is
     * bound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView    pic;
        LinearLayout tcLayout;
        TextView     tcTitle;
        TextView     tcContent;
        LinearLayout spLayout;
        TextView     spName;
        TextView     spSpec;
        TextView tvRedPocket;
        TextView     spPrice;
        RelativeLayout rlRedPocketBg;
        ImageView    spJian;
        TextView     spNum;
        ImageView    spJia;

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
            rlRedPocketBg = (RelativeLayout) view.findViewById(R.id.rl_red_pocket_amount);
            spJian = (ImageView) view.findViewById(R.id.list_item_product_sp_jian);
            spNum = (TextView) view.findViewById(R.id.list_item_product_sp_num);
            spJia = (ImageView) view.findViewById(R.id.list_item_product_sp_jia);
        }
    }
}
