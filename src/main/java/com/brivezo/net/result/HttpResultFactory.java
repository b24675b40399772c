/*
 * Builds HttpResult values for the request layer. One method wraps a normal body, one takes an
 * explicit status, message and body, and one exists for each failure kind, each stamping its own
 * fixed negative status from -200 to -207. HttpResponseWrapper treats only status 0 as success, so
 * every fixed code here leads to its failure path.
 */
package com.brivezo.net.result;

import android.content.Context;

import com.brivezo.framework.R;
import com.brivezo.util.TextUtil;

public class HttpResultFactory{
    /**
     * 当请求成功获取数据时，使用正常结果创建方法
     */
    public static HttpResult makeResult(String data){
        // The status keeps whatever value a new HttpResult starts with.
        HttpResult result = new HttpResult();
        result.setData(data);
        return result;
    }

    /**
     * 发生异常情况时，使用异常结果创建方法
     */
    public static HttpResult makeResult(int status, String statusMessage, String data){
        HttpResult result = new HttpResult();
        result.setStatus(status);
        result.setMessage(statusMessage);
        result.setData(data);
        return result;
    }

    /**
     * 默认的发生异常时的异常结果创建方法
     */
    public static HttpResult makeDefaultExceptionResult(){
        HttpResult result = new HttpResult();
        result.setStatus(-200);
        return result;
    }

    /**
     * 创建Result内容为空时的状态
     * @return
     */
    public static HttpResult makeEmptyResult(){
        HttpResult result = new HttpResult();
        // The body is set to an empty string rather than left unset, so getData returns "" for
        // this status.
        result.setStatus(-201);
        result.setData("");
        return result;
    }

    /**
     * 网络不可用时导致的Result
     */
    public static HttpResult makeNetworkDisabledResult(Context context){
        HttpResult result = new HttpResult();
        result.setStatus(-202);
        // Only this failure result carries a message, resolved from string resources through the
        // given context.
        result.setMessage(TextUtil.getString(context, R.string.msg_network_disabled));
        return result;
    }

    /**
     * 请求超时时生成的Result
     */
    public static HttpResult makeTimeoutResult(){
        HttpResult result = new HttpResult();
        result.setStatus(-203);
        return result;
    }

    /**
     * 创建返回结果不合法时的Result
     */
    public static HttpResult makeResponseIllegalResult(){
        HttpResult result = new HttpResult();
        // -204 is also the code HttpResponseWrapper reports when parsing a status-0 body throws.
        result.setStatus(-204);
        return result;
    }

    /**
     * 创建请求被取消时的Result
     */
    public static HttpResult makeRequestCacelledResult(){
        HttpResult result = new HttpResult();
        result.setStatus(-205);
        return result;
    }

    /**
     * 创建网络异常时的Result
     */
    public static HttpResult makeUnknownHostResult(){
        HttpResult result = new HttpResult();
        result.setStatus(-206);
        return result;
    }

    /**
     * 创建Socket异常时的Result
     */
    public static HttpResult makeSocketExceptionResult(){
        HttpResult result = new HttpResult();
        result.setStatus(-207);
        return result;
    }
}
