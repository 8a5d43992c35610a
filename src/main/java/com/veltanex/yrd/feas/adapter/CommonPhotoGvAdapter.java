/*
 * Fills grid cells for photo slots, using BaseCommonAdapter with a fixed cell layout. A
 * CommonPhotoGvEntity is shown in one of three ways. A local camera file is decoded through
 * UiUtils and shows the delete icon. In editable mode (isShowDel) the cell is either a take-photo
 * placeholder or a server image. Otherwise it is a read-only server image or the default picture.
 * Taps go to the ItemClickListener set with setItemClickListener, and listeners are reassigned on
 * every bind so reused cells report the current position.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.CommonPhotoGvEntity;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CommonPhotoGvAdapter<T> extends BaseCommonAdapter<T> {

	private boolean isShowDel;
	/**
	 * Separate reference to the list given to the base class; updateAndRefresh replaces only the
	 * base field, while bindView reads this one.
	 */
	private List<T> result;
	private Context mContext;
	private DisplayImageOptions imageOptions;
	private ItemClickListener itemClickListener;

	public interface ItemClickListener {
		public abstract void showBigPhoto(String picFileSavePath);

		public abstract void takePic(int id);

		public abstract void showBigPhotoPicPath(String picPath);// 服务器图片路径

		public abstract void delPhoto(int id);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public CommonPhotoGvAdapter(Context context, List<T> result, boolean flag) {
		super(context, R.layout.list_item_task_command_take_pic_detail_gv, result);
		this.result = result;
		this.mContext = context;
		this.isShowDel = flag;
		// Shows the default picture while loading, for an empty address and on failure. It decodes
		// at 2 bytes per pixel, downsamples by an integer factor, and caches in memory and on
		// disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_picture)
				.showImageForEmptyUri(R.drawable.default_picture)
				.showImageOnFail(R.drawable.default_picture)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true)
				.cacheInMemory(true).build();
	}

	@Override
	protected Object createViewHolder(View convertView, Object object) {
		ViewHolder holder = new ViewHolder();
		// Called through getViewHolder only for a view whose tag is still empty.
		holder.imgTakePic = (ImageView) convertView
				.findViewById(R.id.list_item_task_command_take_pic_detail_gv_take_pic);
		holder.imgTakePicDel = (ImageView) convertView
				.findViewById(R.id.list_item_task_command_take_pic_detail_gv_take_pic_delete);
		return holder;
	}

	@Override
	protected void bindView(Object holder, int position, final View convertView) {
		final ViewHolder vHolder = (ViewHolder) holder;
		// The cast means list elements must be CommonPhotoGvEntity whatever T is.
		final CommonPhotoGvEntity entity = (CommonPhotoGvEntity) result
				.get(position);
		// A local file path takes priority over a server path in both modes.
		if (!TextUtils.isEmpty(entity.picFileSavePath)) {

			vHolder.imgTakePic
					.setImageBitmap(UiUtils.getBitmapFromCamer(entity.picFileSavePath));
			vHolder.imgTakePicDel.setVisibility(View.VISIBLE);
			vHolder.imgTakePic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemClickListener.showBigPhoto(entity.picFileSavePath);
				}
			});
		} else if (isShowDel) {
			// An empty editable slot shows the camera placeholder, hides delete, and asks the
			// listener to take a picture for this position.
			if (TextUtils.isEmpty(entity.picPath)) {
				vHolder.imgTakePic.setImageResource(R.drawable.photo);
				vHolder.imgTakePicDel.setVisibility(View.GONE);
				vHolder.imgTakePic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						itemClickListener.takePic(position);
					}
				});
			} else {
				// Loads the address UiUtils.picPath builds from the server path, with the
				// placeholder options above.
				ImageLoader.getInstance().displayImage(UiUtils.picPath("", mContext, entity.picPath), vHolder.imgTakePic, imageOptions);
				vHolder.imgTakePicDel.setVisibility(View.VISIBLE);
				vHolder.imgTakePic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						itemClickListener.showBigPhotoPicPath(entity.picPath);
					}
				});
			}

		} else {
			// Read-only mode never offers takePic, and an empty path falls back to the default
			// picture.
			if (TextUtils.isEmpty(entity.picPath)) {
				vHolder.imgTakePic.setImageResource(R.drawable.default_picture);
			} else {
				ImageLoader.getInstance().displayImage(UiUtils.picPath("", mContext, entity.picPath), vHolder.imgTakePic, imageOptions);
			}
			vHolder.imgTakePicDel.setVisibility(View.GONE);
			vHolder.imgTakePic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemClickListener.showBigPhotoPicPath(entity.picPath);
				}
			});
		}
		// Set on every bind, but it can only be tapped where the icon was made visible above.
		vHolder.imgTakePicDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClickListener.delPhoto(position);
			}
		});
	}

	private class ViewHolder {
		private ImageView imgTakePic;
		private ImageView imgTakePicDel;
	}

}
