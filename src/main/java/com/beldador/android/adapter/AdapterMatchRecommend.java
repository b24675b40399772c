/*
 * Fills each row with a MatchRecommend's title alone; getView stores the item on the row view
 * under the R.id.first tag key and makes the adapter the click listener, so onClick reads the item
 * back from the tapped view and sends it to ActivityMatchRecommendDetail.
 */
package com.beldador.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.widget.adapter.AdapterBase;
import com.beldador.android.R;
import com.beldador.android.model.MatchRecommend;
import com.beldador.android.ui.ActivityMatchRecommendDetail;

/**
 * A match's related recommendations; a tap on a row opens its detail.
 */
public class AdapterMatchRecommend extends AdapterBase<MatchRecommend> implements View.OnClickListener {

	public AdapterMatchRecommend(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_match_recommend, null);
		}

		// A recycled row still gets its title, tag and listener reset here, so it never keeps the
		// previous item.
		MatchRecommend recommend = getItem(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		tvTitle.setText(recommend.getTitle());

		convertView.setTag(R.id.first, recommend);
		convertView.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ActivityMatchRecommendDetail.class);
		intent.putExtra(ActivityMatchRecommendDetail.EXTRA_RECOMMEND, (MatchRecommend) v.getTag(R.id.first));
		mContext.startActivity(intent);
	}
}
