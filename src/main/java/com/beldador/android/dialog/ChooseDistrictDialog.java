/*
 * Shows a bottom sheet listing a city's districts fetched over the network, and reports the tapped
 * district to a listener before closing. The adapter is created empty in the constructor, and
 * onShow starts a query only when the adapter holds no items, so reopening after a load reuses the
 * list. Pull-to-refresh reruns the same query. Success and failure both pass through
 * ListViewHelper.handleResult, with failure passing null data. Row taps are handled inside the
 * adapter, which uses the dialog's listener field and dismiss.
 */
package com.beldador.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.widget.adapter.AdapterBase;
import com.beldador.android.R;
import com.beldador.android.model.City;
import com.beldador.android.model.District;
import com.beldador.android.net.query.ProductionQuery;

import java.util.List;

/**
 * 选择地区
 */
public class ChooseDistrictDialog extends Dialog implements OnClickListener, IOnRefreshListener, OnShowListener{
	private Context mContext;
	private AdapterChooseDistrict mAdapter;
	private City mCity;

	private IOnChooseDistrictListener mOnChooseDistrictListener;

	private PRListView lv;
	
	/**
	 * city must be non-null, because its id is read on every query. Registering as its own show
	 * listener is what triggers the first load.
	 */
	public ChooseDistrictDialog(Context context, City city) {
		super(context, R.style.Style_Dialog);
		this.mContext = context;
		this.mCity = city;
		// Created before any view exists so that onShow can test isEmpty.
		this.mAdapter = new AdapterChooseDistrict(context);
		setOnShowListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.dialog_choose_district, null);
		initView(view);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// 设置窗口宽度为手机宽度
		WindowManager wManager = getWindow().getWindowManager();
		// Width is the full display width in pixels, so the sheet spans edge to edge.
		getWindow().setLayout(wManager.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置出现动画
		getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
		// 显示在最底部
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private void initView(View view) {
		lv = (PRListView) view.findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询地区列表，请稍候...");
		lv.setNoDataTip("还没获取到地区列表\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
		
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		// Tests the adapter's content rather than a flag, so any show that finds it empty shows
		// the loading indicator and queries again.
		if (mAdapter.isEmpty()) {
			lv.showLoadingProgress();
			sendQueryDistrict();
		}
	}

	private void sendQueryDistrict() {
		// The callbacks use lv, which initView sets, so this query depends on onCreate having run
		// first; onShow and refresh both come after it.
		ProductionQuery.areaInfo(mContext, mCity.getId(), new SimpleRespondListener<List<District>>() {
			@Override
			public void onSuccess(List<District> data, HttpResult result) {
				ListViewHelper.handleResult(mContext, lv, mAdapter, data);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				ListViewHelper.handleResult(mContext, lv, mAdapter, null);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		sendQueryDistrict();
	}

	@Override
	public void loadMore() {
		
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
	
	/**
	 * Stores the listener that row taps notify; without one, a tap still dismisses the dialog.
	 */
	public void setIOnChooseGenderListener(IOnChooseDistrictListener listener) {
		this.mOnChooseDistrictListener = listener;
	}
	
	private class AdapterChooseDistrict extends AdapterBase<District> implements View.OnClickListener {

		public AdapterChooseDistrict(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_choose_district, null);
				holder = initViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final District district = (District) getItem(position);
			setupData(holder, district);
			return convertView;
		}

		private void setupData(ViewHolder holder, District district) {
			holder.tvDistrict.setText(district.getArea_name());
			
			// The district is stored on the row view under R.id.first so the shared click handler
			// can tell which row was tapped; each bind overwrites it on recycled rows.
			holder.tvDistrict.setTag(R.id.first, district);
			holder.tvDistrict.setOnClickListener(this);
		}

		private ViewHolder initViewHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.tvDistrict = (TextView) convertView.findViewById(R.id.tv_district);
			
			return holder;
		}

		// 地区点击
		@Override
		public void onClick(View v) {
			// The listener is notified before dismiss, so it runs while the dialog is still
			// showing.
			District district = (District) v.getTag(R.id.first);
			if (mOnChooseDistrictListener != null) {
				mOnChooseDistrictListener.onChooseDistrict(district);
			}
			dismiss();
		}

		private class ViewHolder {
			private TextView tvDistrict;
		}
		
	}	

	public interface IOnChooseDistrictListener {
		/**
		 * 地区被选中
		 */
		void onChooseDistrict(District district);
	}

}
