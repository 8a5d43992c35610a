/*
 * Shows a platform activity's rules as card rows, each with a head text, a tail text and a
 * background that marks whether the rule is selected. getView reads showHead, showTail and
 * isSelected from the rule at the position. The selection flag lives on the rule objects
 * themselves, so a change to it appears only once the rows are bound again. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.veltanex.yrd.feas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.PlatHdDetailRespEntity;

import java.util.List;

/**
 * 平台活动详情列表
 */
public class PlatHDStepsListAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private Activity activity;
    private List<PlatHdDetailRespEntity.ResultBean.DataBean.ActivityRulesBean> stepsList;

    public PlatHDStepsListAdapter(Activity activity, List<PlatHdDetailRespEntity.ResultBean.DataBean.ActivityRulesBean> stepsList) {
        this.activity = activity;

        this.stepsList = stepsList;

        // Created once from the activity and reused for every row inflated in getView.
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return stepsList == null ? 0 : stepsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the rule object.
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
            // Inflated with the parent but not attached, so the parent's layout params apply while
            // the list itself stays in charge of adding the row.
            convertView = mLayoutInflater.inflate(R.layout.item_hd_steps_layout, parent, false);
            holder = new ViewHolder();

            holder.tvStock = (TextView) convertView.findViewById(R.id.tv_hd_stock);
            holder.tvHdName = (TextView) convertView.findViewById(R.id.tv_hd_name);
            holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rl_container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvHdName.setText(stepsList.get(position).showHead);
        holder.tvStock.setText(stepsList.get(position).showTail);

        // Both branches set the background, so a recycled row that was selected goes back to the
        // grey card when its new rule is not selected.
        if (stepsList.get(position).isSelected) {
            holder.rlContainer.setBackgroundResource(R.drawable.shape_white_round_corner_10dp_light_red);
        } else {
            holder.rlContainer.setBackgroundResource(R.drawable.shape_white_round_corner_10dp_gray);
        }

        return convertView;

    }

    class ViewHolder {
        public TextView tvStock;
        public TextView tvHdName;
        public RelativeLayout rlContainer;
    }


}
