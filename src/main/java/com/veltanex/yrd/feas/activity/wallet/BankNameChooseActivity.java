/*
 * Lets the user pick a receiving bank from a server-filtered list and returns the choice to the
 * caller. Every edit of the search box sends a BANK_NAME_LIST GET with the full text as bankName,
 * starting with an empty key when the screen opens. Each successful reply replaces the list the
 * adapter shows. Tapping a row puts that bank's entry in the result intent as "entity" with
 * RESULT_OK and closes the screen.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BankNameListRespEntity;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 开户银行名称选择
 */

public class BankNameChooseActivity extends BaseHttpActivity {
    private EditText etSearch;
    private ListView lvBankName;
    /**
     * Shared with the adapter; it is only cleared and refilled, never reassigned.
     */
    private List<BankNameListRespEntity.ResultBean> list = new ArrayList<>();
    private BankNameListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_name_choose);
        setActionBarTitle("收款银行");
        lvBankName = (ListView) findViewById(R.id.lv_bank_name_list);
        etSearch = (EditText) findViewById(R.id.search_pro_edit);
        etSearch.addTextChangedListener(new SearchTextWatcher(etSearch));
        adapter = new BankNameListAdapter(BankNameChooseActivity.this, list);
        lvBankName.setAdapter(adapter);
        lvBankName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The cast needs ResultBean to be Serializable, or it throws ClassCastException;
                // the caller reads the bean back from the "entity" extra in its activity result.
                intent.putExtra("entity", (Serializable) list.get(position));
                setResult(RESULT_OK, intent);
                getActivity().finish();
            }
        });

        requstFilter("");
    }

    /**
     * Called once per edit, so typing "abcd" sends four requests, for "a", "ab", "abc" and "abcd",
     * and the list shows whichever reply is handled last.
     */
    private void requstFilter(String newKey) {
        RequestParams params = new RequestParams();
        params.put("bankName", newKey);
        requestHttpGet(Protocol.ProtocolType.BANK_NAME_LIST, params, BankNameListRespEntity.class);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object obj) {
        super.onHttpSuccess(type, obj);
        if (type.equals(Protocol.ProtocolType.BANK_NAME_LIST)) {
            BankNameListRespEntity entity = (BankNameListRespEntity) obj;
            if (TextUtils.equals("1", entity.success)) {
                // An empty result clears the list, so a search with no match shows no rows.
                list.clear();
                list.addAll(entity.result);
                adapter.notifyDataSetChanged();
            } else {
                // Any success code other than "1" goes with its message to UiUtils.updateAndLogin,
                // and the list keeps its previous contents.
                UiUtils.updateAndLogin(entity.success, entity.message, (Activity) BankNameChooseActivity.this);
            }
        }
    }

    /**
     * Shows each bank's abbreviated name; row taps are handled by the ListView listener set in
     * onCreate, not here.
     */
    private class BankNameListAdapter extends BaseAdapter {
        private Activity activity;
        private List<BankNameListRespEntity.ResultBean> list;
        private final LayoutInflater inflater;

        public BankNameListAdapter(Activity activity, List<BankNameListRespEntity.ResultBean> list) {
            this.activity = activity;
            this.list = list;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (null == view) {
                view = inflater.inflate(R.layout.item_bank_name_list_layout, parent, false);
                holder = new ViewHolder();
                holder.tvBankName = (TextView) view.findViewById(R.id.tv_bank_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvBankName.setText(list.get(position).bankAbbrName);

            return view;
        }

        private class ViewHolder {
            TextView tvBankName;
        }
    }


    /**
     * Only afterTextChanged acts. It fires after each change, including deletions, so clearing the
     * box requests the unfiltered list again with an empty key.
     */
    private class SearchTextWatcher implements TextWatcher {

        public SearchTextWatcher(EditText et_search_srch_product) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("afterTextChanged", "afterTextChanged==>" + s.toString());
            requstFilter(s.toString());
        }
    }
}
