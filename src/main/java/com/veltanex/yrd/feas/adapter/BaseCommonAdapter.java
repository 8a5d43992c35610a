/*
 * Base for list adapters that inflate one layout per row, keep a holder object in each row view's
 * tag, and leave holder creation and data binding to subclasses. For each row, getView reuses the
 * recycled view if there is one and otherwise calls createView. getViewHolder then creates a
 * holder only when the view's tag is empty, and bindView fills that holder on every call.
 * updateAndRefresh swaps in a new list and asks the list view to redraw.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseCommonAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mListDatas;
	protected int mLayoutId = 0;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * 
	 * @param layoutId
	 *            界面布局的id
	 */
	public BaseCommonAdapter(Context context, int layoutId, List<T> listDatas)
	{

		this.mContext = context;
		// When context is null no inflater is made, so the default createView can only work if a
		// subclass overrides it.
		if (null != mContext)
			this.mInflater = LayoutInflater.from(mContext);
		this.mLayoutId = layoutId;
		this.mListDatas = listDatas;
	}

	/**
	 * 更新数据，并刷新ui
	 * 
	 * @param listData
	 */
	public void updateAndRefresh(List<T> listData)
	{
		// The caller's list reference is stored as given, and notifyDataSetChanged makes the list
		// view query getCount and getView again.
		this.mListDatas = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list gives an empty adapter instead of an exception.
		if (mListDatas == null)
		{
			return 0;
		}
		else
		{
			return mListDatas.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		return mListDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id follows the slot rather than the data item when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 生成布局
		View view = convertView;
		if (view == null)
		{
			view = createView(position);
		}

		// 绑定控件
		Object viewHolder = getViewHolder(view, getItem(position));

		// 绑定数据并返回布局
		bindView(viewHolder, position, view);
		return view;
	}

	/**
	 * 创建view，需要自定义时ovveride本方法
	 * 
	 * @param position
	 *            当前位置
	 * @return 生成的view
	 */
	protected View createView(int position)
	{
		// With a null root the layout's own root layout parameters are not applied from a parent.
		return mInflater.inflate(mLayoutId, null);
	}

	/**
	 * 绑定view，需要自定义或唯一顺序控件时，get view后ovveride本方法
	 * 
	 * @param convertView
	 *            即将显示的view
	 * @param object
	 *            当前位置的数据对象
	 * @return view或holder绑定的对象
	 */
	protected Object getViewHolder(View convertView, Object object)
	{
		Object holder;
		// An empty tag means the view was just built by createView, so findViewById work runs once
		// per view and recycled views reuse their stored holder.
		if (convertView.getTag() == null)
		{
			holder = createViewHolder(convertView, object);
			convertView.setTag(holder);
		}
		else
		{
			holder = convertView.getTag();
		}
		return holder;
	}

	/**
	 * 创建view。holder对象
	 * 
	 * @param convertView
	 *            待显示的view
	 * @return 具体的holder对象
	 */
	protected abstract Object createViewHolder(View convertView, Object object);

	/**
	 * 绑定view，主要是数据绑定
	 * 
	 * @param holder
	 *            view的holder对象
	 * @param position
	 *            当前位置
	 */
	protected abstract void bindView(Object holder, int position, View convertView);

}
