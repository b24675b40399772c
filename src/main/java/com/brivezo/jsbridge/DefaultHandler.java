/*
 * Fallback bridge handler that logs the incoming data and, if a callback is supplied, replies with
 * a fixed string.
 */
package com.brivezo.jsbridge;

import android.util.Log;

public class DefaultHandler implements BridgeHandler {
	
	String TAG = "DefaultHandler";

	@Override
	public void handler(String data, CallBackFunction function) {
		Log.e(TAG, data);
		if(function != null){
			function.onCallBack("DefaultHandler response data");
		}
	}

}
