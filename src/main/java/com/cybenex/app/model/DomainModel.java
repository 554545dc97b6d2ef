package com.cybenex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Hub domain resolved from an organisation key: the tenant, its key and its login URL.
 */
public class DomainModel {

    @SerializedName("tenant")
    private String tenant;

    @SerializedName("tenantKey")
    private String tenantKey;

    @SerializedName("authUrl")
    private String authUrl;

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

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
