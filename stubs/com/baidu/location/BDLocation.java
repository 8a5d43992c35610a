// Stand-in for the Baidu Location SDK (it needs native libraries): only the members this app calls.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    /** No position could be had; latitude and longitude are then Double.MIN_VALUE. */
    static final int TYPE_NO_FIX = 62;

    private double latitude;
    private double longitude;
    float radius;
    float direction;
    int locType;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public int getLocType() {
        return locType;
    }
}
