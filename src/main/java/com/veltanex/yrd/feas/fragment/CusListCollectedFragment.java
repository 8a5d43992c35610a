/*
 * Shows a paged list of the user's collected stores and lets the user collect a store again or
 * remove it from the list. Each request goes out as an RSAUploadTask, and its reply comes back to
 * onHttpSuccess, which branches on the protocol type. tempCusList holds the rows and is what the
 * adapter, the click handler and the collect callbacks all read. actStoreId carries the store id
 * from a collect or uncollect request to its reply. A REFRESH string posted on EventBus reloads
 * from page 0, and cart-icon flags come from a JSON list of store ids kept in preferences.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.activity.StoreProductsAndTasksActivity;
import com.veltanex.yrd.feas.adapter.CustListCollectedAdapter;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.CusListEntity;
import com.veltanex.yrd.feas.network.response.ShopCollectRespEntity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CusListCollectedFragment extends BaseRefreshListFragment{
    /**
     * Posted as a plain String on EventBus; onEvent reacts only to this exact value.
     */
    public static final String REFRESH = "CusListCollectedFragment_REFRESH";
    private CustListCollectedAdapter messageDetailsAdapter;
    /**
     * Rows are edited in place here and then the adapter is told to redraw, so this list and the
     * displayed rows stay in step.
     */
    private List<CusListEntity.ResultBean.DataBean.ListBean> tempCusList;
    /**
     * Replaced wholesale by getStatusList on each load, never merged, so ids dropped from
     * preferences stop flagging rows.
     */
    private List<String> shopStatusList;
    private double lng, lat;

    private View mView;
    /**
     * Holds one id only, so a reply is matched to the store of the most recent collect or
     * uncollect request.
     */
    private String actStoreId;//操作的店铺id

    /**
     * Both lists exist before onViewCreated, because the adapter is built around tempCusList
     * there.
     */
    public CusListCollectedFragment() {
        tempCusList = new ArrayList<>();
        shopStatusList = new ArrayList<>();
    }

    public static CusListCollectedFragment newInstance() {
        return new CusListCollectedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so refresh events reach the fragment for its
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(String msg) {
        if (TextUtils.equals(msg, REFRESH)) {
            requestRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isAdded() || getActivity() == null)
            return;
        // Inflated once per view and reused; addFooterView removes it before re-adding so it is
        // never attached twice.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
        messageDetailsAdapter = new CustListCollectedAdapter(getActivity(), R.layout.cus_list_item, tempCusList);
        listView.setAdapter(messageDetailsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), StoreProductsAndTasksActivity.class);
                // List positions run one ahead of tempCusList, so a tap at position 1 opens the
                // first store.
                CusListEntity.ResultBean.DataBean.ListBean  entity = tempCusList.get(position - 1);
                intent.putExtra("product_store_id", entity.storeId);
                intent.putExtra("product_cola_num", entity.colaNum);
                intent.putExtra("product_user_id", entity.userId);
                intent.putExtra("product_user_role", entity.userRole);
                intent.putExtra("product_cus_phone", entity.phone);
                intent.putExtra("product_cus_name", entity.storeName);
                intent.putExtra("product_owner_name", entity.userName);
                intent.putExtra("PRODUCT_ODP_STORE_ID", entity.odpStoreId);
                intent.putExtra("product_is_only_look", "0");
                startActivity(intent);
            }
        });

        viewBack.setVisibility(View.GONE);
        searchEt.setVisibility(View.GONE);
        hideActionBar();

        messageDetailsAdapter.setOnCollectionListener(new CustListCollectedAdapter.CollectionListener() {
            @Override
            public void onCollectionListener(CusListEntity.ResultBean.DataBean.ListBean entity) {
                // Recorded before sending so the STORE_COLLECTION reply can find the row whose
                // collectId to update.
                actStoreId = entity.storeId;
                Map<String, String> params = new HashMap<>();
                // Coordinates come from the tapped row's own fields.
                params.put("userLon", String.valueOf(entity.lng));
                params.put("userLat", String.valueOf(entity.lat));
                params.put("storeId", entity.storeId);
                new RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION, params, ShopCollectRespEntity.class).execute();
            }

            @Override
            public void onCollectionDelListener(CusListEntity.ResultBean.DataBean.ListBean entity) {
                // Nothing is sent here; the delete request goes out only from rightClickListener
                // below.
                UiUtils.showDialogTwoBtnCallBack(getActivity(), "确定取消收藏店铺 " + entity.storeName + " 吗？", "确定","取消");
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void rightClickListener() {
                        actStoreId = entity.storeId;
                        Map<String, String> params = new HashMap<>();
                        params.put("userLon", String.valueOf(entity.lng));
                        params.put("userLat", String.valueOf(entity.lat));
                        params.put("storeId", entity.storeId);
                        // collectId names the collection record to delete, which is why a
                        // successful collect writes the new id back into the row.
                        params.put("id", entity.collectId);
                        params.put("isDel", "1");
                        new RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION_DEL, params, ShopCollectRespEntity.class).execute();
                    }
                    @Override
                    public void leftClickListener() {}
                    @Override
                    public void rightClickListener(String msg) {}
                });
            }
        });
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null)
            return;

        // Drops a footer left from an earlier load; addFooterView puts it back once a short page
        // arrives.
        listView.removeFooterView(mView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    @Override
    protected void requestRefresh() {
        listView.removeFooterView(mView);
        // Page 0 makes onHttpSuccess clear the list instead of appending to it.
        currentPage = 0;
        requestData();
    }

    @Override
    protected void requestLoadMore() {
        // Advanced before the request; onHttpFailure steps it back if the request fails.
        currentPage++;
        requestData();
    }

    @Override
    protected void onHttpFailure(String error, String msg) {
        super.onHttpFailure(error, msg);
        // A failed next page is asked for again by the next pull-up.
        if (currentPage > 0) {
            currentPage--;
        }
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        // The page index is zero-based, as requestRefresh sets it to 0.
        params.put("pageStart", String.valueOf(currentPage));
        params.put("pageLimit", String.valueOf(pageSize));
        new RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION_LIST, params, CusListEntity.class).execute();
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object data) {
        super.onHttpSuccess(protocolType, data);
        // A reply can arrive after the fragment has left its activity, when the view and context
        // are no longer usable.
        if (!isAdded() || getActivity() == null)
            return;
        if (protocolType == Protocol.ProtocolType.STORE_COLLECTION_LIST) {
            CusListEntity applyEntity = (CusListEntity) data;
            // Any value other than "1" is passed to updateAndLogin and leaves the list untouched.
            if (!TextUtils.equals(applyEntity.success, "1")) {
                if (getActivity() != null && isAdded())
                    UiUtils.updateAndLogin(applyEntity.success, applyEntity.message, getActivity());
                return;
            }
            // Page 0 replaces the rows; every later page appends to them.
            if (currentPage == 0) {
                tempCusList.clear();
            }
            tempCusList.addAll(applyEntity.result.data.list);
            // A short page marks the end: with pageSize 10 and 4 rows returned, the footer is
            // shown and pull-up is turned off. With no rows at all, the footer is skipped and only
            // the no-data hint shows.
            if (applyEntity.result.data.list.size() < pageSize) {
                if (tempCusList.size() > 0) {
                    addFooterView();
                }
                pullFromEndEnable(false);
            } else {
                pullFromEndEnable(true);
            }
            // Store ids are re-read before refreshListView, because setCartIcon depends on them.
            getStatusList();
            refreshListView();
        } else if (protocolType == Protocol.ProtocolType.STORE_COLLECTION) {
            ShopCollectRespEntity detailsEntity = (ShopCollectRespEntity) data;
            if (TextUtils.equals(detailsEntity.success, "1")) {
                UiUtils.showCrouton(getActivity(), !TextUtils.isEmpty(detailsEntity.message) ? detailsEntity.message : "操作成功");
                // Only the first row with a matching storeId gets the new collectId; the row stays
                // in the list.
                for(int i=0; i<tempCusList.size(); i++) {
                    if (TextUtils.equals(actStoreId, tempCusList.get(i).storeId)) {
                        tempCusList.get(i).collectId = detailsEntity.result.id;
                        break;
                    }
                }
                messageDetailsAdapter.notifyDataSetChanged();
            } else {
                if (getActivity() != null && isAdded())
                    UiUtils.updateAndLogin(detailsEntity.success, detailsEntity.message, getActivity());
            }

        } else if (protocolType == Protocol.ProtocolType.STORE_COLLECTION_DEL) {
            ShopCollectRespEntity detailsEntity = (ShopCollectRespEntity) data;
            if (TextUtils.equals(detailsEntity.success, "1")) {
                UiUtils.showCrouton(getActivity(), !TextUtils.isEmpty(detailsEntity.message) ? detailsEntity.message : "操作成功");
                // The loop stops right after the removal, since removing a row shifts the indices
                // of the rows after it.
                for(int i=0; i<tempCusList.size(); i++) {
                    if (TextUtils.equals(actStoreId, tempCusList.get(i).storeId)) {
                        tempCusList.remove(i);
                        break;
                    }
                }
                messageDetailsAdapter.notifyDataSetChanged();
            } else {
                if (getActivity() != null && isAdded())
                    UiUtils.updateAndLogin(detailsEntity.success, detailsEntity.message, getActivity());
            }

        }
    }

    private void initData(CusListEntity applyEntity) {
        getStatusList();
        if (currentPage == 1)
            tempCusList.clear();
        if (applyEntity.result.data.list != null) {
            tempCusList.addAll(applyEntity.result.data.list);
            EventBus.getDefault().post(tempCusList);
            if (applyEntity.result.data.list.size() < pageSize) {
                if (tempCusList.size() > 0) {
                    addFooterView();
                }
                pullFromEndEnable(false);
            } else {
                pullFromEndEnable(true);
            }
        } else {
            pullFromEndEnable(false);
        }
        refreshListView();
    }

    /**
     * Each row is first reset to false, so a store whose id has left shopStatusList loses its
     * icon. A row is flagged when its storeId matches any entry.
     */
    private void setCartIcon() {
        if (tempCusList == null || shopStatusList == null)
            return;
        for (int i = 0; i < tempCusList.size(); i++) {
            tempCusList.get(i).isCartIcon = false;
            for (String s : shopStatusList) {
                if (TextUtils.equals(tempCusList.get(i).storeId, s)) {
                    tempCusList.get(i).isCartIcon = true;
                }
            }
        }
    }

    /**
     * Flags are set before the redraw so the adapter draws current icons, and the no-data hint
     * follows the list size after any clear or append.
     */
    private void refreshListView() {
        setCartIcon();
        showNoDataHint();
        messageDetailsAdapter.notifyDataSetChanged();
    }

    private void getStatusList() {
        // The stored value is a JSON array of store-id strings, parsed with Gson into a List of
        // String.
        String info = PreferenceSettings.getSettingString(getContext(), PreferenceSettings.SettingsField.SHOP_SATUS_LIST, "");
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        shopStatusList = gson.fromJson(info, type);
        // When parsing yields no list, an empty one is used, so setCartIcon simply flags nothing.
        if (shopStatusList == null)
            shopStatusList = new ArrayList<>();
    }

    private void showNoDataHint() {
        // Shows the empty-state view for an empty list and hides it otherwise, which also covers
        // the list emptying after the last uncollect once refreshListView runs.
        if (tempCusList == null || tempCusList.size() <= 0) {
            showNoDatas();
        } else {
            hideNoDatas();
        }
    }

    /**
     * 添加尾部
     */
    private void addFooterView() {
        // Removing first keeps the footer from being attached twice. It is then added only while
        // at most one other footer remains, and as a non-selectable row.
        listView.removeFooterView(mView);
        if (listView.getFooterViewsCount() <= 1) {
            listView.addFooterView(mView, null, false);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering REFRESH to a fragment that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

}
