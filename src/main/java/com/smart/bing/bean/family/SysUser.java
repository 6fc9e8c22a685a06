/*
 * Read-only family member account with a numeric id and a user name. userId is a boxed Long, so it
 * can be null and must be compared with equals, not ==.
 */
package com.smart.bing.bean.family;

/**
 * A family member account.
 */
public class SysUser {

    private Long userId;
    private String userName;

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
