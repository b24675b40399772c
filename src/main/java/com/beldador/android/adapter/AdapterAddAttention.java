package com.beldador.android.adapter;

import android.content.Context;

/**
 * Users found by a nick name search: rows as in the fans list, a follow button for a user not
 * followed yet ("0") and unfollow for one followed ("1").
 */
public class AdapterAddAttention extends AdapterFriend {

	public AdapterAddAttention(Context context) {
		super(context, FRIEND_FANS);
	}
}
