/*
 * Shows one tab of paged orders for one status code, loading each page through RSAUploadTask and
 * drawing it with an inner adapter over the shared orderList. A load starts in several ways: from
 * onViewCreated for the to-be-paid tab only, from onFragmentSelected, from a REFRESH string posted
 * on EventBus, after a cancel succeeds, or when an activity result returns. Every load goes
 * through requestData, and onHttpSuccess merges the reply into orderList, sets the end footer and
 * pull-up state, then refreshes the adapter. currentPage is state shared by all of these: refresh
 * and filter reset it to 1, load-more raises it, and a failed later page lowers it again.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.OrderDetailActivity;
import com.veltanex.yrd.feas.help.OrderStatusSwitch;
import com.veltanex.yrd.feas.listener.OnOrderCancelListener;
import com.veltanex.yrd.feas.listener.OnQrCodeShowListener;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.BaseEntity;
import com.veltanex.yrd.feas.network.response.OrderListEntity;
import com.veltanex.yrd.feas.network.response.OrderPayLinkRespEntity;
import com.veltanex.yrd.feas.network.retrofit.API;
import com.veltanex.yrd.feas.network.retrofit.MyRetrfitCallback;
import com.veltanex.yrd.feas.network.retrofit.RetrfitUtil;
import com.veltanex.yrd.feas.pop.QrcodePopWindow;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends BaseRefreshListFragment implements AdapterView.OnItemClickListener {
    // 发布刷新事件
    public static final String REFRESH = "OrderListFragment_REFRESH";
    /**
     * Status codes. Each one is a tab's "type" argument, is sent as the "status" request
     * parameter, and is matched against each row's entity.status to pick the colour and buttons.
     * Only ORDER_DAI_ZHI_FU rows get the QR code and cancel controls.
     */
    public static final String ORDER_DAI_ZHI_FU = "DZF";
    public static final String ORDER_YI_WAN_CHENG = "YWC";
    public static final String ORDER_DAI_FA_HUO = "DFH";
    public static final String ORDER_DAI_SHOU_HUO = "DSH";
    public static final String ORDER_YI_QU_XIAO = "YQX";
    private InputMethodManager imm;
    /**
     * End-of-list footer, inflated once in onViewCreated. It is removed before every request and
     * added back by addFooterView when the last page arrives.
     */
    private View mView;
    /**
     * This is the one list the adapter also holds, since initView passes this same instance.
     * onHttpSuccess changes it in place, so notifyDataSetChanged is enough to redraw.
     */
    private List<OrderListEntity.ResultBean.DataBean> orderList = new ArrayList<>();
    private OrderListAdapter adapter;
    private String keyWord = "";

    /**
     * Stores the status code under "type", where onViewCreated and requestData read it back. A
     * fragment created without arguments sends an empty status string.
     */
    public static OrderListFragment newInstance(String status) {
        OrderListFragment orderListFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", status);
        orderListFragment.setArguments(bundle);
        return orderListFragment;
    }

    /**
     * Kept so that a second QR tap while the popup is still showing does not open another one.
     */
    private QrcodePopWindow qrcodePop;
    private View view;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stops before any view setup or EventBus registration when the fragment is not attached
        // to an activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        hideActionBar();
        // Inflated with no parent because it is only ever attached as a list footer by
        // addFooterView.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
        // After these calls, the order list row, the time row and both search icons all end up
        // hidden.
        llOrderList.setVisibility(View.VISIBLE);
        lltimesee.setVisibility(View.GONE);
        imgSerachChooseTime.setVisibility(View.GONE);
        imgserachtype.setVisibility(View.GONE);
        llOrderList.setVisibility(View.GONE);

        // 注册Eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The check keeps a second onViewCreated on the same instance from registering twice;
            // onDestroy unregisters.
            EventBus.getDefault().register(this);
        }

        initView();
        // Only the to-be-paid tab loads when it is created; the other tabs load when
        // onFragmentSelected is first called.
        if (getArguments() != null && TextUtils.equals(getArguments().getString("type"), ORDER_DAI_ZHI_FU)) {
            Log.i("requestData", "onViewCreated第一页fragment 首次加载时后请求数据");
            requestRefresh();
        }
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        Log.i("requestData", "onFragmentSelected");
        // Reloads from page 1 each time the tab is selected, so the rows are replaced rather than
        // appended.
        requestRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showNoDataHint() {
        // Decided from orderList after the reply has been merged, so an empty first page shows the
        // empty layout.
        if (orderList != null && orderList.size() > 0) {
            hideNoDatas();
        } else {
            showNoDatas();
        }
    }


    @Override
    protected void showNoDatas() {
        // Only shows the empty layout. The list container is left as it is, and hideNoDatas makes
        // it visible again.
        View root = getView();
        if (root != null) {
            LinearLayout noDataLayout = (LinearLayout) root.findViewById(R.id.no_data_layout);
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 接收刷新Fragment事件
     */
    @Subscribe
    public void onEvent(String message) {
        // Only the tab that is added and visible reacts to the refresh event, also while a screen
        // that posts it (the order detail) covers this one. Hidden tabs reload when
        // onFragmentSelected is called instead.
        if (isAdded() && getActivity() != null && TextUtils.equals(REFRESH, message) && getUserVisibleHint()) {
            requestRefresh();
        }
    }


    @Override
    protected void hideNoDatas() {
        View root = getView();
        if (root != null) {
            LinearLayout noDataLayout = (LinearLayout) root.findViewById(R.id.no_data_layout);
            if (noDataLayout != null) {
                // The list container is made visible only when the empty layout exists in this
                // view.
                root.findViewById(R.id.pull_refresh_list_layout).setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void requestRefresh() {
        // The footer is removed before the reset so that a list which had reached its end can page
        // again.
        listView.removeFooterView(mView);
        currentPage = 1;
        Log.i("requestData", "requestRefresh");
        requestData();
    }

    @Override
    protected void requestLoadMore() {
        // Raised before the request is sent. onHttpFailure lowers it again if this page fails, and
        // because the page is not 1, onHttpSuccess appends the rows.
        currentPage++;
        Log.i("requestData", "requestLoadMore");
        requestData();
    }

    private void initView() {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        listView.setOnItemClickListener(this);
        // The adapter gets orderList itself, so later merges into orderList show up without a new
        // adapter.
        adapter = new OrderListAdapter(getActivity(), orderList);
        listView.setAdapter(adapter);
        adapter.setOnQrCodeShowListener(new OnQrCodeShowListener() {
            @Override
            public void onShow(final String yrdOrderMainId) {
                Map<String, String> map = new HashMap<>();
                map.put("yrdOrderMainId", yrdOrderMainId);
                RetrfitUtil.getRetrfitInstance(getActivity())
                        .create(API.ApiOrderPayLink.class).getCall(map).enqueue(new MyRetrfitCallback<OrderPayLinkRespEntity>(getActivity()) {
                    @Override
                    public void onApiSuccess(OrderPayLinkRespEntity entity) {
                        if (entity.result != null) {
                            // A new popup is built only when none exists or the last one was
                            // dismissed, so two quick replies show just one popup.
                            if (qrcodePop == null || !qrcodePop.isShowing()) {
                                qrcodePop = new QrcodePopWindow(getActivity(), entity, yrdOrderMainId);
                                qrcodePop.showAtLocation((View) getActivity().findViewById(R.id.fr_container), Gravity.NO_GRAVITY, 0, 0);
                            }
                        } else {
                            UiUtils.showCrouton(getActivity(), "数据错误");
                        }
                    }

                    @Override
                    public void onApiError(String errorMsg) {
                        UiUtils.showCrouton(getActivity(), errorMsg);
                    }
                });
            }
        });
        adapter.setOnOnOrderCancelListener(new OnOrderCancelListener() {
            @Override
            public void onCancel(final String yrdOrderMainId) {
                // Shows the two-button dialog and then sets the callback that UiUtils calls. Only
                // the no-argument right button sends the cancel; the left button and the string
                // variant do nothing.
                UiUtils.showDialogTwoBtnCallBack(getActivity(), "确认取消订单吗？", "确定", "取消");
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener(String string) {

                    }

                    @Override
                    public void rightClickListener() {
                        requestOrderCancel(yrdOrderMainId);
                    }
                });
            }
        });
    }

    /**
     * 订单取消
     *
     * @param yrdOrderMainId
     */
    private void requestOrderCancel(String yrdOrderMainId) {
        // Sends the order id to the unpaid-order cancel API. On success it reloads from page 1 so
        // the list shows the changed order; on error it shows the message and leaves the list as
        // it is.
        Map<String, String> map = new HashMap<>();
        map.put("yrdOrderMainId", yrdOrderMainId);
        RetrfitUtil.getRetrfitInstance(getActivity())
                .create(API.ApiUnpayOrderCancel.class).getCall(map).enqueue(new MyRetrfitCallback<BaseEntity>(getActivity()) {
            @Override
            public void onApiSuccess(BaseEntity entity) {
                UiUtils.showCrouton(getActivity(), "取消成功");
                requestRefresh();
            }

            @Override
            public void onApiError(String errorMsg) {
                UiUtils.showCrouton(getActivity(), errorMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestData", "onActivityResult");
        // Reloads whatever page currentPage holds without resetting it. The list is cleared first
        // only when that page is 1.
        requestData();
    }

    @Override
    protected void onHttpFailure(String error, String msg) {
        super.onHttpFailure(error, msg);
        // A failed next page is asked for again by the next pull-up.
        if (currentPage > 1) {
            currentPage--;
        }
    }

    private void requestData() {
        // Removes the footer before every load; onHttpSuccess adds it back only when the reply is
        // shorter than a full page.
        listView.removeFooterView(mView);
        Map<String, String> dataMap = new HashMap<String, String>();
        // Pages start at 1. Example: if pageSize were 10, the third page sends pageStart "3" and
        // pageLimit "10".
        dataMap.put("pageStart", "" + currentPage);
        dataMap.put("pageLimit", "" + pageSize);
        dataMap.put("status", getArguments() != null ? getArguments().getString("type") : "");
        RSAUploadTask rsaTask = new RSAUploadTask(Protocol.ProtocolType.ORDER_LIST, dataMap, OrderListEntity.class);
        // The progress indicator is shown before the task starts; the reply arrives in
        // onHttpSuccess or onHttpFailure.
        setProgressShown(true);//添加等待圈
        rsaTask.execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object data) {
        super.onHttpSuccess(type, data);
        // Replies of other protocol types are left to the base class.
        if (type.equals(Protocol.ProtocolType.ORDER_LIST))
        {
            OrderListEntity entity = (OrderListEntity) data;
            // Only a success code of "1" is read as data. Any other code goes, together with its
            // message, to UiUtils.updateAndLogin.
            if (TextUtils.equals(entity.success, "1")) {
                // Page 1 replaces the rows; later pages are appended after the existing ones.
                if (currentPage == 1) {
                    orderList.clear();
                }

                // The size before appending is the index of the first new row, and it is used for
                // scrolling below.
                int oldSize = orderList.size();
                orderList.addAll(entity.result.data);
                // 不足一页说明已到末页
                if (entity.result.data.size() < pageSize) {
                    // The footer is added only when there is at least one order, so an empty tab
                    // shows just the empty layout. Pull-up stays off until a full page arrives
                    // again.
                    if (orderList.size() > 0) {
                        addFooterView();
                    }
                    pullFromEndEnable(false);
                } else {
                    pullFromEndEnable(true);
                }

                refreshListView(orderList);

                // Example: with 10 rows shown and pageSize 10, a second page of 4 rows grows the
                // list to 14. The footer is added, pull-up is turned off, and setListSelection(10)
                // scrolls to the first new row.
                if (oldSize > 0) {
                    setListSelection(oldSize);
                }
            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    private void refreshListView(List<OrderListEntity.ResultBean.DataBean> list) {
        showNoDataHint();
        // The adapter is normally set in initView; this branch builds it only if that has not
        // happened yet.
        if (adapter == null) {
            adapter = new OrderListAdapter(getActivity(), list);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void addFooterView() {
        listView.removeFooterView(mView);
        // After mView is removed, it is added back only when at most one other footer remains. It
        // is added as not selectable, so tapping it fires no item click.
        if (listView.getFooterViewsCount() <= 1) {
            listView.addFooterView(mView, null, false);
        }

    }


    /**
     * Stores the keyword and reloads from page 1. The old rows stay until the reply arrives and
     * clears them.
     */
    public void requstFilter(String keyWord) {
        this.keyWord = keyWord;
        currentPage = 1;
        requestData();
    }


    /**
     * Binds each order to item_order_list, with a ViewHolder kept in the view tag. The QR and
     * cancel listeners it calls from row clicks are set by initView.
     */
    private class OrderListAdapter extends BaseAdapter {

        private Context context;
        private List<OrderListEntity.ResultBean.DataBean> array;
        private int type;

        public OrderListAdapter(Context context, List<OrderListEntity.ResultBean.DataBean> array) {
            this.context = context;
            this.array = array;
            this.type = type;
        }

        @Override
        public int getCount() {
            // Both places that build this adapter pass orderList, so this count matches the list
            // that getItem reads.
            return array == null ? 0 : array.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are looked up only for new rows; recycled rows reuse the tag. Because of
            // that, every field below is set on each bind to overwrite the previous order's
            // values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
                holder = new ViewHolder();
                holder.ivOrderType = (ImageView) convertView.findViewById(R.id.iv_order_type);
                holder.ivOrderErrflag = (ImageView) convertView.findViewById(R.id.iv_order_errflag);
                holder.tvOrderShopName = (TextView) convertView.findViewById(R.id.tv_order_shop_name);
                holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
                holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
                holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
                holder.ivClickToQrcode = (ImageView) convertView.findViewById(R.id.iv_click_to_qrcode);
                holder.tvCancel = (TextView) convertView.findViewById(R.id.tv_order_cancel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OrderListEntity.ResultBean.DataBean entity = array.get(position);
            // 公司名称+（空格）+店铺编号
            if (!TextUtils.isEmpty(entity.customerName) && !TextUtils.isEmpty(entity.customerId)) {
                holder.tvOrderShopName.setText(String.format("%s %s", entity.customerName, entity.customerId));
            } else {
                // When only one of the two values is present, that one is shown; when neither is,
                // the text is cleared so a recycled row drops the old name. Example: name "A" with
                // an empty id shows "A".
                holder.tvOrderShopName.setText("");
                if (!TextUtils.isEmpty(entity.customerName)) {
                    holder.tvOrderShopName.setText(entity.customerName);
                }
                if (!TextUtils.isEmpty(entity.customerId)) {
                    holder.tvOrderShopName.setText(entity.customerId);
                }
            }
            // 订单编号
            if (TextUtils.isEmpty(entity.orderCode)) {
                // An empty order code hides the whole line instead of showing a bare label.
                holder.tvOrderNo.setVisibility(View.GONE);
            } else {
                holder.tvOrderNo.setVisibility(View.VISIBLE);
                holder.tvOrderNo.setText("订单编号：" + entity.orderCode);
            }
            if (TextUtils.isEmpty(entity.createTime)) {
                // The date label stays visible even when createTime is empty.
                holder.tvOrderTime.setText("订单日期：");
            } else {
                holder.tvOrderTime.setText("订单日期：" + entity.createTime);
            }
            // 金额
            holder.tvOrderPrice.setText(PriceTool.format(entity.orderPrice));

            //订单状态
            holder.tvCancel.setVisibility(View.GONE);
            // The cancel button is hidden first and shown only for unpaid orders. The status text
            // comes from OrderStatusSwitch, and the colour depends on the code: yellow for unpaid,
            // to-ship and to-receive, green for completed, and gray for cancelled.
            if (!TextUtils.isEmpty(entity.status)) {
                holder.tvOrderStatus.setText(OrderStatusSwitch.orderStatus(entity.status));
                switch (entity.status) {
                    case ORDER_DAI_ZHI_FU:
                        holder.tvCancel.setVisibility(View.VISIBLE);
                        holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_yellow));
                        break;
                    case ORDER_YI_WAN_CHENG:
                        holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_green));
                        break;
                    case ORDER_DAI_FA_HUO:
                    case ORDER_DAI_SHOU_HUO:
                        holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_yellow));
                        break;
                    case ORDER_YI_QU_XIAO:
                        holder.tvOrderStatus.setTextColor(getResources().getColor(R.color.order_status_gray));
                        break;
                }
            } else {
                // An empty status shows "未知", and the colour is not changed for it.
                holder.tvOrderStatus.setText("未知");
            }
            // 二维码
            if (TextUtils.equals(entity.status, ORDER_DAI_ZHI_FU)) {
                holder.ivClickToQrcode.setVisibility(View.VISIBLE);
            } else {
                holder.ivClickToQrcode.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind so that a click uses this row's order id, not
            // the id of the order the recycled view showed before.
            holder.ivClickToQrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until initView has set the listener.
                    if (listener != null) {
                        listener.onShow(entity.yrdOrderMainId);
                    }
                }
            });
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderCancelListener != null) {
                        orderCancelListener.onCancel(entity.yrdOrderMainId);
                    }
                }
            });
            return convertView;
        }

        private void controlStatusTextColor(String status, TextView orderStatus) {
            orderStatus.setTextColor(getActivity().getResources().getColor(R.color.common_red));
        }

        class ViewHolder {
            ImageView ivOrderType;
            ImageView ivOrderErrflag;
            TextView tvOrderShopName;
            TextView tvOrderStatus;
            TextView tvOrderNo;
            TextView tvCancel;
            TextView tvOrderTime;
            TextView tvOrderPrice;
            ImageView ivClickToQrcode;

        }

        /**
         * Set by initView and read when the QR icon is clicked; cancel clicks go to
         * orderCancelListener below.
         */
        private OnQrCodeShowListener listener;

        public void setOnQrCodeShowListener(OnQrCodeShowListener listener) {
            this.listener = listener;
        }

        private OnOrderCancelListener orderCancelListener;

        public void setOnOnOrderCancelListener(OnOrderCancelListener listener) {
            this.orderCancelListener = listener;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        // Subtracts one from the list position to index orderList, so the first order is expected
        // at list position 1. The order is passed to OrderDetailActivity under
        // "order_detail_entity".
        intent.putExtra("order_detail_entity", (OrderListEntity.ResultBean.DataBean) adapter.getItem(position - 1));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated; this fragment stops getting REFRESH events
        // only once it is destroyed.
        super.onDestroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
