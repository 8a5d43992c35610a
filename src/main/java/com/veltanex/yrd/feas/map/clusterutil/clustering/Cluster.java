package com.veltanex.yrd.feas.map.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

/**
 * 聚合点：several items drawn as one marker at the average of their positions.
 */
public interface Cluster<T> {
    LatLng getPosition();
}
