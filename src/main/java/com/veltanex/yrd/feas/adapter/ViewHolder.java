/*
 * Caches the views of a product list row for a RecyclerView, found by id once when the holder is
 * built. The row has an outer layout and image, a group prefixed tc with its own layout, title and
 * content, and a group prefixed sp with a layout, name, spec, price, total, number and red-pack
 * text. Being package-private, only code in this package can use it.
 */
package com.veltanex.yrd.feas.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanex.yrd.feas.R;

class ViewHolder extends RecyclerView.ViewHolder {
    LinearLayout layout;
    ImageView pic;
    LinearLayout tcLayout;
    TextView tcTitle;
    TextView tcContent;
    LinearLayout spLayout;
    TextView spName;
    TextView spSpec;
    TextView spPrice;
    TextView spPriceTotal;
    TextView spNum;
    TextView spRedPack;

    public ViewHolder(View view) {
        super(view);
        // Each cast assumes the layout defines this id with this view type; a missing id leaves
        // the field null.
        layout = (LinearLayout) view.findViewById(R.id.list_item_product_layout);
        pic = (ImageView) view.findViewById(R.id.list_item_product_img);
        tcLayout = (LinearLayout) view.findViewById(R.id.list_item_product_tc);
        tcTitle = (TextView) view.findViewById(R.id.list_item_product_tc_title);
        tcContent = (TextView) view.findViewById(R.id.list_item_product_tc_content);
        spLayout = (LinearLayout) view.findViewById(R.id.list_item_product_sp);
        spName = (TextView) view.findViewById(R.id.list_item_product_sp_name);
        spSpec = (TextView) view.findViewById(R.id.list_item_product_sp_spec);
        spPrice = (TextView) view.findViewById(R.id.list_item_product_sp_price);
        spPriceTotal = (TextView) view.findViewById(R.id.list_item_product_sp_price_total);
        spNum = (TextView) view.findViewById(R.id.list_item_product_sp_num);
        spRedPack = (TextView) view.findViewById(R.id.list_item_product_sp_red);
    }
}
