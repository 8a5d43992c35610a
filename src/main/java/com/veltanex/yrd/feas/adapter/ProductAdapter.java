/*
 * Binds each product of a list into a row that shows either a package panel or a product panel
 * with price, red-packet amount and quantity controls. The panel is chosen per row, first from the
 * item's isPact flag and then from the adapter-wide ppId given to setPpId. The isOnlyLook flag,
 * fixed at construction, further decides whether the quantity controls appear. Taps on minus, plus
 * and the count go to the OnClickAddCloseListenter with codes 1, 2 and 3. A tap on the row goes to
 * OnToDetailListener, and both listeners must be set before the list can be tapped.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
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

public class ProductAdapter extends BaseQuickAdapter<ProListEntity.ResultBean.Product, BaseViewHolder> {

    /**
     * Read on every bind rather than stored per row. "0" sends every row that is not isPact to the
     * package panel, and rows bound before a change keep their old panel until they are rebound.
     */
    private String                      ppId;
    /**
     * Fixed at construction. "1" hides minus, count and plus for every product row; any other
     * value, including null, lets the quantity count decide.
     */
    private String                      isOnlyLook;
    /**
     * Receives quantity events as (code, position, item, image view): 1 for minus, 2 for plus, 3
     * for a typed count. The click handlers call it without a null check, so it must be set before
     * a product row is tapped.
     */
    private OnClickAddCloseListenter    onClickAddCloseListenter = null;
    private Context                     mContext;

    private OnToDetailListener          listener;

    public ProductAdapter(Context context, String isOnlyLook) {
        super(R.layout.items_product);
        this.mContext = context;
        this.isOnlyLook = isOnlyLook;
    }

    public void setPpId(String ppId) {
        this.ppId = ppId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProListEntity.ResultBean.Product item) {
        // A new holder wraps the row view on every bind, so each child lookup by id is repeated
        // per call instead of being kept.
        ViewHolder viewHolder = new ViewHolder(helper.itemView);
        // isPact is checked before ppId, so a package item gets the package panel even when ppId
        // is not "0".
        if (item.isPact) {
            viewHolder.tcLayout.setVisibility(View.VISIBLE);
            viewHolder.spLayout.setVisibility(View.GONE);
            PicassoUtils.loadImg(item.picture, viewHolder.pic);
            viewHolder.tcTitle.setText(item.name);

            viewHolder.tvRedPocket.setVisibility(View.GONE);
            viewHolder.rlRedPocketBg.setVisibility(View.GONE);

        } else if (TextUtils.equals("0", ppId)) {//套餐
            viewHolder.tcLayout.setVisibility(View.VISIBLE);
            viewHolder.spLayout.setVisibility(View.GONE);
            PicassoUtils.loadImg(item.picture, viewHolder.pic);
            viewHolder.tcTitle.setText(item.name);

            viewHolder.tvRedPocket.setVisibility(View.GONE);
            viewHolder.rlRedPocketBg.setVisibility(View.GONE);
        } else {//纯商品

            viewHolder.tcLayout.setVisibility(View.GONE);
            viewHolder.spLayout.setVisibility(View.VISIBLE);
            viewHolder.spName.setText(item.name);
            // A null or empty spec leaves the label with an empty suffix after "规格:", so the text
            // "null" never appears.
            viewHolder.spSpec.setText("规格:" + (TextUtils.isEmpty(item.spec) ? "" : item.spec));

            // redPackage is compared as a number. Any non-zero amount shows both red-packet views,
            // with the amount joined as-is to "元" and not passed through PriceTool.format.
            if (item.redPackage == 0) {
                viewHolder.tvRedPocket.setVisibility(View.GONE);
                viewHolder.rlRedPocketBg.setVisibility(View.GONE);
            } else {
                viewHolder.tvRedPocket.setVisibility(View.VISIBLE);
                viewHolder.rlRedPocketBg.setVisibility(View.VISIBLE);
                viewHolder.tvRedPocket.setText(item.redPackage + "元");
            }

            // A null or empty price clears the text. Other prices go to PriceTool.scaleFormat,
            // which writes the formatted value into the view itself.
            if (TextUtils.isEmpty(item.price)) {
                viewHolder.spPrice.setText("");
            } else {
                //保留两位小数
                PriceTool.scaleFormat(item.price, viewHolder.spPrice);
            }
            viewHolder.spNum.setText(item.num);
            // Product rows load with the morentu drawable as placeholder; package rows load
            // without one.
            PicassoUtils.loadImg(item.picture, viewHolder.pic, R.drawable.morentu);
            if (TextUtils.equals(isOnlyLook, "1")) {//只看
                viewHolder.spJian.setVisibility(View.GONE);
                viewHolder.spNum.setVisibility(View.GONE);
                viewHolder.spJia.setVisibility(View.GONE);

            } else {
                // With no count yet ("0" or empty), only plus is shown, so the first tap adds. Any
                // other value, such as "2", shows minus, count and plus.
                if (TextUtils.equals("0", item.num) || TextUtils.isEmpty(item.num)) {
                    viewHolder.spJian.setVisibility(View.GONE);
                    viewHolder.spNum.setVisibility(View.GONE);
                    viewHolder.spJia.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.spJian.setVisibility(View.VISIBLE);
                    viewHolder.spNum.setVisibility(View.VISIBLE);
                    viewHolder.spJia.setVisibility(View.VISIBLE);
                }
            }

            // Attached even when only-look mode hides the quantity views; hidden views take no
            // taps, so these handlers cannot fire then.
            viewHolder.spNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑数量
                    UiUtils.etNumSubmit(mContext, item.num);
                    // The callback is handed to UiUtils on each tap, after etNumSubmit, so the
                    // value confirmed there is applied to this row's item.
                    UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                        @Override
                        public void rightClickListener(String num) {
                            // The item is changed in place before notifying, so the listener reads
                            // the new count from item.num. getLayoutPosition is read at tap time,
                            // which gives the row's current position even if rows have moved since
                            // binding.
                            item.num = num;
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

            viewHolder.spJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddCloseListenter.onItemClick(1, helper.getLayoutPosition(), item, viewHolder.pic);
                }
            });

            viewHolder.spJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddCloseListenter.onItemClick(2, helper.getLayoutPosition(), item, viewHolder.pic);
                }
            });
        }

        // Set in every branch, so package and product rows both open the detail.
        // setOnDetailListener must have been called first, because the call has no null check.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onToDetailAction(item, viewHolder.pic, item.picture);
            }
        });
    }

    public void setOnClickAddCloseListenter(OnClickAddCloseListenter onClickAddCloseListenter) {
        this.onClickAddCloseListenter = onClickAddCloseListenter;
    }

    public void setOnDetailListener(OnToDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to a row tap; it receives the tapped item, the row's image
     * view and the image URL.
     */
    public interface OnToDetailListener {
        void onToDetailAction(ProListEntity.ResultBean.Product item, ImageView view, String url);
    }

    /**
     * Holds the child views of one items_product row, looked up by id from the bound row view.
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
        TextView tvRedPocket;
        RelativeLayout rlRedPocketBg;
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
            rlRedPocketBg = (RelativeLayout) view.findViewById(R.id.rl_red_pocket_amount);
            spPrice = (TextView) view.findViewById(R.id.list_item_product_sp_price);
            spJian = (ImageView) view.findViewById(R.id.list_item_product_sp_jian);
            spNum = (TextView) view.findViewById(R.id.list_item_product_sp_num);
            spJia = (ImageView) view.findViewById(R.id.list_item_product_sp_jia);
        }
    }
}
