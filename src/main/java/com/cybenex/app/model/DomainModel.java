package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Hub domain resolved from an organisation key: the tenant key and the tenant's login URL.
 */
public class DomainModel {

    @SerializedName("tenantKey")
    private String tenantKey;

    @SerializedName("authUrl")
    private String authUrl;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
