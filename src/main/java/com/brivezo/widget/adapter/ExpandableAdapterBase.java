/*
 * Two-level adapter base where the list holds groups and subclasses say how each group yields its
 * children. Position-based child queries look up the group first and pass it to the protected
 * abstract overloads, so a subclass works only with group objects. Group data follows the same
 * pattern as the flat adapter: Simple methods change the list, and the others also notify.
 */
package com.brivezo.widget.adapter;

import android.content.Context;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础可扩展Adapter
 * 
 * @param <G>
 *            组
 * @param <C>
 *            子
 */
public abstract class ExpandableAdapterBase<G, C> extends KExpandableAdapter {
	
	protected final String TAG = "adapter." + getClass().getSimpleName();
	protected Context mContext;
	protected List<G> data;

	public ExpandableAdapterBase(Context context) {
		super(context);
		this.mContext = context;
	}

	public void setData(List<G> data) {
		setDataSimple(data);
		notifyDataSetChanged();
	}

	public void setDataSimple(List<G> data) {
		if (data == null)
			this.data = new ArrayList<G>();
		else
			this.data = data;
	}

	public void addData(List<G> data) {
		addDataSimple(data);
		notifyDataSetChanged();
	}
	
	public void addDataSimple(List<G> data) {
		if (this.data == null)
			this.data = new ArrayList<G>();

		CollectionUtil.addAll(this.data, data);
	}
	
	public boolean removeDataSimple(G data) {
		boolean result = false;
		if (data == null) {
			return false;
		}
		try {
			result = this.data.remove(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean removeData(G data) {
		boolean result = removeDataSimple(data);
		notifyDataSetChanged();
		return result;
	}
	
	@Override
	public void clearData() {
		clearDataSimple();
		notifyDataSetChanged();
	}
	
	public void clearDataSimple() {
		if (data != null)
			data.clear();
	}

	public List<G> getData() {
		if (data == null) {
			data = new ArrayList<G>();
		}
		return data;
	}

	@Override
	public int getGroupCount() {
		// The count comes from CollectionUtil.size, so a null list is handled there.
		return CollectionUtil.size(data);
	}

	@Override
	public G getGroup(int groupPosition) {
		// Invalid positions give a null group, which is then handed to the abstract child methods,
		// so their implementations must accept null.
		if (data == null || groupPosition < 0
				|| groupPosition >= getGroupCount())
			return null;

		return data.get(groupPosition);
	}

	/**
	 * 该组里面的子项的数目
	 */
	protected abstract int getChildrenCount(G group);

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no list at all, zero is returned without calling the subclass.
		return data == null ? 0 : getChildrenCount(getGroup(groupPosition));
	}

	/**
	 * 获取子项
	 */
	protected abstract C getChild(G group, int childPosition);

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return data == null ? null : getChild(getGroup(groupPosition),
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;

	}

	/**
	 * Child ids are positions within their group, so the same id repeats across groups.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
}
