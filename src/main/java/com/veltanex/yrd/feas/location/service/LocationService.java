package com.veltanex.yrd.feas.location.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务，封装百度定位的LocationClient。The application object holds the only instance, so the
 * screens share one client; a screen removes its listener when it is destroyed.
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // 打开GPS，坐标系与地图一致
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // 每3秒定位一次
        option.setScanSpan(3000);
        client.setLocOption(option);
    }

    /**
     * 注册定位监听
     *
     * @return false for a null listener
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 开始定位. Every call asks for a new fix, also while already started, so the refresh buttons
     * get a fresh position.
     */
    public void start() {
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    public void stop() {
        client.stop();
    }

    public boolean isStart() {
        return client.isStarted();
    }
}
