package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.net.result.HttpResult;

/**
 * For requests whose only answer is the status; the listener receives null.
 */
public class VoidResponseWrapper extends HttpResponseWrapper<Void> {

    public VoidResponseWrapper(Context context, IRespondListener<Void> wrapListener) {
        super(context, wrapListener);
    }

    @Override
    protected Void performSuccessResult(HttpResult result) {
        return null;
    }
}
