/*
 * Shows a store list as numbered markers on a Baidu map, tracks the device's location, and opens a
 * detail panel for a tapped store from which the store can be collected, uncollected or opened.
 * Store lists arrive through EventBus in onEvent and are kept in shopList; refreshMarkers and
 * controlMarkers redraw every marker from it, and each marker carries its store bean and index so
 * the click listener can fill the panel and enlarge that marker. MyLocationListener draws the
 * location layer and, on the first fix after a start or a refresh tap, centres the map and posts
 * the BDLocation on EventBus. Collection requests go through RSAUploadTask; onHttpSuccess writes
 * the new collectId back into shopList and redraws the markers. EventBus registration spans
 * onCreate to onDestroy, and location updates run only between onResume and onPause.
 */
package com.veltanex.yrd.feas.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.veltanex.yrd.feas.R;
import com.veltanex.yrd.feas.SpuuPriApplication;
import com.veltanex.yrd.feas.activity.GeneralSubActivitySingleTop;
import com.veltanex.yrd.feas.location.service.LocationService;
import com.veltanex.yrd.feas.network.Protocol;
import com.veltanex.yrd.feas.network.response.CollectionAddRespEntity;
import com.veltanex.yrd.feas.network.response.CusListEntity;
import com.veltanex.yrd.feas.tools.PriceTool;
import com.veltanex.yrd.feas.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaiduMapFragment extends BaseHttpFragment {

    private TextureMapView mMapView;
    private RelativeLayout rlShopInfo;
    private BaiduMap mBaiduMap;
    private ImageView ivCollection, ivRefreshLoc;
    private String currentShowingShopId;
    private RelativeLayout rlRefreshLoc;
    private View mRoot;
    /**
     * Gates the one-time camera move: true until a location fix centres the map, and set back to
     * true by onDestroyView and by the refresh button so the next fix centres it again.
     */
    private boolean isFirstLoc = true;
    private LocationService locationService;
    private AlertDialog.Builder builder;
    /**
     * Store id of the last collection tap, kept because the delete response is matched against it
     * rather than against anything in the response.
     */
    private String storeId;
    private List<CusListEntity.ResultBean.DataBean.ListBean> shopList;
    /**
     * Overlays drawn by addMarkers and addMarkersLarger, removed before each redraw so old icons
     * do not stay on the map.
     */
    private List<Marker> markersList = new ArrayList<>();
    private MyLocationListener mListener;

    public static BaiduMapFragment newInstance() {
        BaiduMapFragment baiduMapFragment = new BaiduMapFragment();
        return baiduMapFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view starts with a map that has not been centred yet, so the next location
        // fix must move the camera again.
        isFirstLoc = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so list events reach the fragment even while
        // its view is destroyed and recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and returned again when the view is recreated. onViewCreated
        // still runs each time, so it rebinds the views; the location listener is registered once.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_baidu_map, container, false);
        }
        return mRoot;
    }

    @Subscribe
    public void onEvent(List<CusListEntity.ResultBean.DataBean.ListBean> listBeans) {
        if (listBeans == null || listBeans.size() == 0) {
            return;
        }
        // Every list is taken: the stores list posts the same list object again after each load,
        // with new content. Null and empty lists are ignored.
        this.shopList = listBeans;
        refreshMarkers();
        // When the panel is open, it is refilled from the new list entry with the same store id,
        // so name, distance and collection icon follow the new data.
        if (rlShopInfo.getVisibility() == View.VISIBLE){
            for (int i = 0; i < listBeans.size(); i++) {
                if (TextUtils.equals(shopList.get(i).storeId, currentShowingShopId)){
                    setShopInfoLayout(shopList.get(i));
                }
            }
        }
    }

    /**
     * Redraws every store at normal size, numbered by list position; after this no marker is
     * enlarged even if the panel is still open.
     */
    private void refreshMarkers() {
        for (int i = 0; i < markersList.size(); i++) {
            markersList.get(i).remove();
        }
        markersList.clear();
        for (int i = 0; i < shopList.size(); i++) {
            addMarkers(shopList.get(i), i);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapView = view.findViewById(R.id.bmapView);
        rlShopInfo = view.findViewById(R.id.rl_shop_info);
        ivRefreshLoc = view.findViewById(R.id.iv_refresh_location);
        rlRefreshLoc = view.findViewById(R.id.rl_refresh_location);
        mBaiduMap = mMapView.getMap();
        locationService = ((SpuuPriApplication)getActivity().getApplication()).locationService;
        // A single listener object is kept per fragment instance, so recreating the view does not
        // add a second one to the shared location service.
        if (mListener == null) {
            mListener = new BaiduMapFragment.MyLocationListener();
            locationService.registerListener(mListener);
        }
        locationService.start();

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map hides the panel and redraws all markers at normal size, since
                // -1 matches no list index; a POI tap only hides the panel.
                rlShopInfo.setVisibility(View.GONE);
                controlMarkers(-1);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                rlShopInfo.setVisibility(View.GONE);
            }
        });

        rlRefreshLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinning icon and the disabled button last until MyLocationListener clears
                // them, which happens only on a fix that passes the GPS-provider check.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                animation.setInterpolator(linearInterpolator);
                ivRefreshLoc.startAnimation(animation);
                rlRefreshLoc.setEnabled(false);
                isFirstLoc = true;
                locationService.start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BaiduMapLifeCycle", "onResume");
        // The map view is told about the fragment's resume and pause, and location updates are
        // started and stopped with it, so fixes are only requested while the fragment is in the
        // foreground.
        mMapView.onResume();
        locationService.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BaiduMapLifeCycle", "onPause");
        mMapView.onPause();
        locationService.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("BaiduMapLifeCycle", "onDestroy");
        // onDestroy runs after onDestroyView, so the map view destroyed here is the last one bound
        // in onViewCreated.
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns each fix into the map's location layer; only the first fix after isFirstLoc is set
     * moves the camera, and only while the GPS provider is enabled.
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {

            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            Log.i("BaiduMapFragment", "lat==>" + location.getLatitude() + "|lon==>" + location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mBaiduMap.setMyLocationEnabled(true);//定位图层显示方法
            // Without an attached activity the location dot is still updated but no dialog or
            // camera move can happen.
            if (getActivity() != null) {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null){
                    return;
                }
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { // 判断GPS模块是否开启，如果没有则开启
                    openGPSDialog();
                }else {
                    // Later fixes only move the location dot, so the camera does not jump back
                    // while the user pans the map.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        LatLng latLng = new LatLng(location.getLatitude(),
                                location.getLongitude());
                        // Zoom level 19 is a close street-level view centred on the fix.
                        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 19.0f);
                        mBaiduMap.animateMapStatus(msu);
                        // The raw fix is posted so other EventBus subscribers receive the position
                        // that centred the map.
                        EventBus.getDefault().post(location);
                        ivRefreshLoc.clearAnimation();
                        rlRefreshLoc.setEnabled(true);
                    }
                }
            }
        }
    }

    private void openGPSDialog() {
        // A non-null builder means the dialog has already been shown; only the cancel button sets
        // it back to null, so after the settings button the dialog is not shown again for this
        // fragment instance.
        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("请打开GPS连接")
                    .setMessage("为了提高定位的准确度，更好的为您服务，请打开GPS")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //设置GPS
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder = null;
                            dialog.dismiss();
                        }
                    });
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Inflates the marker layout, labels it with i + 1 (index 0 shows "1") and renders it into a
     * bitmap icon; the anchor (0.5, 1.0) puts the icon's bottom centre on the store's coordinates.
     */
    private void addMarkers(final CusListEntity.ResultBean.DataBean.ListBean bean, int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.marker, null);
        TextView tvNo = view.findViewById(R.id.tv_no);
        tvNo.setText(String.valueOf(i + 1));
        // add marker overlay
        LatLng ll = new LatLng(bean.lat, bean.lng);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        OverlayOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmap)
                .clickable(true)
                .anchor(0.5f, 1.0f);
        Log.i("addMarkers", i + "|" + bean.lat + "|" + bean.lng);
        //在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        markersList.add(marker);
        // The index stored in sort is what the click listener passes to controlMarkers to know
        // which marker to enlarge.
        bean.sort = i;
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", bean);
        marker.setExtraInfo(bundle);
        // Every marker shares this one listener; setting it again on each call re-installs the
        // same instance.
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

        // The store bean comes back out of the marker's extra-info bundle under the key "entity",
        // so the panel shows the data the marker was built from.
        public boolean onMarkerClick(final Marker marker) {
            Bundle bundle = marker.getExtraInfo();
            CusListEntity.ResultBean.DataBean.ListBean listBean = (CusListEntity.ResultBean.DataBean.ListBean) bundle.getSerializable("entity");
            rlShopInfo.setVisibility(View.VISIBLE);
            setShopInfoLayout(listBean);
            controlMarkers(listBean.sort);
            return false;
        }
    };

    /**
     * Same as addMarkers except for the larger marker layout, used for the selected store.
     */
    private void addMarkersLarger(final CusListEntity.ResultBean.DataBean.ListBean bean, int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.marker_larger, null);
        TextView tvNo = view.findViewById(R.id.tv_no);
        tvNo.setText(String.valueOf(i + 1));
        // add marker overlay
        LatLng ll = new LatLng(bean.lat, bean.lng);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        OverlayOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmap)
                .clickable(true)
                .anchor(0.5f, 1.0f);
        Log.i("addMarkers", i + "|" + bean.lat + "|" + bean.lng);
        //在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        bean.sort = i;
        markersList.add(marker);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", bean);
        marker.setExtraInfo(bundle);
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    /**
     * Removes every tracked overlay, then redraws the list with the store at index clickedSort
     * using the larger icon; for example clickedSort 2 draws the third store, labelled "3", large
     * and all others normal.
     */
    private void controlMarkers(int clickedSort) {
        for (int i = 0; i < markersList.size(); i++) {
            markersList.get(i).remove();
        }
        if (shopList == null) {
            return;
        }
        for (int i = 0; i < shopList.size(); i++) {
            if (clickedSort == i) {
                addMarkersLarger(shopList.get(i), i);
            } else {
                addMarkers(shopList.get(i), i);
            }
        }
    }

    private void setShopInfoLayout(final CusListEntity.ResultBean.DataBean.ListBean listBean) {
        // Remembered so onEvent can find this store in a newly arrived list and refresh the open
        // panel.
        currentShowingShopId = listBean.storeId;
        TextView tvName = rlShopInfo.findViewById(R.id.cus_store_name);
        TextView tvAddress = rlShopInfo.findViewById(R.id.cus_store_address);
        ivCollection = rlShopInfo.findViewById(R.id.iv_collection);
        TextView tvDistance = rlShopInfo.findViewById(R.id.tv_distance);
        ImageView imageViewCart = rlShopInfo.findViewById(R.id.img_cart);
        tvName.setText(listBean.storeName);
        tvAddress.setText(listBean.adress);
        tvDistance.setText(PriceTool.formatDistance(listBean.distance) + "km");
        // 判断当前客户是否已收藏，收藏则显示“收藏”图标
        if (TextUtils.isEmpty(listBean.collectId)) {
            ivCollection.setImageResource(R.drawable.icon_collection_false);
        } else {
            ivCollection.setImageResource(R.drawable.icon_collection);
        }
        if(listBean.isCartIcon){
        	imageViewCart.setVisibility(View.VISIBLE);
        }else{
        	imageViewCart.setVisibility(View.INVISIBLE);
        }
        // Listeners are rebound on every call, so each click acts on the store currently shown in
        // the panel.
        ivCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress indicator stays on until the confirm dialog is cancelled or the
                // request completes.
                setProgressShown(true);
                BaiduMapFragment.this.storeId = listBean.storeId;
                // 判断是否已收藏，已收藏则提示是否取消收藏
                if (!TextUtils.isEmpty(listBean.collectId)) {
                    UiUtils.showDialogTwoBtnCallBack(getActivity(), "确定取消收藏店铺 " + listBean.storeName + " 吗？","确定","取消");
                    UiUtils.setCallback(new UiUtils.UiUtilsTwoBtnCallback() {
                        @Override
                        public void rightClickListener() {
                            // The delete request sends the store's own coordinates as userLon and
                            // userLat, plus the existing collectId as id and isDel set to "1".
                            Map map = new HashMap<>();
                            map.put("userLon", String.valueOf(listBean.lng));
                            map.put("userLat", String.valueOf(listBean.lat));
                            map.put("storeId", listBean.storeId);
                            map.put("id", listBean.collectId);
                            map.put("isDel", "1");
                            new BaiduMapFragment.RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION_DEL, map, CusListEntity.class).execute();
                        }

                        @Override
                        public void leftClickListener() {
                            setProgressShown(false);
                        }

                        @Override
                        public void rightClickListener(String payPwd) {

                        }
                    });
                } else {
                    // 否则直接收藏
                    Map map = new HashMap<>();
                    map.put("userLon", String.valueOf(listBean.lng));
                    map.put("userLat", String.valueOf(listBean.lat));
                    map.put("storeId", listBean.storeId);
                    // Collecting needs no confirmation; the response type differs from the delete
                    // request, which is why onHttpSuccess casts by protocol type.
                    new BaiduMapFragment.RSAUploadTask(Protocol.ProtocolType.STORE_COLLECTION, map, CollectionAddRespEntity.class).execute();
                }
            }
        });
        rlShopInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product screen for this store inside the generic sub-activity, which
                // uses the class name in key_class and the title in key_title.
                Intent intent = new Intent(getContext(), GeneralSubActivitySingleTop.class);
                intent.putExtra("key_title", "选择商品");
                intent.putExtra("key_class", ProductFragment.class.getName());
                intent.putExtra("product_store_id", listBean.storeId);
                intent.putExtra("product_cola_num", listBean.colaNum);
                intent.putExtra("product_user_id", listBean.userId);
                intent.putExtra("product_user_role", listBean.userRole);
                intent.putExtra("product_cus_phone", listBean.phone);
                intent.putExtra("product_cus_name", listBean.storeName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType protocolType, Object result) {
        super.onHttpSuccess(protocolType, result);
        // A response arriving after the fragment is detached is dropped, since the toasts and
        // views below need an attached activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }// 收藏店铺
        if (protocolType == Protocol.ProtocolType.STORE_COLLECTION) {
            CollectionAddRespEntity respEntity = (CollectionAddRespEntity) result;
            if (TextUtils.equals(respEntity.success, "1")) {
                UiUtils.showCrouton(getActivity(), TextUtils.isEmpty(respEntity.message) ? "操作成功" : respEntity.message);
                ivCollection.setImageResource(R.drawable.icon_collection);// 收藏成功需修改布局里的收藏图标
                for (int i = 0; i < shopList.size(); i++) {
                    // The collected store is found by the store id in the response, and its
                    // collectId is set to the new id so the next tap on the icon offers to
                    // uncollect.
                    if (TextUtils.equals(shopList.get(i).storeId, respEntity.result.storeId)) {
                        this.shopList.get(i).collectId = respEntity.result.id;// 在当前list里该店铺的收藏id字段设置为收藏后返回的id
                        break;
                    }
                }
                // Redrawing rebuilds each marker's bundle from the updated shopList, so a later
                // marker tap shows the new collection state.
                refreshMarkers();
            } else if (getActivity() != null && isAdded()) {
                // Any success code other than "1" is passed with its message to
                // UiUtils.updateAndLogin.
                UiUtils.updateAndLogin(respEntity.success, respEntity.message, getActivity());
            }
        } else if (protocolType == Protocol.ProtocolType.STORE_COLLECTION_DEL) {
            CusListEntity cusListEntity = (CusListEntity) result;
            if (TextUtils.equals(cusListEntity.success, "1")) {
                UiUtils.showCrouton(getActivity(), TextUtils.isEmpty(cusListEntity.message) ? "操作成功" : cusListEntity.message);
                ivCollection.setImageResource(R.drawable.icon_collection_false);// 取消收藏成功需修改布局里的收藏图标
                for (int i = 0; i < shopList.size(); i++) {// 取消收藏成功后需修改当前列表中的收藏id字段
                    // Matched against the storeId saved at click time, because the delete response
                    // is read only for its success code and message.
                    if (TextUtils.equals(shopList.get(i).storeId, storeId)) {
                        this.shopList.get(i).collectId = "";// 取消收藏成功后需将当前list在该店铺的收藏id字段设置为""
                        break;
                    }
                }
                refreshMarkers();
            } else if (getActivity() != null && isAdded()) {
                UiUtils.updateAndLogin(cusListEntity.success, cusListEntity.message, getActivity());
            }
        }
    }

    public void recievedShopList(List<CusListEntity.ResultBean.DataBean.ListBean> shopList) {

    }
}
