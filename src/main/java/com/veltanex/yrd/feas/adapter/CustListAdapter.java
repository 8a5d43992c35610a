/*
 * Binds rows of a customer store list on BaseCommonAdapter: name, address, a round badge labelled
 * by hasTask, projected income, distance, a collect toggle and a cart icon. The collect button
 * calls the add or remove method of CollectionListener, depending on whether collectId is empty. A
 * tap on the distance opens Baidu Maps at the store's coordinates when that app is installed;
 * otherwise a notice is shown. The listener comes from setOnCollectionListener.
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
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.veltanex.yrd.feas.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/** 客户列表 */
public class CustListAdapter<T> extends BaseCommonAdapter<T>
{

	/**
	 * Separate reference to the list given to the base class; bindView reads this one, and
	 * updateAndRefresh does not replace it.
	 */
	private List<T> result;
	/**
	 * Null until setOnCollectionListener is called, and the collect button calls through it.
	 */
	CollectionListener listener;
	/**
	 * Kept as an Activity because the map launch and the notice receive it.
	 */
	private Activity mContext;
	private DisplayImageOptions imageOptions;

	public CustListAdapter(Activity context, int layoutId, List<T> result)
	{
		super(context, layoutId, result);
		this.result = result;
		mContext = context;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_picture)
				.showImageForEmptyUri(R.drawable.default_picture).showImageOnFail(R.drawable.default_picture)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.cacheInMemory(true).build();
	}

	@Override
	protected Object createViewHolder(View convertView, Object object)
	{
		ViewHolder holder = new ViewHolder();
		holder.ivImg = (CircleImageView) convertView.findViewById(R.id.cus_store_img);
		holder.tvStoreName = (TextView) convertView.findViewById(R.id.cus_store_name);
		holder.tvStoreAddress = (TextView) convertView.findViewById(R.id.cus_store_address);
		holder.imgCart = (ImageView) convertView.findViewById(R.id.img_cart);
		holder.tvCollection = (TextView) convertView.findViewById(R.id.tv_collection);
		holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
		holder.tvStoreType = (TextView) convertView.findViewById(R.id.tv_img_front);

		holder.tvMoneyCanEarn = (TextView) convertView.findViewById(R.id.tv_money_can_earn);
		return holder;
	}

	public void setOnCollectionListener(CollectionListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void bindView(Object holder, int position, View convertView)
	{
		final ViewHolder vHolder = (ViewHolder) holder;
		// The cast means list elements must be ListBean whatever T is.
		final CusListEntity.ResultBean.DataBean.ListBean entity = (CusListEntity.ResultBean.DataBean.ListBean) result.get(position);

		vHolder.tvStoreAddress.setText(entity.adress);
		vHolder.tvStoreName.setText(entity.storeName);

		vHolder.tvCollection.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// collectId is read when tapped, not at bind time, so changing it on the entity
				// switches which method the same button calls.
				if (TextUtils.isEmpty(entity.collectId))
				{
					// 添加收藏
					listener.onCollectionListener(entity);
				}
				else
				{
					// 删除收藏
					listener.onCollectionDelListener(entity);
				}
			}
		});
		// Only "1" selects the two-line label and lighter border; null or any other value gives
		// the plain order style.
		if (TextUtils.equals("1",entity.hasTask)){
			vHolder.ivImg.setImageResource(R.color.color_xia_dan_chen_lie);
			vHolder.ivImg.setBorderColor(Color.parseColor("#FFE3CA"));
			vHolder.tvStoreType.setText("下单\n陈列");
		}else {
			vHolder.ivImg.setImageResource(R.color.color_xia_dan);
			vHolder.ivImg.setBorderColor(Color.parseColor("#FFDBDB"));
			vHolder.tvStoreType.setText("下单");
		}
		vHolder.tvMoneyCanEarn.setText("￥"+entity.projectedIncome);
		//距离为空显示为不可见
		if (TextUtils.isEmpty(entity.distance)){
			vHolder.tvDistance.setVisibility(View.INVISIBLE);
		}else {
			vHolder.tvDistance.setVisibility(View.VISIBLE);
			// Shows the PriceTool result for the distance with a "km" suffix.
			vHolder.tvDistance.setText(PriceTool.formatDistance(entity.distance)+"km");

		}
		//未收藏显示收藏按钮，已收藏显示灰色样式
		if (TextUtils.isEmpty(entity.collectId))
		{
			vHolder.tvCollection.setBackgroundResource(R.drawable.shape_rounded_squre_line_20dp);
			vHolder.tvCollection.setTextColor(Color.parseColor("#F77272"));
			vHolder.tvCollection.setText("＋收藏");
		}
		else
		{
			vHolder.tvCollection.setBackgroundResource(R.drawable.shape_rounded_squre_line_20dp_gray);
			vHolder.tvCollection.setTextColor(Color.parseColor("#999999"));
			vHolder.tvCollection.setText("已收藏");
		}
		// INVISIBLE, unlike GONE, keeps the icon's space so the row layout does not shift.
		if (entity.isCartIcon){
			vHolder.imgCart.setVisibility(View.VISIBLE);
		}else {
			vHolder.imgCart.setVisibility(View.INVISIBLE);
		}

		vHolder.tvDistance.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // Checks whether the Baidu Maps package is installed before trying to open it.
                if (UiUtils.isInstallByread("com.baidu.BaiduMap")) {
                    //跳转到百度地图
                    UiUtils.invokingBD(mContext, String.valueOf(entity.lat), String.valueOf(entity.lng));

                }else {
                    UiUtils.showCrouton(mContext,"请安装百度地图App");
				}
			}
		});
	}

	public interface CollectionListener
	{
		public abstract void onCollectionListener(CusListEntity.ResultBean.DataBean.ListBean entity);

		public abstract void onCollectionDelListener(CusListEntity.ResultBean.DataBean.ListBean entity);
	}

	private class ViewHolder
	{
		public CircleImageView ivImg;
		public TextView tvStoreName;
		public TextView tvStoreAddress;
		public ImageView imgCart;
		public TextView tvCollection;
		public TextView tvDistance;
		public TextView tvStoreType;
		public TextView tvMoneyCanEarn;
	}

}
