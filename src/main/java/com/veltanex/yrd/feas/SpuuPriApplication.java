/*
 * Sets up process-wide state when the app starts. It stores the application Context for static
 * lookup through getContext and initializes Universal Image Loader with its default configuration.
 * It also creates a LocationService whose listener copies each received fix into the public lng
 * and lat fields. Screens reach the service and the last coordinates through this Application
 * instance.
 */
package com.veltanex.yrd.feas;

import android.app.Application;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veltanex.yrd.feas.location.service.LocationService;

/**
 * 应用入口：保存全局 Context，创建定位服务，初始化图片加载。
 */
public class SpuuPriApplication extends Application {

    /**
     * Static so getContext works without an Application reference; it stays null until onCreate
     * has run.
     */
    private static Context mContext;

    /**
     * 定位服务只创建一次，各页面共用
     */
    public LocationService locationService;
    /**
     * 最近一次定位结果（门店搜索按它计算距离）
     */
    public double lng;
    public double lat;

    @Override
    public void onCreate() {
        super.onCreate();
        // Protocol 和 AsyncHttpWraper 的静态初始化会用到它，必须最先设置
        mContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                lng = location.getLongitude();
                lat = location.getLatitude();
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }
}
