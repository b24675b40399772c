/*
 * Drives a draggable grid of pictures to upload, where entries flagged empty act as an add-picture
 * cell and the rest show a local file or a remote image. The drag grid calls setHideItem to blank
 * the cell being dragged and reorderItems to move that entry in the backing list. Clicks on a
 * picture, its change button or its delete button become IOnPictureListener calls, using the entry
 * and position stored in the view tags. A long press toggles the delete buttons. A remote image is
 * saved to a temp file once loaded, and the entry takes that file's path.
 */
package com.beldador.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivezo.core.Configurators;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.beldador.android.R;
import com.beldador.android.model.PictureUpload;
import com.beldador.android.widget.DragGridBaseAdapter;

import java.util.Collections;

/**
 * 发布界面ADAPTER，需要拖动排列实现
 */
public class AdapterUploadPicture extends AdapterBase<PictureUpload> implements DragGridBaseAdapter,View.OnClickListener,View.OnLongClickListener{

	/**
	 * A value of -1 hides no cell; any other value is the position being dragged.
	 */
	private int mHidePosition = -1;
	private boolean showDeleteBtn;
	private IOnPictureListener listener;
	private int pictureHeight;
	
	public AdapterUploadPicture(Context context) {
		super(context);
		
		int width = Configurators.getScreenWidth(context);
		// Cells are a quarter of the screen width after 60dp of spacing. For example, on a 1080px
		// screen where 60dp is 180px, each cell is (1080-180)/4 = 225px tall.
		pictureHeight = (width-dp2px(60))/4;
	}

	public void setShowDeleteBtn(boolean show){
		this.showDeleteBtn = show;
		notifyDataSetChanged();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so visibility and tags
		// never carry over from another position.
		View itemView = View.inflate(mContext, R.layout.layout_publish_picture, null);
		View ibtnDelete = itemView.findViewById(R.id.ibtn_delete);
		final ImageView ivPicture = (ImageView)itemView.findViewById(R.id.iv_picture);
		Button btnChange = (Button)itemView.findViewById(R.id.btn_change);
		
		ivPicture.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pictureHeight));
		
		final PictureUpload pictureUpload = getItem(position);
		if(pictureUpload.empty){
			ivPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ivPicture.setImageResource(R.drawable.add_picture);
		}else{
			ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if(!TextUtil.isEmpty(pictureUpload.imagePath)){
				Bitmap bm = BitmapFactory.decodeFile(pictureUpload.imagePath);
				ivPicture.setImageBitmap(bm);				
			}else{

				// Once loaded, the bitmap is written to a temp file named with the current time
				// and its path is stored on the entry, so later binds take the local-file branch.
				ImageLoader.getInstance().loadImage(pictureUpload.imageUrl, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						String imagePath = FileUtil.joinFilePath(Configurators.getAppTempDirectory(), 
								"upload_image_"+System.currentTimeMillis()+".jpg");
						BitmapUtil.convertBitmap2File(loadedImage, imagePath);
						pictureUpload.imagePath = imagePath;
						
						ivPicture.setImageBitmap(loadedImage);
					}					
				});

			}
		}
		
		ivPicture.setTag(R.id.first,pictureUpload);
		ivPicture.setTag(R.id.second,position);
		ivPicture.setOnClickListener(this);
		ivPicture.setOnLongClickListener(this);
		
		if(showDeleteBtn && !pictureUpload.empty){
			ibtnDelete.setVisibility(View.VISIBLE);			
		}else{
			ibtnDelete.setVisibility(View.GONE);			
		}
		ibtnDelete.setTag(R.id.first, pictureUpload);
		ibtnDelete.setTag(R.id.second, position);
		ibtnDelete.setOnClickListener(this);

		// INVISIBLE rather than GONE keeps the cell's place in the grid while it is dragged.
		if (position == mHidePosition)
			itemView.setVisibility(View.INVISIBLE);
		
		
		if(pictureUpload.empty){
			btnChange.setVisibility(View.INVISIBLE);
			btnChange.setOnClickListener(null);
		}else{
			btnChange.setVisibility(View.VISIBLE);
			btnChange.setTag(R.id.first, pictureUpload);
			btnChange.setTag(R.id.second, position);
			btnChange.setOnClickListener(this);
		}
		
		return itemView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Moves from or to the last index are ignored; for example, with 4 entries, any move
		// touching index 3 returns unchanged.
		if(newPosition==(getCount()-1)||oldPosition==(getCount()-1))
			return ;
		
		PictureUpload temp = data.get(oldPosition);
		// Adjacent swaps shift the entries between the two positions one step toward oldPosition.
		// For example, moving 0 to 2 on [A,B,C] gives [B,A,C] and then [B,C,A]; the set below
		// writes the saved entry where the swaps already placed it.
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(data, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(data, i, i - 1);
			}
		}
		data.set(newPosition, temp);
		
		if(listener!=null)
			listener.onPicturePositionChanged();
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		PictureUpload pictureUpload = (PictureUpload) v.getTag(R.id.first);
		// The change button gets these tags only for non-empty entries, which is also the only
		// case where it gets this listener.
		int position = (Integer) v.getTag(R.id.second);
		
		switch (v.getId()) {
		case R.id.iv_picture:
			if(pictureUpload.empty){
				//添加图片
				listener.onPictureAdd();
			}else{
				//点击图片
				listener.onPictureClicked(position,pictureUpload);
			}
			break;
		case R.id.btn_change:
			listener.onPictureChange(position,pictureUpload);
			break;
		case R.id.ibtn_delete:
			//删除图片
			data.remove(pictureUpload);
			notifyDataSetChanged();
			if(listener!=null)
				listener.onPictureDeleted(position,pictureUpload);
			break;
		}
		
	}
	
	public void setIOnPictureListener(IOnPictureListener l){
		this.listener = l;
	}
	
	/**
	 * 图片的回调
	 */
	public static interface IOnPictureListener{
		public void onPictureChange(int position, PictureUpload pictureUpload) ;
		public void onPictureAdd();
		public void onPictureClicked(int position,PictureUpload pictureUpload);
		public void onPicturePositionChanged();
		public void onPictureDeleted(int position,PictureUpload pictureUpload);
	}

	@Override
	public boolean onLongClick(View v) {
		// Toggles the delete buttons for every non-empty cell at once. Returning false leaves the
		// long press unconsumed.
		showDeleteBtn = !showDeleteBtn;
		notifyDataSetChanged();
		return false;
	}

	

}
