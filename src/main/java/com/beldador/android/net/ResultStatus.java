/*
 * Status codes after MovieRequest remaps them: 0 for success, -99 for expired login.
 */
package com.beldador.android.net;

public interface ResultStatus {

    /**
     * 请求成功
     */
    public static final int SUCCESS = 0;

    /**
     * 用户登录失效： -99
     */
    public static final int STATUS_LOGIN_EXPIRED = -99;


}
