package com.brivezo.lib.auth;

/**
 * Result of an OAuth login; site is the name given to {@link OAuth#auth}, e.g. "qq".
 */
public interface IOAuthListener {
    void onOAuthSuccess(String site, String uid, String token);

    void onOAuthFailure(String site, String error);
}
