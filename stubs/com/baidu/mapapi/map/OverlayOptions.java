// Stand-in for the Baidu Map SDK (it needs native libraries): only the members this app calls.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
