package com.lecloud.sdk.api.host;

/**
 * 一个接口服务的协议和域名（可带端口）
 */
public class Host {
    private String scheme;
    private String domain;

    public Host(String scheme, String domain) {
        this.scheme = scheme;
        this.domain = domain;
    }

    public String getScheme() {
        return scheme;
    }

    public String getDomain() {
        return domain;
    }
}
