/*
 * Fetches a list of partner stores for the saved user id with STORE_YOUZHI_LIST when the screen
 * opens and again on each pull-to-refresh. A successful reply replaces the shared list in place,
 * toggles an empty-state view and refreshes the adapter. Rows show the name and address, with rank
 * badges on the first three. Tapping a row opens GeneralSubActivitySingleTop with
 * OdpProductFragment, passing that store's id, name and phone as extras.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.fragment.OdpProductFragment;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.GoldenCompanyListRespEntity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金牌企业列表界面
 */
public class GoldCompanyListActivity extends BaseHttpActivity {
    /**
     * Extra key under which a store's phone is passed; the extras reach OdpProductFragment as its
     * arguments.
     */
    public static final String SHOW_CALL_PHONE = "CusListCollectedFragment_SHOW_CALL_PHONE";

    private SmartRefreshLayout smrtRefresh;

    private GoldenCompanyListAdapter adapter;
    private ListView listView;
    /**
     * The same list object is handed to the adapter, so it must be changed in place and followed
     * by notifyDataSetChanged; assigning a new list here would leave the adapter on the old one.
     */
    private List<GoldenCompanyListRespEntity.ResultBean.DataBean.ListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_company_list);

        setActionBarTitle("合作伙伴");
        smrtRefresh = findViewById(R.id.smart_refresh);
        smrtRefresh.setRefreshHeader(new ClassicsHeader(this));
        smrtRefresh.setRefreshFooter(new ClassicsFooter(this));
        listView = findViewById(R.id.lv_good_company);
        adapter = new GoldenCompanyListAdapter(list);
        listView.setAdapter(adapter);

        smrtRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh fetches the whole list again rather than a further page.
                requsetData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent bundle = new Intent(GoldCompanyListActivity.this, GeneralSubActivitySingleTop.class);
                // The clicked position indexes the same list the adapter draws from, so row N
                // opens the store in list slot N.
                GoldenCompanyListRespEntity.ResultBean.DataBean.ListBean temp = list.get(position);
                bundle.putExtra(GeneralSubActivitySingleTop.KEY_ACTIVITY_TITLE, temp.name);
                bundle.putExtra(GeneralSubActivitySingleTop.KEY_CLASS_NAME, OdpProductFragment.class.getName());
                bundle.putExtra("product_store_id", temp.odpStoreId);
                // The flag is passed as the string "1", while IS_ODP_BOOLEAN is passed as a
                // boolean; the receiving fragment must read each with the matching type.
                bundle.putExtra("product_is_only_look", "1");
                bundle.putExtra("IS_ODP_BOOLEAN",true);
                bundle.putExtra(SHOW_CALL_PHONE, temp.phone);
                startActivity(bundle);
            }
        });
        requsetData();
    }


    private void requsetData() {
        setProgressShown(true);
        Map<String, String> params = new HashMap<String, String>();
        // The stored user id is sent as ydUserId, or an empty string when none has been saved.
        params.put("ydUserId", PreferenceSettings.getSettingString(this, PreferenceSettings.SettingsField.USER_ID, ""));
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.STORE_YOUZHI_LIST, params, GoldenCompanyListRespEntity.class);
        setProgressShown(true);
        task.execute();

    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object retObj) {
        super.onHttpSuccess(type, retObj);
        if (type == Protocol.ProtocolType.STORE_YOUZHI_LIST) {
            // The refresh indicator is finished before success is checked, so it also stops when
            // the reply reports a failure.
            smrtRefresh.finishRefresh();
            GoldenCompanyListRespEntity respEntity = (GoldenCompanyListRespEntity) retObj;
            if (TextUtils.equals(respEntity.success, "1")) {
                // Clear then addAll replaces the contents, so repeated refreshes do not pile up
                // duplicate rows.
                list.clear();
                list.addAll(respEntity.result.data.list);

                // An empty reply shows the no-data layout, and the adapter is still notified so
                // that old rows disappear.
                if (list.size() == 0) {
                    findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            } else {
                // On failure the list keeps its previous contents, and the code and message go to
                // updateAndLogin.
                UiUtils.updateAndLogin(respEntity.success, respEntity.message, this);
            }
        }
    }

    private class GoldenCompanyListAdapter extends BaseAdapter {
        private List<GoldenCompanyListRespEntity.ResultBean.DataBean.ListBean> list;

        public GoldenCompanyListAdapter(List<GoldenCompanyListRespEntity.ResultBean.DataBean.ListBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates only when no recycled row is offered and caches the child views in the tag,
            // so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(GoldCompanyListActivity.this).inflate(R.layout.item_golden_company_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvCusName = convertView.findViewById(R.id.cus_store_name);
                viewHolder.tvCusAddr = convertView.findViewById(R.id.cus_store_address);
                viewHolder.ivGrade = convertView.findViewById(R.id.iv_grade);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvCusName.setText(list.get(position).name);
            viewHolder.tvCusAddr.setText(list.get(position).adress);
            // Reset on every bind because a recycled row may come from position 3 or later, where
            // the badge was made invisible; for example, row 5's view reused for row 0 would
            // otherwise show no badge.
            viewHolder.ivGrade.setVisibility(View.VISIBLE);
            // Positions 0, 1 and 2 get the no1, no2 and no3 badges; INVISIBLE rather than GONE
            // keeps the badge's space, so later rows lay out like the first three.
            switch (position) {
                case 0:
                    viewHolder.ivGrade.setImageResource(R.drawable.no1);
                    break;
                case 1:
                    viewHolder.ivGrade.setImageResource(R.drawable.no2);
                    break;
                case 2:
                    viewHolder.ivGrade.setImageResource(R.drawable.no3);
                    break;
                default:
                    viewHolder.ivGrade.setVisibility(View.INVISIBLE);
                    break;
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tvCusName;
            TextView tvCusAddr;
            ImageView ivGrade;
        }
    }
}
