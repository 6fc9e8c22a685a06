package com.smart.bing.inter;

/**
 * Asks the home screen to refresh the login token, e.g. after the server answered 401.
 */
public interface IRefreshToken {
    /**
     * App's HTTP error listener calls this when a request fails with 401.
     */
    void refreshToken();
}
