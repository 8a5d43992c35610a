/*
 * Map point for ClusterManager, which reads its position and icon when drawing; a click handler
 * gets the item back and reads its bundle.
 */
package com.veltanex.yrd.feas.map.clusterutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.veltanex.yrd.feas.map.clusterutil.clustering.ClusterItem;

/**
 * 地图上的一个店铺点：位置、marker图标，以及点击时取回店铺信息的bundle（"entity"）。
 */
public class MyItem implements ClusterItem {
    private final LatLng mPosition;
    private final BitmapDescriptor mBitmapDescriptor;
    private final Bundle mBundle;

    public MyItem(LatLng position, BitmapDescriptor bitmapDescriptor, Bundle bundle) {
        mPosition = position;
        mBitmapDescriptor = bitmapDescriptor;
        mBundle = bundle;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        return mBitmapDescriptor;
    }

    /**
     * Returns the Bundle given to the constructor itself, so changes made through it are seen by
     * every holder of this item.
     */
    public Bundle getBundle() {
        return mBundle;
    }
}
