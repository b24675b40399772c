/*
 * Collects request parameters in two ordered lists, text pairs and stream-backed file pairs, and
 * turns them into HTTP bodies or query strings. Callers fill an instance through a constructor and
 * chained add calls, may set an action and an encoding, and then ask for a form-encoded entity of
 * the text pairs (getGetEntity), a multipart entity of both lists (getPostEntity) or an
 * ampersand-joined string (encodeUrlParams). Every add skips a null key or value without error,
 * and a repeated key is kept as another entry in insertion order. Lookups by key return the first
 * matching entry.
 */
package com.brivezo.net;

import com.brivezo.log.Log;
import com.brivezo.util.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the http request parameters
 */
public class RequestParams{
	private static final String TAG = "net.RequestParams";
	
	/**
	 * Starting encoding of every instance; only getGetEntity reads the encoding field, while
	 * getPostEntity and encodeUrlParams always go through TextUtil.encodeUTF8.
	 */
	private static String DEFAULT_ENCODING = "UTF-8";
	
	protected String encoding;
	
	/**
	 * Both lists keep insertion order and allow repeated keys; getUrlParams() and getFileParams()
	 * return these same list objects, so a caller who changes them changes this object.
	 */
	protected List<KeyValue> urlParams;
	protected List<FileValue> fileParams;
	/**
	 * Only stored and returned here; no entity or string built by this class includes it, and the
	 * copy constructor and addAll do not carry it over.
	 */
	protected String action;
	
	/**
	 * Every constructor runs init first so the lists exist before any add.
	 */
	public RequestParams() {
		init();
	}
	
	public RequestParams(String action) {
		init();
		this.action = action;
	}
	
	public RequestParams(Map<String, String> source) {
		init();
		
		// Entries with a null key or value are dropped by add; the order follows the map's own
		// iteration order.
		for(Map.Entry<String, String> entry : source.entrySet()) {
			add(entry.getKey(), entry.getValue());
		}
	}

	public RequestParams(String key, String value) {
		init();
		
		add(key, value);
	}
	
	public RequestParams(RequestParams params) {
		init();
		
		// File entries are re-added with the same FileWrapper, so the copy and the source share
		// one stream.
		addAll(params);
	}
	
	private void init() {
		urlParams = new ArrayList<RequestParams.KeyValue>();
		fileParams = new ArrayList<RequestParams.FileValue>();
		encoding = DEFAULT_ENCODING;
	}
	
	public RequestParams setAction(String action) {
		this.action = action;
		return this;
	}
	
	public RequestParams setEncoding(String encoding) {
		this.encoding = encoding;
		return this;
	}
	
	public String getAction() {
		return action;
	}
	
	//========================添加参数（Url）=====================================
	
	public RequestParams add(String key, String value) {
		// A null key or value is skipped silently and the chain goes on.
		if(key != null && value != null)
			urlParams.add(new KeyValue(key, value));
		return this;
	}
	
	public RequestParams add(String key, int value) {
		// Numbers and booleans are stored as String.valueOf text, e.g. 2.5 becomes "2.5" and true
		// becomes "true".
		return add(key, String.valueOf(value));
	}
	
	public RequestParams add(String key, long value) {
		return add(key, String.valueOf(value));
	}
	
	public RequestParams add(String key, double value) {
		return add(key, String.valueOf(value));
	}
	
	public RequestParams add(String key, boolean value) {
		return add(key, String.valueOf(value));
	}
	
	//=========================添加参数（File）==================================
	
	public RequestParams add(String key, File file) throws FileNotFoundException {
		// Opens the stream at once and throws FileNotFoundException if it cannot; the file's name
		// becomes the part's file name.
		return add(key, new FileInputStream(file), file.getName());
	}
	
	public RequestParams add(String key, InputStream is) {
		return add(key, is, null);
	}
	
	public RequestParams add(String key, InputStream is, String fileName) {
		return add(key, is, fileName, null);
	}
	
	public RequestParams add(String key, InputStream is, String fileName, String contentType) {
		// fileName and contentType may be null; getPostEntity later uses "nofilename" and the
		// overload without a content type.
		if(key != null && is != null)
			fileParams.add(new FileValue(key, new FileWrapper(is, fileName, contentType)));
		return this;
	}
	
	/**
	 * Lets addAll reuse an existing wrapper instead of building a new one.
	 */
	private RequestParams add(String key, FileWrapper value) {
		if(key != null && value != null)
			fileParams.add(new FileValue(key, value));
		return this;
	}
	
	public RequestParams addAll(RequestParams params) {
		for(KeyValue entry : params.urlParams)
			add(entry.key, entry.value);
		for(FileValue val : params.fileParams)
			add(val.key, val.value);
		return this;
	}
	
	public RequestParams remove(String key) {
		// Iterator.remove is used because removing through the list inside a for-each would break
		// the loop; every entry with the key goes, and a null key removes nothing.
		Iterator<KeyValue> urlIterator = urlParams.iterator();
		while(urlIterator.hasNext()) {
			if(urlIterator.next().key.equals(key))
				urlIterator.remove();
		}
		removeFile(key);
		return this;
	}
	
	public RequestParams removeFile(String key) {
		Iterator<FileValue> fileIterator = fileParams.iterator();
		while(fileIterator.hasNext()) {
			if(fileIterator.next().key.equals(key))
				fileIterator.remove();
		}
		return this;
	}
	
	public int size() {
		// Counts entries, not distinct keys, so a key added twice counts twice.
		return urlParams.size() + fileParams.size();
	}
	
	public int fileSize() {
		return fileParams.size();
	}
	
	public boolean isFileParam(String key) {
		for(FileValue paramPair : fileParams) {
			if(paramPair.key.equals(key))
				return true;
		}
		return false;
	}
	
	/**
	 * clear urlParams and fileParams
	 */
	public void clear() {
		urlParams.clear();
		fileParams.clear();
	}
	
	public String getUrlParams(String key) {
		// Both a null key and a missing key give "", so a missing key looks like an empty value.
		if(key == null) return "";
		
		for(KeyValue paramPair : urlParams) {
			if(paramPair.key.equals(key))
				return paramPair.value;
		}
		return "";
	}
	
	public FileWrapper getFileParams(String key) {
		if(key == null) {
			// Returns an empty wrapper with a null stream instead of null, so callers must check
			// inputStream.
			return new FileWrapper(null, null, null);
		}
		
		for(FileValue paramPair : fileParams) {
			if(paramPair.key.equals(key))
				return paramPair.value;
		}
		
		return new FileWrapper(null, null, null);
	}
	
	
	/**
	 * get key list in urlParams
	 * @return List
	 */
	public List<String> getKeyList() {
		// Holds text keys only, in order, with repeats.
		List<String> keys = new ArrayList<String>();
		for(KeyValue paramPair : urlParams) 
			keys.add(paramPair.key);
		return keys;
	}
	
	//=========================获取http请求===========================
	
	/**
	 * 获取Get的HttpEntity对象
	 */
	public HttpEntity getGetEntity() {
		HttpEntity entity = null;
		try {
			// Only text pairs go in; if the encoding is not supported the error is logged and null
			// is returned.
			entity = new UrlEncodedFormEntity(getParamsList(), encoding);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "generate HttpEntity catch exception.", e);
		}
		return entity;
	}
	
	/**
	 * generate a HttpEntity for Http Post
	 * @return
	 */
	public HttpEntity getPostEntity() {
		SimpleMultipartEntity mulEntity = new SimpleMultipartEntity();
		// Text parts are written first in insertion order, keys and values passed through
		// TextUtil.encodeUTF8, then the file parts.
		for(KeyValue entry : urlParams) {
			mulEntity.addPart(TextUtil.encodeUTF8(entry.key), TextUtil.encodeUTF8(entry.value));
		}
		
		if(!fileParams.isEmpty()) {
			// size is the index of the last file entry, e.g. three files give size 2, so only the
			// third gets isLast true; idx also advances for entries skipped for a null stream.
			int idx = 0, size = fileParams.size() - 1;
			boolean isLast;
			for(FileValue entry : fileParams) {
				FileWrapper file = entry.value;
				Log.e("test", "----------"+file);
				if(file.inputStream != null) {
					isLast = (idx == size);
					
					// The content-type overload is chosen only when one was given; getFileName
					// supplies a default name when none was.
					if(file.contentType != null) {
						//设置ContentType
						mulEntity.addPart(TextUtil.encodeUTF8(entry.key), file.getFileName(), file.inputStream, file.contentType, isLast); 
					} else {
						mulEntity.addPart(TextUtil.encodeUTF8(entry.key), file.getFileName(), file.inputStream, isLast); 
					}
				}
				idx ++;
			}
		}
		
		return mulEntity;
	}
	
	/**
	 * 为HttpUrl设置URL请求参数
	 */
	private List<BasicNameValuePair> getParamsList(){
		// File pairs are left out, since a form-encoded entity carries text only.
		List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();
		for(KeyValue entry : urlParams){
			lparams.add(new BasicNameValuePair(entry.key, entry.value));
		}
		return lparams;
	}
	
	/**
	 * 构建请求参数(urlParams)
	 * 将参数转换成url字符串形式，包括URL编码
	 */
	public String encodeUrlParams() {
		StringBuilder result = new StringBuilder();
		for (KeyValue entry : urlParams) {
            // The separator goes before every pair but the first, e.g. a=1 and b=2 give "a=1&b=2".
            if (result.length() > 0)
                result.append("&");

            String key = entry.key;
            String value = entry.value;
            result.append(TextUtil.encodeUTF8(key));
            result.append("=");
            result.append(TextUtil.encodeUTF8(value));
        }
		return result.toString();
	}
	
	public List<KeyValue> getUrlParams() {
		return urlParams;
	}
	
	public List<FileValue> getFileParams() {
		return fileParams;
	}
	
	@Override
    public String toString() {
        // Unencoded and meant for reading, e.g. name=tom plus a file under img gives
        // "name=tom&img=FILE".
        StringBuilder result = new StringBuilder();
        for (KeyValue entry : urlParams) {
            if (result.length() > 0)
                result.append("&");

            String key = entry.key;
            String value = entry.value;
            result.append(key);
            result.append("=");
            result.append(value);
        }
        for(FileValue entry : fileParams) {
        	 if (result.length() > 0)
                 result.append("&");
        	 String key = entry.key;
             result.append(key);
             result.append("=");
             result.append("FILE");
        }
        return result.toString();
    }
	
	
	//==============================================================================
	//==================================内部对象=====================================
	//==============================================================================
	
	public static class FileValue {
		public String key;
		public FileWrapper value;
		public FileValue(String key, FileWrapper wrapper) {
			this.key = key;
			this.value = wrapper;
		}
	}
	
	public static class KeyValue {
		public String key;
		public String value;
		public KeyValue(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
	
	/**
	 * Holds one upload's stream and optional name and type; all three are null in the placeholder
	 * returned by getFileParams(String).
	 */
	public static class FileWrapper {
		public InputStream inputStream;
		public String fileName;
		public String contentType;
		public FileWrapper(InputStream inputStream, String fileName, String contentType) {
			this.inputStream = inputStream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
		public String getFileName() {
			return fileName != null ? fileName : "nofilename";
		}
		@Override
		public String toString() {
			return "FileWrapper{" +
					"inputStream=" + inputStream +
					", fileName='" + fileName + '\'' +
					", contentType='" + contentType + '\'' +
					'}';
		}
	}
	
}
