/*
 * Shows a shop list on a Baidu map as clustered income markers, tracks the user's position, and
 * lets the user open a shop's detail card, change whether the shop is collected, or go on to
 * ordering. The shop list arrives as a sticky EventBus event and must be in shopList before
 * intiViews runs, because refreshMarkers builds the cluster items from it during creation and
 * again after each successful collection request. Each cluster item carries its shop entity in a
 * Bundle, which the item click handler reads back to fill the card through setShopInfoLayout. That
 * method also keeps the shown shop id and the collection button for onHttpSuccess. Location fixes
 * from the application-wide location service reach MyLocationListener, which centers the map once
 * per isFirstLoc cycle and reposts the fix on EventBus.
 */
package com.veltanex.yrd.feas.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.SpuuPriApplication;
import com.veltanex.yrd.feas.event.ShopListEventWrapper;
import com.veltanex.yrd.feas.location.service.LocationService;
import com.veltanex.yrd.feas.map.clusterutil.MyItem;
import com.veltanex.yrd.feas.map.clusterutil.clustering.Cluster;
import com.veltanex.yrd.feas.map.clusterutil.clustering.ClusterManager;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.CollectionAddRespEntity;
import com.veltanex.yrd.feas.network.response.CusListEntity;
import com.veltanex.yrd.feas.tools.CalcUtils;
import com.veltanex.yrd.feas.tools.PreferenceSettings;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;
import com.veltanex.yrd.feas.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaiduMapActivity extends BaseHttpActivity {
    private static final String TAG = "BaiduMapLifeCycle";
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private View mRoot;
    private RelativeLayout rlShopInfo, rlSumInfo, rlRefreshLoc;
    private TextView tvSumMoneyInfo, tvSumInfo;
    private TextView tvCollection;
    private AlertDialog.Builder builder;
    private LocationService locationService;
    private MyLocationListener mListener;
    private ImageView ivRefreshLoc;
    /**
     * True means the next usable fix should move the camera. MyLocationListener flips it to false
     * after doing so, and the refresh button sets it back to true.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Shared by every handler here; its entries are changed in place (projectedIncome, sort,
     * collectId), so the cluster Bundles and the card see the same objects.
     */
    private List<CusListEntity.ResultBean.DataBean.ListBean> shopList;
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Set by setShopInfoLayout; used at creation to refill the card for the shop whose storeId
     * matches.
     */
    private String currentShowingShopId;
    /**
     * Store id of the last collection button click; the delete response handler matches shops on
     * it because it reads no store id from its response.
     */
    private String storeId;

    /**
     * Reads the shop entity stored under "entity" in the marker's extra info and shows the card;
     * returning false leaves the click unconsumed so the map's own handling still runs.
     */
    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            CusListEntity.ResultBean.DataBean.ListBean entity = (CusListEntity.ResultBean.DataBean.ListBean) marker.getExtraInfo()
                    .getSerializable("entity");
            rlShopInfo.setVisibility(View.VISIBLE);
            setShopInfoLayout(entity);
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        setActionBarTitle("客户地图");
        // Registering here delivers any sticky ShopListEventWrapper at once on the main thread, so
        // shopList is filled before intiViews calls refreshMarkers.
        EventBus.getDefault().register(this);
        intiViews();
    }

    /**
     * Sticky, so a list posted before this activity existed is still delivered when it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ShopListEventWrapper wrapper) {
        List<CusListEntity.ResultBean.DataBean.ListBean> passedList = wrapper.shopList;
        if (passedList == null || passedList.size() == 0)// 检查传过来的数据是否有效
            return;
        // 检查店铺列表是否有更新
        if (shopList != passedList) {
            shopList = passedList;
        }

    }

    private void intiViews() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        rlShopInfo = (RelativeLayout) findViewById(R.id.rl_shop_info);
        rlSumInfo = (RelativeLayout) findViewById(R.id.rl_sum_info);
        tvSumMoneyInfo = (TextView) findViewById(R.id.tv_sum_money_info);
        ivRefreshLoc = (ImageView) findViewById(R.id.iv_refresh_location);
        rlRefreshLoc = (RelativeLayout) findViewById(R.id.rl_refresh_location);
        mBaiduMap = mMapView.getMap();
        // 设置地图显示类型
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // 共找到n个店铺
        tvSumInfo = (TextView) findViewById(R.id.tv_sum_info);
        // The cluster manager owns the markers; refreshMarkers feeds it items and it groups nearby
        // ones.
        mClusterManager = new ClusterManager<>(getActivity(), mBaiduMap);
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // Zooms to the cluster's center at the fixed level 19; returning true consumes the
                // click so no other marker handling runs.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cluster.getPosition(), 19);// 这里设置了zoom值，不随便设
                mBaiduMap.animateMapStatus(u);
                return true;
            }
        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem myItem) {
                Bundle bundle = myItem.getBundle();
                // The entity was put in this Bundle by addMarkers; the card replaces the summary
                // bar while it is shown.
                CusListEntity.ResultBean.DataBean.ListBean entity = (CusListEntity.ResultBean.DataBean.ListBean) bundle.getSerializable("entity");
                rlShopInfo.setVisibility(View.VISIBLE);
                rlSumInfo.setVisibility(View.GONE);
                Log.i("onClusterItemClick", entity.projectedIncome);
                setShopInfoLayout(entity);
                return true;
            }
        });

        // This location service lives on the application object, so this activity's listener is
        // added here and removed in onDestroy.
        locationService = ((SpuuPriApplication) getActivity().getApplication()).locationService;
        // 注册监听
        mListener = new MyLocationListener();
        // The listener is registered before start so the first fix is not missed.
        locationService.registerListener(mListener);
        // 开始定位
        locationService.start();

        // 点击地图空白处或POI时隐藏店铺信息
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                rlShopInfo.setVisibility(View.GONE);
                rlSumInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                rlShopInfo.setVisibility(View.GONE);
                rlSumInfo.setVisibility(View.VISIBLE);
            }
        });

        // The cluster manager gets status changes so it can regroup on zoom, and marker clicks so
        // it can route them to the cluster and item listeners above.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);

        rlRefreshLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon spins and the button stays disabled until MyLocationListener handles a
                // fix with isFirstLoc set, which clears the animation and re-enables it.
                Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
                LinearInterpolator lin = new LinearInterpolator();
                am.setInterpolator(lin);
                ivRefreshLoc.startAnimation(am);
                rlRefreshLoc.setEnabled(false);
                // 重新定位并移动地图到当前位置
                isFirstLoc = true;
                locationService.start();
            }
        });

        // Draws the markers from whatever shopList the sticky event supplied; with no event the
        // map shows zero shops.
        refreshMarkers();

        // When the card is visible, refills it for the shop with currentShowingShopId; a null
        // shopList would make this loop throw.
        if (rlShopInfo.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < shopList.size(); i++) {
                if (TextUtils.equals(shopList.get(i).storeId, currentShowingShopId)) {
                    setShopInfoLayout(shopList.get(i));
                }
            }
        }

    }

    private void refreshMarkers() {
        // Old items are cleared first so a rebuild after a collection change does not stack
        // duplicate markers.
        mClusterManager.clearItems();// 清除旧数据

        List<MyItem> my = new ArrayList<>();
        double sumMoney = 0.00d;
        // The null check inside the loop condition lets a missing list produce no items and a zero
        // total.
        for (int i = 0; shopList != null && i < shopList.size(); i++) {
            // Empty income becomes "0" so parseDouble below does not fail on it; a non-numeric
            // string would still throw NumberFormatException. Example: incomes "12.5", "" and "3"
            // give "0" for the second and a sum of 15.5.
            if (TextUtils.isEmpty(shopList.get(i).projectedIncome)) {
                shopList.get(i).projectedIncome = "0";
            }

            my.add(addMarkers(shopList.get(i), i));
            // The running total goes through CalcUtils.add rather than plain addition.
            sumMoney = CalcUtils.add(sumMoney, Double.parseDouble(shopList.get(i).projectedIncome));
        }
        mClusterManager.addItems(my);
        // 这里是markerview 被聚合成groupersubview 的过程
        mClusterManager.cluster();

        // For the three-shop example this shows "共找到3个店铺/" followed by "15.5元"; with no list it
        // shows "0" and "0.0元".
        tvSumInfo.setText("共找到" + (shopList != null ? String.valueOf(shopList.size()) : "0") + "个店铺/");
        tvSumMoneyInfo.setText(sumMoney + "元");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        //在activity执行onResume时执行mMapView. onResume ()，重新绘制加载地图
        mMapView.onResume();
        // Location is started on each resume and stopped on each pause, so fixes arrive only while
        // the activity is in front.
        locationService.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        //在activity执行onPause时执行mMapView. onPause ()，暂停地图的绘制
        mMapView.onPause();
        locationService.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // 反注册 EventBus
        EventBus.getDefault().unregister(this);
        // The listener is removed because the service outlives this activity and would keep
        // calling into it.
        locationService.unregisterListener(mListener);
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    /**
     * 定位监听，有新位置时更新地图上的当前位置
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        /**
         * A fix always updates the blue location dot; camera moves, EventBus posts and the end of
         * the refresh spinner happen only while isFirstLoc is true.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 非空判断
            if (location == null || mMapView == null)
                return;
            Log.i("BaiduMapFragment", "lat==>" + location.getLatitude() + "|lon==>" + location.getLongitude());
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // Enabling the location layer after setting the data makes the dot appear with the
            // first fix.
            mBaiduMap.setMyLocationEnabled(true);

            // When the stored mobile setting equals this one fixed value, the real fix is ignored
            // for centering and a fixed coordinate is used instead, with no GPS check.
            if (TextUtils.equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MOBILE, ""), "13900000000")) {
                if (getActivity() == null)
                    return;
                if (isFirstLoc) {
                    // Clearing the flag means later fixes only move the dot until the refresh
                    // button sets it again.
                    isFirstLoc = !isFirstLoc;
                    // 地图移动至固定坐标点并放大地图
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.985264, 116.375271), 19);// 这里设置了zoom值，不随便设
                    mBaiduMap.animateMapStatus(u);

                    BDLocation location1 = new BDLocation();
                    location1.setLatitude(39.985264);
                    location1.setLongitude(116.375271);

                    // The posted location carries only the fixed latitude and longitude; its other
                    // fields keep BDLocation defaults.
                    EventBus.getDefault().post(location1);

                    // 完成
                    ivRefreshLoc.clearAnimation();
                    rlRefreshLoc.setEnabled(true);
                }
            } else {
                if (getActivity() == null)
                    return;
                // Double.MIN_VALUE in either coordinate is treated as a failed fix, so the user is
                // told to check the permission and nothing else happens.
                if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                    UiUtils.showCrouton(getActivity(), "定位失败，请检查是否打开定位权限");
                    return;
                }

                // 判断GPS是否打开
                final LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // With GPS off, each fix calls openGPSDialog and isFirstLoc stays true, so the
                // camera and the refresh button wait for a fix that arrives with GPS on.
                if (lm != null) {
                    boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!ok) {
                        openGPSDialog();
                    } else {
                        if (isFirstLoc) {
                            isFirstLoc = !isFirstLoc;
                            // 地图移动至我方当前定位点并放大地图
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 19);// 这里设置了zoom值，不随便设
                            mBaiduMap.animateMapStatus(u);
                            // Unlike the fixed-coordinate branch, the real fix object is posted as
                            // received.
                            EventBus.getDefault().post(location);

                            // 完成
                            ivRefreshLoc.clearAnimation();
                            rlRefreshLoc.setEnabled(true);
                        }

                    }
                }

            }
        }
    }

    // GPS dialog
    private void openGPSDialog() {
        // A non-null builder means the dialog is already up, so repeated fixes with GPS off do not
        // stack dialogs.
        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("请打开GPS连接")
                    .setMessage("为了提高定位的准确度，更好的为您服务，请打开GPS")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Resetting builder lets the dialog appear again on a later fix; the
                            // Settings button leaves it set, so after that no further dialog is
                            // shown.
                            builder = null;
                            dialogInterface.dismiss();
                        }
                    });
            // Not cancelable, so only the two buttons close it.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Renders the marker layout with the shop's income into a bitmap, writes the list index into
     * entity.sort, and stores the entity under "entity" in the item's Bundle for the click
     * handlers.
     */
    private MyItem addMarkers(CusListEntity.ResultBean.DataBean.ListBean entity, int i) {
        // 设置marker之前首先要设置bitmap
        View view = LayoutInflater.from(this).inflate(R.layout.marker, null);
        TextView tvMoney = view.findViewById(R.id.tv_shop_money_can_make);
        tvMoney.setText(entity.projectedIncome + "元");

        LatLng point = new LatLng(entity.lat, entity.lng);

        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromView(view);

        Log.i("addMarkers", i + "|" + entity.lat + "|" + entity.lng);
        // 将商铺的索引保存到ListBean实体类中
        entity.sort = i;

        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);

        return new MyItem(point, bitmap, bundle);
    }

    /**
     * Same as addMarkers but the icon shows a 1-based sequence number instead of the income.
     */
    private MyItem addMarkersLarger(CusListEntity.ResultBean.DataBean.ListBean entity, int i) {
        // 设置marker之前首先要设置bitmap
        View view = LayoutInflater.from(this).inflate(R.layout.marker_larger, null);
        TextView tvMoney = view.findViewById(R.id.tv_no);
        // Index 0 is shown as "1", index 4 as "5".
        tvMoney.setText(String.valueOf(i + 1));

        LatLng point = new LatLng(entity.lat, entity.lng);

        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromView(view);

        Log.i("addMarkers", i + "|" + entity.lat + "|" + entity.lng);

        entity.sort = i;

        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);

        return new MyItem(point, bitmap, bundle);
    }

    private void setShopInfoLayout(final CusListEntity.ResultBean.DataBean.ListBean entity) {
        // Stored so the card can be refilled for the same shop at creation.
        currentShowingShopId = entity.storeId;

        CircleImageView civShopImg = (CircleImageView) rlShopInfo.findViewById(R.id.cus_store_img);
        TextView tvShopName = (TextView) rlShopInfo.findViewById(R.id.cus_store_name);
        TextView tvShopAddress = (TextView) rlShopInfo.findViewById(R.id.cus_store_address);
        // Kept in a field so onHttpSuccess can restyle the button after a collection request
        // finishes.
        tvCollection = (TextView) rlShopInfo.findViewById(R.id.tv_collection);
        TextView tvDistance = (TextView) rlShopInfo.findViewById(R.id.tv_distance);
        ImageView imgCart = (ImageView) rlShopInfo.findViewById(R.id.img_cart);
        TextView tvImgFront = (TextView) rlShopInfo.findViewById(R.id.tv_img_front);
        TextView tvMoney = (TextView) rlShopInfo.findViewById(R.id.tv_money_can_earn);

        tvShopName.setText(entity.storeName);
        tvShopAddress.setText(entity.adress);
        tvDistance.setText(PriceTool.formatDistance(entity.distance) + "km");

        // An empty or null collectId means the shop is not collected; otherwise it holds the id
        // used to delete the collection.
        if (TextUtils.isEmpty(entity.collectId)) {
            tvCollection.setBackgroundResource(R.drawable.shape_rounded_squre_line_20dp);
            tvCollection.setTextColor(Color.parseColor("#F77272"));
            tvCollection.setText("＋收藏");
        } else {
            tvCollection.setBackgroundResource(R.drawable.shape_rounded_squre_line_20dp_gray);
            tvCollection.setTextColor(Color.parseColor("#999999"));
            tvCollection.setText("已收藏");
        }
        if (entity.isCartIcon) {
            imgCart.setVisibility(View.VISIBLE);
        } else {
            imgCart.setVisibility(View.INVISIBLE);
        }
        // 下单 陈列
        if (TextUtils.equals("1", entity.hasTask)) {
            // Only the exact string "1" selects the order-and-display styling; null or any other
            // value gets the plain order styling below.
            civShopImg.setImageResource(R.color.color_xia_dan_chen_lie);
            civShopImg.setBorderColor(Color.parseColor("#FFE3CA"));
            tvImgFront.setText("下单\n陈列");
        } else {
            civShopImg.setImageResource(R.color.color_xia_dan);
            civShopImg.setBorderColor(Color.parseColor("#FFDBDB"));
            tvImgFront.setText("下单");
        }
        tvMoney.setText("￥" + entity.projectedIncome);

        // Each call replaces the previous listener, so the button always acts on the entity last
        // shown.
        tvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before either request so the delete response can find this shop in
                // shopList.
                storeId = entity.storeId;
                // A collected shop asks for confirmation first; an uncollected one is added at
                // once.
                if (!TextUtils.isEmpty(entity.collectId)) {
                    UiUtils.showDialogTwoBtnCallBack(getActivity(), "确定取消收藏店铺 " + entity.storeName + " 吗？", "确定", "取消");
                    UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                        @Override
                        public void rightClickListener() {
                            Map<String, String> tmap = new HashMap<>();
                            tmap.put("userLon", String.valueOf(entity.lng));
                            tmap.put("userLat", String.valueOf(entity.lat));
                            tmap.put("storeId", entity.storeId);
                            tmap.put("id", entity.collectId);
                            tmap.put("isDel", "1");
                            // The delete request sends the collection id with isDel "1" and is
                            // parsed as CusListEntity, which onHttpSuccess expects for this type.
                            new RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION_DEL, tmap, CusListEntity.class).execute();
                            // The progress indicator is shown right after the request starts; the
                            // response path ends it outside this class.
                            setProgressShown(true);
                        }

                        @Override
                        public void leftClickListener() {

                        }

                        @Override
                        public void rightClickListener(String data) {

                        }
                    });
                } else {
                    Map<String, String> tmap = new HashMap<>();
                    tmap.put("userLon", String.valueOf(entity.lng));
                    tmap.put("userLat", String.valueOf(entity.lat));
                    tmap.put("storeId", entity.storeId);
                    // The add response is parsed as CollectionAddRespEntity, whose result carries
                    // the new collection id and store id.
                    new RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION, tmap, CollectionAddRespEntity.class).execute();
                    setProgressShown(true);
                }
            }
        });

        // 点击店铺，转移到下单界面
        rlShopInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" for product_is_only_look lets the next screen allow ordering when opened
                // from the map.
                Intent toCustomerProuct = new Intent(getActivity(),
                        StoreProductsAndTasksActivity.class);
                toCustomerProuct.putExtra("product_store_id", entity.storeId);
                toCustomerProuct.putExtra("product_cola_num", entity.colaNum);
                toCustomerProuct.putExtra("product_user_id", entity.userId);
                toCustomerProuct.putExtra("product_user_role", entity.userRole);
                toCustomerProuct.putExtra("product_cus_phone", entity.phone);
                toCustomerProuct.putExtra("product_cus_name", entity.storeName);
                toCustomerProuct.putExtra("product_owner_name", entity.userName);
                toCustomerProuct.putExtra("PRODUCT_ODP_STORE_ID", entity.odpStoreId);
                // 从地图进入可以下单
                toCustomerProuct.putExtra("product_is_only_look", "0");
                startActivity(toCustomerProuct);
            }
        });

    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType type, Object obj) {
        // Calls the base handler first, then handles only the two collection types.
        super.onHttpSuccess(type, obj);

        if (type == Protocol.ProtocolType.STORE_COLLECTION) {
            CollectionAddRespEntity entity = (CollectionAddRespEntity) obj;
            // Only success "1" updates the state; any other code goes to UiUtils.updateAndLogin.
            if (TextUtils.equals(entity.success, "1")) {
                UiUtils.showCrouton(getActivity(), TextUtils.isEmpty(entity.message) ? "操作成功" : entity.message);

                tvCollection.setBackgroundResource(R.drawable.shape_rounded_squre_line_20dp_gray);
                tvCollection.setTextColor(Color.parseColor("#999999"));
                tvCollection.setText("已收藏");

                // 更新店铺收藏状态
                for (int i = 0; i < shopList.size(); i++) {
                    // Matches on the store id from the response and copies the new collection id
                    // into the first matching shop.
                    if (TextUtils.equals(entity.result.storeId, shopList.get(i).storeId)) {
                        shopList.get(i).collectId = entity.result.id;
                        break;
                    }
                }
                // Rebuilding the markers gives the cluster items the updated entities for later
                // card fills.
                refreshMarkers();

            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        } else if (type == Protocol.ProtocolType.STORE_COLLECTION_DEL) {
            CusListEntity entity = (CusListEntity) obj;
            if (TextUtils.equals(entity.success, "1")) {
                UiUtils.showCrouton(getActivity(), TextUtils.isEmpty(entity.message) ? "操作成功" : entity.message);

                tvCollection.setBackgroundResource(R.drawable.shape_rounded_squre_line_20dp);
                tvCollection.setTextColor(Color.parseColor("#F77272"));
                tvCollection.setText("＋收藏");

                // 更新店铺收藏状态
                for (int i = 0; i < shopList.size(); i++) {
                    // The delete response has no store id here, so the storeId saved at click time
                    // picks the shop; its collectId is cleared to the empty string, which
                    // setShopInfoLayout reads as not collected.
                    if (TextUtils.equals(storeId, shopList.get(i).storeId)) {
                        shopList.get(i).collectId = "";
                        break;
                    }
                }
                refreshMarkers();

            } else {
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }
}
