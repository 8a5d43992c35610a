/*
 * Draws ClusterItems on a Baidu map, merging nearby ones into numbered circle markers. cluster()
 * reads the current zoom, removes every marker it placed before and groups the items in screen
 * pixels. It then adds one marker per group and records in two maps which marker stands for which
 * item or cluster. Those maps let onMarkerClick route a tap to the item or cluster listener. Items
 * live only in a list until cluster() draws them.
 */
package com.veltanex.yrd.feas.map.clusterutil.clustering;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点聚合管理：items whose markers would lie within CLUSTER_DISTANCE_DP of each other on screen at
 * the current zoom are drawn as one marker showing their count; an item alone keeps its own
 * marker. A zoom change re-clusters, and marker clicks go to the cluster or the item listener.
 * It must be the map's OnMapStatusChangeListener and OnMarkerClickListener.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {
    /**
     * Items within this many dp of a group's first item, converted with the screen density, join
     * that group.
     */
    private static final int CLUSTER_DISTANCE_DP = 60;
    private static final int CLUSTER_SIZE_DP = 40;

    private final Context mContext;
    private final BaiduMap mMap;
    private final List<T> mItems = new ArrayList<>();
    /**
     * These two maps hold only the markers of the last cluster() run and are cleared together with
     * those markers.
     */
    private final Map<Marker, T> mItemMarkers = new HashMap<>();
    private final Map<Marker, Cluster<T>> mClusterMarkers = new HashMap<>();
    // 上次聚合时的缩放级别
    private float mZoom = -1;
    private OnClusterClickListener<T> mOnClusterClickListener;
    private OnClusterItemClickListener<T> mOnClusterItemClickListener;

    public interface OnClusterClickListener<T> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T> {
        boolean onClusterItemClick(T item);
    }

    public ClusterManager(Context context, BaiduMap map) {
        mContext = context;
        mMap = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    /**
     * Drops the items; the markers on the map change at the next cluster().
     */
    public void clearItems() {
        mItems.clear();
    }

    public void addItems(Collection<T> items) {
        // Duplicates are kept: an item added twice is clustered and drawn as two entries.
        mItems.addAll(items);
    }

    /**
     * 按地图当前缩放级别重新聚合，并重画所有marker
     */
    public void cluster() {
        // Stored before drawing so onMapStatusChangeFinish can tell a zoom change from a pan,
        // which leaves the zoom equal.
        mZoom = mMap.getMapStatus().zoom;
        for (Marker marker : mItemMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : mClusterMarkers.keySet()) {
            marker.remove();
        }
        mItemMarkers.clear();
        mClusterMarkers.clear();
        for (StaticCluster<T> cluster : clusters(mZoom)) {
            // Every group has at least one item; a group of one keeps the item's own icon and
            // click, larger groups get the count icon.
            if (cluster.mItems.size() == 1) {
                T item = cluster.mItems.get(0);
                mItemMarkers.put(addMarker(item.getPosition(), item.getBitmapDescriptor()), item);
            } else {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(countView(cluster.mItems.size()));
                mClusterMarkers.put(addMarker(cluster.getPosition(), icon), cluster);
            }
        }
    }

    /**
     * Greedy clustering in Mercator pixels at the zoom: each item not yet taken starts a cluster
     * with every untaken item within the distance of it.
     */
    private List<StaticCluster<T>> clusters(float zoom) {
        // Web Mercator world width in pixels at this zoom; at zoom 10 it is 256 × 1024 = 262144.
        double worldSize = 256 * Math.pow(2, zoom);
        // Example: density 2.0 gives 120 px; at zoom 10 one degree of longitude is 262144 / 360 ≈
        // 728 px, so two equator items 0.1° apart, about 73 px, share a group.
        double distance = CLUSTER_DISTANCE_DP * mContext.getResources().getDisplayMetrics().density;
        int n = mItems.size();
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            LatLng position = mItems.get(i).getPosition();
            double sin = Math.sin(Math.toRadians(position.latitude));
            x[i] = (position.longitude / 360 + 0.5) * worldSize;
            // y grows southward, and latitude 0 maps to worldSize / 2, as longitude 0 does for x.
            y[i] = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        }
        boolean[] taken = new boolean[n];
        List<StaticCluster<T>> clusters = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (taken[i]) {
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<>();
            // j starts at i, so item i always joins its own group at distance 0; distance is
            // measured from item i only, so members may lie up to twice the distance apart and
            // item order affects grouping.
            for (int j = i; j < n; j++) {
                if (!taken[j] && Math.hypot(x[j] - x[i], y[j] - y[i]) <= distance) {
                    taken[j] = true;
                    cluster.mItems.add(mItems.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private Marker addMarker(LatLng position, BitmapDescriptor icon) {
        return (Marker) mMap.addOverlay(new MarkerOptions().position(position).icon(icon).clickable(true));
    }

    /**
     * 聚合点图标：红色圆形，中间显示店铺个数
     */
    private TextView countView(int count) {
        // At density 3.0 the circle is 40 × 3 = 120 px wide and high.
        int size = (int) (CLUSTER_SIZE_DP * mContext.getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#F77272"));
        TextView view = new TextView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackground(circle);
        view.setText(String.valueOf(count));
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Item markers are looked up first; with no listener set, or for a marker this manager did
        // not place, the method returns false.
        T item = mItemMarkers.get(marker);
        if (item != null) {
            return mOnClusterItemClickListener != null && mOnClusterItemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = mClusterMarkers.get(marker);
        if (cluster != null) {
            return mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
        }
        return false;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // 缩放级别变化后重新聚合
        if (status.zoom != mZoom) {
            cluster();
        }
    }

    /**
     * 聚合结果，位置取其中各点的平均值
     */
    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> mItems = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            // Plain average of the members' coordinates, recomputed on each call; members at (30,
            // 120) and (32, 122) give (31, 121).
            double latitude = 0;
            double longitude = 0;
            for (T item : mItems) {
                latitude += item.getPosition().latitude;
                longitude += item.getPosition().longitude;
            }
            return new LatLng(latitude / mItems.size(), longitude / mItems.size());
        }
    }
}
