/*
 * Forwards only the com.brivezo.android.action.GPS_LOCATED broadcast to the listener given at
 * construction. Other intents and a null listener are ignored, and no intent data is passed on.
 */
package com.beldador.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationReceiver extends BroadcastReceiver {
	private IOnReceivedLocationListener mReceivedLocationListener;

	public LocationReceiver(IOnReceivedLocationListener mReceivedLocationListener) {
		this.mReceivedLocationListener = mReceivedLocationListener;
	}

	public interface IOnReceivedLocationListener {
		void onReceivedLocation();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent != null)
				&& ("com.brivezo.android.action.GPS_LOCATED".equals(intent.getAction()))) {
			if(mReceivedLocationListener!=null){
				mReceivedLocationListener.onReceivedLocation();
			}
		}
	}

}
