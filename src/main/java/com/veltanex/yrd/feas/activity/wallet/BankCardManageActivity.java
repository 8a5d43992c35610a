/*
 * Lets the user view and unbind bank cards and open the binding screen. The list comes from a
 * BANK_LIST request made at start, on pull-to-refresh, after an unbind and whenever REFRESH_DATA
 * arrives on the default EventBus; each reply replaces the contents of the list shared with the
 * adapter. Tapping a row opens a one-item popup whose only entry leads to a confirm dialog, and
 * confirming sends BANK_CARD_UNBIND with the card id. The activity is registered with EventBus
 * from onCreate to onDestroy, and it also closes when PAGE_FINISH is posted.
 */
package com.veltanex.yrd.feas.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.BaseHttpActivity;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BankListRespEntity;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.pop.CommconChoicePopwindow;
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
import org.greenrobot.eventbus.Subscribe;

/**
 * @description 银行卡管理
 */

public class BankCardManageActivity extends BaseHttpActivity {
    private SmartRefreshLayout refreshLayout;
    private ListView lvBankCards;
    private List<BankListRespEntity.ResultBean> cardsList = new ArrayList<>();
    private BackCardsManageListAdapter adapter;
    /**
     * Rebuilt on every row tap; the item callback dismisses the popup through this field.
     */
    private CommconChoicePopwindow popupWindow_manage;

    /**
     * Matched by value in onEvent against every String posted on the default EventBus;
     * BankCardBindResultActivity posts REFRESH_DATA through this constant.
     */
    public static final String PAGE_FINISH = "BankCardManageActivity_PAGE_FINISH";
    public static final String REFRESH_DATA = "BankCardManageActivity_REFRESH_DATA";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_manage);
        setActionBarTitle("银行卡管理");
        // Registering here pairs with the unregister in onDestroy; onEvent only receives posts
        // while the activity is registered.
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestBankList();
            }

        });

        lvBankCards = (ListView) findViewById(R.id.lv_bank_card_list);
        adapter = new BackCardsManageListAdapter(BankCardManageActivity.this, cardsList);
        lvBankCards.setAdapter(adapter);
        adapter.setItemClickListener(new OnCardManageSelectListener() {
            @Override
            public void onItemClick(int posList) {
                // posList indexes cardsList as currently shown; the popup offers a single entry,
                // so its position 0 is the unbind choice.
                final BankListRespEntity.ResultBean card = cardsList.get(posList);
                List<String> list = new ArrayList<>();
                list.add("解绑");
                popupWindow_manage = new CommconChoicePopwindow(getActivity(), "", list, new CommconChoicePopwindow.PopChoiceClickListener() {
                    @Override
                    public void onItemClick(int posPop) {
                        popupWindow_manage.dismiss();
                        if (posPop == 0) {
                            // The dialog is shown first and its callback is installed right after
                            // through UiUtils.setCallback. The no-argument rightClickListener is
                            // the one that issues the unbind, while the other two callbacks do
                            // nothing.
                            UiUtils.showDialogTwoBtnCallBack(BankCardManageActivity.this,
                                    "确认解绑吗？", "确定", "取消");
                            UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                                @Override
                                public void leftClickListener() {
                                }

                                @Override
                                public void rightClickListener(String value) {


                                }

                                @Override
                                public void rightClickListener() {
                                    setProgressShown(true);
                                    Map params = new HashMap<>();
                                    // The card was taken from the list at tap time, so a reload
                                    // before confirming does not change it.
                                    params.put("bankCardId", card.id);
                                    RSAUploadTask task = new RSAUploadTask(Protocol.ProtocolType.BANK_CARD_UNBIND, params, BaseEntity.class);
                                    setProgressShown(true);
                                    task.execute();
                                }
                            });
                        }

                    }
                });
                // The popup is anchored to the fr_container view at offset 0,0 with gravity 0.
                popupWindow_manage.showAtLocation((View) findViewById(R.id.fr_container), 0, 0, 0);

            }
        });

        findViewById(R.id.rl_add_bank_card).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BankCardManageActivity.this, BindBankCardActivity.class);
                        startActivity(intent);
                    }
                }
        );

        requestBankList();
    }

    /**
     * Shows progress and posts BANK_LIST with no parameters; the reply is handled in
     * onHttpSuccess.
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
        if (type.equals(Protocol.ProtocolType.BANK_LIST)) {
            BankListRespEntity entity = (BankListRespEntity) obj;
            // Stops the pull-to-refresh header whether or not the request succeeded, including a
            // refresh started by autoRefresh in onEvent.
            refreshLayout.finishRefresh();
            if (TextUtils.equals("1", entity.success)) {
                // Replaces the contents in place on the list the adapter holds; an empty result
                // empties the screen, unlike in the card picker.
                cardsList.clear();
                cardsList.addAll(entity.result);
                adapter.notifyDataSetChanged();
            } else {
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, (Activity) getActivity());
                }
            }
        } else if (type.equals(Protocol.ProtocolType.BANK_CARD_UNBIND)) {
            // A reply with any other success code is handed with its message to
            // UiUtils.updateAndLogin, and the list is left unchanged.
            BaseEntity entity = (BaseEntity) obj;
            if (TextUtils.equals("1", entity.success)) {
                UiUtils.showCrouton(BankCardManageActivity.this, "解绑成功");
                // The list is emptied right away so the unbound card disappears before the
                // following BANK_LIST reload returns.
                cardsList.clear();
                adapter.notifyDataSetChanged();
                requestBankList();
            } else {
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.success, entity.message, (Activity) getActivity());
                }
            }

        }
    }


    /**
     * Receives every String posted on the default EventBus while registered and ignores strings
     * other than the two constants. REFRESH_DATA calls autoRefresh, which shows the header and
     * goes through onRefresh to requestBankList.
     */
    @Subscribe
    public void onEvent(String info) {
        if (TextUtils.equals(PAGE_FINISH, info)) {
            finish();
        } else if (TextUtils.equals(REFRESH_DATA, info)) {
            refreshLayout.autoRefresh();
        }

    }


    /**
     * Draws each card as a masked number with an optional sign tag, and sends row taps to the
     * listener from setItemClickListener.
     */
    public class BackCardsManageListAdapter extends BaseAdapter {
        private Context context;
        private final List<BankListRespEntity.ResultBean> cardsList;
        private final LayoutInflater inflater;
        private OnCardManageSelectListener listener;


        //每一项的回调
        public void setItemClickListener(OnCardManageSelectListener listener) {
            this.listener = listener;
        }

        public BackCardsManageListAdapter(Activity context, List<BankListRespEntity.ResultBean> cardsList) {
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
                view = inflater.inflate(R.layout.item_bank_card_manage_list_layout, parent, false);
                holder = new ViewHolder();
                holder.tvCardNo = (TextView) view.findViewById(R.id.tv_card_no);
                holder.tvYeyunCardTag = (TextView) view.findViewById(R.id.tv_yeyun_card_tag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Numbers longer than four characters keep the last four after a fixed mask, so
            // "1234567890123456" shows as "···· ···· ···· 3456"; shorter numbers are shown whole
            // after the mask.
            String cardNo = cardsList.get(pos).bankCardNo;
            int length = cardNo.length();
            if (length > 4) {
                holder.tvCardNo.setText("···· ···· ···· " + cardNo.substring(length - 4, length));
            } else {
                holder.tvCardNo.setText("···· ···· ···· " + cardNo);
            }


            // INVISIBLE keeps the tag's space in the row when the card is not signed.
            if (TextUtils.equals("1", cardsList.get(pos).yySignStatus)) {
                holder.tvYeyunCardTag.setVisibility(View.VISIBLE);
            } else {
                holder.tvYeyunCardTag.setVisibility(View.INVISIBLE);
            }

            // Re-set on each bind so a recycled row reports its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(pos);
                }
            });

            return view;
        }

        private class ViewHolder {
            public TextView tvCardNo;
            public TextView tvYeyunCardTag;
        }
    }

    /**
     * Called with the tapped row's position in cardsList.
     */
    public interface OnCardManageSelectListener {
        void onItemClick(int pos);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the destroyed activity is no longer sent events.
        EventBus.getDefault().unregister(this);
    }
}
