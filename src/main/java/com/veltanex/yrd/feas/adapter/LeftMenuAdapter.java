/*
 * Drives a two-level category menu: groups are first-level menu entries, and each group's children
 * come from its categoryList. The host records the current choice through setSelectedGroupPosition
 * and setSelectedChildPosition. getGroupView and getChildView compare those indexes with the
 * position being drawn to pick bold text, highlight colors and backgrounds. Both indexes start at
 * 0, so the first group and the first child of an expanded group show as selected until the host
 * sets others. Row views are reused through holders kept in the view tag, and each bind resets
 * every property it styles.
 */
package com.veltanex.yrd.feas.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.network.response.ProMenuEntity;

import java.util.List;

public class LeftMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ProMenuEntity.FirstLevelMenuBean> groupData;
    /**
     * Only stored by the setter, which does not redraw anything itself. The value is read again on
     * the next getGroupView.
     */
    private int selectedGroupPosition;
    /**
     * Compared with childPosition alone, not with the group, so the child at this index is
     * highlighted in every expanded group.
     */
    private int selectedChildPosition;

    public LeftMenuAdapter(Context context, List<ProMenuEntity.FirstLevelMenuBean> groupData) {
        this.groupData = groupData;
        this.context = context;
    }

    public void setSelectedGroupPosition(int selectedGroupPosition) {
        this.selectedGroupPosition = selectedGroupPosition;
    }

    public void setSelectedChildPosition(int selectedChildPosition) {
        this.selectedChildPosition = selectedChildPosition;
    }

    @Override
    public int getGroupCount() {
        return groupData == null ? 0 : groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null categoryList counts as zero children. getChild and getChildView index
        // categoryList directly and rely on this count so they are never asked for a child of a
        // null list.
        return groupData.get(groupPosition).categoryList == null ? 0 : groupData.get(groupPosition).categoryList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupData.get(groupPosition).categoryList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_name_list_item, parent, false);
            holder = new GroupViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.viewIndicator = (View) convertView.findViewById(R.id.view_indicator);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.brand_name_layout);
            // Captures the layout's original text colors and indicator visibility once, at inflate
            // time. They are restored on every bind, so a row last drawn as unselected (grey text,
            // hidden indicator) does not carry that look into a selected group.
            holder.defaultTextColors = holder.nameText.getTextColors();
            holder.defaultIndicatorVisibility = holder.viewIndicator.getVisibility();
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.nameText.setText(groupData.get(groupPosition).categoryName);
        holder.nameText.setTextColor(holder.defaultTextColors);
        holder.viewIndicator.setVisibility(holder.defaultIndicatorVisibility);

        // An expanded group with at least one child gets the top-cap background that joins the
        // child rows below it. An expanded group with zero children falls through to the collapsed
        // styles.
        if (isExpanded && getChildrenCount(groupPosition) > 0) {
            holder.groupLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.cate_menu_top));
            //加粗
            holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        } else {
            // A collapsed selected group gets the full background and bold text, keeping the
            // default text color and indicator restored above.
            if (selectedGroupPosition == groupPosition) {
                holder.groupLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.cate_menu_all));
                holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                // An unselected group hides the indicator and uses normal weight, the unselected
                // background and the comment text color.
                holder.viewIndicator.setVisibility(View.GONE);
                holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.groupLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.cate_menu_group_unselect_bg));
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.comment_text_color));
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_child_name_list_item, parent, false);
            holder = new ChildViewHolder();
            holder.childNameText = (TextView) convertView.findViewById(R.id.child_name_text);
            holder.childNameShapeText = (TextView) convertView.findViewById(R.id.child_name_shape_text);
            holder.childLayout = (LinearLayout) convertView.findViewById(R.id.child_brand_name_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.childNameText.setText(groupData.get(groupPosition).categoryList.get(childPosition).name);

        // The last child gets the bottom-cap background and the others the middle one. With three
        // children, positions 0 and 1 get middle and 2 gets bottom, closing the shape the group's
        // top background opens.
        if (childPosition == (groupData.get(groupPosition).categoryList.size() - 1)) {
            holder.childNameText.setBackground(ContextCompat.getDrawable(context, R.drawable.cate_menu_bottom));
        } else {
            holder.childNameText.setBackground(ContextCompat.getDrawable(context, R.drawable.cate_menu_middle));
        }

        //选中时以下状态改变
        if (selectedChildPosition == childPosition) {
            // The selected child shows the shape marker and red text. Otherwise the marker is made
            // INVISIBLE rather than GONE, so the text stays aligned across rows.
            holder.childNameShapeText.setVisibility(View.VISIBLE);
            holder.childNameText.setTextColor(ContextCompat.getColor(context, R.color.comment_text_color_red));
        } else {
            holder.childNameShapeText.setVisibility(View.INVISIBLE);
            holder.childNameText.setTextColor(ContextCompat.getColor(context, R.color.comment_text_color));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupViewHolder {
        TextView nameText;
        View viewIndicator;
        LinearLayout groupLayout;
        ColorStateList defaultTextColors;
        /**
         * Holds one of the View visibility constants, read from the indicator when the row was
         * inflated.
         */
        int defaultIndicatorVisibility;
    }

    public class ChildViewHolder {
        TextView childNameText;
        TextView childNameShapeText;
        LinearLayout childLayout;
    }
}
