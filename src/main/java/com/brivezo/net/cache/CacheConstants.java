/*
 * Holds two shared string constants for the cache package.
 */
package com.brivezo.net.cache;

public interface CacheConstants {
	String AGE_TYPE = "age_type";
	String FODDER_LIST = "fodder_list";
}
