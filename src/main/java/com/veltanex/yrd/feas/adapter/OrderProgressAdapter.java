/*
 * Draws a vertical order-status timeline: each row shows a status name and time, a dot image, and
 * connector views above and below. getView picks the connector visibility, dot drawable and state
 * text color from the row's position and the list size. The first row is red with no line above,
 * the last row has no line below, and a single-status list shows no lines at all. Rows are
 * recycled through a holder kept in the view tag, and every size case sets all four properties, so
 * no stale style survives reuse.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.OrderProgressEntity;

import java.util.List;

public class OrderProgressAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderProgressEntity.ResultBean.DataBean> orderStatuses;

    public OrderProgressAdapter(Context mContext, List<OrderProgressEntity.ResultBean.DataBean> orderStatuses) {
        this.mContext = mContext;
        this.orderStatuses = orderStatuses;
    }

    @Override
    public int getCount() {
        return orderStatuses != null ? orderStatuses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the status entry; callers that need the data
        // have to read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the layout params of the
            // row's root element.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history, null, false);
            holder = new ViewHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.image);
            holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.tvOrderState = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.tvOrderMessage = (TextView) convertView.findViewById(R.id.tv_order_message);
            holder.top_view = (TextView) convertView.findViewById(R.id.top_view);
            holder.down_view = (TextView) convertView.findViewById(R.id.down_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderProgressEntity.ResultBean.DataBean dataBean = orderStatuses.get(position);
        holder.tvOrderState.setText(dataBean.name);
        holder.tvOrderTime.setText(dataBean.time);
        // One status: both connectors are hidden, and it is shown red with the single dot.
        if (orderStatuses.size() == 1) {
            // 1状态
            holder.top_view.setVisibility(View.INVISIBLE);
            holder.down_view.setVisibility(View.INVISIBLE);
            holder.tvOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.common_red));
            holder.img.setBackgroundResource(R.drawable.iv_yuan_single);
        }
        // Two statuses: the first is red with only the lower line and the second is grey with only
        // the upper line, so the two lines meet between the dots.
        if (orderStatuses.size() == 2) {
            if (position == 0) {
                holder.tvOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.common_red));
                holder.top_view.setVisibility(View.INVISIBLE);
                holder.down_view.setVisibility(View.VISIBLE);
                holder.img.setBackgroundResource(R.drawable.iv_yuan_single);
            } else {
                holder.tvOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_color));
                holder.top_view.setVisibility(View.VISIBLE);
                holder.down_view.setVisibility(View.INVISIBLE);
                holder.img.setBackgroundResource(R.drawable.iv_yuan_two);
            }
        }
        // More than two statuses: with four, row 0 gets the first-row style, row 3 the last-row
        // style, and rows 1 and 2 show both lines in grey with the second dot.
        if (orderStatuses.size() > 2) {
            if (position == 0) {
                holder.tvOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.common_red));
                holder.top_view.setVisibility(View.INVISIBLE);
                holder.down_view.setVisibility(View.VISIBLE);
                holder.img.setBackgroundResource(R.drawable.iv_yuan_single);
            } else if (position == orderStatuses.size() - 1) {
                holder.tvOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_color));
                holder.top_view.setVisibility(View.VISIBLE);
                holder.down_view.setVisibility(View.INVISIBLE);
                holder.img.setBackgroundResource(R.drawable.iv_yuan_two);
            } else {
                holder.tvOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_color));
                holder.top_view.setVisibility(View.VISIBLE);
                holder.down_view.setVisibility(View.VISIBLE);
                holder.img.setBackgroundResource(R.drawable.iv_yuan_two);
            }
        }
        return convertView;
    }


    class ViewHolder {
        ImageView img;
        TextView tvOrderTime, tvOrderState, tvOrderMessage;
        TextView top_view, down_view;
    }

}
