/*
 * Shows a single row holding the guide text of the Match passed to the constructor. getCount is
 * fixed at 1, so the String item type of the base adapter plays no part in what is drawn.
 */
package com.beldador.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.widget.adapter.AdapterBase;
import com.beldador.android.R;
import com.beldador.android.model.Match;

/**
 * A match's guide describe
 */
public class AdapterMatchGuide extends AdapterBase<String> {

	private Match mMatch ;
	
	@Override
	public int getCount() {
		// get the match's guide describe 
		return 1;
	}

	public AdapterMatchGuide(Context context,Match match) {
		super(context);
		this.mMatch = match;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row view is reused when offered, and its text is set again on every call, so the
		// shown text follows the match's current guide.
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.adapter_match_guide, null);
		}
		
		TextView tvGuide = (TextView)convertView.findViewById(R.id.tv_guide);
		tvGuide.setText(mMatch.getG_guide());
		
		return convertView;
	}

	
}
