/*
 * Holds cache settings for one request action and derives two values from text setters.
 * setValidity turns a duration such as "5s" into milliseconds kept in valid, and setSuccess splits
 * a "key=value" marker into successFactor. Each derived value is reset first and reflects only the
 * latest call, and the three string arrays are kept as the same references callers pass in.
 */
package com.brivezo.net.cache;

import android.text.TextUtils;

import com.brivezo.util.NumberUtil;

import java.util.Arrays;

/**
 * 接口缓存设置信息
 */
public class CacheConfig{
	
	private String action;						//请求action
	private String validity;					//有效期 5s/6m/7h
	private boolean cacheable = true;
	private String[] fields;
	private String[] objects;
	private String[] arrays;
	private String success;						//成功标志
	
	private KeyValue successFactor;				//成功标志关键词和值
	
	/**
	 * Stays 0 until setValidity sees a number with a unit of h, m or s, and goes back to 0 for any
	 * other text.
	 */
	private long valid;							//有效期：毫秒
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	
	public long getValid() {
		return valid;
	}
	
	/**
	 * Converts on every call, so valid always follows the latest validity text.
	 */
	public void setValidity(String val) {
		validity = val;
		valid = 0L;
		if(val != null && val.length() > 0) {
			// The unit is the last character and the number is all digits in the text, e.g. "7h"
			// gives 7*3600000 = 25200000, "90m" gives 5400000 and "10d" leaves 0.
			String unit = val.substring(val.length() - 1, val.length());
			long v = NumberUtil.parseLong(val.replaceAll("\\D", ""));
			
			if("h".equals(unit)) {
				//小时
				valid = v * 60 * 60 * 1000;
			} else if("m".equals(unit)) {
				//分钟
				valid = v * 60 * 1000;
			} else if("s".equals(unit)) {
				//秒
				valid = v * 1000;
			}
		}
	}
	public boolean isCacheable() {
		return cacheable;
	}
	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}
	public String[] getFields() {
		return fields;
	}
	public void setFields(String[] fields) {
		this.fields = fields;
	}
	public String[] getObjects() {
		return objects;
	}
	public void setObjects(String[] objects) {
		this.objects = objects;
	}
	public String[] getArrays() {
		return arrays;
	}
	public void setArrays(String[] arrays) {
		this.arrays = arrays;
	}
	public KeyValue getSuccessFactor() {
		return successFactor;
	}
	public void setSuccess(String success) {
		this.success = success;
		
		// Cleared first so malformed text also removes an earlier factor.
		successFactor = null;
		if(!TextUtils.isEmpty(success)) {
			String[] factors = success.split("=");
			// Needs exactly two non-empty sides: "code=0" gives key code and value 0, "a=b=c"
			// splits into three and "code=" into one, so both give null.
			if(factors != null && factors.length == 2 && !TextUtils.isEmpty(factors[0]) && !TextUtils.isEmpty(factors[1])) {
				successFactor = new KeyValue();
				successFactor.key = factors[0];
				successFactor.value = factors[1];
			}
		}	
	}
	public String getSuccess() {
		return success;
	}
	@Override
	public String toString() {
		return "CacheConfig [action=" + action + ", validity=" + validity
				+ ", cacheable=" + cacheable
				+ ", fields=" + Arrays.toString(fields)
				+ ", objects=" + Arrays.toString(objects)
				+ ", arrays=" + Arrays.toString(arrays) + ", success="
				+ success +", successFactor="+successFactor+ "]";
	}
	
	/**
	 * An inner class, so each instance belongs to a CacheConfig; setSuccess is the only place here
	 * that creates one.
	 */
	public class KeyValue{
		public String key;
		public String value;
	}
}
