/*
 * Bottom sheet listing match types supplied by the caller, which reports the tapped type to a
 * listener and then closes. The data comes in through the constructor and nothing here reloads it,
 * so the list is fixed for the dialog's life. Row taps are caught by the inner adapter, which gets
 * the item back from the row's tag and calls into the dialog's listener and dismiss.
 */
package com.beldador.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.widget.adapter.AdapterBase;
import com.beldador.android.R;
import com.beldador.android.model.MatchType;

import java.util.List;

/**
 * 选择赛事相关信息
 */
public class ChooseTypeDialog extends Dialog implements OnClickListener {
	private Context mContext;
	private AdapterChooseType mAdapter;

	private IOnChooseTypeListener mOnChooseTypeListener;

	private ListView lv;
	
	public ChooseTypeDialog(Context context, List<MatchType> types) {
		super(context, R.style.Style_Dialog);
		this.mContext = context;
		// The adapter is built with the list before onCreate, so it is ready when initView
		// attaches it.
		this.mAdapter = new AdapterChooseType(context, types);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.dialog_choose_type, null);
		initView(view);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// 设置窗口宽度为手机宽度
		WindowManager wManager = getWindow().getWindowManager();
		getWindow().setLayout(wManager.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置出现动画
		getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
		// 显示在最底部
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private void initView(View view) {
		lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	public void setIOnChooseTypeListener(IOnChooseTypeListener listener) {
		this.mOnChooseTypeListener = listener;
	}
	
	private class AdapterChooseType extends AdapterBase<MatchType> implements View.OnClickListener {

		public AdapterChooseType(Context context, List<MatchType> types) {
			super(context);
			// data is the inherited adapter field, and this assignment stores the caller's list
			// reference, not a copy, replacing whatever the base constructor set.
			data = types;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_choose_type, null);
				holder = initViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final MatchType type = (MatchType) getItem(position);
			setupData(holder, type);
			return convertView;
		}

		private void setupData(ViewHolder holder, MatchType type) {
			holder.tvTypeName.setText(type.getName());
			
			// The item is stored under R.id.first so the single click handler below can tell rows
			// apart; each bind overwrites it on recycled rows.
			holder.tvTypeName.setTag(R.id.first, type);
			holder.tvTypeName.setOnClickListener(this);
		}

		private ViewHolder initViewHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.tvTypeName = (TextView) convertView.findViewById(R.id.tv_type_name);
			
			return holder;
		}

		// 赛事类型点击
		@Override
		public void onClick(View v) {
			// The tag is read only when a listener exists; dismiss happens either way.
			if (mOnChooseTypeListener != null) {
				MatchType type = (MatchType) v.getTag(R.id.first);
				mOnChooseTypeListener.onChooseType(type);
			}
			dismiss();
		}

		private class ViewHolder {
			private TextView tvTypeName;
		}
		
	}	

	public interface IOnChooseTypeListener {
		/**
		 * 赛事类型被选中
		 */
		void onChooseType(MatchType type);
	}

}
