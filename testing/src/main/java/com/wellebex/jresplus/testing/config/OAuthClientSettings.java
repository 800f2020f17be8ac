/*
 * Typed accessors over the stage properties for OAuth endpoints, client key and secret, redirect
 * URL, user login and access token. Getters and setters read and write the same Properties object,
 * so a value set here is seen by every later caller that shares these cached settings.
 */
package com.wellebex.jresplus.testing.config;

import java.util.Properties;

public class OAuthClientSettings extends ClientSettings {
    private static final long serialVersionUID = 1L;

    public OAuthClientSettings(String testStage, Properties properties) {
        super(testStage, properties);
    }

    public String getAuthorizeUrl() {
        return super.get("authorizeUrl");
    }

    /**
     * Properties rejects null values, so setters that call put need a non-null argument; only
     * setAccessToken removes the key on null.
     */
    public void setAuthorizeUrl(String authorizeUrl) {
        this._properties.put("authorizeUrl", authorizeUrl);
    }

    public String getAccessTokenUrl() {
        return super.get("accessTokenUrl");
    }

    public void setAccessTokenUrl(String accessTokenUrl) {
        this._properties.put("accessTokenUrl", accessTokenUrl);
    }

    public String getOauthKey() {
        return this.get("oauthKey");
    }

    public void setOauthKey(String oauthKey) {
        this._properties.put("oauthKey", oauthKey);
    }

    public String getOauthSecret() {
        return this.get("oauthSecret");
    }

    public void setOauthSecret(String oauthSecret) {
        this._properties.put("oauthSecret", oauthSecret);
    }

    /**
     * Parsing ignores case, so "TRUE" counts as true, while a missing key or any other text is
     * false.
     */
    public boolean isImplicitGrant() {
        return Boolean.parseBoolean(this.get("implicitGrant", "false"));
    }

    public void setImplicitGrant(boolean implicitGrant) {
        this._properties.put("implicitGrant", Boolean.toString(implicitGrant));
    }

    public String getRedirectUrl() {
        return this.get("redirectUrl");
    }

    public void setRedirectUrl(String redirectUrl) {
        this._properties.put("redirectUrl", redirectUrl);
    }

    public String getUserId() {
        return this.get("userId");
    }

    public void setUserId(String userId) {
        this._properties.put("userId", userId);
    }

    public String getUserPassword() {
        return this.get("userPassword");
    }

    public void setUserPassword(String userPassword) {
        this._properties.put("userPassword", userPassword);
    }

    public String getAccessToken() {
        return this.get("accessToken");
    }

    public void setAccessToken(String accessToken) {
        // A null token removes the key, so getAccessToken returns null again afterwards.
        if (accessToken == null) {
            this._properties.remove("accessToken");
        } else {
            this._properties.put("accessToken", accessToken);
        }
    }

    @Override
    protected void afterInitialize() {}
}
