/*
 * Binds collected store entries to list rows. The constructor keeps the list and the host
 * activity. createViewHolder looks up a row's views once, and bindView fills them for a position
 * from the stored list. Each bound row sends a tap on its collection label to the registered
 * CollectionListener as a removal. A tap on the distance label opens navigation to the store's
 * coordinates, or shows a notice when the map app is missing. The class is generic, but bindView
 * casts every element to CusListEntity.ResultBean.DataBean.ListBean, so T has to be that type.
 */
package com.veltanex.yrd.feas.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.CusListEntity;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.veltanex.yrd.feas.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CustListCollectedAdapter<T> extends BaseCommonAdapter<T> {

    private Activity mContext;
    /**
     * The same list handed to the superclass; bindView indexes this reference directly by
     * position.
     */
    private List<T> result;
    /**
     * Package-private and assigned only through setOnCollectionListener. The collection click
     * handler calls it without a check, so it has to be set before any row's collection label is
     * tapped.
     */
    CollectionListener listener;
    private DisplayImageOptions imageOptions;

    public CustListCollectedAdapter(Activity context, int layoutId, List<T> data) {
        super(context, layoutId, data);
        this.result = data;
        this.mContext = context;
        // Shows the same placeholder while loading, for an empty URI and on failure. RGB_565 uses
        // two bytes per pixel instead of four with ARGB_8888, and results are cached both in
        // memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_picture)
                .showImageForEmptyUri(R.drawable.default_picture)
                .showImageOnFail(R.drawable.default_picture)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                .cacheInMemory(true).build();
    }

    /**
     * Host callbacks for collection actions; bindView only ever fires onCollectionDelListener,
     * since every row here is already collected.
     */
    public interface CollectionListener {
        void onCollectionListener(CusListEntity.ResultBean.DataBean.ListBean entity);

        void onCollectionDelListener(CusListEntity.ResultBean.DataBean.ListBean entity);
    }

    public void setOnCollectionListener(CollectionListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        public CircleImageView ivImg;
        public TextView tvStoreName;
        public TextView tvStoreAddress;
        public TextView tvDoTask;
        public TextView tvCollection;
        public TextView tvDistance;
        public ImageView imgCart;
        public TextView tvStoreType;
        public TextView tvMoneyCanEarn;
    }


    @Override
    protected Object createViewHolder(View convertView, Object holder) {
        // Runs the findViewById lookups once per row, so bindView only has to set values on the
        // cached views.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivImg = (CircleImageView) convertView.findViewById(R.id.cus_store_img);
        viewHolder.tvStoreName = (TextView) convertView.findViewById(R.id.cus_store_name);
        viewHolder.tvStoreAddress = (TextView) convertView.findViewById(R.id.cus_store_address);
        viewHolder.imgCart = (ImageView) convertView.findViewById(R.id.img_cart);
        viewHolder.tvCollection = (TextView) convertView.findViewById(R.id.tv_collection);
        viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
        viewHolder.tvStoreType = (TextView) convertView.findViewById(R.id.tv_img_front);
        viewHolder.tvMoneyCanEarn = (TextView) convertView.findViewById(R.id.tv_money_can_earn);


        return viewHolder;
    }

    @Override
    protected void bindView(Object viewholder, int position, View convertView) {
        ViewHolder holder = (ViewHolder) viewholder;
        // Unchecked cast of the list element; any element of another type throws
        // ClassCastException here.
        final CusListEntity.ResultBean.DataBean.ListBean entity = (CusListEntity.ResultBean.DataBean.ListBean) result.get(position);
        holder.tvStoreAddress.setText(entity.adress);
        holder.tvStoreName.setText(entity.storeName);
        // A fresh listener is attached on every bind and captures the final entity. That way a
        // recycled row reports the entity at its current position, not the one it showed before.
        holder.tvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCollectionDelListener(entity);
            }
        });

        // The amount is prefixed with a fixed currency sign and is not formatted, so a
        // projectedIncome of 12.5 shows as the sign followed by "12.5".
        holder.tvMoneyCanEarn.setText("\uffe5" + entity.projectedIncome);

        // Visibility and a fixed label are reset on every bind, so this view always works as the
        // navigation button, whatever state a recycled row had.
        holder.tvDistance.setVisibility(View.VISIBLE);
        holder.tvDistance.setText("导航");

        // hasTask is compared as the string "1". TextUtils.equals returns false for null without
        // throwing, so a null or any other value takes the else branch with the single-line type
        // label.
        if (TextUtils.equals("1", entity.hasTask)) {
            holder.ivImg.setImageResource(R.color.color_xia_dan_chen_lie);
            holder.ivImg.setBorderColor(Color.parseColor("#FFE3CA"));
            holder.tvStoreType.setText("下单\n陈列");
        } else {
            holder.ivImg.setImageResource(R.color.color_xia_dan);
            holder.ivImg.setBorderColor(Color.parseColor("#FFDBDB"));
            holder.tvStoreType.setText("下单");
        }

        // The label is always drawn in the collected style and is reset on each bind, so a
        // recycled row never keeps another look.
        holder.tvCollection.setBackgroundResource(R.drawable.shape_rounded_squre_line_20dp_gray);
        holder.tvCollection.setTextColor(Color.parseColor("#999999"));
        holder.tvCollection.setText("已收藏");

        if (entity.isCartIcon) {
            holder.imgCart.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout doesn't shift
            // between items with and without the cart icon.
            holder.imgCart.setVisibility(View.INVISIBLE);
        }

        holder.tvDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks through UiUtils whether the app with this package name is installed. If
                // so, the coordinates are passed as strings from String.valueOf; otherwise a
                // crouton asks the user to install it.
                if (UiUtils.isInstallByread("com.baidu.BaiduMap")) {//传入指定应用包名
                    UiUtils.invokingBD(mContext, String.valueOf(entity.lat), String.valueOf(entity.lng));
                } else {//未安装
                    UiUtils.showCrouton(mContext, "请安装百度地图App");
                }
            }
        });
    }

}
