/*
 * Builds and sends the server requests for contest entries, contests, favourites, city and
 * district lookups, award settings, reports, ad lists and image uploads. Each public method is
 * static and stateless: it fills a fresh RequestParams with its fields and names the server
 * action, either as an "action" parameter or in the URL's query string. It then wraps the params
 * in a MovieRequest for the shared endpoint and hands it, with the caller's listener, to a
 * RequestWrapper call that matches the expected result shape: object, array or none.
 * applyAddConfig differs by sending through HttpRequestClient directly. Results arrive only
 * through the listener or handler passed in; where a uid is optional, login state is read from
 * UserManager.
 */
package com.beldador.android.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.HttpRequestClient;
import com.brivezo.net.RequestParams;
import com.brivezo.net.result.HttpResultFactory;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.Utility;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.AgeType;
import com.beldador.android.model.ApplyAddData;
import com.beldador.android.model.District;
import com.beldador.android.model.Match;
import com.beldador.android.model.data.ApplyData;
import com.beldador.android.model.data.AwardconfigData;
import com.beldador.android.model.data.CityData;
import com.beldador.android.model.data.MatchData;
import com.beldador.android.model.data.MatchRecommendData;
import com.beldador.android.net.MovieRequest;
import com.beldador.android.net.RequestWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProductionQuery {
	/**
	 * Fetches the age brackets as a list: RequestWrapper.queryArray is given the "data" key and
	 * AgeType.class, and the listener receives a List<AgeType>.
	 */
	public static void ageTypeList(Context context, IRespondListener<List<AgeType>> listener){
		RequestParams params = new RequestParams("age_type");
		params.add("action", "getAgeTypeList");
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryArray(context, request, "data", AgeType.class, listener);
	}
	
	/**
	 * Pages through contest entries 10 rows at a time; page is passed through unchanged, so the
	 * numbering scheme is whatever the caller and server agree on.
	 */
	public static void applyList(Context context, AgeType type, int page, IRespondListener<ApplyData> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getApplyList")
		.add("page", page)
		.add("rows", 10);
		
		// A null type, or one flagged isAll, sends no age bounds, so the list is not narrowed by
		// age; otherwise the type's fage and eage bound it.
		if(null!=type && !type.isAll){
			params.add("fage", type.getFage())
			.add("eage", type.getEage());
		}
		// uid is optional here: logged-out users still get the list, and a uid is added only when
		// UserManager reports a login.
		if(UserManager.isLogin()){
			params.add("uid", UserManager.getUid());
		}
		
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", ApplyData.class, listener);
	}
	
	/**
	 * Same getApplyList action with is_myapply=1; the uid comes from UserManager only when logged
	 * in, so a logged-out call sends is_myapply with no uid at all.
	 */
	public static void myApplyList(Context context, int page, IRespondListener<ApplyData> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getApplyList")
		.add("page", page)
		.add("rows", 10)
		.add("is_myapply", 1);
		
		if(UserManager.isLogin()){
			params.add("uid", UserManager.getUid());
		}
		
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", ApplyData.class, listener);
	}
	
	/**
	 * 获取其他人的参赛作品
	 * @param context
	 * @param uid
	 * @param page
	 * @param listener
	 */
	public static void applyList(Context context, String uid, int page, IRespondListener<ApplyData> listener){
		// Unlike myApplyList, the uid here is the caller's argument and is always sent, so the
		// listing is for that given user, whoever is logged in.
		RequestParams params = new RequestParams();
		params.add("action", "getApplyList")
		.add("page", page)
		.add("rows", 10)
		.add("is_myapply", 1)
		.add("uid", uid);
		
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", ApplyData.class, listener);
	}
	
	/**
	 * Lists contests 10 per page with no status filter; goldGamesList is this same request plus
	 * status=4.
	 */
	public static void gamesList(Context context, int page, IRespondListener<MatchData> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getGamesList")
		.add("page", page)
		.add("rows", 10);
		
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", MatchData.class, listener);
	}
	
	/**
	 * Identical to gamesList except for the extra status value 4, which is sent as-is.
	 */
	public static void goldGamesList(Context context, int page, IRespondListener<MatchData> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getGamesList")
		.add("page", page)
		.add("rows", 10)
		.add("status", 4);
		
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", MatchData.class, listener);
	}
	
	/**
	 * Uses the separate getMyGamesList action with an explicit uid, so it does not consult
	 * UserManager and works for any uid the caller supplies.
	 */
	public static void myGamesList(Context context, String uid, int page, IRespondListener<MatchData> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getMyGamesList")
		.add("uid", uid)
		.add("page", page)
		.add("rows", 10);
		
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", MatchData.class, listener);
	}
	
	/**
	 * Lists entries for one contest; match must be non-null because its id is read right away.
	 */
	public static void matchApply(Context context, Match match, String awardConfigId, int page, IRespondListener<ApplyData> listener ){
		RequestParams params = new RequestParams();
		params.add("action", "getApplyList")
		.add("gid", match.getId())
		.add("page", page)
		.add("rows", 10);
	
		// An awardConfigId that TextUtil.isEmpty rejects leaves awardconfig_id out, so the request
		// is not narrowed to one award.
		if(!TextUtil.isEmpty(awardConfigId)){
			params.add("awardconfig_id", awardConfigId);
		}
		
		if(UserManager.isLogin()){
			params.add("uid", UserManager.getUid());
		}
		
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", ApplyData.class, listener);
	}
	
	/**
	 * 添加收藏
	 * @param context
	 * @param pid 参赛作品的pid
	 * @param listener
	 */
	public static void addFavour(Context context, String pid, IRespondListener<Void> listener){
		// Sends whatever UserManager.getUid returns, with no login check; status 1 here and status
		// 2 in removeFavour are the only difference between the two calls.
		RequestParams params = new RequestParams();
		params.add("action", "updatefavour")
		.add("uid", UserManager.getUid())
		.add("pid", pid)
		.add("status", 1);
		
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	
	/**
	 * 取消收藏
	 * @param context
	 * @param pid 参赛作品的pid
	 * @param listener
	 */
	public static void removeFavour(Context context, String pid, IRespondListener<Void> listener){
		// Same updatefavour request as addFavour, with status 2 instead of 1.
		RequestParams params = new RequestParams();
		params.add("action", "updatefavour")
		.add("uid", UserManager.getUid())
		.add("pid", pid)
		.add("status", 2);
		
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	
	/**
	 * 发布作品-获取配置信息
	 */
	public static void applyAddConfig(Context context, String uid, String gid, AsyncHttpResponseHandler handler){
		// Skips RequestWrapper and sends a GET through the shared HttpRequestClient instance, so
		// nothing is parsed here and the caller's handler deals with the response itself.
		RequestParams params = new RequestParams();
		params.add("action", "getApplyInfoByUid")
		.add("uid", uid)
		.add("gid", gid);
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		HttpRequestClient.getInstance().get(context, request, handler);
	}
	
	/**
	 * 添加作品
	 * @param context
	 * @param data
	 * @param listener
	 */
	public static void addApply(Context context, ApplyAddData data, IRespondListener<Void> listener){
		// Copies each non-empty field of data into params; TextUtils.isEmpty is true for null and
		// for length 0, so both leave the field out and the server never receives that key.
		RequestParams params = new RequestParams();
		if(!TextUtils.isEmpty(data.getTid())){
			params.add("tid", data.getTid());
		}
		if(!TextUtils.isEmpty(data.getGid())){
			params.add("gid", data.getGid());
		}
		if(!TextUtils.isEmpty(data.getUid())){
			params.add("uid", data.getUid());
		}
		if(!TextUtils.isEmpty(data.getTitle())){
			params.add("title", data.getTitle());
		}
		if(!TextUtils.isEmpty(data.getPic_desc())){
			params.add("pic_desc", data.getPic_desc());
		}
		if(!TextUtils.isEmpty(data.getRealname())){
			params.add("realname", data.getRealname());
		}
		if(!TextUtils.isEmpty(data.getEmail())){
			params.add("email", data.getEmail());
		}
		if(!TextUtils.isEmpty(data.getGender())){
			params.add("gender", data.getGender());
		}
		// When a birthday is present, an age is derived from it and sent next to it;
		// TimeUtil.formatTime is given the birthday with the pattern yyyy-MM-dd, and its
		// millisecond result is ageOf's starting point.
		if(!TextUtils.isEmpty(data.getBirthday())){
			String birthDay = data.getBirthday();
			params.add("birthday", birthDay);
			long startDay = TimeUtil.formatTime(birthDay, "yyyy-MM-dd");
			long now = System.currentTimeMillis();
			// Age is measured against the current clock, so the same entry sent on different days
			// can carry different ages.
			int age = ageOf(startDay, now);
			params.add("age", age);
		}
		if(!TextUtils.isEmpty(data.getTel())){
			params.add("tel", data.getTel());
		}
		if(!TextUtils.isEmpty(data.getValidcode())){
			params.add("validcode", data.getValidcode());
		}
		
		if(!TextUtils.isEmpty(data.getCity_id())){
			params.add("city_id", data.getCity_id());
		}
		if(!TextUtils.isEmpty(data.getArea_id())){
			params.add("area_id", data.getArea_id());
		}
		if(!TextUtils.isEmpty(data.getAddress())){
			params.add("address", data.getAddress());
		}
		if(!TextUtils.isEmpty(data.getOrg())){
			params.add("org", data.getOrg());
		}
		if(!TextUtils.isEmpty(data.getTeacher())){
			params.add("teacher", data.getTeacher());
		}
		if(!TextUtils.isEmpty(data.getGames_type_id())){
			params.add("games_type_id", data.getGames_type_id());
		}
		if(!TextUtils.isEmpty(data.getLevel())){
			params.add("level", data.getLevel());
		}
		
		// A single image is wrapped as a one-element JSON-style array string: an img of a.jpg is
		// sent as ["a.jpg"].
		if(!TextUtils.isEmpty(data.getImg())){
			params.add("img", "[\"" + data.getImg() + "\"]");
		}
		
		// Joins the picture urls into a JSON-style array of quoted strings: two urls a.jpg and
		// b.jpg give ["a.jpg","b.jpg"]; an empty or missing list sends no pic_urls key.
		if(!CollectionUtil.isEmpty(data.getPic_urls())){
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			int size = data.getPic_urls().size();
			for(int i=0; i<size; i++){
				sb.append("\"");
				sb.append(data.getPic_urls().get(i));
				sb.append("\"");
				// Keeps a trailing comma off the array: with size 2, the comma is written after
				// index 0 only.
				if(i != size-1){
					sb.append(",");
				}
			}
			sb.append("]");
			params.add("pic_urls", sb.toString());
		}
		
		// The action travels in the URL's query string instead of in params, and the request is
		// sent with RequestWrapper.post rather than a query call.
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php?action=addApply", params);
		RequestWrapper.post(context, request, listener);
	}
	
	/**
	 * 更新作品
	 * @param context
	 * @param data
	 * @param listener
	 */
	public static void updateApply(Context context, ApplyAddData data, IRespondListener<Void> listener){
		// Sends the same fields as addApply, except that it adds id taken from data's pid and
		// leaves out validcode; the entry being changed is identified only by that id.
		RequestParams params = new RequestParams();
		if(!TextUtils.isEmpty(data.getPid())){
			params.add("id", data.getPid());
		}
		if(!TextUtils.isEmpty(data.getTid())){
			params.add("tid", data.getTid());
		}
		if(!TextUtils.isEmpty(data.getGid())){
			params.add("gid", data.getGid());
		}
		if(!TextUtils.isEmpty(data.getUid())){
			params.add("uid", data.getUid());
		}
		if(!TextUtils.isEmpty(data.getTitle())){
			params.add("title", data.getTitle());
		}
		if(!TextUtils.isEmpty(data.getPic_desc())){
			params.add("pic_desc", data.getPic_desc());
		}
		if(!TextUtils.isEmpty(data.getRealname())){
			params.add("realname", data.getRealname());
		}
		if(!TextUtils.isEmpty(data.getEmail())){
			params.add("email", data.getEmail());
		}
		if(!TextUtils.isEmpty(data.getGender())){
			params.add("gender", data.getGender());
		}
		if(!TextUtils.isEmpty(data.getBirthday())){
			String birthDay = data.getBirthday();
			params.add("birthday", birthDay);
			long startDay = TimeUtil.formatTime(birthDay, "yyyy-MM-dd");
			long now = System.currentTimeMillis();
			int age = ageOf(startDay, now);
			params.add("age", age);
		}
		if(!TextUtils.isEmpty(data.getTel())){
			params.add("tel", data.getTel());
		}
		
		if(!TextUtils.isEmpty(data.getCity_id())){
			params.add("city_id", data.getCity_id());
		}
		if(!TextUtils.isEmpty(data.getArea_id())){
			params.add("area_id", data.getArea_id());
		}
		if(!TextUtils.isEmpty(data.getAddress())){
			params.add("address", data.getAddress());
		}
		if(!TextUtils.isEmpty(data.getOrg())){
			params.add("org", data.getOrg());
		}
		if(!TextUtils.isEmpty(data.getTeacher())){
			params.add("teacher", data.getTeacher());
		}
		if(!TextUtils.isEmpty(data.getGames_type_id())){
			params.add("games_type_id", data.getGames_type_id());
		}
		if(!TextUtils.isEmpty(data.getLevel())){
			params.add("level", data.getLevel());
		}
		
		// Unlike addApply, img is always sent: with no image, it becomes an array holding one
		// empty string, so every update carries the field.
		if(!TextUtils.isEmpty(data.getImg())){
			params.add("img", "[\"" + data.getImg() + "\"]");
		}else{
			params.add("img", "[\"\"]");
		}
		
		if(!CollectionUtil.isEmpty(data.getPic_urls())){
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			int size = data.getPic_urls().size();
			for(int i=0; i<size; i++){
				sb.append("\"");
				sb.append(data.getPic_urls().get(i));
				sb.append("\"");
				if(i != size-1){
					sb.append(",");
				}
			}
			sb.append("]");
			params.add("pic_urls", sb.toString());
		}
		
		// As with addApply, the action is in the URL and the request is posted.
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php?action=updateApply", params);
		RequestWrapper.post(context, request, listener);
	}
	
	/**
	 * 获取城市信息
	 * @param context
	 * @param listener
	 */
	public static void cityInfo(Context context, IRespondListener<CityData> listener){
		// Needs nothing beyond the context; the result is read from "data" as one CityData object.
		RequestParams params = new RequestParams();
		params.add("action", "getCityInfo");
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", CityData.class, listener);
	}
	
	/**
	 * 获取区域信息
	 * @param listener
	 */
	public static void areaInfo(Context context, String cityId, IRespondListener<List<District>> listener){
		// The city id travels under the generic id key; the districts come back through queryArray
		// as a List<District>.
		RequestParams params = new RequestParams();
		params.add("action", "getAreaInfo")
		.add("id", cityId);
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryArray(context, request, "data", District.class, listener);
	}
	/**
	 * Uploads local files in one request, each under the repeated key file[] with its file name
	 * and type image/jpeg, whatever the file's real format; the listener receives a list of
	 * strings read from "data".
	 */
	public static void addfiles(Context context, List<String> filePaths, IRespondListener<List<String>> listener){
		RequestParams params = new RequestParams();
		// Streams opened so far are tracked so that, if a later path cannot be opened, the earlier
		// ones can be closed before the failure is reported.
		List<FileInputStream> opened = new ArrayList<FileInputStream>();
		try{
			// An empty filePaths list still sends the request, just with no file[] entries.
			for(String filePath : filePaths){
				File f = new File(filePath);
				FileInputStream in = new FileInputStream(f);
				opened.add(in);
				params.add("file[]", in, f.getName(), "image/jpeg");
			}
			
			HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php?action=addfiles", params);
			RequestWrapper.postArray(context, request, "data", String.class, listener);
		}catch(FileNotFoundException e){
			for(FileInputStream in : opened){
				Utility.close(in);
			}
			e.printStackTrace();
			listener.onFailure(-200, "网络错误", HttpResultFactory.makeDefaultExceptionResult());
		}
	}
	
	/**
	 * 获取奖项配置
	 * @param context
	 * @param gid
	 * @param listener
	 */
	public static void getAwardconfig(Context context, String gid, IRespondListener<AwardconfigData> listener ){
		// Fetches the award settings for one contest, keyed by gid, read as an AwardconfigData
		// object.
		RequestParams params = new RequestParams();
		params.add("action", "getAwardconfig")
		.add("gid", gid);
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", AwardconfigData.class, listener);
	}
	
	/**
	 * 添加举报
	 * @param context
	 * @param pid
	 * @param content
	 * @param listener
	 */
	public static void addReport(Context context, String pid, String content, IRespondListener<Void> listener){
		// No uid is added, so the report carries only pid and content.
		RequestParams params = new RequestParams();
		params.add("action", "addreport")
		.add("pid", pid)
		.add("content", content);
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	
	/**
	 * Computes age in whole years: the year difference is lowered by one when today's month is
	 * before the birth month, or is the same month with an earlier day. Someone born on day 20 of
	 * a month and checked on day 19 of that month fourteen years later gets 14 - 1 = 13; on day 20
	 * they get 14.
	 */
	private static int ageOf(long birthMillis, long nowMillis){
		// Both calendars come from Calendar.getInstance with the default zone, so the birth millis
		// and the current millis are split into fields the same way.
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthMillis);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(nowMillis);
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if(today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))){
			age--;
		}
		return age;
	}
	
	/**
	 * Paged like the other lists, 10 rows per page and scoped to one contest by gid; the results
	 * arrive as a MatchRecommendData object.
	 */
	public static void getAdList(Context context, String gid, int page, IRespondListener<MatchRecommendData> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getadlist")
		.add("gid", gid)
		.add("page", page)
		.add("rows", 10);
	
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", MatchRecommendData.class, listener);
	}
	
}
