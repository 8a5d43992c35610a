/*
 * Binds third-level menu entries to chip-like text views whose text colour and background show
 * each entry's isSelect flag. The constructor fixes the row layout and starts with no items. The
 * context passed in is kept only to resolve colours, and convert wraps each bound row in the
 * nested ViewHolder just to reach its text view.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.ProMenuEntity;

public class TopMenuAdapter extends BaseQuickAdapter<ProMenuEntity.FirstLevelMenuBean.SecondLevelMenuBean.ThirdLevelMenuBean, BaseViewHolder> {
    private Context mContext;

    public TopMenuAdapter(Context mContext) {
        super(R.layout.item_screen_layout);
        this.mContext = mContext;
    }



    @Override
    protected void convert(BaseViewHolder helper, ProMenuEntity.FirstLevelMenuBean.SecondLevelMenuBean.ThirdLevelMenuBean item) {
        // A new holder is built on every bind, so the text view is looked up again each time; it
        // is not the holder the RecyclerView keeps.
        ViewHolder holder = new ViewHolder(helper.itemView);
        // Both branches set colour and background, so a recycled row never keeps the style of the
        // entry it showed before.
        if (item.isSelect) {
            holder.screenTv.setTextColor(ContextCompat.getColor(mContext, R.color.comment_text_color_red));
            holder.screenTv.setBackgroundResource(R.drawable.item_screen_select_bg);
        } else {
            holder.screenTv.setTextColor(ContextCompat.getColor(mContext, R.color.comment_text_color));
            holder.screenTv.setBackgroundResource(R.drawable.item_screen_unselect_bg);
        }
        holder.screenTv.setText(item.name);
    }

    /**
     * Inside this adapter the name ViewHolder resolves to this nested class, not to the
     * package-level ViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView screenTv;

        public ViewHolder(View itemView) {
            super(itemView);
            screenTv = itemView.findViewById(R.id.tv_user_screen_content);
        }
    }

}
