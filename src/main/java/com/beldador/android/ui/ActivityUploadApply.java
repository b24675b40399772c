/*
 * Lets the user build an entry from pictures plus a title and description, then submits it either
 * as a new entry or as an edit of an existing one. The pictures list holds the submitted pictures;
 * setupPictures copies it into the grid with one trailing placeholder tile and runs again on each
 * resume. Tapping the placeholder or a picture opens the picker dialog. onActivityResult copies
 * the chosen file and then appends or updates a picture, and sendUploadPicture uploads it and
 * stores the returned URL. Submitting sends each picture's imageUrl with the typed text through
 * ProductionQuery.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brivezo.cropper.ImagePicker;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.Progress;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterUploadPicture;
import com.beldador.android.dialog.PickImageDialog;
import com.beldador.android.model.ApplyAddConfig;
import com.beldador.android.model.ApplyAddData;
import com.beldador.android.model.PictureUpload;
import com.beldador.android.net.query.ProductionQuery;

import java.util.ArrayList;
import java.util.List;

public class ActivityUploadApply extends ActivityBaseCommonTitle implements AdapterUploadPicture.IOnPictureListener, View.OnClickListener {

    public static final String EXTRA_APPLY_ADD_INFO = "extra_apply_add_info";
    public static final String EXTRA_APPLY_ADD_DATA = "extra_apply_add_data";
    public static final String EXTRA_CHANGE = "extra_change";
    public static final String EXTRA_PICTURE = "extra_picture";

    private GridView gv;
    private EditText edtApplyName;
    private EditText edtApplyDesc;

    private AdapterUploadPicture mAdapter;

    private ApplyAddConfig mApplyAddConfig;
    /**
     * Read from the launching intent; addApply fills it in and sends it, so the submit path needs
     * it to be present.
     */
    private ApplyAddData mApplyAddData;
    /**
     * Pictures in submit order. The grid shows these plus one placeholder, so the grid's last
     * position equals pictures.size().
     */
    private ArrayList<PictureUpload> pictures = new ArrayList<>();
    private boolean isChange;
    /**
     * Set by onPictureAdd or onPictureChange before the picker opens. Its index tells
     * onActivityResult whether to append a new picture (placeholder position) or update an
     * existing one.
     */
    private PictureUpload addPicture;
    private ImagePicker mImagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_apply);

        Intent intent = getIntent();
        mApplyAddConfig = (ApplyAddConfig) intent.getSerializableExtra(EXTRA_APPLY_ADD_INFO);
        mApplyAddData = (ApplyAddData) intent.getSerializableExtra(EXTRA_APPLY_ADD_DATA);
        isChange = intent.getBooleanExtra(EXTRA_CHANGE, false);

        if(isChange){
            layTitleBar.setTitle("修改作品");
            // In edit mode the caller must pass the existing pictures. Copying them gives this
            // activity its own list to add to and remove from.
            ArrayList<PictureUpload> pictureUploads = (ArrayList<PictureUpload>) intent.getSerializableExtra(EXTRA_PICTURE);
            pictures = new ArrayList<>(pictureUploads);
        }else {
            layTitleBar.setTitle("报名");
        }

        mAdapter  = new AdapterUploadPicture(mContext);
        mAdapter.setIOnPictureListener(this);

        initViews();
        //初始化,选择图片 裁剪成指定大小
        mImagePicker = new ImagePicker(this, 800, 800, false);
    }

    private void initViews(){
        gv = (GridView) findViewById(R.id.gv);
        gv.setAdapter(mAdapter);

        edtApplyName = (EditText) findViewById(R.id.edt_apply_name);
        edtApplyDesc = (EditText) findViewById(R.id.edt_apply_desc);

        if(mApplyAddData!=null){
            edtApplyName.setText(mApplyAddData.getTitle());
            edtApplyDesc.setText(mApplyAddData.getPic_desc());
        }

        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here also picks up a picture that onActivityResult appended, because Android
        // delivers that result before onResume.
        setupPictures();
    }

    private void setupPictures(){
        // A new list holding the same PictureUpload objects, so the placeholder never enters
        // pictures. With two pictures the grid gets three items, and the last one is empty.
        List<PictureUpload> data = new ArrayList<>(pictures);
        //添加 "加号"
        PictureUpload p = new PictureUpload();
        p.empty = true;
        data.add(p);
        mAdapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                // Only pictures and a title are required; an empty description is sent as is. The
                // progress shown here is dismissed in addApply's callbacks.
                if(CollectionUtil.isEmpty(pictures)){
                    toastShort("请添加图片");
                    return;
                }
                if(TextUtils.isEmpty(getInputApplyName())){
                    toastShort("请输入作品名称");
                    return;
                }
                Progress.showProgress(mContext);
                addApply();
                break;
        }
    }

    private String getInputApplyName(){
        return edtApplyName.getText().toString();
    }

    private String getInputApplyDesc(){
        return edtApplyDesc.getText().toString();
    }

    private void addApply(){
        if(pictures!=null){
            // URLs are collected in pictures order, one per picture, from whatever imageUrl the
            // upload callback stored.
            List<String> picUrls = new ArrayList<>();
            for(PictureUpload picture : pictures){
                picUrls.add(picture.imageUrl);
            }
            mApplyAddData.setTitle(getInputApplyName());
            mApplyAddData.setPic_desc(getInputApplyDesc());
            mApplyAddData.setPic_urls(picUrls);
            if(!isChange){
                ProductionQuery.addApply(mContext, mApplyAddData, new SimpleRespondListener<Void>() {
                    @Override
                    public void onSuccess(Void data, HttpResult result) {
                        Progress.dismissProgress();
                        toastShort("报名成功");
                        // Only a new entry reports RESULT_OK to the caller; the edit path just
                        // finishes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int status, String error, HttpResult result) {
                        Progress.dismissProgress();
                        toastShort(error);
                    }
                });
            }else {
                ProductionQuery.updateApply(mContext, mApplyAddData, new SimpleRespondListener<Void>() {
                    @Override
                    public void onSuccess(Void data, HttpResult result) {
                        Progress.dismissProgress();
                        toastShort("修改成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int status, String error, HttpResult result) {
                        Progress.dismissProgress();
                        toastShort(error);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mImagePicker != null) {
            String path = mImagePicker.onActivityResult(requestCode, resultCode, data);
            if (path != null) {
                String uploadPath = ImagePicker.getUploadPath();
                //首先拷贝到我们的目录, 需要返回路径
                boolean isSuccess = FileUtil.copyFile(path, uploadPath);
                if (isSuccess) {
                    if (addPicture != null) {
                        if (pictures == null) {
                            pictures = new ArrayList<>();
                        }
                        // With two pictures the grid count is 3. Index 2 means the placeholder was
                        // tapped, so a new picture is appended at pictures position 2. A smaller
                        // index updates that grid item's path in place.
                        int index = addPicture.index;
                        int count = mAdapter.getCount();
                        if (index == count - 1) {
                            PictureUpload pictureUpload = new PictureUpload();
                            pictureUpload.index = mAdapter.getCount() - 1;
                            pictureUpload.imagePath = uploadPath;
                            pictures.add(count - 1, pictureUpload);
                        } else {
                            List<PictureUpload> adapterData = mAdapter.getData();
                            if (index >= 0 && index < count) {
                                adapterData.get(index).imagePath = uploadPath;
                            }
                        }
                        // The same index is handed to the upload so that its callback can find
                        // this picture in pictures.
                        Progress.showProgress(mContext);
                        //文件上传
                        sendUploadPicture(index, uploadPath);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    toastShort("图片获取失败，请您稍后重试..");
                }
            }
        }
    }

    /**
     * Uploads one file. On success the first returned URL is stored on the picture at index in
     * pictures; on failure that picture is removed and the grid is rebuilt.
     */
    private void sendUploadPicture(final int index, String imagePath){
        List<String> imagePaths = new ArrayList<>();
        imagePaths.add(imagePath);
        ProductionQuery.addfiles(mContext, imagePaths, new SimpleRespondListener<List<String>>() {
            @Override
            public void onSuccess(List<String> data, HttpResult result) {
                Progress.dismissProgress();
                pictures.get(index).imageUrl = data.get(0);
            }

            @Override
            public void onFailure(int status, String error, HttpResult result) {
                Progress.dismissProgress();
                pictures.remove(index);
                setupPictures();
                toastShort(error);
            }
        });
    }

    @Override
    public void onPictureAdd() {
        addPicture = new PictureUpload();
        // Records the placeholder position, which onActivityResult reads as an append.
        addPicture.index = mAdapter.getCount() - 1;
        PickImageDialog dialog = PickImageDialog.create(mContext, mImagePicker);
        dialog.show();
    }

    @Override
    public void onPictureChange(int position, PictureUpload pictureUpload) {
        // Reuses the tapped item and records its grid position, so that onActivityResult can
        // update that item.
        addPicture = pictureUpload;
        addPicture.index = position;
        PickImageDialog dialog = PickImageDialog.create(mContext, mImagePicker);
        dialog.show();
    }

    @Override
    public void onPictureClicked(int position, PictureUpload pictureUpload) {

    }

    @Override
    public void onPictureDeleted(int position, PictureUpload pictureUpload) {
        // The grid deleted from its copy; the submitted list must lose the picture too.
        pictures.remove(pictureUpload);
    }

    @Override
    public void onPicturePositionChanged() {

    }
}
