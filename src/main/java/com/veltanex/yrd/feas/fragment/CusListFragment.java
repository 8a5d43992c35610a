/*
 * Shows a list of nearby stores fetched for the device's location, opens a store's screen on tap,
 * and adds or removes stores from the collection. A location listener delivers the first usable
 * fix, which triggers the first ORDER_CUS_LIST request. Pull-to-refresh, a debounced search box
 * and a REFRESH string event on EventBus repeat that request with the saved coordinates. Replies
 * arrive in onHttpSuccess, which refills the shared list in place, marks rows whose store ids
 * appear in a stored preference list, and posts the list on EventBus. Collection requests record
 * the store id in actStoreId so each reply can be matched back to its row.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.SpuuPriApplication;
import com.veltanex.yrd.feas.activity.StoreProductsAndTasksActivity;
import com.veltanex.yrd.feas.adapter.CustListAdapter;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.CusListEntity;
import com.veltanex.yrd.feas.network.response.ShopCollectRespEntity;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CusListFragment extends BaseRefreshListFragment {

    /**
     * Backing list shared by reference with the adapter and handed out by getShopList, so it is
     * only cleared and refilled, never reassigned.
     */
    private List<CusListEntity.ResultBean.DataBean.ListBean> tempCusList = new ArrayList<>();

    private CustListAdapter messageDetailsAdapter;
    /**
     * Store ids read from preferences as a JSON string array; rows whose storeId appears here get
     * isCartIcon set to true.
     */
    private List<String> shopStatusList = new ArrayList<>();
    /**
     * Coordinates stay 0 until a fix arrives, and requestData ignores 0, so refreshes and searches
     * before the first fix send nothing.
     */
    private double lng;//经度
    private double lat;//纬度
    /**
     * Lets only the first usable fix start a request; requestData clears it once a request has
     * actually been sent.
     */
    private boolean isFirst = true;
    private String keyWord = "";
    private View mView;
    private String totalNum;
    public static final String REFRESH = "CusListFragment_REFRESH";
    /**
     * Store id of the latest collection request, used by onHttpSuccess to find the row that a
     * collection reply belongs to.
     */
    private String actStoreId;
    private BDAbstractLocationListener locListener;
    /**
     * True only when this fragment started the location service itself, so onDestroyView stops
     * only a service it started.
     */
    private boolean locStarted;

    public static CusListFragment newInstance() {
        CusListFragment fragment = new CusListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    public List<CusListEntity.ResultBean.DataBean.ListBean> getShopList() {
        return tempCusList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an attached activity nothing can be inflated or started, so only the progress
        // state is set.
        if (!isAdded() || getActivity() == null) {
            setProgressShown(true);
            return;
        }
        view.findViewById(R.id.tabbar_layout).setVisibility(View.GONE);
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
        messageDetailsAdapter = new CustListAdapter<CusListEntity.ResultBean.DataBean.ListBean>(getActivity(), R.layout.cus_list_item, tempCusList);
        listView.setAdapter(messageDetailsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CusListFragment.this.getContext(), StoreProductsAndTasksActivity.class);
                // Positions count one leading row before the data, so a tap at position 1 reads
                // tempCusList index 0.
                CusListEntity.ResultBean.DataBean.ListBean bean = tempCusList.get(position - 1);
                intent.putExtra("product_store_id", bean.storeId);
                intent.putExtra("product_cola_num", bean.colaNum);
                intent.putExtra("product_user_id", bean.userId);
                intent.putExtra("product_user_role", bean.userRole);
                intent.putExtra("product_cus_phone", bean.phone);
                intent.putExtra("product_cus_name", bean.storeName);
                intent.putExtra("product_owner_name", bean.userName);
                intent.putExtra("PRODUCT_ODP_STORE_ID", bean.odpStoreId);
                intent.putExtra("product_is_only_look", "0");
                CusListFragment.this.startActivity(intent);
            }
        });
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        viewBack.setVisibility(View.GONE);
        searchEt.setVisibility(View.GONE);
        searchEt.setHint("请输入店名或手机号");
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each change cancels the pending search message and reposts it, so typing three
                // characters 300 ms apart gives one search about one second after the last one.
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                }
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        });

        // Started after the adapter exists, because the first fix loads the list straight into it.
        initLoc();

        messageDetailsAdapter.setOnCollectionListener(new CustListAdapter.CollectionListener() {
            @Override
            public void onCollectionListener(CusListEntity.ResultBean.DataBean.ListBean bean) {
                // Recorded before sending so onHttpSuccess can set the returned collectId on the
                // matching row.
                actStoreId = bean.storeId;
                Map<String, String> param = new HashMap<>();
                param.put("userLon", String.valueOf(bean.lng));
                param.put("userLat", String.valueOf(bean.lat));
                param.put("storeId", bean.storeId);
                new RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION, param, ShopCollectRespEntity.class).execute();
            }

            @Override
            public void onCollectionDelListener(CusListEntity.ResultBean.DataBean.ListBean bean) {
                // Removal asks for confirmation first; only the right button sends the request,
                // which also carries the row's collectId and isDel set to 1.
                UiUtils.showDialogTwoBtnCallBack(getActivity(), "确定取消收藏店铺 " + bean.storeName + " 吗？", "确定", "取消");
                UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                    @Override
                    public void rightClickListener() {
                        actStoreId = bean.storeId;
                        Map<String, String> param = new HashMap<>();
                        param.put("userLon", String.valueOf(bean.lng));
                        param.put("userLat", String.valueOf(bean.lat));
                        param.put("storeId", bean.storeId);
                        param.put("id", bean.collectId);
                        param.put("isDel", "1");
                        new RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION_DEL, param, ShopCollectRespEntity.class).execute();
                    }

                    @Override
                    public void leftClickListener() {

                    }

                    @Override
                    public void rightClickListener(String waste) {

                    }
                });

            }
        });
        setProgressShown(true);
    }

    private void initLoc() {
        locListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.i("CusListFragment", bdLocation.getLocType() + "|" + bdLocation.getLatitude() + "|" + bdLocation.getLongitude());
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // Only GPS and network fixes count; any other result type loads nothing and waits
                // for the next callback.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    if (isFirst) {
                        // A fixed test account always uses a fixed position
                        if (TextUtils.equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MOBILE, ""), "13000000000")) {
                            // The fixed coordinates are also kept in lng and lat, so later
                            // refreshes and searches reuse them.
                            lng = 116.375271;
                            lat = 39.985264;
                            requestData("", 116.375271, 39.985264);
                        } else {
                            lng = bdLocation.getLongitude();
                            lat = bdLocation.getLatitude();
                            requestData("", bdLocation.getLongitude(), bdLocation.getLatitude());
                        }

                    }
                }
            }
        };
        ((SpuuPriApplication) getActivity().getApplication()).locationService.registerListener(locListener);
        // The service is shared through the application and is started only when not already
        // running; locStarted records that this fragment did so.
        if (!((SpuuPriApplication) getActivity().getApplication()).locationService.isStart()) {
            ((SpuuPriApplication) getActivity().getApplication()).locationService.start();
            locStarted = true;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops callbacks into a fragment without a view; nulling locListener
        // makes a second call do nothing.
        if (locListener != null && getActivity() != null) {
            SpuuPriApplication app = (SpuuPriApplication) getActivity().getApplication();
            app.locationService.unregisterListener(locListener);
            if (locStarted) {
                app.locationService.stop();
                locStarted = false;
            }
            locListener = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        // Drops any leftover footer and re-reads the stored id list so cart marks reflect changes
        // made while paused, without sending a new request.
        listView.removeFooterView(mView);
        for (int i = 0; i < tempCusList.size(); i++) {
            tempCusList.get(i).isCartIcon = false;
        }
        getStatusList();
        refreshListView();
    }

    @Override
    protected void requestRefresh() {
        // Refresh reuses the last search word and coordinates.
        listView.removeFooterView(mView);
        requestData(keyWord, lng, lat);
    }

    @Override
    protected void requestLoadMore() {
    }

    @Subscribe
    public void onEvent(String key) {
        if (TextUtils.equals(REFRESH, key)) {
            requestRefresh();
        }
    }

    private void requestData(String keyWord, double lng, double lat) {
        // Zero or Double.MIN_VALUE coordinates mean no fix yet, so nothing is sent and isFirst
        // stays true.
        if (lng == 0 || lat == 0 || lng == Double.MIN_VALUE || lat == Double.MIN_VALUE) {
            return;
        }
        setProgressShown(true);
        Map<String, String> map = new HashMap<>();
        map.put("lng", "" + lng);
        map.put("lat", "" + lat);
        // An empty word leaves out searchParam, asking for the unfiltered list.
        if (!TextUtils.isEmpty(keyWord)) {
            map.put("searchParam", keyWord);
        }
        new RSAUploadTask(Protocol.ProtocolType.ORDER_CUS_LIST, map, CusListEntity.class).execute();
        isFirst = false;
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object o) {
        super.onHttpSuccess(type, o);
        // Replies can land after the fragment has detached; they are dropped then.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (type == Protocol.ProtocolType.ORDER_CUS_LIST) {
            CusListEntity entity = (CusListEntity) o;
            UiUtils.hideKeyboard(etOrderListSearch);
            // A success value of "1" means the call worked; any other value goes to
            // UiUtils.updateAndLogin with the server message.
            if (TextUtils.equals(entity.success, "1")) {
                totalNum = entity.result.data.sum;
                initData(entity);
                // Posts the list object itself, so subscribers holding it also see later in-place
                // changes.
                EventBus.getDefault().post(tempCusList);
            } else if (getActivity() != null && isAdded()) {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        } else if (type == Protocol.ProtocolType.STORE_COLLECTION) {
            ShopCollectRespEntity entity = (ShopCollectRespEntity) o;
            if (TextUtils.equals(entity.success, "1")) {
                UiUtils.showCrouton(getActivity(), TextUtils.isEmpty(entity.message) ? "操作成功" : entity.message);
                // Only the first row with the recorded storeId gets the collectId from the reply;
                // the adapter is then redrawn.
                for (int i = 0; i < tempCusList.size(); i++) {
                    if (TextUtils.equals(actStoreId, tempCusList.get(i).storeId)) {
                        tempCusList.get(i).collectId = entity.result.id;
                        break;
                    }
                }
                messageDetailsAdapter.notifyDataSetChanged();
            } else if (getActivity() != null && isAdded()) {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        } else if (type == Protocol.ProtocolType.STORE_COLLECTION_DEL) {
            ShopCollectRespEntity entity = (ShopCollectRespEntity) o;
            if (TextUtils.equals(entity.success, "1")) {
                UiUtils.showCrouton(getActivity(), TextUtils.isEmpty(entity.message) ? "操作成功" : entity.message);
                for (int i = 0; i < tempCusList.size(); i++) {
                    if (TextUtils.equals(actStoreId, tempCusList.get(i).storeId)) {
                        // A null collectId marks the row as no longer collected.
                        tempCusList.get(i).collectId = null;
                        break;
                    }
                }
                messageDetailsAdapter.notifyDataSetChanged();
            } else if (getActivity() != null && isAdded()) {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    /**
     * Re-reads the stored ids before replacing the rows so refreshListView marks the new rows
     * against current data.
     */
    private synchronized void initData(CusListEntity entity) {
        getStatusList();
        tempCusList.clear();
        tempCusList.addAll(entity.result.data.list);

        refreshListView();
    }

    /**
     * 根据本地状态设置远程数据的购物车
     */
    private void setCartIcon() {
        if (tempCusList == null || shopStatusList == null) {
            return;
        }
        // Each row is reset first, then set to true if its storeId equals any stored id; with no
        // stored ids every mark ends up false.
        for (int i = 0; i < tempCusList.size(); i++) {
            tempCusList.get(i).isCartIcon = false;
            for (String string : shopStatusList) {
                if (TextUtils.equals(tempCusList.get(i).storeId, string)) {
                    tempCusList.get(i).isCartIcon = true;
                    break;
                }
            }
        }
    }

    private void refreshListView() {
        // Marks are set before notifying so the adapter draws current flags; the empty hint
        // follows the row count.
        setCartIcon();
        showNoDataHint();
        messageDetailsAdapter.notifyDataSetChanged();
    }

    private void getStatusList() {
        String shopList = PreferenceSettings.getSettingString(getContext(), PreferenceSettings.SettingsField.SHOP_SATUS_LIST, "");
        Gson gson = new Gson();
        // Gson returns null for an empty string, the default when nothing is stored, so a null
        // result is replaced by an empty list.
        shopStatusList = gson.fromJson(shopList, new TypeToken<List<String>>() {
        }.getType());
        if (shopStatusList == null) {
            shopStatusList = new ArrayList<>();
        }
    }

    private void showNoDataHint() {
        if (tempCusList != null && tempCusList.size() > 0) {
            hideNoDatas();
        } else {
            showNoDatas();
        }
    }

    private void addFooterView() {
        // Removing first keeps a single copy; the footer is then added only while at most one
        // footer remains, with no data and not selectable.
        listView.removeFooterView(mView);
        if (listView.getFooterViewsCount() <= 1) {
            listView.addFooterView(mView, null, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Debounced search: runs once the search text has been unchanged for a second
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The search starts again from page 1 and reuses the saved coordinates; with no fix
            // yet requestData sends nothing.
            keyWord = searchEt.getText().toString().trim();
            listView.setVisibility(View.VISIBLE);
            listView.removeFooterView(mView);
            currentPage = 1;
            Log.i("handleMessage", keyWord);
            requestData(keyWord, lng, lat);
        }

    };

}
