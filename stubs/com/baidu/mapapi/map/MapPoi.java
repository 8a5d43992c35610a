// Stand-in for the Baidu Map SDK (it needs native libraries): only the members this app calls.
package com.baidu.mapapi.map;

/** A point of interest on the map; no POIs are shown here. */
public class MapPoi {
}
