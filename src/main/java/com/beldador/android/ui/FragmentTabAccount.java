/*
 * Account tab. On each resume it reads the signed-in user's nickname and avatar URL from
 * UserManager and shows them, loading the avatar asynchronously and rounding it. Eight rows open
 * account screens, and unlike ActivityUserHomepager they start them without a User extra.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brivezo.util.BitmapUtil;
import com.beldador.android.R;
import com.beldador.android.core.UserManager;

/**
 * 个人中心
 */
public class FragmentTabAccount extends FragmentBase implements View.OnClickListener {

    private TextView tvNickName;
    private ImageView ivAvatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once per created view, and setupData later writes into them, so
        // onResume relies on onCreateView having run first.
        View view = inflater.inflate(R.layout.fragment_tab_account, container, false);
        initView(view);
        return view;
    }

    /**
     * Only the avatar and nickname views are kept. The eight rows just get this fragment as their
     * click listener and are told apart by view id in onClick.
     */
    private void initView(View view){
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);

        tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);

        view.findViewById(R.id.lay_account_edit).setOnClickListener(this);
        view.findViewById(R.id.lay_message).setOnClickListener(this);
        view.findViewById(R.id.lay_apply).setOnClickListener(this);
        view.findViewById(R.id.lay_attention).setOnClickListener(this);
        view.findViewById(R.id.lay_fans).setOnClickListener(this);
        view.findViewById(R.id.lay_add_attention).setOnClickListener(this);
        view.findViewById(R.id.lay_match).setOnClickListener(this);
        view.findViewById(R.id.lay_setting).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume shows whatever UserManager holds at that moment, without
        // needing a listener.
        setupData();
    }

    private void setupData(){
        loadUserAvatar();
        tvNickName.setText(UserManager.getNickName());
    }

    /** 加载 用户头像 */
    private void loadUserAvatar() {
        // An empty or null avatar URL shows the gray oval instead of starting a load.
        if (TextUtils.isEmpty(UserManager.getHeadimg())) {
            ivAvatar.setImageResource(R.drawable.shape_oval_gray);
        }else {
            // No target view is passed to the loader, so the callback sets the bitmap on ivAvatar
            // itself.
            ImageLoader.getInstance().loadImage(UserManager.getHeadimg(), new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The view is updated only when both the loaded and the rounded bitmap pass
                    // BitmapUtil.isEnable; otherwise the previous image stays.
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
        // Each row id maps to one screen, and ids not listed are ignored.
        switch (v.getId()){
            case R.id.lay_apply:
                startActivity(new Intent(mContext, ActivityMyApply.class));
                break;
            case R.id.lay_attention:
                startActivity(new Intent(mContext, ActivityMyAttention.class));
                break;
            case R.id.lay_fans:
                startActivity(new Intent(mContext, ActivityMyFans.class));
                break;
            case R.id.lay_match:
                startActivity(new Intent(mContext, ActivityMyMatch.class));
                break;
            case R.id.lay_account_edit:
                startActivity(new Intent(mContext, ActivityAccountEdit.class));
                break;
            case R.id.lay_message:
                startActivity(new Intent(mContext, ActivityMyMessage.class));
                break;
            case R.id.lay_add_attention:
                startActivity(new Intent(mContext, ActivityAddAttention.class));
                break;
            case R.id.lay_setting:
                startActivity(new Intent(mContext, ActivitySetting.class));
                break;
        }
    }
}
