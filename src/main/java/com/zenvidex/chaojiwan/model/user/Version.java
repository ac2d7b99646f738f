/*
 * Carries the version check response as four strings: version, remark, url and force. The force
 * flag is also a string.
 */
package com.zenvidex.chaojiwan.model.user;

import com.zenvidex.chaojiwan.model.Result;

public class Version extends Result {

    /**
     * version - 版本号
     * remark - 升级说明
     * url - 升级链接
     * force - 强制升级: 1 - 强制, 0 - 不强制
     */

    public String version;
    public String remark;
    public String url;
    public String force;
}
