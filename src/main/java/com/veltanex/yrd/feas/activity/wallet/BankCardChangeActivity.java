/*
 * Lists the user's bank cards so one can be picked. onCreate wires pull-to-refresh and the list,
 * then requests BANK_LIST, and onHttpSuccess fills the shared list and ticks the card whose number
 * matches the cardNo extra. A row tap goes from the adapter through OnCardSelectListener back to
 * the activity, which moves the tick to that row and posts the chosen card object on the default
 * EventBus for any subscriber. The activity and the adapter share one list instance, so updates
 * are made in place and followed by notifyDataSetChanged.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BankListRespEntity;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 银行卡设置---银行列表修改
 */

public class BankCardChangeActivity extends BaseHttpActivity {

    private SmartRefreshLayout refreshLayout;
    private ListView lvBankCards;
    /**
     * This is the same instance the adapter reads from; clear it and add into it rather than
     * assigning a new list, or the adapter keeps showing the old one.
     */
    private List<BankListRespEntity.ResultBean> cardsList = new ArrayList<>();
    private CardsSelectListAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_change);
        setActionBarTitle("选择银行卡");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestBankList();
            }

        });


        lvBankCards = (ListView) findViewById(R.id.lv_bank_card_list);
        adapter = new CardsSelectListAdapter(BankCardChangeActivity.this, cardsList);
        lvBankCards.setAdapter(adapter);
        adapter.setOnCardSelectListener(new OnCardSelectListener() {
            @Override
            public void onSelect(int pos) {
                // Clearing every flag before setting one keeps at most one card ticked; the posted
                // event is the bean itself, not its index.
                for (int x = 0; x < cardsList.size(); x++) {
                    cardsList.get(x).select = false;
                }
                cardsList.get(pos).select = true;
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(cardsList.get(pos));

            }
        });
        requestBankList();
    }

    /**
     * Sends an empty parameter map; the response arrives in onHttpSuccess with type BANK_LIST.
     */
    private void requestBankList() {
        setProgressShown(true);
        Map params = new HashMap<>();
        RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.BANK_LIST, params, BankListRespEntity.class);
        setProgressShown(true);
        task.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object obj, String info) {
        super.onHttpSuccess(type, obj, info);
        if (type.equals(Protocol.ProtocolType.BANK_LIST)){
            BankListRespEntity entity = (BankListRespEntity) obj;
            // Runs before the success check so the refresh header stops on any BANK_LIST reply,
            // successful or not.
            refreshLayout.finishRefresh();
            if (TextUtils.equals("1", entity.success)){
                // An empty result leaves the list as it was, ticks included.
                if (entity.result.size()==0){
                }else {
                    cardsList.clear();
                    cardsList.addAll(entity.result);
                    // Only the first card whose number equals the cardNo extra is ticked here;
                    // with no extra or no match, none is ticked by this loop.
                    for (int x=0;x<cardsList.size();x++){
                        if (TextUtils.equals(cardsList.get(x).bankCardNo,getIntent().getStringExtra("cardNo"))){
                            cardsList.get(x).select = true;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }else {
                if (getActivity() != null) {
                    // Any success code other than "1" is handed with the message to
                    // UiUtils.updateAndLogin.
                    UiUtils.updateAndLogin(entity.success, entity.message, (Activity) getActivity());
                }
            }
        }
    }


    /**
     * Binds each card to a row showing the masked number, a sign tag and a tick, and routes row
     * taps to the listener set by setOnCardSelectListener.
     */
    private class CardsSelectListAdapter extends BaseAdapter {
        private Context context;
        private final List<BankListRespEntity.ResultBean> cardsList;
        private final LayoutInflater inflater;
        private OnCardSelectListener listener;//选择银行卡的回调

        public void setOnCardSelectListener(OnCardSelectListener listener) {
            this.listener = listener;
        }

        public CardsSelectListAdapter(Activity context, List<BankListRespEntity.ResultBean> cardsList) {
            this.context = context;
            this.cardsList = cardsList;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return cardsList == null ? 0 : cardsList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_bank_card_select_list_layout, parent, false);
                holder = new ViewHolder();
                holder.tvBankNameAndLastNo = (TextView) view.findViewById(R.id.tv_bank_name_and_last_no);
                holder.tvIsSign = (TextView) view.findViewById(R.id.tv_is_sign);
                holder.ivSelect = (ImageView) view.findViewById(R.id.iv_is_select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            BankListRespEntity.ResultBean bean = cardsList.get(pos);
            // The label is set only for numbers longer than four characters and shows the last
            // four, so "1234567890123456" becomes "银行卡(3456)".
            if (!TextUtils.isEmpty(bean.bankCardNo)) {
                if (bean.bankCardNo.length() > 4) {
                    holder.tvBankNameAndLastNo.setText("银行卡(" + bean.bankCardNo.substring(bean.bankCardNo.length() - 4) + ")");
                }
            }
            // INVISIBLE rather than GONE keeps the tag's space, so rows line up whether or not the
            // card is signed.
            if (TextUtils.equals("1", bean.yySignStatus)) {
                holder.tvIsSign.setVisibility(View.VISIBLE);
            } else {
                holder.tvIsSign.setVisibility(View.INVISIBLE);
            }
            if (bean.select) {
                holder.ivSelect.setImageResource(R.drawable.icon_bank_card_select_ok);
            } else {
                holder.ivSelect.setImageResource(R.color.transparent);
            }
            // The click listener is replaced on each bind so a recycled row reports its current
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelect(pos);
                }
            });
            return view;
        }

        private class ViewHolder {
            TextView tvBankNameAndLastNo;
            TextView tvIsSign;
            ImageView ivSelect;
        }
    }

    /**
     * Receives the list position of the tapped row.
     */
    public interface OnCardSelectListener {
        void onSelect(int pos);
    }
}
