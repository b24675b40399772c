package com.brivezo.lib.jar.sharesdk.core;

public final class R {

	public static final class drawable {
		public static final int ssdk_auth_title_back = 2130837771;
		public static final int ssdk_back_arr = 2130837772;
		public static final int ssdk_logo = 2130837773;
		public static final int ssdk_title_div = 2130837774;
	}

	public static final class string {
		public static final int mingdao_share_content = 2131099706;
		public static final int oauth_cancel = 2131099726;
		public static final int oauth_error = 2131099727;
		public static final int qq = 2131099728;
		public static final int qq_client_inavailable = 2131099729;
		public static final int qzone = 2131099730;
		public static final int renren = 2131099731;
		public static final int share_to_qq = 2131099735;
		public static final int share_to_qzone = 2131099736;
		public static final int share_to_qzone_default = 2131099737;
		public static final int sinaweibo = 2131099738;
		public static final int status_share_fail = 2131099743;
		public static final int status_share_success = 2131099744;
		public static final int tencentweibo = 2131099745;
		public static final int use_login_button = 2131099754;
		public static final int website = 2131099755;
		public static final int wechat = 2131099756;
		public static final int wechat_client_inavailable = 2131099757;
		public static final int wechatmoments = 2131099758;
		public static final int weibo_oauth_regiseter = 2131099759;
		public static final int weibo_upload_content = 2131099760;
	}
}
