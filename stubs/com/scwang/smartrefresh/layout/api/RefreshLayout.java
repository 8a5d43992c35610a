// Stand-in for the SmartRefreshLayout library (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** The refresh container as its listeners receive it. */
public interface RefreshLayout {
}
