/*
 * Gives every IRespondListener callback an empty body, so a caller can subclass it and override
 * only the callbacks it needs.
 */
package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * Simple implements of IRespondListener.
 */
public class SimpleRespondListener<T> implements IRespondListener<T>{

	@Override
	public void onStart() {
	}

	@Override
	public void onFetchCache(T t) {
	}

	@Override
	public void onFailure(int error, String msg, HttpResult result) {
	}

	@Override
	public void onSuccess(T t) {
	}

	@Override
	public void onSuccess(T t, HttpResult result) {
	}

	@Override
	public void onCancel(int reason) {
	}
}
