// Stand-in for the Baidu Location SDK (it needs native libraries): only the members this app calls.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;

    /** Whether the GPS provider is asked first; otherwise only the network provider is. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Kept only: fixes carry the device's coordinates as they are. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
