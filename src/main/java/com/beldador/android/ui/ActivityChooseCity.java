/*
 * Shows a city picker. Cities come from ProductionQuery.cityInfo and are grouped off the main
 * thread into a located-city group, an optional hot-city group and one group per upper-case first
 * letter of each city's simple spelling. The groups are posted through InternalHandler back to the
 * main thread and handed to the expandable list. AdapterCity.setDataSimple turns the groups into
 * flat row offsets per letter and rebuilds the letter strip, and touches on that strip, fed
 * through a GestureDetector, scroll the list to the matching group. Location broadcasts and
 * callbacks rewrite the single entry of the first group, and tapping a listed city returns it in
 * EXTRA_RESULT_CITY with RESULT_OK.
 */
package com.beldador.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brivezo.core.Configurators;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRExpandableListView;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.ExpandableAdapterBase;
import com.beldador.android.R;
import com.beldador.android.app.SketchbookApp;
import com.beldador.android.core.LocationHelper;
import com.beldador.android.core.LocationReceiver;
import com.beldador.android.model.City;
import com.beldador.android.model.data.CityData;
import com.beldador.android.net.query.ProductionQuery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity: ActivityChooseCity<br>
 * Description: 选择城市界面
 * 
 */
public class ActivityChooseCity extends ActivityBaseCommonTitle
		implements
			GestureDetector.OnGestureListener,View.OnTouchListener,
			AbsListView.OnScrollListener, LocationReceiver.IOnReceivedLocationListener,MapLocationManager.IOnLocationChangedListener,IOnRefreshListener,ExpandableListView.OnGroupClickListener{
	/** 从此Activity中返回城市的Extra Key */
	public static final String EXTRA_RESULT_CITY = "extra_result_city";

	/**
	 * Message codes dispatched by InternalHandler.handleMessage on the main thread; the worker in
	 * handleCityResult sends MSG_FETCH_CITY_SUCCESS with the finished group list as obj.
	 */
	private static final int MSG_FETCH_CITY_FAIL = 0;
	private static final int MSG_FETCH_CITY_SUCCESS = 1;
	private static final int MSG_FETCHED_CITY_FROM_LOCAL = 2;
	private static final int MSG_START_LOCATION = 3;

	/**
	 * Id given to the located-city row when a location exists but LocationHelper finds no matching
	 * listed city; performSelectedCity refuses it with a toast.
	 */
	private static final String INVALID_GPS_CITY_ID = "-2";
	/**
	 * Id of the 正在定位 row; AdapterCity.onClick ignores taps on it, and performSelectedCity refuses
	 * it as well.
	 */
	private static final String INVALID_CITY_ID = "-1";

	/**
	 * Group labels double as sort keys: the group comparator puts these three first, in this
	 * order, ahead of every letter group.
	 */
	private static final String TAG_LIST_GPS_CITY = "GPS定位城市";
	private static final String TAG_LIST_HOT_CITY = "热门城市";
	private static final String TAG_CITY_NO_PINYIN = "#";

	/**
	 * Floating group header pinned over the list; onScroll keeps its text on the group whose row
	 * sits at the list's top edge.
	 */
	private View layCityGroupFloat;
	private TextView tvGroupNameFloat;

	private LinearLayout layFirstLetter;
	/**
	 * Strip height in pixels, read on first window focus; 0 means not yet measured, and util
	 * divides it by the letter count to get each letter's band.
	 */
	private int layFirstLetterListHeight;

	private PRExpandableListView lv;
	private AdapterCity mAdapterCity;


	private LocationReceiver locationReceiver;
	private GestureDetector mGesture; // 首字母列表手势
	/**
	 * Created by the field initializer on the main thread, so its messages run there.
	 */
	private Handler mHandler = new InternalHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_city);
		
		// The adapter must exist before initView, because initView attaches it to the list.
		if (mAdapterCity == null) {
			mAdapterCity = new AdapterCity(mContext);
		}
		initView();
		mGesture = new GestureDetector(mContext, this);
	}
	


	private void initView() {
		layCityGroupFloat = findViewById(R.id.lay_city_group_float);
		layCityGroupFloat.setVisibility(View.VISIBLE);
		tvGroupNameFloat = (TextView) layCityGroupFloat
				.findViewById(R.id.tv_group_name);
		layFirstLetter = (LinearLayout) findViewById(R.id.lay_first_letter);
		layFirstLetter.setOnTouchListener(this);
		// Long-clickable makes the strip consume the touch-down itself, since onTouch returns
		// false; without it later move events would not reach onTouch and dragging over letters
		// would not scroll.
		layFirstLetter.setLongClickable(true);

		lv = (PRExpandableListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapterCity);
		lv.setLoadingTip("正在查询城市列表，请稍候...");
		lv.setNoDataTip("还没获取到城市列表\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
		lv.setOnScrollListener(this);
		
		lv.setOnGroupClickListener(this);
	}

	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Before layout the height reads 0, so measuring retries on the next focus gain until it
		// is non-zero; letters are then built only if data has already arrived.
		if (hasFocus && layFirstLetterListHeight == 0) {
			layFirstLetterListHeight = layFirstLetter.getHeight();
			initFirstLetterIfNecessary();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerLocationReceiver();

		// Queries on every resume while nothing is loaded, so a failed fetch is retried when the
		// user comes back.
		if(mAdapterCity.isEmpty()){
			lv.showLoadingProgress();
			sendQueryCitys();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records the launch under the key from getLaunchKey, the class's simple name followed by
		// the app version name.
		Configurators.saveLaunched(mContext, getLaunchKey());
		unregisterLocationReceiver();
	}

	private void registerLocationReceiver() {
		// The null check prevents a second registration; unregisterLocationReceiver clears the
		// field so the next onResume registers again.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver(this);
			registerReceiver(locationReceiver, new IntentFilter(
					"com.brivezo.android.action.GPS_LOCATED"));
		}
	}

	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// At the very top the pinned header is hidden; the block below shows it again only if the
		// row at pixel (0,0) resolves to a group.
		if(firstVisibleItem==0){
			layCityGroupFloat.setVisibility(View.GONE);
		}
		int npos = view.pointToPosition(0, 0);
		if (npos != AdapterView.INVALID_POSITION) {
			long pos = lv.getExpandableListPosition(npos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// Positions that resolve to no group, such as the -1 group of a packed null position,
			// fail this range check and leave the header as it is.
			if (groupPos >= 0 && groupPos < mAdapterCity.getGroupCount()) {
				CityGroup group = mAdapterCity.getGroup(groupPos);
				if (group != null) {
					layCityGroupFloat.setVisibility(View.VISIBLE);
					tvGroupNameFloat.setText(group.group);
				}
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the same query, and its result replaces the list through
		// handleCityResult.
		sendQueryCitys();
	}
	@Override
	public void loadMore() {
		
	}
	@Override
	public void onReceivedLocation() {
		performLocatedFinished();
	}
	
	/**
	 * Acts only once data is loaded and group 0 is the located-city group. LocationHelper searches
	 * every city the adapter holds; if none matches, a row with INVALID_GPS_CITY_ID shows the raw
	 * location city name, or 定位失败 when that is empty. Since GPSCity is non-null by then, the
	 * choice depends on isGPSLocated alone: located shows that city, otherwise a 正在定位 row.
	 */
	private void performLocatedFinished(){
		if(!mAdapterCity.isEmpty()){
			List<CityGroup> data = mAdapterCity.getData();
			if(!CollectionUtil.isEmpty(data)){
				CityGroup gpsCityGroup = data.get(0);
				if(TAG_LIST_GPS_CITY.equals(gpsCityGroup.group)){
					City city = new City();
					City GPSCity = LocationHelper.getGPSCity(mContext, mAdapterCity.getCityData());
					if (GPSCity == null) {
						GPSCity = new City();
						GPSCity.setId(INVALID_GPS_CITY_ID);
						String locationCityName = MapLocationManager
								.getLocationCity(mContext);
						if (TextUtils.isEmpty(locationCityName)) {
							locationCityName = "定位失败";
						}
						GPSCity.setCity_name(locationCityName);
					}
					if(MapLocationManager.isGPSLocated() && GPSCity != null){
						city = GPSCity;
					}else{
						city.setId(INVALID_CITY_ID);
						city.setCity_name("正在定位");
					}
					replaceLocatedCity(city);
				}
			}
		}
	}
	/**
	 * Replaces group 0's children with a single city without checking the group name; callers rely
	 * on the group sort keeping the located-city group at index 0.
	 */
	private void replaceLocatedCity(City city){
		List<CityGroup> data = mAdapterCity.getData();
		if(!CollectionUtil.isEmpty(data)){
			CityGroup gpsCityGroup = data.get(0);
			List<City> citys = new ArrayList<>();
			citys.add(city);
			gpsCityGroup.citys = citys;
			mAdapterCity.notifyDataSetChanged();
		}
	}

	/**
	 * Both outcomes end in handleCityResult; a failure passes null, so the list receives null
	 * data.
	 */
	private void sendQueryCitys() {
		ProductionQuery.cityInfo(mContext, new SimpleRespondListener<CityData>() {

			@Override
			public void onSuccess(final CityData data) {
				handleCityResult(data);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				handleCityResult(null);
			}
		});
	}

	/**
	 * Null data goes straight to the adapter on the current thread. Otherwise a new thread buckets
	 * all_city by getCityFirstLetter, builds and sorts the groups, and posts them with
	 * MSG_FETCH_CITY_SUCCESS so the adapter is touched only through mHandler.
	 */
	private void handleCityResult(final CityData data){
		if(data==null){
			handleCityAdapterData(null);
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<City> allCity = data.getAll_city();
					List<City> hotCity = data.getHot_city();
					Map<String, List<City>> temp = new HashMap<String, List<City>>();
					for (int i = 0, size = CollectionUtil.size(allCity); i < size; i++) {
						City city = allCity.get(i);
						String firstLetter = getCityFirstLetter(city);
						// Example: simple spellings "bj", "bd", "cq" and one city with none give
						// buckets B=[bj, bd], C=[cq] and #=[that city].
						if (temp.containsKey(firstLetter)) {
							List<City> tmpCitys = temp.get(firstLetter);
							tmpCitys.add(city);
						} else {
							List<City> tmpCitys = new ArrayList<City>();
							tmpCitys.add(city);
							temp.put(firstLetter, tmpCitys);
						}
					}
					// From here data names the new group list, shadowing the CityData parameter
					// read above.
					List<CityGroup> data = new ArrayList<CityGroup>();
					CityGroup gpsGroup = new CityGroup();
					gpsGroup.group = TAG_LIST_GPS_CITY;
					List<City> gpsCitys = new ArrayList<City>();
					// The located-city group is always added with exactly one entry, either the
					// matched city or a 正在定位 row.
					City gpsCity = LocationHelper.getGPSCity(mContext, allCity);
					// 如果已经进行过GPS定位，并且已经获取到了GPS定位城市
					if(MapLocationManager.isGPSLocated() && gpsCity != null){
						gpsCitys.add(gpsCity);
					}else{
						gpsCity = new City();
						gpsCity.setId(INVALID_CITY_ID);
						gpsCity.setCity_name("正在定位");
						gpsCitys.add(gpsCity);
						
						// Starts locating only when no locate is already running; the start is
						// posted to the UI thread because this code runs on the worker.
						if(!MapLocationManager.isGPSLocating()){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									MapLocationManager.getInstance(mContext).startGPSLocate(mContext, SketchbookApp.sInstance);
								}
							});
						}
						
					}
					gpsGroup.citys = gpsCitys;
					data.add(gpsGroup);
					// The hot group is added only when hot_city is non-empty, and it gets its own
					// copy of that list.
					if (hotCity != null && hotCity.size() > 0) {
						CityGroup hotGroup = new CityGroup();
						hotGroup.group = TAG_LIST_HOT_CITY;
						hotGroup.citys = new ArrayList<City>(hotCity);
						data.add(hotGroup);
					}
					
					// HashMap iteration order is arbitrary, so groups arrive here in any order and
					// rely on the sort at the end.
					for (Map.Entry<String, List<City>> entry : temp.entrySet()) {
						CityGroup group = new CityGroup();
						group.group = entry.getKey();
						group.citys = entry.getValue();
						data.add(group);
						// 不对“热门城市”进行排序
						boolean groupHotCity = TAG_LIST_HOT_CITY.equals(group.group);
						if(!groupHotCity){
							// Example: simple "cz", null and "cd" sort as null (treated as ""),
							// then "cd", then "cz".
							Collections.sort(group.citys, new Comparator<City>() {
								@Override
								public int compare(City lCity, City rCity) {
									// 无拼音的城市按空串排序
									String lPinYin = lCity.getSimple() == null ? "" : lCity.getSimple();
									String rPinYin = rCity.getSimple() == null ? "" : rCity.getSimple();
									return lPinYin.compareTo(rPinYin);
								}
							} );
						}
					}
					// Order is located-city, hot, #, then letters by String.compareTo. Example: B,
					// #, 热门城市, A, GPS定位城市 become GPS定位城市, 热门城市, #, A, B. The letter strip and the
					// row offsets in setDataSimple depend on this order.
					Collections.sort(data, new Comparator<CityGroup>() {
						@Override
						public int compare(CityGroup lCityGroup, CityGroup rCityGroup) {
							int result = -1;
							String lGroupName = lCityGroup.group;
							String rGroupName = rCityGroup.group;
							if (TAG_LIST_GPS_CITY.equals(lGroupName)) {
								result = -1;
							}else if(TAG_LIST_GPS_CITY.equals(rGroupName)){
								result = 1;
							}else if (TAG_LIST_HOT_CITY.equals(lGroupName)) {
								result = -1;
							}else if(TAG_LIST_HOT_CITY.equals(rGroupName)){
								result = 1;
							}else if (TAG_CITY_NO_PINYIN.equals(lGroupName)) {
								result = -1;
							} else if (TAG_CITY_NO_PINYIN.equals(rGroupName)) {
								result = 1;
							} else {
								result = lGroupName.compareTo(rGroupName);
							}
							return result;
						}
					});
					mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_CITY_SUCCESS, data));
				}
			}).start();
		}
	}
	/**
	 * <dl>
	 * <dd>描述：获取城市首字母<dd>
	 * </dl>
	 * @param city 城市
	 * @return 城市首字母
	 */
	private String getCityFirstLetter(City city) {
		// Takes the first character of the simple spelling, upper-cased for the default locale, so
		// "sh" gives "S"; a null or empty spelling falls into the # group.
		String pinyin = city.getSimple();
		return TextUtils.isEmpty(pinyin) ? TAG_CITY_NO_PINYIN : pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
	}
	
	@Override
	public void onLocatedGPS(BDLocation bdLocation) {
		// The broadcast path and this callback end in the same refresh of the located-city entry.
		performLocatedFinished();
	}


	private void handleCityAdapterData(List<CityGroup> data){
		// Null data from a failed query is passed on too. All groups are then expanded because the
		// row offsets in setDataSimple count every child row, and onGroupClick keeps them from
		// collapsing.
		ListViewHelper.handleResult(mContext, lv, mAdapterCity, data);
		expandAllGroup();
	}

	private void startGPSLocate(){
		// Runs on MSG_START_LOCATION; the located-city entry switches to a 正在定位 row while locating
		// proceeds.
		MapLocationManager.getInstance(this).startGPSLocate(this, SketchbookApp.sInstance);
		City city = new City();
		city.setId(INVALID_CITY_ID);
		city.setCity_name("正在定位");
		replaceLocatedCity(city);
	}
	
	private void expandAllGroup(){
		for (int i = 0, count = mAdapterCity.getGroupCount(); i < count; i++) {
			lv.expandGroup(i);
		}
	}


	private void initFirstLetterIfNecessary() {
		if (!mAdapterCity.isEmpty()) {
			initFirstLetterList();
		}
	}

	private void initFirstLetterList() {
		// Clearing first keeps repeated builds, from setDataSimple and from the first window
		// focus, from stacking duplicate letters.
		layFirstLetter.removeAllViews();
		// Order is # first, then the letter groups as they sit in the adapter, so child i of the
		// strip matches section i of the adapter.
		List<String> tags = mAdapterCity.getCityGroup();
		int size = CollectionUtil.size(tags);
		for (int i = 0; i < size; i++) {
			String letter = tags.get(i);
			layFirstLetter.addView(createLetterTextView(letter));
		}
	}

	private View createLetterTextView(String text) {
		TextView view = new TextView(mContext);
		// Each letter gets weight 1, and util assumes every letter occupies an equal band, the
		// strip height divided by the letter count.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen2px(R.dimen.tsize_small));
		view.setTextColor(getcolor(R.color.app_blue));
		return view;
	}

	/**
	 * Converts the touch's screen Y into an offset inside the strip by removing the strip top,
	 * status bar and title bar heights, then divides by one letter's band. Example: 520 px with 26
	 * letters gives 20 px bands; rawY 400, top 50, status bar 50 and title bar 100 leave 200, so
	 * index 10. Small negative offsets truncate to 0; an index past the end highlights nothing and
	 * getPositionForSection returns -1, so the list stays put.
	 */
	private void util(MotionEvent event) {
		if (!mAdapterCity.isEmpty() && layFirstLetter.getChildCount() != 0) {
			final float count = layFirstLetter.getChildCount();
			final float rawY = event.getRawY();
			final int firstLetterListTop = layFirstLetter.getTop();
			int statusBarHeight = Configurators.getStatusBarHeight(mContext);
			final float dis = rawY - firstLetterListTop - statusBarHeight
					- dimen2px(R.dimen.title_bar_height);
			final float height = layFirstLetterListHeight / count;
			final int index = (int) (dis / height);
			for (int i = 0; i < layFirstLetter.getChildCount(); i++) {
				View view = layFirstLetter.getChildAt(i);
				if (view != null) {
					view.setBackgroundResource(R.color.transparent);
				}
			}
			View view = layFirstLetter.getChildAt(index);
			if (view != null) {
				view.setBackgroundResource(R.drawable.layer_bg_city_first_letter_pressed);
			}

			int pos = mAdapterCity.getPositionForSection(index);
			if (pos != -1) {
				// Section offsets count adapter rows only, so the list's header views are added to
				// land on the right row.
				lv.setSelection(pos+lv.getHeaderViewsCount());	
			}
		}
	}


	private void selectCity(City city) {
		mAdapterCity.notifyDataSetChanged();
		performSelectedCity(city);
	}


	private void performSelectedCity(City city) {
		List<City> citys = mAdapterCity.getCityData();
		// Accepts a city only if it is among all cities the adapter holds, has a non-empty id and
		// is neither special id; anything else, including the INVALID_GPS_CITY_ID row, gets the
		// "not supported" toast.
		if (citys != null && citys.contains(city) && !TextUtils.isEmpty(city.getId()) && !INVALID_GPS_CITY_ID.equals(city.getId()) && !INVALID_CITY_ID.equals(city.getId())) {
			finishWithOkResult(city);
		} else {
			toastShort("亲，目前暂不支持您选择的城市");
		}
	}


	private void finishWithOkResult(City city) {
		// The result is attached to the launching intent and sent back as RESULT_OK.
		Intent intent = getIntent();
		intent.putExtra(EXTRA_RESULT_CITY, city);
		setResult(RESULT_OK, intent);
		finish();
	}


	@Override
	public boolean onDown(MotionEvent event) {
		// Touch-down already jumps to the letter under the finger; returning false does not stop
		// the detector's later onScroll calls.
		util(event);
		return false;
	}
	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Dragging re-evaluates with the latest event e2, so the highlighted letter follows the
		// finger.
		util(e2);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Consuming the click keeps every group expanded.
		return true;
	}

	private String getLaunchKey() {
		return getClass().getSimpleName() + Configurators.getAppVersionName(mContext);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting the finger clears the highlight before the detector sees the event; returning
		// false lets the strip's own touch handling run as well.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			clearLetterTextViewBackground();
		}
		mGesture.onTouchEvent(event);
		return false;
	}

	private void clearLetterTextViewBackground() {
		for (int i = 0; i < layFirstLetter.getChildCount(); i++) {
			View view = layFirstLetter.getChildAt(i);
			if (view != null) {
				view.setBackgroundResource(R.color.transparent);
			}
		}
	}

	/**
	 * One list section: group is the label shown in its header and used for sorting, and citys
	 * holds its cities in display order.
	 */
	private static class CityGroup {
		private String group;
		private List<City> citys;

		int cityCount() {
			return CollectionUtil.size(citys);
		}

		@Override
		public String toString() {
			return "CityGroup [group=" + group + ", citys=" + citys + "]";
		}
	}

	/**
	 * Hot groups show three cities per child row, and other groups show one per row. Row offsets
	 * per letter count one header row plus all child rows of each group, which matches the list
	 * only while every group is expanded.
	 */
	private class AdapterCity extends ExpandableAdapterBase<CityGroup, City> implements
			SectionIndexer, View.OnClickListener {
		private static final int TYPE_HOT = 0; // 热门城市
		private static final int TYPE_NORMAL = 1; // 普通城市

		private Map<String, Integer> firstLetterSection;
		/**
		 * Index i is strip letter i, and the value is the flat row of its group; entry 0 is always
		 * 0, so # jumps to the top.
		 */
		private Integer[] sections;

		public AdapterCity(final Context context) {
			super(context);
		}

		public List<String> getCityGroup() {
			final List<String> groups = new ArrayList<String>();
			if (data != null) {
				// # is always listed first even when no # group exists, and its section is row 0,
				// the top of the list.
				groups.add(TAG_CITY_NO_PINYIN);
				for (CityGroup group : data) {
					final String groupName = group.group;
					if (!TAG_CITY_NO_PINYIN.equals(groupName) && !TAG_LIST_GPS_CITY.equals(groupName) && 
							!TAG_LIST_HOT_CITY.equals(groupName)) {
						groups.add(groupName);
					}
				}
			}
			return groups;
		}

		

		/**
		 * Flattens every group, the located-city and hot groups included, so their cities are part
		 * of the list that performSelectedCity and LocationHelper search.
		 */
		public List<City> getCityData() {
			final List<City> citys = new ArrayList<City>();
			if (data != null) {
				for (CityGroup group : data) {
					CollectionUtil.addAll(citys, group.citys);
				}
			}
			return citys;
		}

		@Override
		public void setDataSimple(final List<CityGroup> data) {
			super.setDataSimple(data);

			// Example: groups located (1 city), hot (7), # (2) and A (3) advance sectionIndex 0,
			// 2, 6, 9; only A adds an entry, giving sections [0, 9].
			int sectionIndex = 0, letterSectionIndex = 0;
			firstLetterSection = new HashMap<String, Integer>();
			firstLetterSection.put(TAG_CITY_NO_PINYIN, letterSectionIndex++);
			List<Integer> sectionList = new ArrayList<Integer>();
			sectionList.add(0);
			if (data != null) {
				for (int i = 0, size = CollectionUtil.size(data); i < size; i++) {
					final CityGroup group = data.get(i);
					final String groupName = group.group;
					if (!TAG_LIST_GPS_CITY.equals(groupName) &&
							!TAG_LIST_HOT_CITY.equals(groupName) &&
							!TAG_CITY_NO_PINYIN.equals(groupName)) {
						sectionList.add(sectionIndex);
						firstLetterSection.put(groupName, letterSectionIndex++);
					}
					// Each group counts as one header row plus its child rows as the list shows
					// them: hot cities three per row, rounded up (7 give (7+2)/3 = 3 rows, so
					// sectionIndex advances by 4), every other group one city per row.
					final int count = getChildrenCount(i);
					sectionIndex += (1 + count);
				}
			}
			sections = sectionList.toArray(new Integer[0]);

			// Strip visibility and content are rebuilt with each new data set.
			if (!isEmpty()) {
				layFirstLetter.setVisibility(View.VISIBLE);
				initFirstLetterList();
			} else {
				layFirstLetter.setVisibility(View.GONE);
			}
		}


		@Override
		public int getPositionForSection(final int section) {
			// Out-of-range sections, and any request before data arrives, return -1 so callers
			// leave the list alone.
			if (sections == null || section > sections.length - 1
					|| section < 0) {
				return -1;
			}
			return sections[section];
		}

		@Override
		public int getSectionForPosition(final int position) {
			int prevIndex = 0;
			for (int i = 0; i < sections.length; i++) {
				if (getPositionForSection(i) > position && prevIndex <= position) {
					prevIndex = i;
					break;
				} else {
					prevIndex = i;
				}
			}
			return prevIndex;
		}

		@Override
		public Object[] getSections() {
			// Returns the row offsets themselves rather than letter labels.
			return sections;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			CityGroup group = getGroup(groupPosition);
			// Only the hot group uses rows of three; the cities of other groups map one to one
			// onto rows.
			if(TAG_LIST_HOT_CITY.equals(group.group)){
				return (group.cityCount() + 2) / 3;
			}
			return group.cityCount();
		}

		@Override
		protected int getChildrenCount(CityGroup group) {
			// This overload counts rows of three for any group, unlike the int overload above.
			int cityCount = CollectionUtil.size(group.citys);
			int rowCount = (cityCount + 2) / 3;
			return rowCount;
		}

		@Override
		protected City getChild(CityGroup group, final int childPosition) {
			// childPosition here is a city index; setupHotChildData passes row times three plus
			// the slot.
			return CollectionUtil.get(group.citys, childPosition);
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderGroup holderGroup;
			if (convertView == null) {
				convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_city_group);
				holderGroup = initGroupHolder(convertView);
				// Holders are cached under view tags, the group holder under R.id.first.
				convertView.setTag(R.id.first, holderGroup);
			}else{
				holderGroup = (ViewHolderGroup) convertView.getTag(R.id.first);
			}
			CityGroup group = getGroup(groupPosition);
			setupGroupData(holderGroup, group);
			return convertView;
		}
		private void setupGroupData(ViewHolderGroup holder,CityGroup group){
			if(holder!=null){
				holder.tvGroupName.setText(group.group);
			}
		}
		@Override
		public int getChildTypeCount() {
			return 3;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			CityGroup group = getGroup(groupPosition);
			if(TAG_LIST_HOT_CITY.equals(group.group)){
				return TYPE_HOT;
			}
			return TYPE_NORMAL;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
			int childType = getChildType(groupPosition, childPosition);
			ViewHolderChildHot holderChildHot = null;
			ViewHolderChildNormal holderChildNormal = null;
			// Hot rows and normal rows use different layouts and holder tags; getChildType lets
			// the list recycle each convertView only into rows of its own type.
			if(childType==TYPE_HOT){
				if (convertView == null) {
					convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_city_child_hot);
					holderChildHot = initHotChildHolder(convertView);
					convertView.setTag(R.id.first, holderChildHot);
				}else{
					holderChildHot = (ViewHolderChildHot) convertView.getTag(R.id.first);
				}
			}else{
				if (convertView == null) {
					convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_city_child_normal);
					holderChildNormal = initNormalChildHolder(convertView);
					convertView.setTag(R.id.second, holderChildNormal);
				}else{
					holderChildNormal = (ViewHolderChildNormal) convertView.getTag(R.id.second);
				}
			}
			CityGroup group = getGroup(groupPosition);
			if(childType==TYPE_HOT){
				setupHotChildData(holderChildHot, group, groupPosition, childPosition);
			}else{
				setupNormalChildData(holderChildNormal, group, childPosition);
			}
			return convertView;
		}
		private void setupHotChildData(ViewHolderChildHot holder,CityGroup group,int groupPosition,int childPosition){
			if(holder!=null){
				int count = CollectionUtil.size(group.citys);
				// Row r shows cities 3r to 3r+2. With 7 cities, row 2 shows city 6 and sets the
				// other two slots INVISIBLE, so the shown name keeps its column.
				int start = childPosition * 3;
				for (int i = 0; i < 3; i++) {
					int index = start + i;
					if(index>=0 && index<count){
						holder.tvCityName[i].setVisibility(View.VISIBLE);
						City city = getChild(group, index);
						holder.tvCityName[i].setText(city.getCity_name());
						holder.tvCityName[i].setTag(R.id.first, city);
						holder.tvCityName[i].setOnClickListener(this);
					}else{
						holder.tvCityName[i].setVisibility(View.INVISIBLE);
					}
				}
				// Only the last hot row shows its divider.
				if(childPosition==getChildrenCount(groupPosition)-1){
					holder.viewDivider.setVisibility(View.VISIBLE);
				}else{
					holder.viewDivider.setVisibility(View.GONE);
				}
			}
		}
		private void setupNormalChildData(ViewHolderChildNormal holder,CityGroup group,int childPosition){
			if(holder!=null){
				City city = getChild(group, childPosition);
				holder.tvCityName.setText(city.getCity_name());
				// The city rides on the view's tag so onClick can read it back.
				holder.tvCityName.setTag(R.id.first, city);
				holder.tvCityName.setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			City city = (City) v.getTag(R.id.first);
			// Taps on the 正在定位 row are ignored silently; every other city, including the
			// INVALID_GPS_CITY_ID row, goes on to the checks in performSelectedCity.
			if (!INVALID_CITY_ID.equals(city.getId())) {
				selectCity(city);
			}
		}
		
		private ViewHolderGroup initGroupHolder(View convertView){
			ViewHolderGroup holder = new ViewHolderGroup();
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
			return holder;
		}
		private ViewHolderChildHot initHotChildHolder(View convertView){
			ViewHolderChildHot holder = new ViewHolderChildHot();
			holder.viewDivider = convertView.findViewById(R.id.view_divider);
			holder.tvCityName[0] = (TextView) convertView.findViewById(R.id.tv_city_name0);
			holder.tvCityName[1] = (TextView) convertView.findViewById(R.id.tv_city_name1);
			holder.tvCityName[2] = (TextView) convertView.findViewById(R.id.tv_city_name2);
			return holder;
		}
		private ViewHolderChildNormal initNormalChildHolder(View convertView){
			ViewHolderChildNormal holder = new ViewHolderChildNormal();
			holder.viewDivider = convertView.findViewById(R.id.view_divider);
			holder.tvCityName = (TextView) convertView.findViewById(R.id.tv_city_name);
			return holder;
		}
		private class ViewHolderGroup{
			TextView tvGroupName;
		}
		private class ViewHolderChildHot{
			View viewDivider;
			TextView[] tvCityName = new TextView[3];
		}
		private class ViewHolderChildNormal{
			View viewDivider;
			TextView tvCityName;
		}
	}
	private static class InternalHandler extends Handler {
		/**
		 * Holds the activity weakly so a result posted by the worker thread does not keep a closed
		 * activity alive; messages arriving after it is collected or while it is finishing are
		 * dropped.
		 */
		private WeakReference<ActivityChooseCity> mActivity;

		public InternalHandler(final ActivityChooseCity activity) {
			mActivity = new WeakReference<ActivityChooseCity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			if (mActivity != null && mActivity.get() != null &&
					!mActivity.get().isFinishing()) {
				final ActivityChooseCity activity = mActivity.get();
				if (msg.what == MSG_FETCHED_CITY_FROM_LOCAL) {
					activity.handleCityResult((CityData) msg.obj);
				} else if (msg.what == MSG_FETCH_CITY_SUCCESS) {
					activity.handleCityAdapterData((List<CityGroup>) msg.obj);
				} else if (msg.what == MSG_FETCH_CITY_FAIL) {
					activity.handleCityAdapterData(null);
				} else if (msg.what == MSG_START_LOCATION) {
					activity.startGPSLocate();
				}
			}
		}
	}
	
	
}
