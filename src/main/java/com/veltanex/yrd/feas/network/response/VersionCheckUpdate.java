/*
 * Holds a version-check reply: the latest version, a download url and a force-update flag.
 */
package com.veltanex.yrd.feas.network.response;

public class VersionCheckUpdate extends BaseEntity {

    public ResultBean result;

    public class ResultBean{
        public String lastVersion;
        public String url;
        public boolean forceUpdate;//是否强制更新
    }
}
