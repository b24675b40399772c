package com.brivezo.lib.oauth;

/**
 * Result of {@link OAuth#authorize}; site is one of the {@link OAuth.Site} codes.
 */
public interface IOAuthListener {
    void onOAuthSuccess(String uid, String token, int site);

    void onOAuthError(int site, String msg);
}
