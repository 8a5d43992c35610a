/*
 * Binds selected products to cart rows in a RecyclerView. Each row shows picture, name, spec, an
 * optional red-package amount, a stock warning, a formatted price and a quantity stepper. Taps on
 * the count, minus and plus icons change no data here. Instead they pass the row position and
 * product to the CallBack installed with setCallBack. A change therefore shows only after the
 * caller updates the product and notifies the adapter.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.ProListEntity;
import com.veltanex.yrd.feas.tools.PicassoUtils;
import com.veltanex.yrd.feas.tools.PriceTool;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to Product in onBindViewHolder, so it must hold only that
     * type.
     */
    private List list ;
    private Context mContext;

    public CartAdapter(Context mContext, List list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Stays null until setCallBack is called, and every click listener calls through it.
     */
    private CallBack mCallBack ;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_selected_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("onBindViewHolder","111111");
        ViewHolder hold = (ViewHolder) holder ;
        // Declared final so the click listeners below can capture the row's product.
        final ProListEntity.ResultBean.Product product = (ProListEntity.ResultBean.Product) list.get(position);
        PicassoUtils.loadImg(product.picture,hold.ivGoodPic);
        hold.proName.setText(product.name);
        hold.tvSpec.setText("规格："+product.spec);
        //红包显示判断
        if (product.redPackage == 0.0){
            hold.tvRedPocket.setVisibility(View.GONE);
            hold.rlRedPocket.setVisibility(View.GONE);
        }else {
            hold.rlRedPocket.setVisibility(View.VISIBLE);
            hold.tvRedPocket.setVisibility(View.VISIBLE);
            hold.tvRedPocket.setText(product.redPackage+"元");
        }
        //库存显示判断
        if (TextUtils.equals("1",product.isInventory)){
            hold.tvStockError.setVisibility(View.VISIBLE);
            hold.tvStockError.setText("库存不足，当前库存为"+product.inventory);
        }else {
            hold.tvStockError.setVisibility(View.GONE);
        }
       //价格显示判断
        if (TextUtils.isEmpty(product.price)) {
            hold.proPrice.setVisibility(View.GONE);
        } else {
            hold.proPrice.setVisibility(View.VISIBLE);
            PriceTool.scaleFormat(product.price,hold.proPrice);//价格格式化
        }
        hold.proNum.setText(product.num);
        // The empty check runs first, so parseInt never sees an empty string. For example, "0"
        // hides the minus icon and count, "3" shows both, and plus stays visible either way.
        if (TextUtils.isEmpty(product.num) || Integer.parseInt(product.num) <= 0) {
            hold.proJian.setVisibility(View.GONE);
            hold.proNum.setVisibility(View.GONE);
            hold.proJia.setVisibility(View.VISIBLE);
        } else {
            hold.proJian.setVisibility(View.VISIBLE);
            hold.proNum.setVisibility(View.VISIBLE);
            hold.proJia.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind, so a recycled holder reports its current position
        // and product.
        hold.proNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.etNum(position,product);
            }
        });

        hold.proJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.jian(position,product);
            }
        });

        hold.proJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.jia(position,product);
            }
        });


    }


    @Override
    public int getItemCount() {

        // A null or empty list gives zero rows.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        ImageView ivGoodPic,proJian,proJia;
        TextView tvSpec,tvRedPocket,tvStockError,proName,proPrice,proNum;
        RelativeLayout rlRedPocket;

        public ViewHolder(View view) {
            super(view);
            ivGoodPic = (ImageView) view.findViewById(R.id.list_item_product_img);
            tvSpec = (TextView) view.findViewById(R.id.list_item_product_sp_spec);
            tvRedPocket = (TextView) view.findViewById(R.id.tv_red_pocket);
            tvStockError = (TextView) view.findViewById(R.id.tv_stock_error);
            proName = (TextView) view.findViewById(R.id.list_item_selected_product_name);
            proPrice = (TextView) view.findViewById(R.id.list_item_selected_product_price);
            proJian = (ImageView) view.findViewById(R.id.list_item_selected_product_jian);
            proNum = (TextView) view.findViewById(R.id.list_item_selected_product_num);
            proJia = (ImageView) view.findViewById(R.id.list_item_selected_product_jia);
            rlRedPocket = (RelativeLayout) view.findViewById(R.id.rl_red_pocket_amount);

        }


    }

    /**
     * Receives the count, minus and plus taps wired in onBindViewHolder, with the row's position
     * and product.
     */
    public  interface CallBack {
        void etNum(int position, ProListEntity.ResultBean.Product product);

        void jian(int position, ProListEntity.ResultBean.Product product);

        void jia(int position, ProListEntity.ResultBean.Product product);

    }

}
