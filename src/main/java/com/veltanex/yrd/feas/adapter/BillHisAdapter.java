/*
 * Lists bill history in a RecyclerView through BaseQuickAdapter. Each row shows one bill's date
 * and money and nests a ListView with that bill's per-customer entries. On each bind, convert
 * wraps the row view in a fresh ViewHolder, which looks up the three views again. It then installs
 * a new DayBillAdapter over item.dayBill. The inner adapter caches its holder in the row view's
 * tag.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.BillHistoryEntity;

import java.util.List;

public class BillHisAdapter extends BaseQuickAdapter<BillHistoryEntity.BillBean,
        BaseViewHolder> {
    private Context mContext;
    private List list ;

    public BillHisAdapter(Context context, int layoutResId, List list) {
        super(layoutResId, list);
        this.mContext = context;
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, BillHistoryEntity.BillBean item) {
        ViewHolder holder = new ViewHolder(helper.itemView);
        // Concatenating with an empty string turns the value into text, so a numeric amount such
        // as 12.5 shows as "12.5" and is never taken as a resource id.
        holder.tvIncome.setText(""+item.money);
        holder.tvdate.setText(item.fanliDay);

        // A new inner adapter on every bind replaces the previous one, so a recycled row never
        // keeps the earlier bill's entries.
        DayBillAdapter  adapter = new DayBillAdapter(mContext,item.dayBill);
        holder.lvIncome.setAdapter(adapter);



    }

    /**
     * Holds view references only; it is built inside convert and is not the holder the outer
     * adapter tracks.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvdate;
        TextView tvIncome;
        ListView lvIncome;


        public ViewHolder(View convertView) {
            super(convertView);
            tvdate = (TextView) convertView.findViewById(R.id.tv_bill_his_date);
            tvIncome = (TextView) convertView.findViewById(R.id.tv_today_income_num);
            lvIncome = (ListView) convertView.findViewById(R.id.lv_bill_his);



        }
    }






    private static class DayBillAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private List<BillHistoryEntity.BillBean.DayBillBean> result;

        public DayBillAdapter(Context context, List<BillHistoryEntity.BillBean.DayBillBean> result) {
            this.result = result ;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // A null dayBill list gives zero inner rows.
            if (result == null){
                return 0;
            }else {
                return result.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entry; getView reads the entry from result directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
                // Passing parent with false applies the parent's layout parameters without
                // attaching the view, since ListView attaches the returned view itself.
                convertView =  mInflater.inflate(R.layout.item_order_his_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvCusId = (TextView) convertView.findViewById(R.id.tv_cus_id);
                viewHolder.tvCusName = (TextView) convertView.findViewById(R.id.tv_cus_name);
                viewHolder.tvIncome = (TextView) convertView.findViewById(R.id.tv_bill_income);
                convertView.setTag(viewHolder);
            }else{
                // A recycled row already carries its holder, so the lookups are skipped.
                viewHolder = (ViewHolder)convertView.getTag();
            }


            BillHistoryEntity.BillBean.DayBillBean item = result.get(position);
            // An empty or null value writes blank text, clearing what a recycled row showed
            // before.
            if (!TextUtils.isEmpty(item.colaNum)) {
                viewHolder.tvCusId.setText(item.colaNum);
            } else {
                viewHolder.tvCusId.setText("");
            }
            if (!TextUtils.isEmpty(item.customerName)) {
                viewHolder.tvCusName.setText(item.customerName);
            } else {
                viewHolder.tvCusName.setText("");
            }
            // The amount is converted to text the same way as the bill total.
            viewHolder.tvIncome.setText(""+item.actualMoney);

            return convertView;
        }

        public static class ViewHolder{
            TextView tvCusId;
            TextView tvCusName;
            TextView tvIncome;
        }

    }

}
