/*
 * Static helpers that start the app's own screens and external apps for dialing, maps, SMS and the
 * app market. The homepage helpers start ActivityHomepager with FLAG_ACTIVITY_CLEAR_TOP. The login
 * helper sends REQUEST_CODE_LOGIN so an Activity caller gets a result. The external-app helpers
 * catch start failures and show a toast or log instead.
 */
package com.beldador.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivezo.log.Log;
import com.brivezo.util.ToastUtil;
import com.beldador.android.R;
import com.beldador.android.app.MovieDialog;

public class UIController {
	private static final String TAG = "ui.Controller";
	
	/**
	 * Request codes that callers compare in onActivityResult; REQUEST_CODE_LOGIN is the one
	 * gotoActivityLogin sends.
	 */
	public static final int REQUEST_CODE_CHOOSE_AVATAR = 101;
    public static final int REQUEST_CODE_LOGIN = 102;
	public static final int REQUEST_CODE_CHOOSE_DIRECTORY = 103;
    
    /**
     * 返回主页
     */
    public static void returnHomepage(Activity activity) {
        Intent intent = new Intent(activity, ActivityHomepager.class);
		// CLEAR_TOP finishes any activities above an existing ActivityHomepager in the task and
		// brings it to the front, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

   	/**
   	 * 返回到APP启动时的首页，并显示指定的tab
   	 */
	public static void returnHomepage(Activity activity, ActivityHomepager.Tab tabToShow) {
		Intent intent = new Intent(activity, ActivityHomepager.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With a null tab, no extra is added.
        if(tabToShow != null) {
            intent.putExtra("extra_show_tab", tabToShow);
        }
        activity.startActivity(intent);
	}
	
	/**
     * 返回到APP的主页
     * 
     * @param activity 起始activity
     */
    public static <T> void returnHomepageForwardActivity(Activity activity, Class<T> clazz) {
        Intent intent = new Intent(activity, ActivityHomepager.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    
    /**
     * 返回到主页
     */
    public static void gotoAccount(Activity activity) {
        // Starts the same CLEAR_TOP homepage Intent as returnHomepage(Activity), with no tab
        // extra.
        Intent intent = new Intent(activity, ActivityHomepager.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    
    /**
     * 跳转到登录页面
     */
    public synchronized static void gotoActivityLogin(Context context) {
        // Both overloads are static synchronized, so they share the UIController class lock.
        gotoActivityLogin(context, null);
    }
    
    /**
     * 跳转到登录页面
     */
    public synchronized static void gotoActivityLogin(Context context, Bundle extra) {
        Intent intent = new Intent(context, ActivityLogin.class);
        // SINGLE_TOP prevents a second login screen when one is already on top of the task; the
        // Intent goes to that one instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        if (extra != null) {
            intent.putExtras(extra);
        }
        
        try {
            Log.e(TAG, "satrt gotoActivityLogin.");
            // Only an Activity can receive the result under REQUEST_CODE_LOGIN. Other contexts
            // start it in a new task, and any failure is logged instead of crashing.
            if(context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "gotoActivityLogin(Context, Intent) catch exception.", e);
        }
    }
    
    /**
     * 展示询问是否需要联系电话窗口
     */
    public static void showContactDialog(final Context context, int msg, final String telNumber) {
        // A null or empty number logs a warning and shows no dialog.
        if (telNumber == null || telNumber.length() == 0) {
            Log.w(TAG, "show contact dialog warning: the tel number is empty.");
            return;
        }
        
        DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL opens the dialer with the number filled in, without placing the
					// call.
					intent.setData(Uri.parse("tel:" + telNumber));
					context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // msg is a string resource id. Confirm runs clickedOk, and cancel has a null listener, so
        // it only closes the dialog.
        MovieDialog.showDialog(context,
                msg, R.string.confirm, clickedOk, R.string.cancel, null);
    }
    
    /**
     * 唤起地图应用（带定位功能）
     *
     * @param context 上下文
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void awakenMapApplication(Context context, String latitude, String longitude) {
		try {
			// The strings are joined as given: "39.9" and "116.4" become "geo:39.9,116.4". If no
			// app handles it, the catch shows a toast.
			Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShort(context, "亲，您未安装地图应用");
		}
    }

	/**
	 * 唤起短信应用发送短信
	 *
	 * @param context 上下文
	 * @param sendto 发送给...
	 * @param message 短信内容
	 */
	public static void awakenSMSApplication(Context context, String sendto, String message) {
		try {
			final String SCHEME_SMSTO = "smsto:";  // Scheme跳转至短信应用
			// The recipient goes into the smsto: URI, and the text goes in the "sms_body" extra.
			Uri uri = Uri.parse(SCHEME_SMSTO + sendto);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", message);
			context.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShort(context, "亲，您未安装短信应用");
		}
	}

	/**
	 * 唤起市场应用
	 *
	 * @param context 上下文
	 * @param packageName 需要查看的应用包名
	 */
	public static void awakenMarketApplication(Context context, String packageName) {
		try {
			String scheme_market = "market://details?id=";
			String uri = scheme_market + packageName;

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets this start from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(uri));

			context.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShort(context, "亲，您未安装市场应用");
		}
	}
}
