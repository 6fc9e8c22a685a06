package com.lm.sdk.library.model;

/**
 * Body of the token request a partner company sends: its API key and the user name.
 */
public class LoginByCompany {
    /**
     * apiKey is a credential; keep it out of logs and out of any string dumps of this bean.
     */
    private String apiKey;
    private String username;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
