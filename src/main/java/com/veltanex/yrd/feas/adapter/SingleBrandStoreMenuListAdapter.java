/*
 * Renders a list of store menu names in which the selected entry gets a visible marker, a
 * highlighted background and bold text, while the others get a hidden marker and a plain
 * background. createViewHolder looks up a row's container, marker and name views, and bindView
 * styles them from the selected flag of the entry at that position. Selection lives in the
 * entries' own flags in the list passed in. setSelectedPos clears every flag, sets one and
 * requests a redraw. A tap on a row only reports its position to the listener, which can then call
 * setSelectedPos.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.SingleBrandStoreMenu;

import java.util.List;

public class SingleBrandStoreMenuListAdapter extends BaseCommonAdapter<SingleBrandStoreMenu> {
    /**
     * The same list given to the base adapter, so flags changed in setSelectedPos are the ones
     * bindView reads.
     */
    private final List<SingleBrandStoreMenu> array;
    private Context context;

    private class ViewHolder {
        LinearLayout llContainer;
        TextView tvRed;
        TextView tvName;
    }

    private OnItemClickListener listener;

    public SingleBrandStoreMenuListAdapter(Context context, int layoutResId, List<SingleBrandStoreMenu> array) {
        super(context, layoutResId, array);
        this.array = array;
        this.context = context;
    }

    @Override
    protected Object createViewHolder(View convertView, final Object holder) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.brand_name_layout);
        viewHolder.tvRed = (TextView) convertView.findViewById(R.id.name_shape_text);
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.name_text);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, final int position, View convertView) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tvName.setText(array.get(position).menuName);

        // Both branches set the same text colour; only marker visibility, background and typeface
        // differ.
        if (array.get(position).selected) {
            viewHolder.tvRed.setVisibility(View.VISIBLE);
            viewHolder.llContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.cate_menu_all));
            viewHolder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.comment_text_color));
        } else {
            // INVISIBLE keeps the marker's space in the layout, so names line up in selected and
            // unselected rows.
            viewHolder.tvRed.setVisibility(View.INVISIBLE);
            viewHolder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.llContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.cate_menu_group_unselect_bg));
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.comment_text_color));
        }

        // Set again on every bind with the position captured for this bind, so a reused row
        // reports the position it currently shows; taps are ignored while no listener is set.
        viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Leaves at most one entry selected: with three entries, setSelectedPos(1) leaves the flags
     * false, true, false. A null or empty list returns without a redraw, and an out-of-range
     * position fails in get after every flag has already been cleared.
     */
    public void setSelectedPos(int position) {
        if (array == null || array.size() == 0) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            array.get(i).selected = false;
        }
        array.get(position).selected = true;
        // Without this call, rows keep their old styling until they happen to be rebound.
        notifyDataSetChanged();
    }

}
