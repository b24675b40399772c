/*
 * Shows one recommendation item from EXTRA_RECOMMEND: its content in a text view and its title in
 * the title bar.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.beldador.android.R;
import com.beldador.android.model.MatchRecommend;

/**
 * app界面：相关推荐详情界面
 */
public class ActivityMatchRecommendDetail extends ActivityBaseCommonTitle {

	/**
	 * 传入的推广信息<br>
	 * 类型：MatchRecommend
	 * */
	public final static String EXTRA_RECOMMEND = "extra_recommend";
	
	private MatchRecommend matchRecommend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_recommend_detail);
		
		Intent data = getIntent();
		// The extra must be present, because getContent and getTitle are called on it at once.
		matchRecommend = (MatchRecommend) data.getSerializableExtra(EXTRA_RECOMMEND);
		
		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		tvContent.setText(matchRecommend.getContent());
		
		layTitleBar.setTitle(matchRecommend.getTitle());
	}

}
