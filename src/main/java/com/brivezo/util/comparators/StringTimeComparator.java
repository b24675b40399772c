/*
 * Orders strings by the long that TimeUtil.formatTime yields for each one with the pattern given
 * at construction, returning -1, 0 or 1 by comparing the two values directly.
 */
package com.brivezo.util.comparators;

import com.brivezo.util.TimeUtil;

import java.util.Comparator;

public class StringTimeComparator implements Comparator<String> {
	private String mPattern;

	public StringTimeComparator(String pattern) {
		this.mPattern = pattern;
	}

	@Override
	public int compare(String lhs, String rhs) {
		long timelhs = TimeUtil.formatTime(lhs, mPattern);
		long timerhs = TimeUtil.formatTime(rhs, mPattern);
		return timelhs == timerhs ? 0 : (timelhs > timerhs ? 1 : -1);
	}

}
