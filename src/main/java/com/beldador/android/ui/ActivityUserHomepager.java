/*
 * Shows another user's profile page. The user arrives serialized in the intent, and the title and
 * nickname are taken from it; the avatar is loaded asynchronously on each resume. Each of its four
 * sections opens a list screen and passes the same User along under EXTRA_USER.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brivezo.util.BitmapUtil;
import com.beldador.android.R;
import com.beldador.android.model.User;

/**
 * 用户主页
 */
public class ActivityUserHomepager extends ActivityBaseCommonTitle implements View.OnClickListener {

    /**
     * Key for the serialized User. It is also reused when forwarding the user to the screens
     * opened from onClick.
     */
    public static final String EXTRA_USER = "extra_user";

    private ImageView ivAvatar;
    private TextView tvNickName;

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepager);

        // Must be present, because onCreate reads its nickname straight away for the title.
        mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);

        initViews();
        setTitleText(mUser.getNick_name());
    }

    private void initViews(){
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);

        findViewById(R.id.lay_apply).setOnClickListener(this);
        findViewById(R.id.lay_attention).setOnClickListener(this);
        findViewById(R.id.lay_fans).setOnClickListener(this);
        findViewById(R.id.lay_match).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume redraws the name and avatar whenever the page returns to the
        // foreground.
        setupData();
    }

    private void setupData(){
        loadUserAvatar();
        tvNickName.setText(mUser.getNick_name());
    }

    private void loadUserAvatar(){
        // An empty icon URL shows the gray oval. Otherwise the image is fetched and rounded, and
        // the view changes only when both the loaded and the rounded bitmap pass
        // BitmapUtil.isEnable, so a failed load leaves the current image in place.
        if(TextUtils.isEmpty(mUser.getIcon())){
            ivAvatar.setImageResource(R.drawable.shape_oval_gray);
        }else {
            ImageLoader.getInstance().loadImage(mUser.getIcon(), new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(BitmapUtil.isEnable(loadedImage)){
                        Bitmap bm = BitmapUtil.convertRoundedBitmap(loadedImage);
                        if(BitmapUtil.isEnable(bm)){
                            ivAvatar.setImageBitmap(bm);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Each case starts its screen with this user attached, unlike the account tab, which opens
        // the same screens with no extra.
        switch (v.getId()){
            case R.id.lay_attention:
                Intent itAttention = new Intent(mContext, ActivityMyAttention.class);
                itAttention.putExtra(EXTRA_USER, mUser);
                startActivity(itAttention);
                break;
            case R.id.lay_apply:
                Intent itApply = new Intent(mContext, ActivityMyApply.class);
                itApply.putExtra(EXTRA_USER, mUser);
                startActivity(itApply);
                break;
            case R.id.lay_fans:
                Intent itFans = new Intent(mContext, ActivityMyFans.class);
                itFans.putExtra(EXTRA_USER, mUser);
                startActivity(itFans);
                break;
            case R.id.lay_match:
                Intent itMatch = new Intent(mContext, ActivityMyMatch.class);
                itMatch.putExtra(EXTRA_USER, mUser);
                startActivity(itMatch);
                break;
        }
    }
}
