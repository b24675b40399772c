/*
 * Lists matches with an image, title and description, and overlays a corner label showing each
 * match's status. Rows are recycled through a ViewHolder. The label is created the first time a
 * holder is bound, and later binds change only its text. Each row carries its Match under
 * R.id.first, and a row click passes that match to the registered listener when one is set.
 */
package com.beldador.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.widget.LabelView;
import com.brivezo.widget.adapter.AdapterBase;
import com.beldador.android.R;
import com.beldador.android.model.Match;

public class AdapterMatch extends AdapterBase<Match> implements View.OnClickListener{

	private IAdapterMatchListener mAdatperMatchListener ;
	
	public AdapterMatch(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.adapter_match, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Match match = getItem(position);
		setupData(holder,match);
		
		// Set on every bind so a recycled row reports the match it now shows.
		convertView.setTag(R.id.first, match);
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	private void setupData(ViewHolder holder,Match match){
		loadImage(holder.ivMatch,match.getImg());
		holder.tvMatchName.setText(match.getG_title());
		holder.tvMatchIntro.setText(match.getG_desc());
		
		// Creating the label once per holder keeps recycled rows from attaching a second label to
		// the same content view.
		if(holder.labelView == null){
			// For example, on a 1080px screen where 16dp is 48px, the target width is 1032.
			int targetWidth = Configurators.getScreenWidth(mContext) - dp2px(16);
			holder.labelView = new LabelView(mContext);
			holder.labelView.setBackgroundColor(getColor(R.color.app_yellow));
			// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label text is 8sp.
			holder.labelView.setTextSize(2, 8);
			holder.labelView.setTextColor(getColor(R.color.black));
			holder.labelView.setTargetViewInBaseAdapter(holder.layContent,
					targetWidth, 16, LabelView.Gravity.RIGHT_TOP);
		}
		
		// Status values other than 1, 2 and 4 clear the label text.
		String status = match.getStatus();
		if("1".equals(status)){//进行中
			holder.labelView.setText("进行中");
		}else if("2".equals(status)){//评审中
			holder.labelView.setText("评审中");
		}else if("4".equals(status)){//奖项发布
			holder.labelView.setText("奖项发布");
		}else{
			holder.labelView.setText("");
		}
	}
	
	private ViewHolder initViewHolder(View convertView){
		ViewHolder holder = new ViewHolder();
		holder.layContent = convertView.findViewById(R.id.lay_content);
		holder.ivMatch = (ImageView)convertView.findViewById(R.id.iv_match);
		holder.tvMatchName = (TextView)convertView.findViewById(R.id.tv_match_name);
		holder.tvMatchIntro = (TextView)convertView.findViewById(R.id.tv_match_intro);
		
		return holder;
	}
	
	private static class ViewHolder{
		private View layContent;
		private ImageView ivMatch;
		private TextView tvMatchName;
		private TextView tvMatchIntro;
		private LabelView labelView;
	}

	@Override
	public void onClick(View v) {
		final Match match = (Match) v.getTag(R.id.first);
		if(mAdatperMatchListener!=null)
			mAdatperMatchListener.onClickMatch(match);
	}
	
	public void setIAdapterMatchListener(IAdapterMatchListener l){
		this.mAdatperMatchListener = l;
	}
	
	public static interface IAdapterMatchListener{
		public void onClickMatch(Match match);
	}

	
}
