/*
 * Builds and sends the account and social requests: phone or open-id login, verification codes,
 * registration, password reset, follow and fan lists, follow changes, profile updates, and listing
 * and posting comments. Each static method fills a fresh RequestParams with an action name and its
 * fields, wraps it in a MovieRequest for the shared endpoint, and passes it to RequestWrapper with
 * the caller's listener; results come back only through that listener. Plain passwords are hashed
 * with MD5.makeMd5 before they are added, and the comment methods read the sender's uid from
 * UserManager.
 */
package com.beldador.android.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.util.MD5;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.AddComment;
import com.beldador.android.model.Apply;
import com.beldador.android.model.User;
import com.beldador.android.model.data.CommentData;
import com.beldador.android.model.data.UserData;
import com.beldador.android.net.MovieRequest;
import com.beldador.android.net.RequestWrapper;

public class UserQuery {
	/**
	 * The plain password is replaced by the result of MD5.makeMd5 before it is added, the same
	 * treatment register and resetPassword give it.
	 */
	public static void login(Context context, String phone, String passwd, IRespondListener<User> listener){
		RequestParams params = new RequestParams();
		params.add("action", "login")
		.add("phone", phone)
		.add("passwd", MD5.makeMd5(passwd));
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", User.class, listener);
	}
	
	/**
	 * 第三方登录
	 * @param context
	 * @param openId openid
	 * @param token accesstoken
	 * @param listener
	 */
	public static void openLogin(Context context,String openId,String token, IRespondListener<User> listener){
		// Unlike login, the access token is sent as it is, not hashed, under the passwd key next
		// to openid.
		RequestParams params = new RequestParams();
		params.add("action", "openlogin")
		.add("openid", openId)
		.add("passwd", token);
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", User.class, listener);
	}
	
	/**
	 * Asks the server to issue a code for the phone; the listener is typed Void, so it learns only
	 * success or failure.
	 */
	public static void randCode(Context context, String phone, IRespondListener<Void> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getRandCode")
		.add("phone", phone);
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	
	/**
	 * Every field is sent even when empty, unlike updateUserInfo; only the password is changed
	 * first, by hashing.
	 */
	public static void register(Context context, String phone, String validcode, String nickName, String gender, String passwd, IRespondListener<Void> listener){
		RequestParams params = new RequestParams();
		params.add("action", "register")
		.add("phone", phone)
		.add("validcode", validcode)
		.add("nick_name", nickName)
		.add("gender", gender)
		.add("passwd", MD5.makeMd5(passwd));
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	
	/**
	 * Sends the phone, its validcode and the new password, hashed the same way as in login.
	 */
	public static void resetPassword(Context context, String phone, String validcode, String passwd, IRespondListener<Void> listener){
		RequestParams params = new RequestParams();
		params.add("action", "resetPasswd")
		.add("phone", phone)
		.add("validcode", validcode)
		.add("passwd", MD5.makeMd5(passwd));
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	
	/**
	 * attentionList and fansList differ only in the action name; both page 10 users at a time for
	 * the given uid.
	 */
	public static void attentionList(Context context, String uid, int page, IRespondListener<UserData> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getAttentionList")
		.add("uid", uid)
		.add("page", page)
		.add("rows", 10);
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", UserData.class, listener);
	}
	
	public static void fansList(Context context, String uid, int page, IRespondListener<UserData> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getFansList")
		.add("uid", uid)
		.add("page", page)
		.add("rows", 10);
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", UserData.class, listener);
	}
	
	/**
	 * Status 1 adds a follow of bid by uid; removeAttention sends the same request with status 2.
	 */
	public static void addAttention(Context context, String uid, String bid, IRespondListener<Void> listener){
		RequestParams params = new RequestParams();
		params.add("action", "updateAttention")
		.add("uid", uid)
		.add("bid", bid)
		.add("status", 1);
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	
	public static void removeAttention(Context context, String uid, String bid, IRespondListener<Void> listener){
		RequestParams params = new RequestParams();
		params.add("action", "updateAttention")
		.add("uid", uid)
		.add("bid", bid)
		.add("status", 2);
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	
	/**
	 * uid is always sent; icon, nickName and gender are each added only when non-empty, so a null
	 * or empty argument leaves that field out of the request.
	 */
	public static void updateUserInfo(Context context, String uid, String icon, String nickName, String gender, IRespondListener<Void> listener ){
		RequestParams params = new RequestParams();
		params.add("action", "updateUserInfo")
		.add("uid", uid);
	
		if(!TextUtils.isEmpty(icon)){
			params.add("icon", icon);
		}
		if(!TextUtils.isEmpty(nickName)){
			params.add("nick_name", nickName);
		}
		if(!TextUtils.isEmpty(gender)){
			params.add("gender", gender);
		}
		
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	
	/**
	 * Pages the comments for uid, 10 per page, read as a CommentData object.
	 */
	public static void commentList(Context context, String uid, int page, IRespondListener<CommentData> listener){
		RequestParams params = new RequestParams();
		params.add("action", "getCommentsList")
		.add("uid", uid)
		.add("page", page)
		.add("rows", 10);
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", CommentData.class, listener);
	}
	
	/**
	 * 查找我的关注或粉丝
	 * @param context
	 * @param keyword 搜索关键字
	 * @param uid 用户id
	 * @param page 分页的值
	 * @param listener
	 */
	public static void searchAttentionList(Context context,final String keyword, String uid, int page, IRespondListener<UserData> listener){
		// Searches one user's follow relations by keyword; the keyword is sent even when empty.
		RequestParams params = new RequestParams();
		params.add("action", "searchAttentionList")
		.add("keyword", keyword)
		.add("uid", uid)
		.add("page", page)
		.add("rows", 10);
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.queryObject(context, request, "data", UserData.class, listener);
	}
	/**
	 * 添加评论
	 * @param context 
	 * @param apply 被评论的参赛作品
	 * @param comment 评论内容（文字为空时发送语音）
	 * @param listener
	 */
	public static void addComment(Context context,Apply apply,AddComment comment, IRespondListener<Void> listener){
		// The commenter's uid comes from UserManager, while original_uid is the entry owner's uid
		// taken from apply, so apply must be non-null.
		RequestParams params = new RequestParams();
		params.add("action","addComments")
		.add("uid", UserManager.getUid())
		.add("pid", apply.getId())
		.add("original_uid", apply.getUid());
		
		// Text wins over voice: a non-empty content sends only content; otherwise voice_url and
		// voice_size are sent from voicePath and length, even if those are empty too.
		if(!TextUtils.isEmpty(comment.content)){
			params.add("content", comment.content);
		}else{
			params.add("voice_url", comment.voicePath)
			.add("voice_size", comment.length);
		}
		HttpRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
	/**
	 * 回复评论
	 * @param context 
	 * @param apply 被评论的参赛作品
	 * @param comment 评论内容（文字为空时发送语音）
	 * @param ruid 被回复人uid
	 * @param listener
	 */
	public static void replyComment(Context context,Apply apply,AddComment comment,String ruid, IRespondListener<Void> listener){
		// Same addComments request as addComment plus ruid, the user being replied to; the
		// text-or-voice choice below follows the same rule.
		RequestParams params = new RequestParams();
		params.add("action", "addComments")
		.add("uid", UserManager.getUid())
		.add("pid", apply.getId())
		.add("original_uid", apply.getUid())
		.add("ruid", ruid);
		
		if(!TextUtils.isEmpty(comment.content)){
			params.add("content", comment.content);
		}else{
			params.add("voice_url", comment.voicePath)
			.add("voice_size", comment.length);
		}
		MovieRequest request = new MovieRequest(context, "http://api.contest-app.example/api.php", params);
		RequestWrapper.query(context, request, listener);
	}
}
