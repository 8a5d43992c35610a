// Stand-in for the Baidu Location SDK (it needs native libraries): only the members this app calls.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;

    /** Whether the GPS provider is asked first; otherwise only the network provider is. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between fixes while the client is started; 0 asks for one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Kept only: fixes carry the device's coordinates as they are. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
