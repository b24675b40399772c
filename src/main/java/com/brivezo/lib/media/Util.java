package com.brivezo.lib.media;

import android.os.Environment;

import com.brivezo.core.Configurators;
import com.brivezo.util.FileUtil;

import java.io.File;

/**
 * 录音文件路径工具类.
 * <ul>
 *     <li>通过 {@link Util#getRecorderFilePath(String)} 方法获取到存放录音文件的路径，再调用录音操作.</li>
 * </ul>
 */
public final class Util {
	
	/** 录音文件存放路径. */
	private static final String RECORDER_DIR_NAME = "common" + File.separator + "recorder";
	
	/**
	 * Get full path of the filename.
	 * @param filename file name
	 * @return full path
	 */
	public static String getRecorderFilePath(String filename) {
		// If storage is unmounted the directory is empty, so only the filename is returned.
		return FileUtil.joinFilePath(getRecorderDirectory(), filename);
	}
	
	/**
	 * Get recorder directory inside the app media directory, creating it if needed.
	 * @return directory path, or an empty string if the sdcard is not mounted.
	 */
	private static String getRecorderDirectory(){
		String dirPath = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){	//sdcard存在
			dirPath = FileUtil.joinFilePath(Configurators.getAppMediaDirectory(), RECORDER_DIR_NAME);
			File file = new File(dirPath);
			if (!file.exists()) {
				// This also creates any missing parent directories.
				file.mkdirs();
			}
		}
		return dirPath;
	}
	
}
