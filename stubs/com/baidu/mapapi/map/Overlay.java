// Stand-in for the Baidu Map SDK (it needs native libraries): only the members this app calls.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/** An overlay is on the map while its view is a child of the MapView. */
public abstract class Overlay {
    final View view;
    private Bundle extraInfo;

    Overlay(View view) {
        this.view = view;
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
