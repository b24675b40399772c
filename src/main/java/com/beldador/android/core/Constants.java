package com.beldador.android.core;

/**
 * SERVER is BASE_SERVER plus the api.php entry point, so keep both hosts in step.
 */
public interface Constants {
	String KEY = "YOUR_SIGN_KEY";

	/** 渠道 id */
	String DEFAULT_CHANNEL_ID = "1";
	String DEFAULT_CHANNEL_NAME = "DEFAULT_CHANNEL";

	/** 语音评论目录 */
	String VOICE_COMMENT_DIR = "comments";
	
	/** 缓存数据库version  */
	int CACHE_DATABASE_VERSION = 1000;

	/** Base server of all service APIs. */
	String BASE_SERVER = "http://api.example";

	/** Server of all service APIs. */
	String SERVER = "http://api.example/api.php";
}
