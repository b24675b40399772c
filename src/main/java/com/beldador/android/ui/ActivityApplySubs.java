/*
 * Full-screen pager of ApplySub pictures: the picture list and the starting position come from the
 * intent, auto-rotation is turned off, and tapping any picture closes the activity.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brivezo.widget.vp.BannerLayout;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterPicture;
import com.beldador.android.model.ApplySub;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名内容的全屏轮播页，点击图片关闭
 */
public class ActivityApplySubs extends ActivityBase {

	public static final String EXTRA_POSITION = "extra_position";
	public static final String EXTRA_APPLY_SUB = "extra_apply_sub";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags and requestWindowFeature come before setContentView; Android requires
		// the feature request to happen before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_subs);
		
		Intent intent = getIntent();
		// A missing position extra defaults to 0, the first picture.
		int position = intent.getIntExtra(EXTRA_POSITION, 0);
		List<ApplySub> applySubs = (List<ApplySub>) intent.getSerializableExtra(EXTRA_APPLY_SUB);
		
		BannerLayout layBanner = (BannerLayout) findViewById(R.id.lay_banner);
		layBanner.setRotate(false);
		AdapterPicture adapter = new AdapterPicture(mContext, applySubs);
		adapter.setIOnClickPictureListener(new AdapterPicture.IOnClickPictureListener() {
			@Override
			public void onClickPicture(int position, ArrayList<ApplySub> applySubs) {
				ActivityApplySubs.this.finish();
			}
		});
		layBanner.setAdapter(adapter);
		// Called after setAdapter so the position refers to the adapter's pictures.
		layBanner.setCurrentItem(position, false);
	}
}
