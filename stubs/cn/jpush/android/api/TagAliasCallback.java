// Stand-in for the JPush SDK (not served here): only the members this app calls.
package cn.jpush.android.api;

public interface TagAliasCallback {
}
