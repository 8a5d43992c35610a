// Stand-in for the Android-PullToRefresh library (not served here): only the members this app calls.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
