package com.brivezo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 集合工具类<br />
 * 用来处理部分集合的常用操作<br />
 *
 */
public final class CollectionUtil {

	/**
	 * 返回集合的大小。如果集合为null，返回0。
	 *
	 * @param coll
	 *            要返回大小的集合。
	 * @return 返回集合的大小，如果coll为null，返回0。
	 */
	public static int size(Collection<?> coll) {
		return coll == null ? 0 : coll.size();
	}

	/**
	 * 检查给定的集合是否为null或空。
	 *
	 * @param coll
	 *            带判断的集合
	 * @return 如果集合为null或空，返回true，否则返回false。
	 */
	public static boolean isEmpty(Collection<?> coll) {
		return size(coll) == 0;
	}

	/**
	 * 将target集合中的元素全部添加到origin集合中。如果origin或target为null，则不做处理。<br />
	 *
	 * @param origin
	 *            被添加的集合
	 * @param target
	 *            提供元素的集合
	 * @return origin和target都不为空且origin发生改变返回true，否则返回false
	 */
	public static <T> boolean addAll(Collection<T> origin, Collection<T> target) {
		if (origin != null && target != null) {
			return origin.addAll(target);
		}
		return false;
	}

	/**
	 * 将target集合中origin尚未包含的元素添加到origin集合中<br />
	 * 如果origin为null，返回原来的target<br />
	 * 否则返回添加后的origin
	 *
	 * @param origin
	 *            被添加的集合
	 * @param target
	 *            提供元素的集合
	 * @return origin不为null时返回origin，否则返回target
	 */
	public static <T> Collection<T> addAllIgnoreContains(Collection<T> origin, Collection<T> target) {
		if (null != origin) {
			List<T> temp = new ArrayList<T>();
			if (!isEmpty(target)) {
				for (T object : target) {
					if (!origin.contains(object)) {
						temp.add(object);
					}
				}
			}
			addAll(origin, temp);
			target = origin;
		}
		return target;
	}

	/**
	 * 返回target中origin未包含的元素组成的新列表<br />
	 * 如果origin或target为null，或origin为空，返回原来的target
	 */
	public static <T> List<T> removeRepeatData(List<T> origin, List<T> target) {
		if (origin != null && target != null) {
			List<T> temp = new ArrayList<T>();
			if (!isEmpty(origin)) {
				for (T object : target) {
					if (!origin.contains(object)) {
						temp.add(object);
					}
				}
				target = temp;
			}
		}
		return target;
	}
	/**
	 * 对指定的列表进行排序
	 *
	 * @param list
	 *            待排序的列表
	 * @return 如果列表不为null返回true，否则返回false
	 */
	public static <T> boolean sort(List<T> list, Comparator<? super T> comparator) {
		if (list == null) {
			return false;
		}
		Collections.sort(list, comparator);
		return true;
	}

	/**
	 * 获取指定列表中指定位置的元素，当索引无效时返回null
	 *
	 * @param list
	 *            带处理的列表
	 * @param position
	 *            索引,要求position >= 0 && position < list.size()
	 * @return 返回指定位置的元素，当索引无效或者list为null时返回null
	 * @see #size(java.util.Collection)
	 */
	public static <T> T get(List<T> list, int position) {
		if (list == null || position < 0 || position >= size(list)) {
			return null;
		}
		return list.get(position);
	}

	/**
	 * 获取指定数组中指定位置的元素，当索引无效或者array为null时返回null
	 */
    public static <T> T get(T[] array, int position){
		if(array == null || position < 0 || position >= array.length){
			return null;
		}
		return array[position];
	}
}
