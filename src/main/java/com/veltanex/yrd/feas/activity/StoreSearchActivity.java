/*
 * Searches stores by a typed keyword and shows paged results in a pull-to-refresh list, letting
 * the user open a store or add it to or remove it from their collection. Typing schedules a
 * delayed message on mHandler, which resets paging and calls requestData, and pull gestures either
 * reload page one or fetch the next page. Every request runs as an RSAUploadTask and comes back
 * through onHttpSuccess or onHttpFailure, which branch on the protocol type. cusList is the one
 * list shared by the adapter, the click handler and the response handlers, while currentPage and
 * loadingNextPage track which page is in flight so that a failed next-page load can step back.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.SpuuPriApplication;
import com.veltanex.yrd.feas.adapter.CustListAdapter;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.CusListEntity;
import com.veltanex.yrd.feas.network.response.ShopCollectRespEntity;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreSearchActivity extends BaseHttpActivity {
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView pullRefreshList;
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;

    /**
     * Footer shown under the results once the last page is reached; it is inflated once in
     * onCreate and removed or re-added as searches change.
     */
    private View mView;
    /**
     * 1-based page number sent with each search; pull-down and a new keyword reset it to 1, and
     * pull-up advances it.
     */
    private int currentPage = 1;
    /**
     * True only while a pull-up request is pending, so a failed response knows to undo the
     * currentPage increment.
     */
    private boolean loadingNextPage;
    private int pageSize = 15;
    private String keyWord;
    private String totalNum;
    private ListView listView;
    private CustListAdapter custListAdapter;
    /**
     * Backing list handed to the adapter, so changes here appear after notifyDataSetChanged; page
     * one replaces its contents and later pages append to it.
     */
    private List<CusListEntity.ResultBean.DataBean.ListBean> cusList = new ArrayList<>();
    @BindView(R.id.et_store_search)
    EditText etSearch;

    // 输入停止后延时触发搜索
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Runs on the delayed message from afterTextChanged and reads the box at that moment,
            // so only the final text is searched.
            keyWord = etSearch.getText().toString().trim();
            listView.setVisibility(View.VISIBLE);
            // Dropping the end-of-list footer here stops it from lingering from a previous search.
            listView.removeFooterView(mView);
            // An empty or whitespace-only box sends no request and clears the results instead,
            // which brings up the no-data hint.
            if (!TextUtils.isEmpty(keyWord)) {
                currentPage = 1;
                loadingNextPage = false;
                requestData(keyWord, ((SpuuPriApplication) getApplication()).lng, ((SpuuPriApplication) getApplication()).lat);
            } else {
                cusList.clear();
                refreshListView(cusList);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);
        ButterKnife.bind(this);
        // Inflated with a null parent because it is attached later through addFooterView.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
        custListAdapter = new CustListAdapter<>(this, R.layout.cus_list_item, cusList);
        pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StoreProductsAndTasksActivity.class);
                // Subtracting one maps the list row position onto the cusList index, so the row at
                // position 1 opens cusList.get(0).
                CusListEntity.ResultBean.DataBean.ListBean listBean = cusList.get(position - 1);
                intent.putExtra("product_store_id", listBean.storeId);
                intent.putExtra("product_cola_num", listBean.colaNum);
                intent.putExtra("product_user_id", listBean.userId);
                intent.putExtra("product_user_role", listBean.userRole);
                intent.putExtra("product_cus_phone", listBean.phone);
                intent.putExtra("product_cus_name", listBean.storeName);
                intent.putExtra("product_owner_name", listBean.userName);
                intent.putExtra("PRODUCT_ODP_STORE_ID", listBean.odpStoreId);//用于传odpstoreId
                intent.putExtra("product_is_only_look", "0");
                startActivity(intent);
            }
        });
        // Both directions start enabled; onHttpSuccess narrows this to pull-down only once a short
        // page arrives.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setAdapter(custListAdapter);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                loadingNextPage = false;
                requestData(keyWord, ((SpuuPriApplication) getApplication()).lng, ((SpuuPriApplication) getApplication()).lat);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // currentPage is advanced before the request is sent; if it fails, onHttpFailure
                // or the error branch of onHttpSuccess subtracts one again.
                currentPage = currentPage + 1;
                loadingNextPage = true;
                requestData(keyWord, ((SpuuPriApplication) getApplication()).lng, ((SpuuPriApplication) getApplication()).lat);
            }
        });

        // listView is the inner ListView used for footers and visibility, and the search handler
        // dereferences it.
        listView = pullRefreshList.getRefreshableView();
        etSearch.setHint("请输入店名或手机号");

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any pending search message is cancelled and a new one is queued for one second
                // later, so typing "abc" quickly sends a single search one second after the last
                // key.
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                }
                mHandler.sendEmptyMessageDelayed(1, 1000);

            }
        });

        custListAdapter.setOnCollectionListener(new CustListAdapter.CollectionListener() {
            @Override
            public void onCollectionListener(final CusListEntity.ResultBean.DataBean.ListBean item) {
                // Records which store this request concerns; the STORE_COLLECTION response uses it
                // to find the row whose collectId it fills in.
                actStoreId = item.storeId;
                Map<String, String> param = new HashMap<>();
                param.put("userLon", String.valueOf(item.lng));
                param.put("userLat", String.valueOf(item.lat));
                param.put("storeId", item.storeId);
                new RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION, param, ShopCollectRespEntity.class).execute();
            }

            @Override
            public void onCollectionDelListener(final CusListEntity.ResultBean.DataBean.ListBean item) {
                // Removal needs confirmation; only the right-hand button sends the delete request,
                // and the left button does nothing.
                UiUtils.showDialogTwoBtnCallBack(getActivity(), "确定取消收藏店铺 " + item.storeName + " 吗？", "确定", "取消");
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void leftClickListener() {

                    }
                    @Override
                    public void rightClickListener() {
                        actStoreId = item.storeId;
                        Map<String, String> param = new HashMap<>();
                        param.put("userLon", String.valueOf(item.lng));
                        param.put("userLat", String.valueOf(item.lat));
                        param.put("storeId", item.storeId);
                        // collectId identifies the existing collection record to delete; on
                        // success that row's collectId is set to null.
                        param.put("id", item.collectId);
                        param.put("isDel", "1");
                        new RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION_DEL, param, ShopCollectRespEntity.class).execute();
                    }
                    @Override
                    public void rightClickListener(String load) {

                    }
                });
            }
        });
    }

    private void requestData(String keyWord, double lng, double lat) {
        // Sends keyword, coordinates and paging as string parameters; the result arrives in
        // onHttpSuccess as a CusListEntity.
        setProgressShown(true);
        HashMap<String, String> param = new HashMap<>();
        param.put("lng", lng + "");
        param.put("lat", lat + "");
        param.put("searchParam", keyWord);
        param.put("page", String.valueOf(currentPage));
        param.put("pageSize", String.valueOf(pageSize));
        new RSAUploadTask(Protocol.ProtocolType.STORE_SEARCH, param, CusListEntity.class).execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object o) {
        super.onHttpSuccess(type, o);
        if (type == Protocol.ProtocolType.STORE_SEARCH) {
            CusListEntity listEntity = (CusListEntity) o;
            UiUtils.hideKeyboard(etSearch);
            // Stops the pull spinner whether the search came from pull-down, pull-up or the typing
            // handler.
            pullRefreshList.onRefreshComplete();
            if (TextUtils.equals(listEntity.success, "1")) {
                loadingNextPage = false;
                totalNum = listEntity.result.data.sum;
                // Page one replaces the list and later pages append to it, so page 2 adds rows 16
                // to 30.
                if (currentPage == 1) {
                    cusList.clear();
                }
                cusList.addAll(listEntity.result.data.list);
                // A page with fewer than pageSize (15) rows is taken as the last one: 7 rows on
                // page 2 means there is no page 3, so the footer is added and pull-up is disabled,
                // while a full 15 rows keeps pull-up on.
                if (listEntity.result.data.list.size() < pageSize) { // 不足一页时，
                    if (cusList.size() > 0) {
                        addFooterView();
                    }
                    // 不足一页，不让往上拉加载新数据，没有更新数据了
                    pullFromEndEnable(false);
                } else {
                    pullFromEndEnable(true);

                }
                refreshListView(cusList);


            } else {
                // When a pull-up load fails on the server side, the page counter is rolled back,
                // so the next pull-up asks for the same page again.
                if (loadingNextPage) {
                    loadingNextPage = false;
                    currentPage = currentPage - 1;
                }
                UiUtils.updateAndLogin(listEntity.success, listEntity.message, getActivity());
            }
        } else if (type == Protocol.ProtocolType.STORE_COLLECTION) {
            ShopCollectRespEntity respEntity = (ShopCollectRespEntity) o;
            if (TextUtils.equals(respEntity.success, "1")) {
                UiUtils.showCrouton(getActivity(), TextUtils.isEmpty(respEntity.message) ? "操作成功" : respEntity.message);
                // Only the first row with a matching storeId gets the new collectId.
                for (int i = 0; i < cusList.size(); i++) {
                    if (TextUtils.equals(actStoreId, cusList.get(i).storeId)) {
                        cusList.get(i).collectId = respEntity.result.id;
                        break;
                    }
                }
                custListAdapter.notifyDataSetChanged();

            } else {
                UiUtils.updateAndLogin(respEntity.success, respEntity.message, getActivity());
            }
        } else if (type == Protocol.ProtocolType.STORE_COLLECTION_DEL) {
            ShopCollectRespEntity respEntity = (ShopCollectRespEntity) o;
            if (TextUtils.equals(respEntity.success, "1")) {
                UiUtils.showCrouton(getActivity(), TextUtils.isEmpty(respEntity.message) ? "操作成功" : respEntity.message);
                for (int i = 0; i < cusList.size(); i++) {
                    if (TextUtils.equals(actStoreId, cusList.get(i).storeId)) {
                        cusList.get(i).collectId = null;
                        break;
                    }
                }
                custListAdapter.notifyDataSetChanged();

            } else {
                UiUtils.updateAndLogin(respEntity.success, respEntity.message, getActivity());
            }
        }
    }

    /**
     * 添加底部提示
     */
    private void addFooterView() {
        // Removing the footer first keeps the same view from being added twice; it is re-added
        // only while the list has at most one footer, and as a non-selectable row.
        listView.removeFooterView(mView);
        if (listView.getFooterViewsCount() <= 1) {
            listView.addFooterView(mView, null, false);
        }
    }

    /**
     * PULL_FROM_START keeps pull-down refresh but blocks pull-up paging; BOTH restores it.
     */
    public void pullFromEndEnable(boolean canPullFromEnd) {
        if (canPullFromEnd) {
            pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    protected void onHttpFailure(String statusCode, String message) {
        super.onHttpFailure(statusCode, message);
        pullRefreshList.onRefreshComplete();
        // Same rollback as the error branch of onHttpSuccess: a failed request for page 3 leaves
        // currentPage at 2.
        if (loadingNextPage) {
            loadingNextPage = false;
            currentPage = currentPage - 1;
        }
        UiUtils.showCrouton(getActivity(), "网络错误");
    }

    private void refreshListView(List<CusListEntity.ResultBean.DataBean.ListBean> datas) {
        // The no-data hint is decided from cusList itself, not from datas.
        showNoDataHint();
        if (custListAdapter == null) {
            custListAdapter = new CustListAdapter<>(this, R.layout.cus_list_item, datas);
            listView.setAdapter(custListAdapter);
        } else {
            custListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Store id of the latest collect or uncollect request, read when its response arrives.
     */
    private String actStoreId;

    /**
     * Show no data hint.
     */
    private void showNoDataHint() {
        if (null == cusList || cusList.size() <= 0) {
            showNoDatas();
        } else {
            hideNoDatas();
        }
    }

    protected void showNoDatas() {
        // Looks the layout up by id on each call and does nothing if it is absent.
        LinearLayout noData = (LinearLayout) findViewById(R.id.no_data_layout);
        if (noData != null) noData.setVisibility(View.VISIBLE);
    }

    protected void hideNoDatas() {
        LinearLayout noData = (LinearLayout) findViewById(R.id.no_data_layout);
        if (noData != null) {
            // Hiding the hint also makes the list visible again.
            pullRefreshList.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
    }
}
