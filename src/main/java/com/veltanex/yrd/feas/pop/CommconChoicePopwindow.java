/*
 * Shows a full-screen popup that slides in from the bottom with a list of string choices and an
 * optional title, and reports the tapped row's index to the caller. A private BaseAdapter fills
 * the ListView and recycles rows through a ViewHolder kept in each row's tag. The title and its
 * divider are hidden when the title is empty. The cancel text and a backdrop view both dismiss the
 * window. Tapping a row dismisses first and then calls PopChoiceClickListener with the position,
 * which indexes the choicesList passed in.
 */
package com.veltanex.yrd.feas.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;

import java.util.List;

public class CommconChoicePopwindow extends PopupWindow {

    private View mMenuView;
    private TextView tvTitleTip;
    private ListView lvChoices;

    public CommconChoicePopwindow(Context context, String title, List<String> choicesList, final PopChoiceClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_common_choice_popwindow, null);
        lvChoices = mMenuView.findViewById(R.id.lv_choices);
        tvTitleTip = mMenuView.findViewById(R.id.tv_title_tip);
        // TextUtils.isEmpty treats null and "" alike, so either one hides both the title and the
        // divider beneath it. Any other title shows both.
        if (TextUtils.isEmpty(title)){
            tvTitleTip.setVisibility(View.GONE);
            mMenuView.findViewById(R.id.rl_devider).setVisibility(View.GONE);
        }else {
            tvTitleTip.setVisibility(View.VISIBLE);
            tvTitleTip.setText(title);
            mMenuView.findViewById(R.id.rl_devider).setVisibility(View.VISIBLE);
        }

        // A null choicesList gives an empty list rather than a crash, because the adapter's
        // getCount reports 0 for it.
        lvChoices.setAdapter(new PopwindowChoicesListAdapter(context, choicesList));

        mMenuView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMenuView.findViewById(R.id.view_click_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // position is the row index, so tapping the third row passes 2. The window is already
        // dismissing when the listener runs.
        lvChoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onItemClick(position);
            }


        });


        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation_bottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x4D000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * Adapter that reads rows straight from the caller's list, with one TextView per row.
     */
    private class PopwindowChoicesListAdapter extends BaseAdapter {


        private List<String> choicesList;
        private Context mContext;

        public PopwindowChoicesListAdapter(Context context, List<String> choicesList) {
            super();
            this.mContext = context;
            this.choicesList = choicesList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView asks getView for no positions and
            // choicesList.get is never reached.
            return choicesList == null ? 0 : choicesList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the string. getItemAtPosition on the ListView therefore
            // yields an Integer, and the text must be taken from choicesList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pisition, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // The first use of a row view inflates it and stores a ViewHolder in its tag. Recycled
            // views reuse that tag, so findViewById runs once per row view, not once per bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_pop_choices_list, parent, false);
                holder = new ViewHolder();
                holder.text = convertView.findViewById(R.id.tv_choice_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(choicesList.get(pisition));


            return convertView;
        }

        private class ViewHolder {
            public TextView text;
        }

    }

    /**
     * position is the index into the choicesList given to the constructor.
     */
    public interface PopChoiceClickListener {
        public void onItemClick(int position);
    }

}
